/*
 * Estimates data rates and storage volume for the one science goal bound at construction, drawing
 * requested times, solar execution time and generated SBs from an ObservingTimeCalculator. The
 * peak rate divides the per-integration data volume of the spectral windows, or of the first
 * spectral scan's tunings, by the correlator integration duration taken from the first science
 * target of a matching SB. The average rate scales the peak by the ratio of integration time to
 * data-taking time. It is recomputed with the Walsh restore integration time when it exceeds the
 * policy warning limit. The storage volume multiplies that average by the total time, with compact
 * configuration time added for the 12m array. Per-SpectralSpec and per-baseband instantaneous
 * rates regenerate the SBs and refresh each correlator configuration's data rates before reading
 * them.
 */
package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.DataRateCalculation;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * A class to  
 * <ul>
 * <li> calculate the peak, average and instantaneous data rates of a science goal</li>
 * <li> calculate the storage volume for a given array</li>
 * </ul>
 */

@ToString
public class Phase1DataRateCalculator implements Phase1DataRateCalculatorInterface {
    /**
     * Thrown when unable to determine the correlator integration time
     */
    public static class UnableToDetermineCorrelatorIntegrationTimeException extends Exception {
        public UnableToDetermineCorrelatorIntegrationTimeException(String s) {
            super(s);
        }
    }
    /**
     * Thrown when unable to determine the instantaneous data rates
     */
    public static class UnableToDetermineInstantaneousDataRateException extends Exception {
        public UnableToDetermineInstantaneousDataRateException(Exception e) {
            super(e);
        }
    }
    /**
     * SpectralSpec Data rate.
     */
    @ToString
    public static final class SpectralSpecDataRate extends HashMap<AbstractBaseBandConfig,DataRate> {
        /**
         * Stores the rate under its baseband key, so a second call with an equal key replaces the
         * earlier value.
         */
        public void addBasebandDatarate(AbstractBaseBandConfig key,
                DataRate value) {
            this.put(key, value);
        }
        /**
         * Starts from a rate made by DataRate.createDataRate and adds the rate each baseband key
         * reports through its own getInstantaneousDataRate, not the value stored in the map.
         */
        public DataRate getTotalDataRate() {
            DataRate result = DataRate.createDataRate();
            for (AbstractBaseBandConfig key : this.keySet()) {
                result.plus(key.getInstantaneousDataRate());
            }
            return result;
        }
    }

    /**
     * The calculator is bound to a specific scienceGoal.
     */
    private final ScienceGoal scienceGoal;

    /**
     * Source of requested times, solar execution time and freshly generated SBs; every calculation
     * in this class goes through it.
     */
    private final ObservingTimeCalculator otc;

    /**
     * Constructor.
     */
    public Phase1DataRateCalculator(@NonNull ObservingTimeCalculator otc, @NonNull ScienceGoal scienceGoal) {
        // Lombok's @NonNull makes the constructor throw NullPointerException before these
        // assignments if either argument is null.
        this.scienceGoal = scienceGoal;
        this.otc = otc;
    }

