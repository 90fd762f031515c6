/*
 * Checks whether a user's edits to a science goal have drifted too far from its P1 counterpart,
 * which comes from a UserEditRestriction. One check compares spectral window sky frequencies
 * against 0.2 × bandwidth. Other checks compare pointing positions, and proper motions, against
 * half the 12 m antenna beam at the P1 representative frequency. getUserRestrictionPredicates
 * installs two messages and two of these checks, as predicates, on a restriction. Each public
 * check reads the P1 and P2 goals, confirms that their structure matches, and pairs elements by
 * index. When the goals cannot be paired, it throws UserRestrictionComparisonNotPossibleException.
 */
package alma.obsprep.ot.valdef.others;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralScan.SpectralScanTunings;
import alma.obsprep.bo.obsproject.SpectralScan.SpectralScanTunings.SpectralScanTuningException;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.FieldPattern.FieldPatternType;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController.UserEditRestriction;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController.ValidationReport;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import jsky.coords.WorldCoords;

public class UserRestrictionsProvider {

    private static List<Frequency> tuning = null;

    /**
     * Unchecked, so the predicate methods can throw it through Predicate.test. It is thrown
     * whenever P1 and P2 cannot be paired: different spectral types, window or target counts,
     * bandwidths, field pattern types, offset-versus-absolute centers, or failed tuning
     * computation.
     */
    public static class UserRestrictionComparisonNotPossibleException extends RuntimeException {

        private static final long serialVersionUID = 5168100468118928986L;

        public UserRestrictionComparisonNotPossibleException(String message) {
            super(message);
        }
        /**
         * Leaves the message null; most throw sites use this form and give no detail.
         */
        public UserRestrictionComparisonNotPossibleException() {

        }
    }

    /**
     * Overwrites the restriction's validation reports and predicates with fixed lists. The reports
     * and predicates are both listed frequency check first, then pointing check. A null argument
     * is rejected with a NullPointerException before anything is set.
     */
    public static void getUserRestrictionPredicates(UserEditRestriction userEditRestrictionList) {
        if (userEditRestrictionList == null) throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestrictionList");

        List<ValidationReport> reports = new ArrayList<>();

        reports.add(new ValidationReport("You have changed a sky frequency by more than 20% of the spw bandwidth.", "Reset the frequency to be closer to the Phase-1 value."));
        reports.add(new ValidationReport("You have changed a pointing position by more than half the antenna beamsize.", "Reset the position to be closer to the Phase-1 value."));
        userEditRestrictionList.setValidationReports(reports);

        // The method references fit Predicate because each takes a UserEditRestriction and returns
        // boolean. ImmutableList keeps their order fixed and the list unmodifiable.
        final ImmutableList<Predicate<UserEditRestrictionController.UserEditRestriction>> ueRestrictions = ImmutableList.of(
                UserRestrictionsProvider::isSPWsShiftedBeyondThreshold, UserRestrictionsProvider::isPointingsMovedBeyondThreshold);
        userEditRestrictionList.setUserRestrictionPredicates(ueRestrictions);
    }

    /**
     * (1) An SPW center frequency is NOT allowed to move more than 0.2 * BW in either direction.
     * (2) Number of SPWs cannot change.
     *
     * @return true if an SPW has been shifted beyond the permitted limit
     */
    public static boolean isSPWsShiftedBeyondThreshold(UserEditRestriction userEditRestriction) {
        if (userEditRestriction == null) throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestriction");

        // P1 is optional, but the check cannot proceed without it; an absent P1 raises
        // IllegalArgumentException naming the P2 goal instead.
        final Optional<ScienceGoal> p1SG = userEditRestriction.getP1SG();
        final ScienceGoal p2SG = userEditRestriction.getP2SG();
        if (p1SG.isPresent() == false)
            throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to " + p2SG.getName());
        final SpectralSetupParameters p1Spec = p1SG.get().getSpectralSetupParameters();
        final SpectralSetupParameters p2Spec = p2SG.getSpectralSetupParameters();

        // Asserts run only when enabled with -ea; otherwise a null setup would surface as a
        // NullPointerException on the type comparison that follows.
        assert (p1Spec != null && p2Spec != null);
        // Should not happen due to validation
        if (p1Spec.getSpectralType().equals(p2Spec.getSpectralType()) == false) {
            throw new UserRestrictionComparisonNotPossibleException();
        }
        // After the equality check, P2's type is also P1's type. Continuum and spectral line share
        // the per-window comparison, while a spectral scan compares tuning frequencies.
        switch (p2Spec.getSpectralType()) {
        case SINGLECONTINUUM:
        case SPECTRALLINE:
            return isContinuumOrSpectralLineSPWsShiftedByMoreThanLimit(p1Spec, p2Spec);
        case SPECTRALSCAN:
            return isSpectralScanSPWsShiftedByMoreThanLimit(p1Spec, p2Spec);
        default:
            // This is the JavaHelp library's UnsupportedOperationException, named in full, not
            // java.lang's.
            throw new javax.help.UnsupportedOperationException("Unable to handle this spectral type " + p2Spec.getSpectralType());
        }
    }

