package alma.obsprep.problems;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A finding of validation: what is wrong, how to resolve it, and the object it concerns. */
public interface Problem {

    /** In rising order of gravity. */
    enum Severity {
        /**
         * The order is used through compareTo: a graver severity must be declared after ERROR.
         */
        WARNING, ERROR
    }

    Severity getSeverity();

    String getDescription();

    String getResolution();

    BusinessObject getBusinessObject();
}
