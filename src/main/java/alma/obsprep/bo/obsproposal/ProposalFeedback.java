/*
 * Builds the feedback figures for the parent ObsProposal from its science goals. fill() resets the
 * estimated total integration time, then fills four breakdowns in a fixed order: data rates, time
 * allocation, receiver time and array time. The data-rate, receiver and array steps split each
 * science goal into source clusters with SourceClusterDetector and accumulate per-cluster results.
 * A failure for one cluster is logged and that cluster skipped, while a failure to split a goal is
 * rethrown as the unchecked WizardSBGenerationException and stops the fill.
 */
package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.ProposalFeedbackT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.data.ArrayTimeData;
import alma.obsprep.bo.obsproposal.data.ProposalFeedbackData;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

import lombok.NonNull;

/**
 * The ProposalFeedback class.
 */
public class ProposalFeedback extends ProposalFeedbackData {

    /**
     * Used only by fillReceiverTimeBreakdown; the other methods call Log.logger(this) at each use.
     */
    private final Log.Logger logger = Log.logger(this);

    /**
     * Constructs a ProposalFeedback.
     */
    public ProposalFeedback(ProposalFeedbackT xBindData) {
        super(xBindData);
    }

    /**
     * Returns the parent ObsProposal.
     */
    public ObsProposal getObsProposal() {
        // The cast goes through Object so it compiles whatever getParent() declares; it throws
        // ClassCastException at runtime if the parent is not an ObsProposal.
        return (ObsProposal) (Object) getParent();
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // A new feedback starts with the same value that fill() resets to.
        setEstimatedTotalIntegrationTime(Time.createTime(-999.0, Time.UNIT_H));
    }

    /**
     * Fills this feedback based on the parent ObsProposal.
     */
    public void fill()
            throws InvalidObsProgramParametersException {

        // fill() never computes this field; it only resets it to the starting value.
        setEstimatedTotalIntegrationTime(Time.createTime(-999.0, Time.UNIT_H));
        fillDataRateBreakdown(getDataRateBreakdown());
        fillTimeAllocationBreakdown(getTimeAllocationBreakdown());
        fillReceiverTimeBreakdown(getReceiverTimeBreakdown());
        fillArrayTimeBreakdown(getArrayTimeBreakdown());
    }

    /**
     * 
     * @param sg The ScienceGoal
     * @param array The required Array
     * @return Answers the true if the ScienceGoal in the Array 
     */
    private boolean usesTheArray(@NonNull ScienceGoal sg, @NonNull Array array ) {
    	// pp is only read in the 7-m and TP cases.
    	final PerformanceParameters pp = sg.getPerformanceParameters();
    	switch (array) {
		case ARRAY_12M:
			// true for all observations except when
			// they are observed with 7-m and/or TP only 
			if (sg.isStandAloneACA()) return false;
			return true;
		case ARRAY_7M:
			// see above
			return pp.getUseACA();
		// TP counts only when ACA is also used, so a goal with TP but without ACA is excluded from
		// the TP rates.
		case ARRAY_TP:
			// see above
			return pp.getUseACA() && pp.getUseTP();
		// Any other Array value falls through to false.
		default:
			break;
		}
    	return false;
    }

