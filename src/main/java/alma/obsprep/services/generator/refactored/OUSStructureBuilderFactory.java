/*
 * Builds a new structure builder for the requested type, passing each one the same generator, root
 * OUS and science goal; a type with no case is logged and rejected with
 * WizardSBGenerationException.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

/**
 * The builder factory
 */
public class OUSStructureBuilderFactory {

    /**
     * Decides which builder getOUSStructureBuilder constructs; a new constant also needs a case
     * below, or the default branch rejects it.
     */
    public enum OUSStructureTypesEnum {
        StandardOUSStructure,
        Simultaneous12mAndACAObserving,
        MultiTunings
    }

    /**
     * Each call returns a fresh builder; a null ousStructureType makes the switch throw
     * NullPointerException before any branch runs.
     */
    public static OUSStructureBuilderInterface getOUSStructureBuilder(final OUSStructureTypesEnum ousStructureType, OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal scienceGoal) {
        OUSStructureBuilderInterface ousStructureBuilderInterface = null;

        switch (ousStructureType) {
            case Simultaneous12mAndACAObserving:
                ousStructureBuilderInterface = new Simultaneous12mAndACAOUSStructureBuilder(ousGenerator, rootOUS, scienceGoal);
                break;
            case StandardOUSStructure:
                ousStructureBuilderInterface = new StandardOUSStructureBuilder(ousGenerator, rootOUS, scienceGoal);
                break;
            case MultiTunings:
                ousStructureBuilderInterface = new MultiTuningOUSStructureBuilder(ousGenerator, rootOUS, scienceGoal);
                break;
            // Logs the warning before throwing, so the rejected type is recorded.
            default:
                final String m = "Unknown OUS structure requested " + ousStructureType;
                Log.logger(OUSStructureBuilderFactory.class).warning(m);
                throw new WizardSBGenerationException(m);

        }

        // Every case assigns a builder and the default throws, so the value is non-null here.
        assert ousStructureBuilderInterface != null;
        return ousStructureBuilderInterface;
    }
}
