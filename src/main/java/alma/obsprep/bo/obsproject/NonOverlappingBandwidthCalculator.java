package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The bandwidth a spectral setup covers in the sky for a source: the width of the union of its
 * windows' frequency ranges, so overlapping windows count once.
 */
public class NonOverlappingBandwidthCalculator {

    /** Frequency ranges in the sky, [from, to] in GHz. */
    private final List<double[]> ranges = new ArrayList<>();

    /**
     * Instances come only from getCalculator, which fills the ranges.
     */
    private NonOverlappingBandwidthCalculator() {
    }

    /** A calculator for the setup's windows as received from the target (Doppler-shifted by its velocity). */
    public static NonOverlappingBandwidthCalculator getCalculator(SpectralSetupParameters setup, TargetParameters target) {
        NonOverlappingBandwidthCalculator calculator = new NonOverlappingBandwidthCalculator();
        // A null target means no shift, so rest frequencies are taken as sky frequencies.
        Velocity velocity = target == null ? null : target.getSourceVelocity();
        for (AbstractScienceSpectralWindow window : setup.getAbstractScienceSpectralWindow()) {
            double from;
            double to;
            // Any window that is not a SpectralScan must be a ScienceSpectralWindow, or the cast
            // throws ClassCastException.
            if (window instanceof SpectralScan) {
                from = sky(((SpectralScan) window).getStartFrequency(), velocity);
                to = sky(((SpectralScan) window).getEndFrequency(), velocity);
            } else {
                double centre = sky(((ScienceSpectralWindow) window).getCenterFrequency(), velocity);
                // Only the centre is shifted; the width stays the effective bandwidth. For
                // example, centre 100 GHz and 2 GHz wide give [99, 101].
                double half = window.getEffectiveBandwidth().getContentInGHz() / 2;
                from = centre - half;
                to = centre + half;
            }
            // Stored as [low, high] because a scan's end may lie below its start.
            calculator.ranges.add(new double[] { Math.min(from, to), Math.max(from, to) });
        }
        return calculator;
    }

    private static double sky(Frequency rest, Velocity velocity) {
        return (velocity == null ? rest : velocity.dopplerShift(rest)).getContentInGHz();
    }

    /** The bandwidth covered by each polarisation product: the summed width of the merged ranges. */
    public Frequency calculatePerPoln() {
        List<double[]> sorted = new ArrayList<>(ranges);
        // Sorting by start means each range only needs comparing with the current merged one.
        sorted.sort(Comparator.comparingDouble(r -> r[0]));
        double total = 0;
        double[] current = null;
        for (double[] r : sorted) {
            // Ranges that just touch merge as well. For example, [99, 101], [100, 102] and [105,
            // 106] give 3 + 1 = 4 GHz.
            if (current != null && r[0] <= current[1]) {
                current[1] = Math.max(current[1], r[1]);
            } else {
                if (current != null) {
                    total += current[1] - current[0];
                }
                // Cloned so that widening the merged range leaves the stored ranges intact, and
                // repeated calls give the same result.
                current = r.clone();
            }
        }
        // With no windows the total stays 0 GHz.
        if (current != null) {
            total += current[1] - current[0];
        }
        return Frequency.createFrequency(total, Frequency.UNIT_GHZ);
    }
}