    /**
     * Determine if this ScienceGoal spectral window parameters
     * have been adjusted beyond the maximum permitted limit. The
     * rule is to make sure the SPW have not been adjusted by more
     * than 0.2 * Bandwidth.
     *
     * @return true if an SPW has been shifted beyond the permitted limit
     */
    private static boolean isContinuumOrSpectralLineSPWsShiftedByMoreThanLimit(SpectralSetupParameters p1SpectralSetupParameter,
            SpectralSetupParameters p2SpectralSetupParameter) {

        // Windows are paired by array index, so equal counts are a precondition; a mismatch throws
        // rather than counting as a shift.
        if (p1SpectralSetupParameter.getAbstractScienceSpectralWindowCount() != p2SpectralSetupParameter.getAbstractScienceSpectralWindowCount() )
            throw new UserRestrictionComparisonNotPossibleException("No of spectral windows vary in spectral setup between science goals");

        ScienceSpectralWindow p1Window;
        ScienceSpectralWindow p2Window;
        // Compare the sky center frequency of each SPW pair
        for (int idx = 0; idx < p2SpectralSetupParameter.getAbstractScienceSpectralWindow().length; idx++) {
            // The array holds abstract windows; an element of another subclass would fail this
            // cast with ClassCastException.
            p1Window = (ScienceSpectralWindow) p1SpectralSetupParameter.getAbstractScienceSpectralWindow()[idx];
            p2Window = (ScienceSpectralWindow) p2SpectralSetupParameter.getAbstractScienceSpectralWindow()[idx];
            // The limit comes from the P1 window's effective bandwidth. Example: a 1.875 GHz
            // bandwidth gives 0.375 GHz. A center moved from 100.0 to 100.4 GHz differs by 0.4,
            // which exceeds 0.375, so the method returns true.
            final double maximumAdjustmentLimit = 0.2 * p1Window.getEffectiveBandwidth().getContentInGHz();
            final double p2CenterFrequency = p2Window.getCenterFrequencySky().getContentInGHz();
            final double p1CenterFrequency = p1Window.getCenterFrequencySky().getContentInGHz();
            final double actualLimitAdjustment = Math.abs(p1CenterFrequency - p2CenterFrequency);
            // The comparison is strict, so a shift of exactly 0.2 × bandwidth is allowed. The
            // first offending window ends the loop.
            if (actualLimitAdjustment > maximumAdjustmentLimit) return true;
        }
        // Reached when every window is within its limit, or when there are no windows.
        return false;
    }

