package alma.obsprep.services.generator.refactored;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Finding the SBs of a science goal, the timing limits of SB executions and mosaic spacing.
 */
public class SchedBlockWorker {

    /** Thrown when the frequencies of a goal give no beam to check pointings against. */
    public static class InfiniteBandwithException extends Exception {
        private static final long serialVersionUID = 1L;

        public InfiniteBandwithException(String message) {
            super(message);
        }
    }

    public static class NotAMosaicException extends Exception {
        private static final long serialVersionUID = 1L;

        public NotAMosaicException(String message) {
            super(message);
        }
    }

    /**
     * Whether every pointing of the mosaic lies within one primary beam (half power width, at the
     * goal's representative frequency, of the 12-m antennas, or of the 7-m ones for a stand-alone
     * ACA goal) of another pointing.
     */
    public static boolean isMosaicPointingsOverlapping(TargetParameters tp)
            throws InfiniteBandwithException, NotAMosaicException {
        final SinglePoint[] points = tp.getFieldSinglePoint();
        // Fewer than two pointings leaves nothing to compare, so it is refused rather than
        // answered.
        if (!tp.isMosaic() || points.length < 2) {
            throw new NotAMosaicException(tp.getSourceName() + " is not a mosaic of pointings");
        }
        final ScienceGoal goal = tp.getScienceGoal();
        final Frequency frequency = goal.getSpectralSetupParameters().getRepresentativeFrequency();
        // The negated test also catches NaN; a missing or zero frequency would make the beam
        // infinite.
        if (frequency == null || !(frequency.getContentInGHz() > 0)) {
            throw new InfiniteBandwithException("No representative frequency for " + tp.getSourceName());
        }
        final Antenna antenna = goal.isStandAloneACA() ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M;
        // Factor times wavelength over diameter, in radians, converted to arcsec. E.g. 100 GHz on
        // a 12 m dish: 2.998e8 / 1e11 / 12 rad ≈ 51.5 arcsec, times the factor.
        final double beamArcsec = Antenna.BEAMSIZE_FACTOR * Velocity.C / (frequency.getContentInGHz() * 1e9)
                / antenna.getDiameter() * 180 / Math.PI * 3600;
        // Each pointing only needs one other pointing within a beam, so the mosaic need not be
        // connected: two pairs far apart from each other still pass.
        for (int i = 0; i < points.length; i++) {
            boolean hasNeighbour = false;
            for (int j = 0; j < points.length && !hasNeighbour; j++) {
                hasNeighbour = i != j && separationArcsec(points[i].getCentre(), points[j].getCentre()) <= beamArcsec;
            }
            if (!hasNeighbour) {
                return false;
            }
        }
        return true;
    }

    private static double separationArcsec(SkyCoordinates a, SkyCoordinates b) {
        final double dLat = a.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC) - b.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);
        double dLong = a.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC) - b.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
        // Only absolute coordinates wrap the longitude and scale it by cos(latitude); offsets are
        // compared flat.
        if (SkyCoordinates.TYPE_ABSOLUTE.equals(a.getType())) {
            // Brings the difference into ±180 degrees, so 359.9° and 0.1° are 0.2° apart, not
            // 359.8°.
            dLong = Math.IEEEremainder(dLong, 360.0 * 3600.0);
            // Uses the first point's latitude only.
            dLong *= Math.cos(a.getLatitude().getContentInUnits(Angle.UNIT_RAD));
        }
        return Math.hypot(dLong, dLat);
    }

    /** Appends the SBs held by the OUSs, and by the OUSs below them, to the list. */
    public static void findSBsUnderOUS(List<SchedBlock> schedBlocks, List<ObsUnitSet> obsUnitSets) {
        for (ObsUnitSet ous : obsUnitSets) {
            // Depth first: an OUS's own SBs come before those of its members.
            Collections.addAll(schedBlocks, ous.getSchedBlock());
            List<ObsUnitSet> members = new ArrayList<>();
            Collections.addAll(members, ous.getObsUnitSet());
            findSBsUnderOUS(schedBlocks, members);
        }
    }

    /** The SBs generated for the science goal, under its ObsUnitSet. */
    public static List<SchedBlock> findSBsInSG(ScienceGoal scienceGoal) {
        final List<SchedBlock> schedBlocks = new ArrayList<>();
        // A goal with no ObsUnitSet yet gives an empty list.
        if (scienceGoal.getObsUnitSet() != null) {
            findSBsUnderOUS(schedBlocks, Collections.singletonList(scienceGoal.getObsUnitSet()));
        }
        return schedBlocks;
    }

    /**
     * The longest time on source (s) an SB execution may have: the nominal SB length over the
     * policy's ratio of total to science time (the multiple-tuning ratio for multiple tunings).
     */
    public static double getMaxTimeOnSourcePerSBExec(EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) {
        final AlmaPolicies policies = AlmaPolicies.getInstance();
        final double ratio = sbGenerationSchema.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)
                ? policies.getNominalTotalToScienceMultipleTuningsRatio()
                : policies.getNominalTotalToScienceRatio();
        // E.g. a 3600 s nominal length at a ratio of 2 allows 1800 s on source.
        return policies.getNominalSbLength().getSecs() / ratio;
    }

    /**
     * The subscan duration rounded down to a whole number of the target's correlator dumps (at
     * least one dump).
     */
    public static Time getAlignedSubscanDuration(Time subscanDuration, Target target) {
        final AbstractCorrelatorConfiguration correlator = target.getSpectralSpec().getAbstractCorrelatorConfiguration();
        // A BL correlator configuration carries its own dump time; any other correlator type uses
        // the ACA correlator's dump, given in ms.
        final double dumpSecs = CorrelatorType.BL.equals(correlator.getCorrelatorType())
                ? ((BLCorrelatorConfiguration) correlator).getDumpDuration().getSecs()
                : CorrelatorExpert.getInstance(CorrelatorType.ACA).calcDumpDurationInmsecs() / 1000.0;
        // The 1e-9 keeps a duration that is whole dumps up to rounding from losing one. E.g. 10 s
        // at 0.192 s dumps: 52.08 gives 52 dumps = 9.984 s; 0.1 s gives 0, raised to 1 dump.
        final double dumps = Math.max(1, Math.floor(subscanDuration.getSecs() / dumpSecs + 1e-9));
        return Time.createTimeSec(dumps * dumpSecs);
    }
}
