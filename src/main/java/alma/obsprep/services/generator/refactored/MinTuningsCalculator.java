package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The fewest first local oscillator (LO1) tunings that observe all the sources of a goal: the
 * goal's representative frequency is shifted by each source's velocity, and sources whose shifted
 * frequencies lie within the usable width of a baseband share a tuning.
 */
public class MinTuningsCalculator {

    /** Usable width of a 2 GHz baseband (15/16 of it, the edge channels dropped), in GHz. */
    private static final double USABLE_BASEBAND_GHZ = 1.875;

    public static class UnableToCalculateMinNumberOfTunings extends Exception {
        private static final long serialVersionUID = 1L;

        public UnableToCalculateMinNumberOfTunings(String message) {
            super(message);
        }
    }

    /** The sources observed with one tuning. */
    public static class TuningResult {
        private final List<TargetParameters> targets = new ArrayList<>();
        private double lowestGHz;

        public List<TargetParameters> getTargets() {
            return targets;
        }
    }

    /**
     * Tunings come out in rising sky frequency. No sources give an empty list.
     */
    public static List<TuningResult> getLO1Tunings(ScienceGoal scienceGoal) throws UnableToCalculateMinNumberOfTunings {
        final Frequency rest = scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency();
        final List<TargetParameters> sources = new ArrayList<>(List.of(scienceGoal.getTargetParameters()));
        final List<Double> skyGHz = new ArrayList<>();
        for (TargetParameters tp : sources) {
            // A source with no velocity is observed at the rest frequency itself.
            final Frequency sky = tp.getSourceVelocity() == null ? rest : tp.getSourceVelocity().dopplerShift(rest);
            try {
                // This only checks that some receiver band covers the shifted frequency; the band
                // found is not used.
                ReceiverBand.getReceiverBand(sky);
            } catch (IllegalArgumentException e) {
                throw new UnableToCalculateMinNumberOfTunings("No receiver takes " + tp.getSourceName() + " at " + sky);
            }
            skyGHz.add(sky.getContentInGHz());
        }
        final List<Integer> order = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            order.add(i);
        }
        // Sorting indices rather than sources keeps each source paired with its frequency.
        order.sort(Comparator.comparingDouble(skyGHz::get));

        final List<TuningResult> tunings = new ArrayList<>();
        TuningResult current = null;
        for (int i : order) {
            final double ghz = skyGHz.get(i);
            // Greedy from the lowest frequency: a tuning spans at most 1.875 GHz above its first
            // source. E.g. 100.0, 101.5 and 102.0 GHz give {100.0, 101.5} and {102.0}.
            if (current == null || ghz - current.lowestGHz > USABLE_BASEBAND_GHZ) {
                current = new TuningResult();
                current.lowestGHz = ghz;
                tunings.add(current);
            }
            current.targets.add(sources.get(i));
        }
        return tunings;
    }
}
