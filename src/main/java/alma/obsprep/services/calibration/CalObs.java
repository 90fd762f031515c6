package alma.obsprep.services.calibration;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

/**
 * One calibration observation of an SB, for the time estimates: its scan time and cycle time
 * are the ones the SB suggests, else the defaults of CalObsProperties.
 */
public abstract class CalObs {
    private final CalType calType;
    private boolean executedRepeatedly;
    private Time sbSuggestedDefaultIntegrationTime;
    private Time sbSuggestedCycleTime;
    private SkyCoordinates sourceCoordinates;
    /**
     * -1 until a choice is set.
     */
    private int wvChoice = -1;

    protected CalObs(CalType calType) {
        this.calType = calType;
    }

    public CalType getCalType() {
        return calType;
    }

    public boolean executesRepeatedly() {
        return executedRepeatedly;
    }

    public void setExecutedRepeatedly(boolean executedRepeatedly) {
        this.executedRepeatedly = executedRepeatedly;
    }

    public void setSBSuggestedDefaultIntegrationTime(Time time) {
        this.sbSuggestedDefaultIntegrationTime = time;
    }

    public void setSBSuggestedCycleTime(Time time) {
        this.sbSuggestedCycleTime = time;
    }

    public void setSourceCoordinates(SkyCoordinates sourceCoordinates) {
        this.sourceCoordinates = sourceCoordinates;
    }

    /** The water-vapour choice; -1 leaves it to the calibration. */
    public void setWvChoice(int wvChoice) {
        this.wvChoice = wvChoice;
    }

    /** The scan time of one execution of the calibration. */
    public Time calTime() throws InvalidFrequencyException {
        // A missing suggestion, or one of zero or fewer seconds, falls back to the default: 0 s
        // suggested gives the properties' integration time.
        if (sbSuggestedDefaultIntegrationTime != null && sbSuggestedDefaultIntegrationTime.getSecs() > 0) {
            return sbSuggestedDefaultIntegrationTime.deepCopy();
        }
        return CalObsProperties.getInstance().getIntegrationTime(calType);
    }

    /** The time after which a repeated calibration is done again. */
    public Time cycleTime() {
        // A missing suggestion, or one of zero or fewer seconds, falls back to the default cycle
        // time of the type.
        if (sbSuggestedCycleTime != null && sbSuggestedCycleTime.getSecs() > 0) {
            return sbSuggestedCycleTime.deepCopy();
        }
        return CalObsProperties.getInstance().getCycleTime(calType);
    }

    /** The time to move the antennas to the calibrator. */
    public Time onewayMotionTime() {
        // The same for every calibration type.
        return CalObsProperties.getInstance().getOnewayMotionTime();
    }

    /** The atmospheric calibration done with this calibration in the SB. */
    public Time atmCalTime(SchedBlock sb) {
        // The atmospheric default, whichever SB is passed.
        return CalObsProperties.getInstance().getAtmosphericCalTime();
    }
}
