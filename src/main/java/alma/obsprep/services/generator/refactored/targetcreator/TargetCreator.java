/*
 * Turns target parameters into field sources, and field sources with an intent into targets. The
 * field pattern is a rectangle when the parameters are the single-rectangle type and hold one. For
 * total power with at most one pointing it is a square around the source; otherwise it is a
 * pointing pattern. Observing parameters follow the intent: science parameters with a fixed
 * subscan, or calibrator parameters whose subscan and cycle time come from the CalObsProperties
 * defaults for the intent's calibration type. SBGeneratorTemplate calls createScienceFieldSource
 * first and createTarget later for each ordered target.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

/**
 * Makes the field sources and targets of generated SBs.
 */
public class TargetCreator {

    /** Subscan duration of science observations before the generator revises it. */
    private static final double SCIENCE_SUBSCAN_S = 30.0;

    /**
     * The field source of a science target: the source of the target parameters, observed at its
     * pointings or over its rectangle; total power takes a reference off the source.
     */
    public static FieldSource createScienceFieldSource(TargetParameters tp, RequestedArray array) {
        final FieldSource fs = FieldSource.createFieldSource();
        fs.setName(tp.getSourceName());
        fs.setSourceName(tp.getSourceName());
        if (tp.getSourceCoordinates() != null) {
            // Coordinates and velocity are deep-copied, so changes to the field source do not
            // reach the target parameters; when either is null it is not set.
            fs.setSourceCoordinates(tp.getSourceCoordinates().deepCopy());
        }
        if (tp.getSourceVelocity() != null) {
            fs.setSourceVelocity((Velocity) tp.getSourceVelocity().deepCopy());
        }
        // SBGeneratorTemplate.getRasterRowCount reads these parameters back to get a bounding
        // rectangle for field sources that are not rectangles.
        fs.setTargetParameters(tp);
        final Rectangle rectangle = tp.getSingleRectangle();
        // A single-rectangle type with no rectangle falls through to the branches below.
        if (TargetParameters.TYPE_F_SINGLERECTANGLE.equals(tp.getType()) && rectangle != null) {
            fs.setFieldPattern(createRectanglePattern(rectangle.getLongitudeLength(), rectangle.getLatitudeLength()));
        } else if (RequestedArray.TP.equals(array) && tp.getFieldSinglePointCount() <= 1) {
            // total power maps a pointing in a rectangle one 12-m beam wider on each side
            final Angle side = Antenna.ANTENNA_12M.getBeamSize(
                    tp.getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency()).multiply(2);
            // The side is two 12-m beams at the goal's representative frequency; for example, a
            // 25-arcsec beam gives a 50-arcsec square.
            fs.setFieldPattern(createRectanglePattern(side, side));
        } else {
            final PointingPattern pp = PointingPattern.createPointingPattern();
            final SinglePoint[] points = tp.getFieldSinglePoint();
            // There is always at least one centre, so an empty point list still yields a
            // one-element array.
            final SkyCoordinates[] centres = new SkyCoordinates[Math.max(1, points.length)];
            for (int i = 0; i < points.length; i++) {
                centres[i] = points[i].getCentre().deepCopy();
            }
            if (points.length == 0) {
                // With no pointings, the single centre is a zero offset in both axes from the
                // source coordinates.
                centres[0] = SkyCoordinates.createOffsetCoordinates();
                centres[0].setLongitude(Longitude.createLongitude(0.0, Longitude.UNIT_ARCSEC));
                centres[0].setLatitude(Latitude.createLatitude(0.0, Latitude.UNIT_ARCSEC));
            }
            pp.setPhaseCenterCoordinates(centres);
            // Only two or more centres make a mosaic; one pointing, or none, is a single field.
            pp.setIsMosaic(centres.length > 1);
            fs.setFieldPattern(pp);
        }
        if (RequestedArray.TP.equals(array)) {
            // Every total power field source gets one newly created reference; SBGeneratorTemplate
            // later runs TPReferencePositionWorker on each total power science target.
            fs.addReference(Reference.createReference());
        }
        return fs;
    }

    private static FieldPattern createRectanglePattern(Angle longitudeLength, Angle latitudeLength) {
        final RectanglePattern rp = RectanglePattern.createRectanglePattern();
        // Both lengths are copied because the total power square passes the same Angle object for
        // both, and the rectangle's own Angles must not be shared.
        rp.setLongitudeLength(longitudeLength.deepCopy());
        rp.setLatitudeLength(latitudeLength.deepCopy());
        return rp;
    }

    /**
     * A target observing the field source for its intent, with the observing parameters of that
     * intent: science parameters, or calibrator parameters with the default times of the
     * calibration.
     */
    public static Target createTarget(TargetWithIntent tpwi, SpectralSetupParameters ssp, int observingGroupIndex,
            SBGenerationContext sbContext) {
        // No spectral spec is set here; SBGeneratorTemplate adds one afterwards.
        final Target target = Target.createTarget();
        target.setFieldSource(tpwi.getFieldSource());
        // Exactly one observing-parameters entry is added, and SBGeneratorTemplate relies on this
        // when it reads element 0 of the science parameters list.
        target.addObservingParameters(createObservingParameters(tpwi.getIntent()));
        return target;
    }

    private static ObservingParameters createObservingParameters(ObsType intent) {
        if (ObsType.SCIENCE.equals(intent)) {
            final ScienceParameters sp = ScienceParameters.createScienceParameters();
            // SBGeneratorTemplate then aligns this 30-s value to whole correlator dumps, and total
            // power multiplies it by the raster row count.
            sp.setSubScanDuration(Time.createTimeSec(SCIENCE_SUBSCAN_S));
            return sp;
        }
        // Phase intents get phase-calibration parameters, and every other intent gets generic
        // calibrator parameters for its intended use.
        final CalibratorParameters cp = ObsType.PHASE.equals(intent) ? PhaseCalParameters.createPhaseCalParameters()
                : CalibratorParameters.createCalibratorParameters(intent.getIntendedUse());
        final CalObsProperties defaults = CalObsProperties.getInstance();
        cp.setSubScanDuration(defaults.getIntegrationTime(intent.getCalType()));
        cp.setCycleTime(defaults.getCycleTime(intent.getCalType()));
        return cp;
    }
}
