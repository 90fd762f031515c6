/*
 * Makes configuration and field choices for a goal's SBs. getRecommended12mConfigurations wraps
 * the ScienceGoalConfigurations set in RequiredConfigurations. getBoundingRectangle measures the
 * spread of a target's pointings in arcsec. The BoundingRectangle it returns then gives
 * getTPArrayRectangle, which widens that spread by one 12-m beam on each side.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

/**
 * Field and configuration choices for the SBs of a science goal.
 */
public class SchedBlockExpert {

    /** The 12-m configurations a goal needs: the main one, and a compact one if any. */
    public static class RequiredConfigurations {
        private final ConfigurationSet configurationSet;

        RequiredConfigurations(ConfigurationSet configurationSet) {
            this.configurationSet = configurationSet;
        }

        public Configuration getBest12mExtConfig() {
            // Null when the goal has no main 12-m configuration, which ScienceGoalConfigurations
            // leaves out for stand-alone ACA goals.
            return configurationSet.getTM1Configuration().orElse(null);
        }

        public boolean has12mCompactConfiguration() {
            // True only when a second, compact 12-m configuration was chosen.
            return configurationSet.getTM2Configuration().isPresent();
        }
    }

    /** The smallest rectangle (offsets in arcsec) holding the pointings of target parameters. */
    public static class BoundingRectangle {
        private final double longitudeLengthArcsec;
        private final double latitudeLengthArcsec;

        BoundingRectangle(double longitudeLengthArcsec, double latitudeLengthArcsec) {
            this.longitudeLengthArcsec = longitudeLengthArcsec;
            this.latitudeLengthArcsec = latitudeLengthArcsec;
        }

        /**
         * The rectangle total power maps to cover the pointings: one 12-m primary beam wider on
         * each side, at the lowest frequency of the spectral spec (where the beam is widest).
         */
        public Rectangle getTPArrayRectangle(SpectralSpec ss) {
            final Frequency lowest;
            try {
                lowest = ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.LOWESTFREQUENCY);
            } catch (SpectralSpec.IncompleteCorrelatorSetupFoundException e) {
                // The checked correlator-setup exception is rethrown unchecked, keeping its
                // message.
                throw new IllegalArgumentException(e.getMessage());
            }
            // The beam is BEAMSIZE_FACTOR times the wavelength c/f over the dish diameter, in
            // radians, converted to arcsec by 180/π·3600. At 100 GHz the wavelength is about 2.998
            // mm.
            final double beamArcsec = Antenna.BEAMSIZE_FACTOR * 299792458.0 / (lowest.getContentInGHz() * 1e9)
                    / Antenna.ANTENNA_12M.getDiameter() * 180 / Math.PI * 3600;
            final Rectangle r = Rectangle.createRectangle();
            // Twice the beam is added, one beam on each side of the pointing spread.
            r.setLongitudeLength(Angle.createAngle(longitudeLengthArcsec + 2 * beamArcsec, Angle.UNIT_ARCSEC));
            r.setLatitudeLength(Angle.createAngle(latitudeLengthArcsec + 2 * beamArcsec, Angle.UNIT_ARCSEC));
            return r;
        }
    }

    /**
     * Throws IllegalArgumentException when the target has no pointings. A single pointing gives a
     * 0 by 0 rectangle.
     */
    public static BoundingRectangle getBoundingRectangle(TargetParameters tp) {
        final SinglePoint[] points = tp.getFieldSinglePoint();
        if (points.length == 0) {
            throw new IllegalArgumentException("No pointings in " + tp.getSourceName());
        }
        double minLong = Double.MAX_VALUE, maxLong = -Double.MAX_VALUE, minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        final double lon0 = points[0].getCentre().getLongitude().getContentInUnits(Angle.UNIT_ARCSEC);
        for (SinglePoint p : points) {
            // Each longitude is taken relative to the first point and wrapped into ±648000 arcsec
            // (±180°), so fields across 0/360° stay contiguous. For example, a first point at
            // 1295990" and another at 10" give a difference of -1295980. IEEEremainder turns that
            // into 20, so lon becomes 1296010 and the width is 20".
            final double lon = lon0 + Math.IEEEremainder(p.getCentre().getLongitude().getContentInUnits(Angle.UNIT_ARCSEC) - lon0, 360.0 * 3600.0);
            // Latitude needs no wrapping and is used as given.
            final double lat = p.getCentre().getLatitude().getContentInUnits(Angle.UNIT_ARCSEC);
            minLong = Math.min(minLong, lon);
            maxLong = Math.max(maxLong, lon);
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
        }
        return new BoundingRectangle(maxLong - minLong, maxLat - minLat);
    }

    public static RequiredConfigurations getRecommended12mConfigurations(ScienceGoal scienceGoal, Frequency frequency)
            throws InvalidConfigurationParametersException {
        // Any InvalidConfigurationParametersException raised while choosing the configurations
        // propagates to the caller.
        return new RequiredConfigurations(new ScienceGoalConfigurations(scienceGoal)
                .getConfigurationRequiringMostTime(RequestedArray.TWELVE_M));
    }
}
