package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserUnitValueUnitPair;

/**
 * The unit map of a user value type whose user units convert through an observing frequency.
 * The factors are worked out from the current frequency whenever a conversion is made;
 * updateUnitMap tells the owner that they may have changed.
 */
public abstract class FrequencyDependentUnitMap extends UnitMap {

    private final UserUnitValueUnitPair<?> owner;
    private Frequency observingFrequency;
    private boolean suspended;
    /**
     * Records that an update was asked for while suspended, so a single one is sent on resume.
     */
    private boolean updatePending;

    protected FrequencyDependentUnitMap(UnitMap model, UserUnitValueUnitPair<?> owner) {
        super(model.getDefaultUnit());
        // Starts with the model's units and default unit; the factors depend on the frequency at
        // conversion time.
        addModelUnits(model);
        this.owner = owner;
    }

    public Frequency gettrueObservingFrequency() {
        return observingFrequency;
    }

    public void setObservingFrequency(Frequency observingFrequency) {
        this.observingFrequency = observingFrequency;
        updateUnitMap();
    }

    /** The observing frequency in Hz, or NaN while there is none. */
    protected double observingFrequencyHz() {
        // A missing unit or a zero or negative content counts as no frequency, and NaN then
        // spreads through any conversion.
        if (observingFrequency == null || observingFrequency.getUnit() == null || observingFrequency.getContent() <= 0) {
            return Double.NaN;
        }
        return observingFrequency.getContentInUnits(Frequency.UNIT_HZ);
    }

    public void updateUnitMap() {
        // Updates are not counted. Any number of them while suspended collapse into one
        // notification.
        if (suspended) {
            updatePending = true;
            return;
        }
        owner.unitMapUpdated();
    }

    public void suspendUnitMapUpdater() {
        suspended = true;
    }

    public void resumeUnitMapUpdater() {
        // Not nested: a single resume ends any number of suspends.
        suspended = false;
        if (updatePending) {
            updatePending = false;
            updateUnitMap();
        }
    }

    @Override
    protected String missingDependee() {
        return "an observing frequency";
    }
}
