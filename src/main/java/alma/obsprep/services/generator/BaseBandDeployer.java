package alma.obsprep.services.generator;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Places the science spectral windows of a spectral setup, or of one tuning of its spectral scan,
 * in the basebands: windows share a baseband while they span no more than its usable width, there
 * are at most four basebands, and one first LO must bring every baseband into the IF range of the
 * receiver, in its lower or upper sideband.
 */
public class BaseBandDeployer {
    private static final int BASEBANDS = 4;
    /** Usable width of a 2 GHz baseband (15/16 of it), in GHz. */
    private static final double USABLE_BASEBAND_GHZ = 1.875;

    private final SpectralSetupParameters ssp;
    /** Lower and upper edges of the windows, in GHz of the setup's frequencies. */
    private final List<double[]> windows = new ArrayList<>();

    public BaseBandDeployer(SpectralSetupParameters ssp) throws BaseBandNotDeployableException {
        this.ssp = ssp;
        // Each window becomes its lower and upper edge: centre ± half its effective bandwidth.
        for (ScienceSpectralWindow window : ssp.getScienceSpectralWindow()) {
            addWindow(window.getCenterFrequency().getContentInGHz(), window.getCorrConfigMode());
        }
        // isDeployable reads the first window, so a setup without windows is rejected here.
        if (windows.isEmpty()) {
            throw new BaseBandNotDeployableException("The spectral setup has no spectral windows");
        }
    }

    /** The windows of one tuning of the setup's spectral scan, side by side from its start. */
    public BaseBandDeployer(SpectralSetupParameters ssp, int tuning) throws BaseBandNotDeployableException {
        this.ssp = ssp;
        final SpectralScan scan = ssp.getSpectralScan();
        final int spws;
        try {
            // A tuning failure is reported with its message only.
            spws = scan.getTunings().getNumberOfSPWs();
        } catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
            throw new BaseBandNotDeployableException(e.getMessage());
        }
        final double widthGHz = scan.getCorrConfigMode().getEffectiveBandwidth().getContentInGHz();
        // Tuning counts from 0. With 4 windows of 1.875 GHz from 84 GHz, tuning 1 starts at 91.5
        // GHz.
        final double startGHz = scan.getStartFrequency().getContentInGHz() + tuning * spws * widthGHz;
        for (int i = 0; i < spws; i++) {
            // Centres at (i + 0.5) widths make the windows abut without gap or overlap.
            addWindow(startGHz + (i + 0.5) * widthGHz, scan.getCorrConfigMode());
        }
    }

    private void addWindow(double centreGHz, CorrConfigMode mode) throws BaseBandNotDeployableException {
        // Checked before the bandwidth is read from the mode.
        if (!mode.isValid()) {
            throw new BaseBandNotDeployableException("A spectral window has no correlator mode");
        }
        final double halfWidthGHz = mode.getEffectiveBandwidth().getContentInGHz() / 2;
        windows.add(new double[] { centreGHz - halfWidthGHz, centreGHz + halfWidthGHz });
    }

    /**
     * @param isDopplerShifted whether the windows are observed shifted by the velocity of the
     *            goal's key target
     */
    public boolean isDeployable(boolean isDopplerShifted) {
        // A factor of 1 leaves the windows as set. This applies without a shift, when the parent
        // is not a ScienceGoal, or when there is no velocity.
        double factor = 1.0;
        if (isDopplerShifted && ssp.getParent() instanceof ScienceGoal) {
            final Velocity velocity = ((ScienceGoal) ssp.getParent()).getKeyTargetParameters().getSourceVelocity();
            if (velocity != null) {
                // The shift of 1 GHz is used as a ratio. If 1 GHz becomes 0.9999 GHz, a 100 GHz
                // edge becomes 99.99 GHz.
                factor = velocity.dopplerShift(Frequency.createFrequencyGHZ(1.0)).getContentInGHz();
            }
        }
        final List<double[]> sky = new ArrayList<>();
        for (double[] w : windows) {
            sky.add(new double[] { w[0] * factor, w[1] * factor });
        }
        // Sorted by lower edge, so the grouping below and the baseband list both run low to high.
        sky.sort(Comparator.comparingDouble(w -> w[0]));

        // windows share a baseband while they fit in its usable width
        final List<double[]> basebands = new ArrayList<>();
        double[] current = null;
        for (double[] w : sky) {
            // A new baseband starts when w would stretch the current one beyond 1.875 GHz from its
            // lower edge. For example, [100, 101] plus [101.5, 101.9] spans 1.9 GHz. The 1e-9 lets
            // an exact 1.875 GHz span fit despite rounding.
            if (current == null || Math.max(current[1], w[1]) - current[0] > USABLE_BASEBAND_GHZ + 1e-9) {
                // A single window wider than a baseband can never fit.
                if (w[1] - w[0] > USABLE_BASEBAND_GHZ + 1e-9) {
                    return false;
                }
                // Cloned, so widening current does not change the window in sky.
                current = w.clone();
                basebands.add(current);
            } else {
                // Math.max keeps the edge when a window lies inside the current group.
                current[1] = Math.max(current[1], w[1]);
            }
        }
        if (basebands.size() > BASEBANDS) {
            return false;
        }

        final ReceiverBand band;
        try {
            // The receiver band comes from the centre of the lowest window alone. A frequency with
            // no band means not deployable.
            band = ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ((sky.get(0)[0] + sky.get(0)[1]) / 2));
        } catch (IllegalArgumentException e) {
            return false;
        }
        final double[] ifRange = getIFRangeGHz(band);
        // Band 1 is tried with every baseband in the upper sideband only.
        final boolean hasLowerSideband = band != ReceiverBand.ALMA_RB_01;
        // the lowest basebands in the lower sideband, the others in the upper one, around one LO
        for (int lower = 0; lower <= basebands.size(); lower++) {
            if (lower > 0 && !hasLowerSideband) {
                break;
            }
            double loMin = -Double.MAX_VALUE;
            double loMax = Double.MAX_VALUE;
            for (int i = 0; i < basebands.size(); i++) {
                final double[] bb = basebands.get(i);
                if (i < lower) {
                    // Lower sideband: LO minus each edge must lie in the IF range.
                    loMin = Math.max(loMin, bb[1] + ifRange[0]);
                    loMax = Math.min(loMax, bb[0] + ifRange[1]);
                } else {
                    // Upper sideband: each edge minus LO must lie in the IF range. For [100,
                    // 101.875] with IF 4 to 8, the LO can be 93.875 to 96.
                    loMin = Math.max(loMin, bb[1] - ifRange[1]);
                    loMax = Math.min(loMax, bb[0] - ifRange[0]);
                }
            }
            // A non-empty interval means one LO serves every baseband.
            if (loMin <= loMax) {
                return true;
            }
        }
        return false;
    }

    /** The IF range of the band's receiver, in GHz. */
    private static double[] getIFRangeGHz(ReceiverBand band) {
        switch (band) {
        case ALMA_RB_01:
        case ALMA_RB_09:
        case ALMA_RB_10:
            return new double[] { 4.0, 12.0 };
        case ALMA_RB_06:
            return new double[] { 4.5, 10.0 };
        // All bands not listed use 4 to 8 GHz.
        default:
            return new double[] { 4.0, 8.0 };
        }
    }
}
