package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import org.apache.commons.math3.util.ArithmeticUtils;

/**
 * Fills in the total power reference position for amplitude calibrator and science targets.
 */
public class TPReferencePositionWorker {
	/**
	 * For every Reference on the field source, this sets the offset coordinates, integration time,
	 * cycle time and subscan duration.
	 */
	public static void setupReferencePosition(final Target planetarySourceTarget) {
		SpectralSpec ss = planetarySourceTarget.getSpectralSpec();
		if (!(planetarySourceTarget.hasAmplitudeCalParameters() || planetarySourceTarget.hasScienceParameters())) {
			throw new WizardSBGenerationException(
					"Only ampcals and science targets may have a reference position attached.");
		}
		FieldPattern fp = planetarySourceTarget.getFieldSource().getFieldPattern();
		for (Reference ref : planetarySourceTarget.getFieldSource().getReference()) {
			// Create an offset co-ordinate in ICRS
			final SkyCoordinates coords = SkyCoordinates.createOffsetCoordinates();
			coords.setSystem(SkyCoordinates.SYSTEM_ICRS);
			// The latitude offset is zero, so the reference is moved along longitude only.
			coords.setLatitude(Latitude.createLatitude(0d, Angle.UNIT_ARCMIN));
			Double offsetArcsec = null;
			if (fp instanceof RectanglePattern) {
				// Assign the offset coordinate to the longest of the two long and short axes.
				RectanglePattern rectPattern = (RectanglePattern) fp;
				// The offset equals the longer side of the rectangle. When both sides are equal,
				// the longitude length is used.
				if (rectPattern.getLatitudeLength().isGreaterThan(rectPattern.getLongitudeLength())) {
					offsetArcsec = rectPattern.getLatitudeLength().getContentInUnits(Latitude.UNIT_ARCSEC);
				} else {
					offsetArcsec = rectPattern.getLongitudeLength().getContentInUnits(Longitude.UNIT_ARCSEC);
				}
			} else if (fp instanceof PointingPattern) {
				// Compute the minimum encompassing rectangle around the
				// provided pointing pattern in the user declared field source.
				TargetParameters tp = planetarySourceTarget.getFieldSource().getTargetParameters();
				if (tp == null) {
					throw new WizardSBGenerationException("Unable to determine target parameters associated with field source " + planetarySourceTarget.getFieldSource().getName());
				}
				Rectangle r = null;
				try {
					// Any IllegalArgumentException from the bounding box step is rethrown as
					// WizardSBGenerationException.
					r = SchedBlockExpert.getBoundingRectangle(tp).getTPArrayRectangle(ss);
					Log.logger(TPReferencePositionWorker.class).fine(
							"TP bounding rectangle dimensions (arcsec) are : Long "
									+ r.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC)
									+ " Short "
									+ r.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC));
				} catch (IllegalArgumentException e) {
					Log.logger(SpectralSpecFactory.class).warning(
							"Unable to determine minimum bounding box around pointings: " + e.getMessage());
					throw new WizardSBGenerationException(e);
				}
				assert (r != null);
				// Assign the offset co-ordinate to the longest of the two long and short axes
				if (r.getLatitudeLength().isGreaterThan(r.getLongitudeLength())) {
					offsetArcsec = r.getLatitudeLength().getContentInUnits(Latitude.UNIT_ARCSEC);
				} else {
					offsetArcsec = r.getLongitudeLength().getContentInUnits(Longitude.UNIT_ARCSEC);
				}
			} else {
				throw new WizardSBGenerationException(
                        "Unable to handle this pointing pattern type when setting up the TP reference position");
			}
			assert (offsetArcsec != null);
			coords.setLongitude(Longitude.createLongitude(offsetArcsec, Longitude.UNIT_ARCSEC));
			ref.setReferenceCoordinates(coords);
			// Use the basic reference duration as computed here for the
			// reference integration duration.
			Time refIntTime = TPReferencePositionWorker.getFieldReferenceIntegrationTime(planetarySourceTarget,
					offsetArcsec);
			// Set the integration time
			ref.setIntegrationTime(refIntTime);
			// Set the reference cycle time
			Time tRefCycle;
			// Amplitude calibrator parameters take precedence when both kinds are present. Only
			// the first list entry is used. For example, a 30 s subscan gives a 28.5 s cycle.
			if (planetarySourceTarget.hasAmplitudeCalParameters()) {
				tRefCycle = (Time) (planetarySourceTarget.getAmplitudeCalParametersList()[0].getSubScanDuration()
						.multiply(0.95));
			} else if (planetarySourceTarget.hasScienceParameters()) {
				tRefCycle = (Time) (planetarySourceTarget.getScienceParametersList()[0].getSubScanDuration()
						.multiply(0.95));
			} else {
				throw new WizardSBGenerationException(
						"Unable to determine reference cycle time for any other target type but science and amp cal");
			}
			ref.setCycleTime(tRefCycle);

