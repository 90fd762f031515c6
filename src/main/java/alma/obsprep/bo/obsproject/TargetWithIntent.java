package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.services.generator.refactored.ObsType;

/**
 * A field source of a science goal together with what it is to be observed for; the generator
 * makes SB targets from it.
 */
public class TargetWithIntent {
    /**
     * Both fields are final and set only here, so a pairing never changes once made.
     */
    private final FieldSource fieldSource;
    private final ObsType intent;

    public TargetWithIntent(FieldSource fieldSource, ObsType intent) {
        this.fieldSource = fieldSource;
        this.intent = intent;
    }

    public FieldSource getFieldSource() {
        return fieldSource;
    }

    public ObsType getIntent() {
        return intent;
    }
}