    /**
     * Check if the user has violated the 20% BW rule on the frequencies
     * of the spectral scan tunings
     *
     * @return true if the tunings differ or a frequency has been shifted beyond the permitted limit
     */
    private static boolean isSpectralScanSPWsShiftedByMoreThanLimit(final SpectralSetupParameters p1Spec,
            final SpectralSetupParameters p2Spec) {

        if (!(p1Spec.isSpectralScan() && p2Spec.isSpectralScan())) {
            throw new IllegalArgumentException("Illegal argument: both spectral setups should be spectral scans");
        }

        final SpectralScan p1Scan = p1Spec.getSpectralScan();
        final SpectralScan p2Scan = p2Spec.getSpectralScan();

        final Frequency p1Bandwith = p1Scan.getEffectiveBandwidth();
        final Frequency p2Bandwith = p2Scan.getEffectiveBandwidth();

        // A single limit, derived from P2's bandwidth, is applied to every frequency. The check
        // therefore requires both scans to share a bandwidth within a 1E-9 tolerance, and
        // differing bandwidths throw instead.
        if (p1Bandwith.isEqual(p2Bandwith, 1E-9) == false) {
            throw new UserRestrictionComparisonNotPossibleException("Bandwidth values vary for the spectral scans");
        }
        // Compare the tunings of both spectral scans frequency by frequency
        try {
            // Computing tunings may fail with the two checked exceptions caught below, which
            // become a comparison exception.
            final SpectralScanTunings p1ScanTuning = p1Scan.getTunings();
            final SpectralScanTunings p2ScanTuning = p2Scan.getTunings();
            // Unlike the per-window path, a differing SPW or tuning count is reported as a
            // violation (true), not thrown.
            if ( p1ScanTuning.getNumberOfSPWs().equals(p2ScanTuning.getNumberOfSPWs())== false )
                return true;
            // The # of tunings has also to be the same
            if ( p1ScanTuning.getNumberOfTunings().equals(p2ScanTuning.getNumberOfTunings()) == false)
                return true;

            // Example: a 0.5 GHz bandwidth allows each tuning frequency to move by up to 0.1 GHz.
            final double actualLimitAdjustment = p2Bandwith.getContentInGHz() * 0.2;
            for (int tuningIdx = 0; tuningIdx < p1ScanTuning.getNumberOfTunings(); tuningIdx++) {
                final List<Frequency> originalTuning = p1ScanTuning.getTuning(tuningIdx);
                final List<Frequency> currentTuning = p2ScanTuning.getTuning(tuningIdx);
                // Iterates P1's frequencies and reads P2's list at the same position; each
                // tuning's frequencies are paired in listed order.
                for (int scanning = 0; scanning < originalTuning.size(); scanning++) {
                    final Frequency s1 = originalTuning.get(scanning);
                    final Frequency s2 = currentTuning.get(scanning);
                    // Strict comparison: a move of exactly the limit passes. The first offending
                    // frequency is logged at fine level and ends the whole scan with true.
                    if (Math.abs(s1.getContentInGHz() - s2.getContentInGHz()) > actualLimitAdjustment) {
                        Log.logger(UserRestrictionsProvider.class).fine(
                                "Spectral scan SPW has been shifted beyond permitted limit - major change detected");
                        return true;
                    }
                }
            }
        } catch (UnableToFindSolutionException | SpectralScanTuningException e) {
            // Both tuning failures map to a message-less comparison exception; the caught
            // exception is not passed along.
            throw new UserRestrictionComparisonNotPossibleException();
        }
        return false;
    }

