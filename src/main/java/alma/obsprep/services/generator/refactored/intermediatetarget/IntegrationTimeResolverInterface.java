/*
 * Declares how an intermediate target gives its default integration time from a TDM flag, the
 * spectral setup and the array, with a checked exception for when no time can be found.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Time;

/**
 * Gives the default integration time of a calibrator target.
 */
public interface IntegrationTimeResolverInterface {

    class IntegrationTimeUndeterminedException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    Time determineIntegrationTimes(boolean isNotPureTDM, SpectralSetupParameters ssp, RequestedArray array)
            throws IntegrationTimeUndeterminedException;
}
