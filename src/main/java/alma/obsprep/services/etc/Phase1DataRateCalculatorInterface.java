package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;

import java.util.List;
import java.util.Map;

/**
 *
 * Defines methods to calculate various data rates at phase 1.
 */
public interface Phase1DataRateCalculatorInterface {

    /**
     * Returns the storage volume for this science goal and given array.
     */
    public StorageVolume getDataVolume(Array array) throws InvalidObsProgramParametersException;

    /**
     * Provides the peak value for the data rate for the given array
     * @throws UnableToDetermineInstantaneousDataRateException 
     */
    public DataRate getPeakDataRate(Array array, final boolean isForWalshRestore)
            throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

    /**
     * Provides an estimate for the average data rate for the given array
     * @throws UnableToDetermineInstantaneousDataRateException 
     */
    public DataRate getAverageDataRate(Array array)
            throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

    /**
     * Returns the instantaneous data rate of every SpectralSpec in the generated SBs of the given
     * array, after refreshing the rates for that array. An unknown array type throws a
     * RuntimeException.
     */
    public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(
            RequestedArray array)
            throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

    /**
     * Returns one baseband-to-rate map for each generated SB of the given array, in the order the
     * SBs are found.
     */
    public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(
            RequestedArray array)
            throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException;

}