    /**
     * Returns the storage volume for this science goal and given array.
     */
@Override
public StorageVolume getDataVolume(@NonNull Array array) throws InvalidObsProgramParametersException {
        
        DataRate averageDataRate;
        
try {
            // A failure to get the average rate is rethrown as
            // InvalidObsProgramParametersException, the only checked exception this method
            // declares.
            averageDataRate = getAverageDataRate(array);
        } catch (UnableToDetermineInstantaneousDataRateException e) {
            throw new InvalidObsProgramParametersException(e);
        }
        
final boolean is12mArray = array.equals(Array.ARRAY_12M);        
        // Stays 0 for 7m and TP arrays, so the compact time step below is skipped for them.
        double compactMultiplier = 0;
        
if (is12mArray) {
final ScienceGoalConfigurations configs = Configuration
                    .getConfigurationsToBeScheduled(scienceGoal);
assert configs != null;
final int nCompactConfs = configs.getCompactConfigurations().size();
// Number of compact configurations times the COMPACT12M time multiplier; for example, 2 compact
// configurations and a multiplier of 0.5 give 1.0.
compactMultiplier = nCompactConfs
                    * Configuration.getArrayTimeMultiplier(
                            Configuration.MultiplierEnumType.COMPACT12M,
                            scienceGoal);
        }
        
Time totalTime = Time.createTime();
        
final PerformanceParameters perfParameters = scienceGoal.getPerformanceParameters();

final boolean isVLBIRelated;
try {
            isVLBIRelated = ObsProposal.isVLBIRelated();
        } catch (UnknownEntityException e) {
throw new InvalidObsProgramParametersException(
                "Unable to determine if the proposal is VLBI");
        }

final boolean isSolarScienceGoal;
try {
            isSolarScienceGoal = scienceGoal.isSolarScienceGoal();
        } catch (UnknownEntityException e) {
throw new InvalidObsProgramParametersException("Unable to determine if a solar science goal" + e.getMessage());
        }

// Solar is checked before VLBI, so a solar goal in a VLBI proposal still uses the solar rate and
// execution time; the average rate is replaced by the SB-based peak rate.
if (isSolarScienceGoal) {
            averageDataRate = getPeakSBBasedDataRate(array);
Log.logger(Phase1DataRateCalculator.class).fine("peak solar data rate from SB : " + averageDataRate);
// Solar observations use the solar execution time
            totalTime.aggregate(otc.getSolarExecutionTime(scienceGoal,
                    true, array));
        } else if (isVLBIRelated) {
            // VLBI proposals use a deep copy of the desired time from the performance parameters
            // rather than the calculated requested time.
            totalTime.aggregate(perfParameters.getDesiredTime().deepCopy());
        } else {
            // Same arguments as the integration time used in getAverageDataRate, so volume and
            // average rate rest on the same base time.
            totalTime.aggregate(otc.getTotalRequestedTime(
                    array, true, false, false));
        }
        
if (is12mArray) {
            // Add the time of the compact configurations
            totalTime.aggregate((Time) totalTime.multiply(compactMultiplier));
        }
        
// Volume is rate times time; for example, 10 MB/s over 7200 s gives 72000 MB.
final StorageVolume volume = averageDataRate.getStorageVolume(totalTime);
Log.logger(ObservingTimeCalculator.class).fine(
                String.format("Estimated storage volume %s (based over %s using a data rate of %s)", volume, totalTime,
                        averageDataRate));
    
        return volume;
    }

    /**
     * Returns the instantaneous data rate of the first generated SpectralSpec
     * that has a target with science parameters, or a zero data rate if there
     * is none.
     */
    private DataRate getPeakSBBasedDataRate(@NonNull Array array)
            throws InvalidObsProgramParametersException {

DataRate canditateMax = DataRate.createDataRate();

try {

// Keeps the first map entry whose SpectralSpec has a target with science parameters and takes its
// rate.
final Optional<DataRate> firstScienceDataRate = 
                otc.getInstantaneousSpectralSpecBasedDataRates(
                RequestedArray.valueOf(array)).entrySet().stream().filter(
                        e -> Stream.of(e.getKey().getTargetList()).filter(
                                t -> t.hasScienceParameters()
                                ).findFirst().isPresent()
                        ).findFirst().map(e -> e.getValue());

// With no such entry, the result is a zero data rate, not an exception.
canditateMax = firstScienceDataRate.orElseGet( () -> DataRate.createDataRate());

        } catch (UnableToDetermineInstantaneousDataRateException e) {
// The instantaneous rate failure becomes InvalidObsProgramParametersException for the callers
// getDataVolume and getAverageDataRate.
throw new InvalidObsProgramParametersException(
             "Unable to determine instantaneous data rates "
                                + e.getMessage()
                    );
        }
        
assert canditateMax != null;

return canditateMax;
    }

