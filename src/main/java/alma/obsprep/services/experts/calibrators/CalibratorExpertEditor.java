package alma.obsprep.services.experts.calibrators;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * The field on which the calibrator expert publishes the measurements a query found (a List of
 * Measurement), or the error that stopped the search.
 */
public class CalibratorExpertEditor {

    /**
     * Subscribers must handle either value: a result list or the exception that ended the search.
     */
    public static final FieldID tableFID = new FieldID("CalibratorExpertEditor result table FID");
}