    /**
     * Calculates and fills the data rate breakdown.
     * <P>
     * The fields of the breakdown are cleared first.
     * <P>
     * This method calculates a breakdown for the 12-m, 7-m and TP arrays.
     * <TABLE>
     * <TR>
     * <TD></TD>
     * <TD>max data rate</TD> 
     * <TD>average data rate</TD>
     * </TR>
     * <TR>
     * <TD>each array</TD>
     * <TD>maximum data rate over all Science Goals</TD>
     * <TD>total data volume / total time</TD>
     * </TR>
     * </TABLE>
     * 
     * @param bo The DataRateBreakdown to be filled.
     */
    private void fillDataRateBreakdown(@NonNull DataRateBreakdown bo ) {
        // These names must resolve both through bo.getArrayDataRates and Array.getArray.
        List<String> arrayNameList = ImmutableList.of(
            ArrayDataRates.ARRAYNAME_TWELVE_M, 
            ArrayDataRates.ARRAYNAME_SEVEN_M, 
            ArrayDataRates.ARRAYNAME_TP_ARRAY
        );
        for ( String arrayName : arrayNameList ) {
            ArrayDataRates arrayBreakdown = bo.getArrayDataRates(arrayName);
            DataRate maxDataRate = arrayBreakdown.getEstimatedMaximumDataRate();
            Time totalTime = Time.createTime();
            StorageVolume totalDataVolume = arrayBreakdown.getEstimatedDataVolume();
            // The results of an earlier fill are zeroed before accumulating; totalTime starts
            // empty for each array.
            maxDataRate.setContent(0);
            arrayBreakdown.getEstimatedAverageDataRate().setContent(0);
            totalDataVolume.setContent(0);

            Array array = Array.getArray(arrayName);
            // the VLBI case uses a different total requested time calculation
            boolean isVlbi = this.getObsProposal().isVLBI();
            for ( ScienceGoal sg : getObsProposal().getAbstractScienceGoalScienceGoal() ) {
                DataRate.createDataRate(0.0, DataRate.UNIT_MB_S);
                // calculate the maximum instantaneous data rate for the array
                if (usesTheArray(sg, array)) {
                	SourceClusterDetector scd = new SourceClusterDetector(sg);
                	try {
                		// The maximum rate ends as the largest over every cluster of every goal
                		// that uses this array.
                		for (ScienceGoal cluster : scd.splitScienceGoalIntoSourceClusters()) {
                			try {
                				DataRate dataRate = cluster.getDataRate(array);
                				if (maxDataRate.isLessThan(dataRate)) {
                					maxDataRate.setContentAndUnit(dataRate);
                				}
                				Time t = isVlbi ? cluster.getTotalRequestedTime(array) : cluster.getTotalRequestedTime(array, true);
                				totalTime.aggregate(t);
                				// The volume is the cluster's average rate over its time, for
                				// example 2 MB/s for 100 s adds 200 MB.
                				totalDataVolume.aggregate(cluster.getAverageDataRate(array).getStorageVolume(t));
                			} catch (InvalidObsProgramParametersException | Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
                				Log.logger(this).warning("Warning Data Rate calculation in Proposal Feedback : " + e.getMessage());
                			}
                		}
                	} catch (InvalidObsProgramParametersException e) {
                		throw new WizardSBGenerationException(e);
                	} 
                	// This runs after each goal that uses the array, so the last pass averages
                	// over all of them, for example 600 MB over 300 s gives 2 MB/s. A zero total
                	// time gives NaN or infinity, which becomes 0.
                	double dVal = totalDataVolume.getContentInUnits(StorageVolume.UNIT_MB) / totalTime.getContentInUnits(Time.UNIT_S);
                	if (Double.isNaN(dVal) || Double.isInfinite(dVal)) {
                		dVal = 0.0; 
                	}
                	// This keeps a NaN or infinite aggregate out of the stored volume.
                	if (Double.isNaN(totalDataVolume.getContent()) || Double.isInfinite(totalDataVolume.getContent())) {
                		totalDataVolume.setContent(0.0); 
                	}
                	arrayBreakdown.setEstimatedAverageDataRate(DataRate.createDataRate(dVal, DataRate.UNIT_MB_S));
                	Log.logger(this).info(arrayBreakdown.toString());
                }
            }
        }
    }

    /**
     * Fill the TimeAllocationBreakdown instance.
     * @param bo TimeAllocationBreakdown to update.
     */
    private void fillTimeAllocationBreakdown(@NonNull TimeAllocationBreakdown bo) {
        // This uses the breakdown's strategy, which is StandardTimeAllocationStrategy unless
        // another was set.
        bo.allocateTimeToExecutives();
    }

    /**
     * Fill the ReceiverTimeBreakdown instance.
     * @param bo ReceiverTimeBreakdown to update.
     */
    private void fillReceiverTimeBreakdown(@NonNull ReceiverTimeBreakdown bo) {
        // Per-band times are cleared so that aggregation starts from zero.
        bo.clearReceiverTime();
        for ( ScienceGoal sg : getObsProposal().getAbstractScienceGoalScienceGoal() ) {
        	SourceClusterDetector scd = new SourceClusterDetector(sg);
        	try {
        		for (ScienceGoal cluster : scd.splitScienceGoalIntoSourceClusters()) {
        			ReceiverBand rb = null;
        			try {
        				// A cluster whose receiver band cannot be determined is logged and
        				// skipped.
        				rb = cluster.getReceiverBand();
        			} catch(IllegalArgumentException iae) {
        				logger.warning(iae.getMessage());
        				continue;
        			}
        			try {
        				Time t = Time.createTime();
        				// A stand-alone ACA cluster is charged the longer of its 7-m and TP times,
        				// for example 3 h and 5 h give 5 h. Other clusters are charged their 12-m
        				// time.
        				if (cluster.isStandAloneACA()) {
        					Time acaTime = cluster.getTotalRequestedTime(Array.ARRAY_7M);
        					Time tpTime = cluster.getTotalRequestedTime(Array.ARRAY_TP);
        					t = Time.max(acaTime, tpTime);
        				} else {
        					t = cluster.getTotalRequestedTime(Array.ARRAY_12M);
        				}
        				// Time accumulates per band across all clusters and goals.
        				bo.getReceiverTime(rb).getTime().aggregate(t);
        			} catch (InvalidObsProgramParametersException e) {
        				logger.warning(e.getMessage());
        			}
        		}
        	} catch (InvalidObsProgramParametersException e) {
        		throw new WizardSBGenerationException(e);
        	}
        }
    }