    /**
     * (1) Make sure proper motions have not been shifted by more than: (0.5 x HPBW) arcsec)
     * between the P1 SG counterpart and the current SG version
     *
     * @return true if a proper motion has been changed beyond the threshold
     */
    public static boolean isProperMotionMovedBeyondThreshold(UserEditRestriction userEditRestriction) {
        if (userEditRestriction == null)
            throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestriction");

        // Set at most once; the loop breaks as soon as any target exceeds the threshold.
        boolean moved = false;
        final Optional<ScienceGoal> p1SG = userEditRestriction.getP1SG();
        final ScienceGoal p2SG = userEditRestriction.getP2SG();
        if (p1SG.isPresent() == false)
            throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to " + p2SG.getName());

        final SpectralSetupParameters p1Spec = p1SG.get().getSpectralSetupParameters();
        final SpectralSetupParameters p2Spec = p2SG.getSpectralSetupParameters();

        assert (p1Spec != null && p2Spec != null);


        // The spectral types must match even though only P1's setup is used afterwards, for the
        // representative frequency.
        if (p1Spec.getSpectralType().equals(p2Spec.getSpectralType()) == false) {
            throw new UserRestrictionComparisonNotPossibleException();
        }

        // Targets are paired by index, so the counts must agree; a mismatch is logged as a warning
        // and then thrown.
        if (p2SG.getTargetParametersCount() != p1SG.get().getTargetParametersCount()) {
            Log.logger(UserRestrictionsProvider.class).warning(
                    " The # of target parameters in the P1 SG varies to that in the P2 SG");
            throw new UserRestrictionComparisonNotPossibleException();
        }
        // Apply the 12m antenna half power beamwidth max permitted adjustment

        final Frequency representativeFrequency = p1Spec.getRepresentativeFrequencyWithSkyOffset();
        // The beam size at P1's representative frequency (with sky offset) is halved and then
        // cast, since half() is not statically typed as Angle. This single threshold applies to
        // every target.
        final Angle singleDishHPBW = (Angle) Antenna.ANTENNA_12M.getBeamSize(representativeFrequency).half();
        // The threshold is taken as a plain number in arcseconds.
        final double hpbw = singleDishHPBW.getContentInUnits(Angle.UNIT_ARCSEC);
        // Check that the proper motions have not been adjusted more than the threshold
        for (int i = 0; i < p2SG.getTargetParameters().length; i++) {
            final TargetParameters p1TargetParameters = p1SG.get().getTargetParameters()[i];
            final TargetParameters p2TargetParameters = p2SG.getTargetParameters()[i];

            // Proper motions are read in arcsec/s, and their numeric differences are compared
            // directly with the arcsecond threshold value.
            final double p1ProperMotionDec = p1TargetParameters.getPMDec().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
            final double p2ProperMotionDec = p2TargetParameters.getPMDec().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);

            final double p1ProperMotionRA = p1TargetParameters.getPMRA().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);
            final double p2ProperMotionRA = p2TargetParameters.getPMRA().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S);

            // Dec is checked first; RA is examined only when the Dec change is within the
            // threshold, and either excess stops the loop.
            if (Math.abs(p1ProperMotionDec - p2ProperMotionDec) > hpbw) {
                moved = true;
                Log.logger(UserRestrictionsProvider.class).info("The proper motion Dec has been changed by more than 0.5 * HPBW");
                break;
            }
            else if (Math.abs(p1ProperMotionRA - p2ProperMotionRA) > hpbw) {
                moved = true;
                Log.logger(UserRestrictionsProvider.class).info("The proper motion RA has been changed by more than 0.5 * HPBW");
                break;
            }
        }

        return moved;
    }
    /**
     * Check the pointing positions against half the 12m antenna beamsize.
     *
     * @return true if a pointing position has been moved beyond the threshold
     */
    public static boolean isPointingsMovedBeyondThreshold(UserEditRestriction userEditRestriction) {
        if (userEditRestriction == null) throw new NullPointerException("Illegal argument. The argument cannot be null: userEditRestriction");

        final Optional<ScienceGoal> p1SG = userEditRestriction.getP1SG();
        final ScienceGoal p2SG = userEditRestriction.getP2SG();
        if (p1SG.isPresent() == false)
            throw new IllegalArgumentException("Unable to determine the P1 SG counterpart to " + p2SG.getName());

        final SpectralSetupParameters p1Spec = p1SG.get().getSpectralSetupParameters();
        final SpectralSetupParameters p2Spec = p2SG.getSpectralSetupParameters();

        assert (p1Spec != null && p2Spec != null);
        // Should not happen due to validation
        if (p1Spec.getSpectralType().equals(p2Spec.getSpectralType()) == false) {
            throw new UserRestrictionComparisonNotPossibleException();
        }
        // Targets are paired by index, so differing counts cannot be compared and are thrown after
        // a warning.
        if (p2SG.getTargetParametersCount() != p1SG.get().getTargetParametersCount()) {
            Log.logger(UserRestrictionsProvider.class).warning(
                    " The # of target parameters in the P1 SG varies to that in the P2 SG");
            throw new UserRestrictionComparisonNotPossibleException();
        }
        // Apply the 12m antenna half power beamwidth max permitted adjustment

        final Frequency representativeFrequency = p1Spec.getRepresentativeFrequencyWithSkyOffset();
        // The halved beam is passed on as an Angle; each helper converts it to degrees for its own
        // comparison.
        final Angle singleDishHPBW = (Angle) Antenna.ANTENNA_12M.getBeamSize(representativeFrequency).half();
        // Check that the pointing have not been adjusted more than the threshold
        for (int i = 0; i < p2SG.getTargetParameters().length; i++) {
            final TargetParameters p1TargetParameters = p1SG.get().getTargetParameters()[i];
            final TargetParameters p2TargetParameters = p2SG.getTargetParameters()[i];

            // The helpers below compare like patterns only, so a point pattern paired with a
            // rectangle throws.
            if (p1TargetParameters.getFieldPatternType().equals(p2TargetParameters.getFieldPatternType()) == false) {
                Log.logger(UserRestrictionsProvider.class).warning("The P1 target parameters counterpart has a different field type");
                throw new UserRestrictionComparisonNotPossibleException();
            }

            // This holds the helper's within-threshold result, so true means the target stayed
            // close enough.
            boolean movedBeyondThreshold = false;
            // Only point and rectangle patterns are handled; any other type throws.
            switch (p2TargetParameters.getFieldPatternType()) {
            case POINT:
                movedBeyondThreshold =  isPointingPatternWithinAdjustmentThresholdLimit(p1TargetParameters,p2TargetParameters, singleDishHPBW);
                break;
            case RECTANGLE:
                movedBeyondThreshold = isRectanglePatternPositionWithinAdjustmentThresholdLimit(p1TargetParameters, p2TargetParameters, singleDishHPBW);
                break;
            default:
                throw new javax.help.UnsupportedOperationException("Unable to handle a field pattern type of " + p2TargetParameters.getFieldPatternType());
            }
            // A target outside the threshold makes the whole check report a move (true)
            // immediately.
            if (movedBeyondThreshold == false) return true;
        }
        // Reached when all targets are within the threshold, or when there are no targets.
        return false;
    }

    /**
     * Check if the field center of this rectangle pattern has moved
     * no more than the permitted change in position.
     * @return true if the tweak is within thresholds
     */
    private static boolean isRectanglePatternPositionWithinAdjustmentThresholdLimit(TargetParameters p1TargetParameter,
            TargetParameters p2TargetParameters, Angle maxPermittedChangeInPosition) {
        if (p1TargetParameter == null) throw new NullPointerException("Illegal argument. The argument cannot be null: p1TargetParameter");
        if (p2TargetParameters == null) throw new NullPointerException("Illegal argument. The argument cannot be null: p2TargetParameter");
        if (maxPermittedChangeInPosition == null) throw new NullPointerException("Illegal argument. The argument cannot be null: maxPermittedChangeInPosition");
        // Only P2's type is checked here; the caller has already required that P1's pattern type
        // equals P2's.
        if (FieldPatternType.RECTANGLE.equals(p2TargetParameters.getFieldPatternType()) == false)
            throw new IllegalArgumentException("Field pattern type should be rectangle");

        // Only the single rectangle of each target is compared, via its field center.
        final Rectangle p2RectanglePattern = p2TargetParameters.getSingleRectangle();
        final Rectangle p1RectanglePattern = p1TargetParameter.getSingleRectangle();

        final SkyCoordinates p2PhaseCenterCoordinates = p2RectanglePattern.getFieldCenterCoordinates();
        final SkyCoordinates p1PhaseCenterCoordinates = p1RectanglePattern.getFieldCenterCoordinates();

        // Mixed offset and absolute centers are rejected here; the point-pattern helper instead
        // resolves each center on its own.
        if (p1PhaseCenterCoordinates.isOffsetCoordinates() != p2PhaseCenterCoordinates.isOffsetCoordinates()) {
            throw new UserRestrictionComparisonNotPossibleException();
        }
        SkyCoordinates p2AbsoluteCoordinate = null;
        SkyCoordinates p1AbsoluteCoordinate = null;

        // Offset centers are resolved against that target's own source coordinates. The P1 center
        // lands in p2AbsoluteCoordinate and the P2 center in p1AbsoluteCoordinate; the distance
        // below is measured between the two, so this placement does not change it.
        if (p1PhaseCenterCoordinates.isOffsetCoordinates()) {
            p2AbsoluteCoordinate = p1PhaseCenterCoordinates.getAbsoluteCoordinates(p1TargetParameter.getSourceCoordinates());
        } else {
            p2AbsoluteCoordinate = p1PhaseCenterCoordinates;
        }
        if (p2PhaseCenterCoordinates.isOffsetCoordinates()) {
            p1AbsoluteCoordinate = p2PhaseCenterCoordinates.getAbsoluteCoordinates(p2TargetParameters.getSourceCoordinates());
        } else {
            p1AbsoluteCoordinate = p2PhaseCenterCoordinates;
        }
        // Both centers are converted to ICRS in degrees, and their x and y are passed to
        // WorldCoords.dist as the two positions.
        final SkyPoint p2AbsolutePointing = p2AbsoluteCoordinate.getAbsoluteSkyPointInICRSDeg();
        final SkyPoint p1AbsolutePointing = p1AbsoluteCoordinate.getAbsoluteSkyPointInICRSDeg();
        // The distance is divided by 60 and compared with the threshold expressed in degrees.
        // Strict comparison: a value equal to the threshold still counts as within.
        final double actualDistanceInArcMinutes = WorldCoords.dist(p2AbsolutePointing.getX(), p2AbsolutePointing.getY(),
                p1AbsolutePointing.getX(), p1AbsolutePointing.getY()) / 60.0;
        if (actualDistanceInArcMinutes > maxPermittedChangeInPosition.getContentInUnits(Angle.UNIT_DEG))
            return false;
        return true;
    }
    /**
     * Check if the user has changed a pointing position by more than the permitted change
     * @return true if the tweak is within thresholds
     */
    private static boolean isPointingPatternWithinAdjustmentThresholdLimit(TargetParameters p1PointingParameter, TargetParameters p2PointingParameter, Angle maxPermittedChangeInPosition) {

        if (p1PointingParameter == null) throw new NullPointerException("Illegal argument. The argument cannot be null: p1TargetParameter");
        if (p2PointingParameter == null) throw new NullPointerException("Illegal argument. The argument cannot be null: p2TargetParameter");
        if (maxPermittedChangeInPosition == null) throw new NullPointerException("Illegal argument. The argument cannot be null: maxPermittedChangeInPosition");
        // As with the rectangle helper, only P2's type is checked here, and the caller guarantees
        // P1 matches.
        if (FieldPatternType.POINT.equals(p2PointingParameter.getFieldPatternType()) == false)
            throw new IllegalArgumentException("Field pattern type should be pointing pattern");
        // Phase centers are compared pairwise in their listed order
        final SkyCoordinates[] p2PhaseCenterCoordinates = p2PointingParameter.getPointingPattern().getPhaseCenterCoordinates();
        final SkyCoordinates[] p1PhaseCenterCoordinates = p1PointingParameter.getPointingPattern().getPhaseCenterCoordinates();
        // Centers are paired by position in the array, so a different number of phase centers
        // cannot be compared and throws.
        if (p2PhaseCenterCoordinates.length != p1PhaseCenterCoordinates.length) {
            throw new UserRestrictionComparisonNotPossibleException();
        }
        for (int i = 0; i < p1PhaseCenterCoordinates.length; i++) {
            final SkyCoordinates p1AbsoluteCommandLineCoordinates = p1PhaseCenterCoordinates[i];
            final SkyCoordinates p2PhaseCenterCoordinate = p2PhaseCenterCoordinates[i];
            SkyCoordinates p1SkyCoordinates = null;
            SkyCoordinates p2SkyCoordinates = null;
            // Each center is resolved independently, offset against its own target's source
            // coordinates or else used as is, so an offset P1 center may be paired with an
            // absolute P2 center.
            if (p1AbsoluteCommandLineCoordinates.isOffsetCoordinates()) {
                p1SkyCoordinates  = p1AbsoluteCommandLineCoordinates.getAbsoluteCoordinates(p1PointingParameter.getSourceCoordinates());
            }
            else {
                p1SkyCoordinates = p1AbsoluteCommandLineCoordinates;
            }
            if (p2PhaseCenterCoordinate.isOffsetCoordinates()) {
                p2SkyCoordinates = p2PhaseCenterCoordinate.getAbsoluteCoordinates(p2PointingParameter.getSourceCoordinates());
            }
            else {
                p2SkyCoordinates = p2PhaseCenterCoordinate;
            }
            // Compare the absolute coordinates
            final SkyPoint p1AbsolutePointing = p1SkyCoordinates.getAbsoluteSkyPointInICRSDeg();
            final SkyPoint p2Absolutepointing = p2SkyCoordinates.getAbsoluteSkyPointInICRSDeg();
            final double actualDistanceInArcMinutes = WorldCoords.dist(p1AbsolutePointing.getX(), p1AbsolutePointing.getY(),
                    p2Absolutepointing.getX(), p2Absolutepointing.getY()) / 60.0;
            // The first center pair whose distance, divided by 60, exceeds the threshold in
            // degrees returns false at once.
            if (actualDistanceInArcMinutes > maxPermittedChangeInPosition.getContentInUnits(Angle.UNIT_DEG))
                return false;
        }
        // True when every pair is within the threshold, including when both arrays are empty.
        return true;
    }
}