    /**
     * Divides the data volume produced per integration by the integration time. Several
     * missing-data cases return a zero rate instead of throwing, while receiver lookup failures
     * throw UnableToDetermineInstantaneousDataRateException.
     */
    @Override
    public DataRate getPeakDataRate(@NonNull Array array, final boolean isForWalshRestore)
        throws UnableToDetermineInstantaneousDataRateException {

// Built for this array, it computes the per-integration volume of one spectral window from its
// correlator mode and advanced setup.
final DataRateCalculation dRateCalc = new DataRateCalculation(array);
final SpectralSetupParameters setupParams = scienceGoal.getSpectralSetupParameters();
final String setupType = setupParams.getType();
final boolean isPureTDM = setupParams.isPureTDM();
// Get the integrationDuration for the specified correlator type configuration 
final Time integrationDuration;

// The duration comes from the first science target of an SB matching the array; each call
// regenerates the SBs.
try {
            integrationDuration = getCorrelatorIntegrationDuration(array);
        }
catch(UnableToDetermineCorrelatorIntegrationTimeException e)
        {
Log.logger(ObservingTimeCalculator.class).warning("Unable to determine correlator integration time : "
                            + e.getMessage());

// If we cannot determine the correlator integration duration, we
            // cannot go further as the calculation below depends on the
            // duration of an integration.
return DataRate.createDataRate();
        }

final boolean isStandAloneProj = scienceGoal.isStandAloneACA();
int numberOfORW = 0;
        
// Walsh restore is only considered with Walsh switching and when the goal is not a standalone ACA
// one; otherwise numberOfORW stays 0.
if (setupParams.isWalshSwitching() && !isStandAloneProj) {
try {
final ScienceGoalConfigurations configs = Configuration.getConfigurationsToBeScheduled( scienceGoal);

final ConfigurationSet confSet = configs.getConfigurationRequiringMostTime( RequestedArray.TWELVE_M);

// The Walsh restore integration time applies only when the TM1
                // configuration is a long baseline one
numberOfORW = ((isForWalshRestore) && confSet.getTM1Configuration().map(e-> e.isLongBaselineConfiguration()).orElse( false) ? 1 : 0);
            } catch (InvalidObsProgramParametersException e) {
// Without a configuration the correlator integration duration is used
            }
        }
        
// Spectral scan setups are computed from the scan's tunings and return here, so the window loop
// below is only for full and continuum setups.
if (setupParams.isSpectralScan() ) {
SpectralScan scan = null;
SpectralScan[] scans = setupParams.getAbstractScienceSpectralWindowSpectralScan();
// Assumes at least one spectral scan exists; an empty array throws ArrayIndexOutOfBoundsException.
scan = scans[0]; // Only the first SpectralScan is used

CorrConfigMode scanCorrConfigMode = scan.getCorrConfigMode();
                
// An invalid correlator mode is treated as a programming error and thrown unchecked.
if (scanCorrConfigMode == CorrConfigMode.INVALID_CORRCONFIGMODE)
                {
throw new RuntimeException(
                            "Unable to determine the correlator mode");
                }
                
SpectralScan.SpectralScanTunings tunings;
                try {
                    tunings = scan.getTunings();
                } catch (UnableToFindSolutionException e1) {
// No tuning solution means no rate can be computed, so zero is returned.
return DataRate.createDataRate();
                }
                
if (tunings == null) {
return DataRate.createDataRate();
                }

// Number of tunings
final Integer numTunigns = tunings.getNumberOfTunings();
                
if (0 == numTunigns) {
// Zero tunings also give a zero rate, which avoids using an empty tuning set.
return DataRate.createDataRate();
                }
                
StorageVolume spectralWindowVolume;
try {
                    // Uses the scan's single correlator mode and advanced window setup for every
                    // spectral window of the tunings.
                    spectralWindowVolume = dRateCalc.getSpectralWindowDataVolumePerInteg(
                            scanCorrConfigMode, scan.getAdvancedWindowSetup(), setupParams);
                } catch (ReceiverBand.ReceiverNotFoundException e) {
throw new UnableToDetermineInstantaneousDataRateException(e);
                }

// Instantaneous tuning volume : the volume of one spectral window
// times the number of SPWs of the tunings.
                
int numberOfSpectralSpectralWindow;

try {
                    numberOfSpectralSpectralWindow = tunings.getNumberOfSPWs();
                } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
return DataRate.createDataRate();
                }
// Per-integration volume of all windows of the tunings; for example, 10 MB per window and 4 SPWs
// give 40 MB.
StorageVolume instantaneousTuningVolume = spectralWindowVolume.times( numberOfSpectralSpectralWindow);

                
// Logs the rate over the correlator integration duration, which may differ from the returned rate
// when Walsh restore applies.
Log.logger(Phase1DataRateCalculator.class).fine("Data rate = " + 
                        instantaneousTuningVolume.divide(
                                integrationDuration).getContentInUnits(DataRate.UNIT_MB_S));

Time timeForIntegration;
                
if (numberOfORW != 0) {
// With Walsh restore the fixed integration time replaces the correlator's: 2.048 s for pure TDM,
// else 4.096 s; 40 MB over 4.096 s gives about 9.77 MB/s.
timeForIntegration = (isPureTDM == true ? Time.createTimeSec(2.048)
                            : Time.createTimeSec(4.096));
                } else {
timeForIntegration = integrationDuration;
                }
return instantaneousTuningVolume.divide(timeForIntegration);
        }
        
// Setup types other than full or continuum that are not spectral scans are rejected with an
// unchecked exception.
if (!setupType.equals(SpectralSetupParameters.TYPE_FULL)
                && !setupType.equals(SpectralSetupParameters.TYPE_CONTINUUM)) {
throw new RuntimeException("Unexpected SpectralSetupType : "
                    + setupType);
        }

StorageVolume windowVolume = StorageVolume.createStorageVolume();
        
Time timeForIntegration;
        
if (numberOfORW != 0) {
timeForIntegration = (isPureTDM == true ? Time.createTimeSec(2.048)
                    : Time.createTimeSec(4.096));
        } else {
timeForIntegration = integrationDuration;
        }

// Sums the per-integration volume of every science spectral window, each with its own correlator
// mode; an empty window list gives a zero volume and so a zero rate.
for (final ScienceSpectralWindow window : setupParams.getScienceSpectralWindow()) {
final DataRateCalculation dataRateCalculation = dRateCalc;
            final StorageVolume volume;
try {
                volume = dataRateCalculation
                        .getSpectralWindowDataVolumePerInteg(
                                window.getCorrConfigMode(),
                                window.getAdvancedWindowSetup(),
                                setupParams
                                );
            } catch (ReceiverBand.ReceiverNotFoundException e) {
                throw new UnableToDetermineInstantaneousDataRateException(e);
            }
windowVolume.aggregate(volume);
        }
        
// For example, three windows of 5 MB each over a 0.5 s integration give 30 MB/s.
return windowVolume.divide(timeForIntegration);
    }

    /**
     * Returns the peak data rate scaled by the ratio of the requested times.
     * With Walsh switching and an average above the warning limit, the peak
     * data rate for the Walsh restore is used instead.
     * A zero data rate is returned if the requested times cannot be determined.
     */

    @Override
    public DataRate getAverageDataRate(@NonNull Array array) throws UnableToDetermineInstantaneousDataRateException {

// Solar goals skip the time ratio and use the peak rate of the first generated science
// SpectralSpec.
try {
            // Solar science goals use the SB based peak data rate
            if (scienceGoal.isSolarScienceGoal()) {
                return getPeakSBBasedDataRate(array);
            }} catch (UnknownEntityException | InvalidObsProgramParametersException e) {
throw new UnableToDetermineInstantaneousDataRateException(e);
        }

final boolean is12mArray;
final double averageDataRateMBPS;

try {
            is12mArray = array.equals(Array.ARRAY_12M);
// Both totals share the first three arguments and differ only in the last flag; their ratio turns
// the peak rate into an average.
final Time integrationTime = otc.getTotalRequestedTime(array, true, false, false);
final Time dataTakingTime = otc.getTotalRequestedTime(array, true, false, true);

// For the 12m array each total also includes the requests made with the third flag set to true.
if (is12mArray) {
                integrationTime.aggregate(otc.getTotalRequestedTime(array, true,
                    true, false));
                dataTakingTime.aggregate(otc.getTotalRequestedTime(array, true, 
                    true, true));
            }

DataRate peakDataRate = getPeakDataRate(array, false);

            // Peak times integration seconds over data-taking seconds; a 100 MB/s peak, 3600 s
            // integration time and 7200 s data-taking time give 50 MB/s. Zero data-taking time is
            // not guarded here.
            DataRate averageDataRate = (DataRate) ((DataRate) 
                    peakDataRate.multiply( integrationTime.getSecs()))
                    .divide( dataTakingTime.getSecs());
            
averageDataRateMBPS = averageDataRate.getContentInUnits( DataRate.UNIT_MB_S);

final AlmaPolicies pols = AlmaPolicies.getInstance();

// Above the policy warning limit with Walsh switching, the peak is recomputed for Walsh restore
// and the average rescaled with the same two times.
if (scienceGoal.getSpectralSetupParameters().isWalshSwitching() && averageDataRateMBPS > pols.getWarningDataRateMBPS()) {
                peakDataRate = getPeakDataRate(array, true);
                averageDataRate = (DataRate) ((DataRate) 
                        peakDataRate.multiply( integrationTime.getSecs()))
                        .divide( dataTakingTime.getSecs());
            }
            
Log.logger(ObservingTimeCalculator.class).fine(
                String.format(
                        "Average data rate for %s is %s (peak %s). Data taking time %s (total requested time %s)",
                        StringUtils.trim(array.toString()), averageDataRate,
                        peakDataRate, integrationTime, dataTakingTime));
return averageDataRate;

        } catch (InvalidObsProgramParametersException e) {
Log.logger(ObservingTimeCalculator.class).warning("Unable to calculate the average data rate "
                    + e.getMessage());
return DataRate.createDataRate();
        }
    }

    @Override
    public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(@NonNull final RequestedArray array)
            throws UnableToDetermineInstantaneousDataRateException {

Map<SpectralSpec, DataRate> results = new HashMap<>();
        if (scienceGoal == null) {
throw new NullPointerException(
                    "Illegal argument. The argument cannot be null: scienceGoal");
        }
ObsUnitSet obsUnitSet;
        try {
            // SBs are regenerated from the science goal on every call, so results reflect its
            // current state.
            obsUnitSet = otc.generateSBs(scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }
final ImmutableSet<SchedBlockType> schedBlockTypes;
final ArrayRequested arrayRequested;

// Maps the requested array to the SB types to read and to the array used when refreshing
// correlator data rates; 12m covers both compact and extended SBs.
switch (array) {
        case TWELVE_M:
            schedBlockTypes = ImmutableSet.of(SchedBlockType.TWELVEMCOMPACTCONFIGURATION,
                    SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
            arrayRequested = RequestedArray.TWELVE_M.getControlBlockArray();
            break;
        case TP:
            schedBlockTypes = ImmutableSet.of(SchedBlockType.TPSCIENCE);
            arrayRequested = RequestedArray.TP.getControlBlockArray();
            break;
        case SEVEN_M:
            schedBlockTypes = ImmutableSet.of(SchedBlockType.ACA7M);
            arrayRequested = RequestedArray.SEVEN_M.getControlBlockArray();
            break;
        default:
            throw new RuntimeException("Unexpected array type : " + array);
        }
assert schedBlockTypes != null;
assert arrayRequested != null;
List<SchedBlock> schedBlocks;
        try {
        // Keeps only SBs whose generation context type is in the chosen set.
        schedBlocks = obsUnitSet.findSchedBlocks().stream()
        .filter(e -> schedBlockTypes.contains(e.getSbGenerationContext().getSBType()))
        .collect(Collectors.toList());
        } catch (UnknownEntityException e2) {
throw new UnableToDetermineInstantaneousDataRateException(e2);
        }
        
// Each SpectralSpec of each selected SB becomes a key; a SpectralSpec equal to one already present
// replaces its rate.
for (final SchedBlock schedBlock : schedBlocks) {
for (final SpectralSpec s : schedBlock.getSpectralSpec()) {
final AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = s
                    .getCorrelatorConfiguration();
// Refresh the data rates of the configuration before reading them
                abstractCorrelatorConfiguration.getDataRateCalculator()
                    .updateDataRateForConfig(abstractCorrelatorConfiguration, arrayRequested);
                // Read only after the refresh above, so the value reflects the configuration for
                // the requested array.
                results.put(s, s.getInstantaneousDataRate());
            }
        }

        return results;
    }

    /**
     * Returns one baseband-to-rate map per selected SB, merging the basebands of all that SB's
     * SpectralSpecs.
     */
    @Override
    public List<SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(
            @NonNull final RequestedArray array)
            throws UnableToDetermineInstantaneousDataRateException {
List<SpectralSpecDataRate> result = new ArrayList<>();
        if (scienceGoal == null) {
throw new NullPointerException(
                    "Illegal argument. The argument cannot be null: scienceGoal");
        }
ObsUnitSet obsUnitSet;
        try {
            obsUnitSet = otc.generateSBs(scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }
final ImmutableSet<SchedBlockType> schedBlockTypes;
final ArrayRequested arrayRequested;

// Same array-to-SB-type mapping as in getInstantaneousSpectralSpecBasedDataRates; the two must
// stay in step.
switch (array) {
        case TWELVE_M:
            schedBlockTypes = ImmutableSet.of(
                    SchedBlockType.TWELVEMCOMPACTCONFIGURATION,
                    SchedBlockType.TWELVEMEXTENDEDCONFIGURATION);
            arrayRequested = RequestedArray.TWELVE_M.getControlBlockArray();
            break;
        case TP:
            schedBlockTypes = ImmutableSet.of(SchedBlockType.TPSCIENCE);
            arrayRequested = RequestedArray.TP.getControlBlockArray();
            break;
        case SEVEN_M:
            schedBlockTypes = ImmutableSet.of(SchedBlockType.ACA7M);
            arrayRequested = RequestedArray.SEVEN_M.getControlBlockArray();
            break;
        default:
            throw new RuntimeException("Unexpected array type : " + array);
        }
assert schedBlockTypes != null;
assert arrayRequested != null;
List<SchedBlock> schedBlocks;
        try {
            schedBlocks = obsUnitSet
                    .findSchedBlocks()
                    .stream()
                    .filter(e -> schedBlockTypes.contains(e
                            .getSbGenerationContext().getSBType()))
                    .collect(Collectors.toList());
        } catch (UnknownEntityException e) {
throw new UnableToDetermineInstantaneousDataRateException(e);
        }
        
for (final SchedBlock schedBlock : schedBlocks) {
            // A fresh map per SB, so list order follows SB order, and an SB without SpectralSpecs
            // still adds an empty map.
            SpectralSpecDataRate datarate = new SpectralSpecDataRate();
                
for (final SpectralSpec s : schedBlock.getSpectralSpec()) {
final AbstractCorrelatorConfiguration abstractCorrelatorConfiguration = s
                            .getCorrelatorConfiguration();
                    
// Refresh the data rates of the configuration before reading them
                    abstractCorrelatorConfiguration.getDataRateCalculator()
                            .updateDataRateForConfig(
                            abstractCorrelatorConfiguration, arrayRequested);
                    
                    s.getBaseBandConfig()
                            .stream()
                            .forEach(
                                    bb -> 
                                    {
                                      // Rates are read after the refresh above; equal baseband
                                      // keys from different SpectralSpecs overwrite each other.
                                      datarate.addBasebandDatarate(bb,
                                              bb.getInstantaneousDataRate());
                                    });
                }
result.add(datarate);
            }

        return result;
    }

    /**
      * Returns the correlator integration duration of the first science
      * target found in an SB of the given array.
 */

private Time getCorrelatorIntegrationDuration(@NonNull Array array) throws UnableToDetermineCorrelatorIntegrationTimeException {

try {
// SBs are regenerated here; the first matching SB with a science target decides the duration.
for (SchedBlock schedBlock : otc.generateSBs(scienceGoal).findSchedBlocks()) {
// For the 12m array only extended-configuration SBs qualify, unlike the instantaneous rate
// methods, which also read compact SBs.
if ((array.equals(Array.ARRAY_TP) && schedBlock.isTotalPowerScienceSB())
                        || (array.equals(Array.ARRAY_12M) && schedBlock
                        .is12mExtendedArraySB())
                        || (array.equals(Array.ARRAY_7M) && schedBlock
                                .isACA7mArraySB())) {
                    
for (Target target : schedBlock.getTarget()) {
                            
if (target.hasScienceParameters()) {
// A deep copy is returned, so callers can change it without touching the SB's correlator
// configuration.
return target.getSpectralSpec()
                                        .getAbstractCorrelatorConfiguration()
                                        .getIntegrationDuration().deepCopy();
                        }
                    }
                }
            }

        } catch (InvalidObsProgramParametersException
                | UnknownEntityException e) {
// Generation or lookup failures are reported as a missing integration time; getPeakDataRate then
// returns a zero rate.
throw new UnableToDetermineCorrelatorIntegrationTimeException(
                    "Unable to find SBs for array:" + array);
        }
// Reached when no SB of the array has a target with science parameters.
throw new UnableToDetermineCorrelatorIntegrationTimeException(
                "Unable to find SBs for the array " + array);
    }

}