			// The sub scan duration needs to be a multiple of the
			// 48 ms raw data period and the actual integration period
			double refIntMS = ss.getAbstractCorrelatorConfiguration().getIntegrationDuration()
			        .getContentInUnits(Time.UNIT_MS);
			double subScanDurationMs = refIntTime.getContentInUnits(Time.UNIT_MS);
			// Fractional milliseconds are truncated before the lcm. For example, a 16 ms
			// integration gives lcm(16, 48) = 48. A 1000 ms reference time then rounds up to 21 ×
			// 48 = 1008 ms, which is stored as 1.008 s.
			long c = ArithmeticUtils.lcm((long)refIntMS, 48L);
			// Round subscan duration up to a multiple of both periods
			subScanDurationMs = Math.ceil(subScanDurationMs/c)*c;
			// Set the determined subscan time
			ref.setSubScanDuration(Time.createTime(subScanDurationMs/1000d, Time.UNIT_S));
		}
	}

	
	/**
	 * Reference integration time from the square root formula below, with nFS fixed at 1.
	 */
	private static Time getFieldReferenceIntegrationTime(final Target targetPart, final double offset_as) {
		final Integer nFS= 1;
		final double t_sub_s;
		if (targetPart.hasAmplitudeCalParameters()) {
			// determine sub scan duration
			t_sub_s=targetPart.getAmplitudeCalParametersList()[0].getSubScanDuration().getContentInUnits(Time.UNIT_S);
		} else if (targetPart.hasScienceParameters()) {
			// determine sub scan duration
			t_sub_s=targetPart.getScienceParametersList()[0].getSubScanDuration().getContentInUnits(Time.UNIT_S);
		} else {
			throw new WizardSBGenerationException("Unable to determine t_sub for any other target but science and amp cal");
		}
		
		final Frequency lowestFreq;
		try {
			// The window is chosen with the HIGHESTFREQUENCY filter. Incomplete correlator setups
			// are rethrown as WizardSBGenerationException.
			lowestFreq = targetPart.getSpectralSpec().getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY);
		} catch (SpectralSpec.IncompleteCorrelatorSetupFoundException ex) {
			throw new WizardSBGenerationException(ex);
		}
		// The FOV is 6.3 in main beam units at that frequency, evaluated for a 12 m antenna.
		final UserAngle fov = UserAngle.createUserAngle(6.3, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, lowestFreq);
		fov.setAntenna(Antenna.ANTENNA_12M);
		final double fov_as = fov.getContentInUnits(UserAngle.UNIT_ARCSEC) * 1.0;
		/*
		 * tRef = sqrt(nFS * (1 s + t_sub) * (FOV * t_sub / offset / 5)) where
		 *	t_sub is the duration of a single subscan,
		 *	nFS is the number of fast scans in the subscan,
		 *	FOV is the field of view in arcsec. */
		
		final double tRef = Math.sqrt(nFS * (t_sub_s + 1.0) * (fov_as * t_sub_s / offset_as / 5));
		// For example, with t_sub = 30 s, FOV = 60 arcsec and offset = 120 arcsec: sqrt(1 × 31 ×
		// (60 × 30 / 120 / 5)) = sqrt(93), which is about 9.64 s.
		return Time.createTimeSec(tRef);
	}
}