    /**
     * Fill the ArrayTimeBreakdown instance.
     * @param bo ArrayTimeBreakdown to update.
     */
    private void fillArrayTimeBreakdown(@NonNull ArrayTimeBreakdown bo) {
        bo.clearArrayTime();
        // The slot order is 0 ACA, 1 7-m, 2 TP, 3 12-m, 4 ALMA, and it is the order handed to
        // setArrayTime.
        ArrayTime[] time = new ArrayTime[5];
        time[3] = ArrayTime.createArrayTime(ArrayTimeData.ARRAYNAME_TWELVE_M);
        time[1] = ArrayTime.createArrayTime(ArrayTimeData.ARRAYNAME_SEVEN_M);
        time[2] = ArrayTime.createArrayTime(ArrayTimeData.ARRAYNAME_TP_ARRAY);
        time[0] = ArrayTime.createArrayTime(ArrayTimeData.ARRAYNAME_ACA);
        time[4] = ArrayTime.createArrayTime(ArrayTimeData.ARRAYNAME_ALMA);
        Array array12 = Array.getArray(ArrayTimeData.ARRAYNAME_TWELVE_M);
        Array array07 = Array.getArray(ArrayTimeData.ARRAYNAME_SEVEN_M);
        Array arrayTP = Array.getArray(ArrayTimeData.ARRAYNAME_TP_ARRAY);
        for ( ScienceGoal sg : getObsProposal().getAbstractScienceGoalScienceGoal() ) {
        	SourceClusterDetector scd = new SourceClusterDetector(sg);
        	try { 
        		Collection<ScienceGoal> clusters = scd.splitScienceGoalIntoSourceClusters();
        		Log.logger(this).info("****************** Science Goal: " + sg.getNameOrDefault());
        		for (ScienceGoal cluster : clusters) {
        			try {
        				Time t12 = Time.createTime();
        				// Stand-alone ACA clusters contribute zero 12-m time.
        				if (cluster.isStandAloneACA() == false) {
        					t12 = cluster.getTotalRequestedTime(array12);
        					Log.logger(this).info("12-m Time: " + t12);
        				}
        				Time t07 = cluster.getTotalRequestedTime(array07);
        				// TP time is counted only when isTotalPowerUsed holds; otherwise it is
        				// zero seconds.
        				Time tTP = (isTotalPowerUsed(cluster)) ? cluster.getTotalRequestedTime(arrayTP) : Time.createTimeSec(0.0);
        				Time tACA = Time.max(tTP, t07);
        				Time tALMA = null;
        				// In effect ALMA time is max(TP, 7-m) plus 12-m, for example t12=4 h,
        				// t07=2 h, tTP=3 h gives ACA 3 h and ALMA 7 h.
        				if (tTP.isGreaterThan(t07)) {
        					// TP uses a different antenna
        					tALMA = (Time) tTP.plus(t12);
        				} else {
        					// TP use the same antenna as 7-m antennas
        					tALMA = (Time) t07.plus(t12);
        				}
        				// All five totals are added only after every time above is computed, so a
        				// cluster that throws adds nothing to any of them.
        				time[3].getEstimatedTime().aggregate(t12);
        				time[1].getEstimatedTime().aggregate(t07);
        				time[2].getEstimatedTime().aggregate(tTP);
        				time[4].getEstimatedTime().aggregate(tALMA);
        				time[0].getEstimatedTime().aggregate(tACA);
        			} catch (InvalidObsProgramParametersException e) {
        				Log.logger(this).warning(e.getMessage());
        			}
        		}
        	} catch (InvalidObsProgramParametersException e) {
        		throw new WizardSBGenerationException(e);
        	}
        }
        bo.setArrayTime(time);
    }

    /**
     * Answers whether the observation includes TP.
     * @param sg ScienceGoal of interest
     * @return false iff the TP data collection is not included
     */
    boolean isTotalPowerUsed(ScienceGoal sg) {
		// Unlike usesTheArray, this checks only the TP flag and not getUseACA.
		PerformanceParameters pp = sg.getPerformanceParameters();
		if (pp.gettrueUseTP() == false) return false;
		return true;
	}
}
