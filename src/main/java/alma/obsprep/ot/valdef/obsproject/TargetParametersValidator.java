/*
 * Checks one target's parameters inside a science goal and adds errors and warnings to a problem
 * list. The entry point casts the object, writes a sanitized source name back onto it, and then
 * runs checks in a fixed order: name, elevation, coordinates, solar-system or ephemeris setup,
 * pointing pattern, expected properties, pointing separation, VLBI pointing layout, and
 * full-polarization size limits. A static policy flag decides between the full expected-properties
 * checks and a shorter VLBI spectral-line check. Two concurrent maps held by the instance make
 * sure the largest-angular-scale error appears only once per parent science goal.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;
import alma.valuetypes.data.UserFrequencyData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jsky.coords.WorldCoords;

import org.apache.commons.math3.util.Precision;

/**
 * Validator for TargetParameters objects. Some checks use plm.add and others use
 * plm.addProblemToBuffer, so a maintainer should keep each check on the method it already uses.
 */
public class TargetParametersValidator extends AbstractValidator {

	/**
	 * Per-instance logger. It is passed to each EphemerisValidator created in localValidate, while
	 * other messages go through a logger looked up by class.
	 */
	private Log.Logger logger = Log.logger( this );

	/**
	 * Policy singleton, read once when the class loads to seed the static flag below.
	 */
	private static AlmaPolicies apol = AlmaPolicies.getInstance();

	/**
	 * Static, so its value is shared by every instance. It picks the full expected-properties
	 * validation over the VLBI spectral-line subset in localValidate.
	 */
	private static boolean sourceParametersRequired = apol.getIsSourceParametersRequired();

	/**
	 * Returns the shared flag, which starts as the policy value unless the setter has changed it.
	 */
	public static boolean isSourceParametersRequired() {
		return sourceParametersRequired;
	}

	/**
	 * An instance method that writes the static field, so the change affects every instance and
	 * every later validation, not just this object.
	 */
	public void setSourceParametersRequired( boolean sourceParametersRequired ) {
		TargetParametersValidator.sourceParametersRequired = sourceParametersRequired;
	}

	/**
	 * Acts as a concurrent set of parent science goals that have already received the
	 * circular-polarization LAS error. Key and value are the same object, and this class only adds
	 * to it.
	 */
	private Map<ScienceGoal, ScienceGoal> circularPolarizationBeamSizeIssueReported = new ConcurrentHashMap<>();

	/**
	 * Same role as the circular map, but for the linear-polarization LAS error. It is kept
	 * separate so a goal can receive one error of each kind.
	 */
	private Map<ScienceGoal, ScienceGoal> linearPolarizationBeamSizeIssueReported = new ConcurrentHashMap<>();

	/**
	 * Minimum circular polarization percentage that is considered reliably detectable.
	 */
	private final double MIN_THRESHOLD_CIRCULAR_POLARIZATION_PERCENT = 1.8;

	/**
	 * Marks this validator as thread safe with the base class. This fits the concurrent maps and
	 * the synchronized LAS check, which are the only shared mutable state apart from the static
	 * flag.
	 */
	public TargetParametersValidator() {
		this.setValidatorThreadSafe( true );
	}

	/**
	 * Validate the target parameters. - check the type choice - check name has been entered
	 */
	@Override
	protected void localValidate( final BusinessObject bo, final ProblemListModel plm) {

		// The caller must pass a TargetParameters object; any other type fails here with a
		// ClassCastException.
		TargetParameters targetParameters = ( TargetParameters ) bo;

		// sanitize names before validating them
		String sourceName = MiscUtils.getSanitizedSourceName( targetParameters.getSourceName() );
		// Validation changes the business object here. The sanitized name is stored back, and
		// every later message and check reads that stored value.
		targetParameters.setSourceName( sourceName );


		// Runs on the value read back after sanitizing, so it tests what getSanitizedSourceName
		// returned. Null and zero-length names both count as missing.
		if (targetParameters.getSourceName() == null || targetParameters.getSourceName().length() == 0) {
			plm.add(DefaultProblem.createError("No source name provided",
					"Check the Target Parameters in the Science Goal and ensure all have a non-blank source name", bo));
		}

		// Get the sky coordinates in J2000.0
		SkyCoordinates ssc = targetParameters.getSourceCoordinates().getJ2000SkyCoordinates();

		final AlmaCapabilities almaCapabilities = AlmaCapabilities.getInstance();

		// A hard error, whatever the science goal phase. The message quotes the low-elevation
		// limit in degrees from the capabilities singleton.
		if ( targetParameters.isMaxElevationTooLow() ) {
			plm.add( DefaultProblem.createError(
					String.format( "The source %s cannot be observed with ALMA as its elevation never exceeds %g degrees", targetParameters.getSourceName(), almaCapabilities.getElLoWarn().getContentInUnits( Angle.UNIT_DEG ) ),
					"Choose another target",
					bo ) );
		}

		final ScienceGoal scienceGoal = targetParameters.getScienceGoal();
		// The phase flag gates the elevation-justification warning below and is also passed to the
		// ephemeris validator.
		boolean isPhaseIScienceGoal = scienceGoal.isPhase1ScienceGoal();

		if( isPhaseIScienceGoal ) {
			if( targetParameters.isMaxElevationNeedingJustification() ) {
				plm.add( DefaultProblem.createWarning(
						String.format( "The source %s has a maximum elevation between %g and %g degrees", //
								targetParameters.getSourceName(), //
								almaCapabilities.getElLoWarn().getContentInUnits( Angle.UNIT_DEG ), //
								almaCapabilities.getElLoWarnThreshold().getContentInUnits( Angle.UNIT_DEG ) ),
								"Please justify (minimum 50 characters) in the TJ node.", bo ) );
			}
		}

		// Coordinates of exactly 0,0 are suspicious, but acceptable for ToO goals
		if ( !targetParameters.getNonSiderealMotion() && ssc.getLatitude().getContent()==0.0 && ssc.getLongitude().getContent()==0.0 ) {
			// Compares raw content to exactly 0.0, so a small non-zero value such as 0.0001 does
			// not trigger the warning. Non-sidereal targets are skipped because their coordinates
			// come from motion data.
			plm.add( DefaultProblem.createWarning( //
					"Your field source coordinates are 0.0, 0.0", //
					"Please be sure you mean this - OK for ToO goals", //
					bo ) );
		}

		// Only sidereal targets entered in the J2000 system get this FK5-to-ICRS warning; entries
		// in other systems pass.
		if ( !targetParameters.getNonSiderealMotion() && targetParameters.getSourceCoordinates().getSystem().equals( SkyCoordinates.SYSTEM_J2000 ) ) {
			plm.add( DefaultProblem.createWarning( //
					"Coordinate system is FK5, but ICRS will be observed.",//
					"Switch to ICRS. The systems differ by tens of mas so the coordinates probably do not need to be updated.", //
					bo ) );
		}

		// A non-sidereal target must name a solar system object. The unspecified constant is
		// compared by identity, so it is treated as an enum or int constant.
		if ( targetParameters.getNonSiderealMotion() && targetParameters.getSolarSystemObject()==TargetParameters.SOLARSYSTEMOBJECT_UNSPECIFIED) {
			plm.add( DefaultProblem.createError( //
					"You have selected a solar system target without specifying one", //
					"Choose a solar system object from the list",//
					bo ) );
		}


		if ( targetParameters.getNonSiderealMotion() && (targetParameters.getSolarSystemObject()==TargetParameters.SOLARSYSTEMOBJECT_EPHEMERIS || targetParameters.getSolarSystemObject()==TargetParameters.SOLARSYSTEMOBJECT_SUN)) {
			new EphemerisValidator( logger ).validateEphemeris( targetParameters.getSourceEphemeris(), targetParameters, plm, isPhaseIScienceGoal );
		}

		// if the field pattern selected is point source we want to make sure there are pointings specified.
		if ( targetParameters.isPointingPattern() ) {
			// Only point patterns are checked for pointing count and mosaic overlap. Rectangle
			// patterns skip this step.
			validatePointingPattern( bo, plm, targetParameters);
		}

		// If the lookup below throws, this stays false, so the goal is treated as non-solar and
		// the expected-properties and polarization checks still run.
		boolean isSolarScienceGoal = false;

		// isSolarScienceGoal can throw UnknownEntityException. It is caught and logged at info
		// level rather than reported as a problem.
		try {
			isSolarScienceGoal = scienceGoal.isSolarScienceGoal();
		} catch( UnknownEntityException e ) {
			Log.logger( TargetParametersValidator.class )
					.info( "Unable to determine science goal is configured for Solar" );
		}

		// solar targets skip the expected properties and polarization checks
		if (!isSolarScienceGoal) {
			// When the policy flag is set, every non-solar target gets the full
			// expected-properties checks. Otherwise only legal VLBI spectral-line goals get the
			// line-width subset, and other goals get no expected-properties checks at all.
			if (sourceParametersRequired) {
				// if requiring source parameter validation, it is always validated
				validateExpectedProperties(bo, plm, targetParameters);
			} else {
				// otherwise, use a simpler validation for VLBI spectral lines

				if (VLBIExpert.isScienceGoalLegalVLBISpectralLine(scienceGoal)) {
					// The VLBI subset checks only the expected line width: it must be present and
					// strictly positive.
					performVLBISpectralLineValidation(bo, plm, targetParameters, targetParameters.getExpectedProperties());
				}
			}
		}

		// Check that none of the pointings are too far from source coordinate, regardless
		// of whether the source parameters are validated
		validatePointingsNotTooFarFromSourceCoordinate( bo, plm, targetParameters );

		// VLBI targets must be a single point pattern with a single pointing
		validateVLBIPointingSetup( bo, plm, targetParameters );

		// The LAS and full-polarization checks are skipped for solar goals, matching the earlier
		// skip of expected properties.
		if (!isSolarScienceGoal) {
			validateLASWithFullPolarization(plm, scienceGoal, targetParameters);
		}
	}

	/*************
	 * Perform the subset of validation needed for a VLBI spectral line science goal
	 */
	private void performVLBISpectralLineValidation( BusinessObject bo, ProblemListModel plm, TargetParameters targetParameters, ExpectedProperties expectedProperties ) {
		// Presence is tested on the raw line width (gettrueExpectedLineWidth). The value is tested
		// through getExpectedLineWidth in GHz.
		if( !expectedProperties.gettrueExpectedLineWidth().hasContent() ) {
			plm.add( DefaultProblem.createError( "There is no value for the expected line width", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) ); //
		} else if( expectedProperties.getExpectedLineWidth().getContentInGHz() <= 0.0 ) {
			// Unlike validateLineWidth, zero is rejected here as well as negative values, so a
			// width of 0.0 GHz is an error for VLBI spectral lines.
			plm.add( DefaultProblem.createError( "Expected line width is invalid", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) ); //
		}
	}


	/**
	 * For VLBI proposals, a target must use a point pattern with a single pointing.
	 */
	private void validateVLBIPointingSetup(BusinessObject bo, ProblemListModel plm,
			TargetParameters targetParameters) {

		try {
			// Only VLBI proposals are checked. The walk from target to science goal to proposal
			// can throw UnknownEntityException.
			if (targetParameters.getScienceGoal().getObsProposal().isVLBI()) {
				// source type needs to be point
				if (!targetParameters.getFieldPattern().getFieldPatternType()
						.equals(FieldPattern.FieldPatternType.POINT)) {
					// Any pattern type other than POINT is reported with this message.
					plm.add(DefaultProblem.createError(
							"A rectangle target type is not permitted with VLBI",
							"Change field type of source " + getTargetParametersName(targetParameters),
							bo));
					// multiple pointings are not permitted
				} else if ((targetParameters.getFieldSinglePointCount() > 1) || targetParameters.isMosaic()) {
					// For a point pattern, more than one single pointing is an error, and so is a
					// target flagged as a mosaic even with one pointing.
					plm.add(DefaultProblem.createError(
							"A source may have only a single pointing when configured for VLBI",
							getTargetParametersName(targetParameters)
									+ " has multiple pointings associated with it",
							bo));
				}
			}
		} catch (UnknownEntityException e) {
			// When the proposal type cannot be found, the exception is logged and also reported to
			// the user as an error, unlike the solar lookup, which is only logged.
			Log.logger(TargetParametersValidator.class).info("Unable to determine proposal type: " + e.getMessage());
			plm.add(DefaultProblem.createError("Unable to determine proposal type", "Please contact your support contact.", bo));
		}
	}



	private void validatePointingPattern(BusinessObject bo, ProblemListModel plm,
			TargetParameters targetParameters) {
		// Zero pointings is an error. The overlap test below still runs, but it needs more than
		// one pointing, so it does nothing in that case.
		if( targetParameters.getFieldSinglePointCount() < 1 ) {
			plm.add( DefaultProblem.createError("No pointings specified in the Field Setup!",
					"Select the Field Setup in the Science Goal and ensure there is at least one pointing", //
					bo
					) );
		}

		// any source with multiple pointings needs to have all the pointings overlap
		boolean hasMultiplePointings = (targetParameters.getFieldSinglePointCount() > 1);
		boolean isMosaic = targetParameters.isMosaic();
		// The overlap test needs both conditions: more than one pointing and the mosaic flag. For
		// example, two pointings that are not flagged as a mosaic are not tested.
		boolean multiplePointingsAndMosaic = hasMultiplePointings && isMosaic;

		// only check with multiple pointings in a mosaic
		if( multiplePointingsAndMosaic ){
			boolean isOverlapping = false;
			try {
				// May throw either exception below. If the bandwidth one is caught, isOverlapping
				// stays false, so the non-overlap error is also added for this target.
				isOverlapping = SchedBlockWorker.isMosaicPointingsOverlapping(targetParameters);
			} catch (SchedBlockWorker.InfiniteBandwithException e) {
				// This error names the target and the goal, because mosaic spacing depends on a
				// bandwidth that could not be computed.
				plm.add( DefaultProblem.createError(
						"The bandwidth cannot be calculated - unable to do mosaic spacing checks for target " + targetParameters.getSourceName(),
						"Please check the parameters for the science goal " + targetParameters.getScienceGoal().getNameOrDefault(),
						bo ) );
			} catch (SchedBlockWorker.NotAMosaicException e) {
				// this shouldn't happen, since the target was checked to be a mosaic
				throw new RuntimeException("Logic error in determining if target parameters " + targetParameters.getSourceName() + " is a mosaic");
			}

			// The label uses the raw source name (gettrueSourceName). When it is null or blank,
			// the fixed label "Single Point" is used instead.
			if( !isOverlapping ){
				String sourceLabel = targetParameters.gettrueSourceName();
				if( sourceLabel == null || sourceLabel.trim().equals("") ){
					sourceLabel = "Single Point";
				}

				plm.add( DefaultProblem.createError("All pointings of a source must overlap.",
						"Please reduce the distance between pointings for " + sourceLabel + ", or place non-overlapping pointings into separate targets.", bo) );
			}
		}
	}

	private void validateExpectedProperties( BusinessObject bo, ProblemListModel plm,
			TargetParameters targetParameters) {
		// If the VLBI lookup fails, this stays false and every non-VLBI check below runs. The
		// failure is logged only as a warning.
		boolean isVlbi = false;
		try {
			// A static call on ObsProposal, so the answer does not depend on the proposal reached
			// from this target.
			isVlbi = ObsProposal.isVLBIRelated();
		} catch( UnknownEntityException e ) {
			Log.logger( TargetParametersValidator.class )
					.warning( "Unable to determine if VLBI proposal" );
		}
		ExpectedProperties expectedProperties = targetParameters.getExpectedProperties();
		// Reads the unit the user chose for the line width. The check below accepts only m/s or
		// km/s.
		String userUnit = expectedProperties.getExpectedLineWidth().getUserUnit();

		// The unit check runs for VLBI and non-VLBI proposals alike. Any frequency unit gives an
		// error naming the target.
		if( !UserFrequencyData.USERUNIT_M_S.equals( userUnit ) && !UserFrequencyData.USERUNIT_KM_S.equals( userUnit ) ){
			plm.add( DefaultProblem.createError( "Line width should be defined in units of velocity", //
					(getTargetParametersName(targetParameters)) + " has it's line width specified in frequency, change it to units of velocity", //
					bo ) );
		}

		// Negative peak continuum flux is an error here. A value of zero is only rejected later,
		// for single-continuum setups.
		if( !isVlbi && expectedProperties.getExpectedPeakFluxDensity().getContentInUnits( Sensitivity.UNIT_JY ) < 0.0 ) {
			plm.add( DefaultProblem.createError( "Expected peak flux density is too small", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) );
		}

		if( !isVlbi && expectedProperties.getExpectedPeakLineFluxDensity().getContentInUnits( Sensitivity.UNIT_JY ) < 0.0 ) {
			plm.add( DefaultProblem.createError( "Expected peak line flux density is too small", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) );
		}

		// For non-VLBI proposals the line width must be present and not negative; zero passes this
		// step.
		if ( !isVlbi ) {
			validateLineWidth(bo, plm, targetParameters, expectedProperties);
		}


		// desired percentages have a fixed range from 0 through 100
		if( !isVlbi && expectedProperties.getDesiredPolarizationPercentage() < 0.0 || expectedProperties.getDesiredPolarizationPercentage() > 100.0 ) {
			plm.add( DefaultProblem.createError( "Expected polarization value is invalid", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) );
		}

		if( !isVlbi && expectedProperties.getDesiredLinePolarizationPercentage() < 0.0 || expectedProperties.getDesiredLinePolarizationPercentage() > 100.0 ) {
			plm.add( DefaultProblem.createError( "Expected line polarization value is invalid", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) );
		}

		if( !isVlbi && expectedProperties.getDesiredCircularPolarizationPercentage() < 0.0 || expectedProperties.getDesiredCircularPolarizationPercentage() > 100.0 ) {
			plm.add( DefaultProblem.createError( "Expected continuum circular polarization value is invalid", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) );
		}

		if( !isVlbi && expectedProperties.getDesiredLineCircularPolarizationPercentage() < 0.0 || expectedProperties.getDesiredLineCircularPolarizationPercentage() > 100.0 ) {
			plm.add( DefaultProblem.createError( "Expected spectral line circular polarization value is invalid", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) );
		}

		// The spectral type picks the flux and width requirements below. The polarisation string
		// picks the full-polarization checks.
		ScienceGoal scienceGoal = targetParameters.getScienceGoal();
		SpectralSetupParameters.SpectralSetupTypeChoice spectralType = scienceGoal.getSpectralSetupParameters().getSpectralType();
		String polarisation = scienceGoal.getSpectralSetupParameters().getPolarisation();

		// Only validate in regard to polarization setup if we aren't doing vlbi.
		if( !isVlbi && SpectralSetupParameters.POLARISATION_FULL.equals( polarisation ) ) {
			// Runs the detectability thresholds only for non-VLBI full-polarization setups. The
			// callee checks isFullPolarisation again and returns early if it is false.
			validatePolarizationConfiguration( bo, plm, targetParameters, expectedProperties, scienceGoal );
		}

		// A single-continuum setup needs a strictly positive peak continuum flux, so 0.0 Jy is an
		// error.
		if( SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM.equals( spectralType ) ) {
			if( !isVlbi && expectedProperties.getExpectedPeakFluxDensity().getContentInUnits( Sensitivity.UNIT_JY ) <= 0.0 ) {
				plm.add( DefaultProblem.createError( "Expected peak continuum flux is required for a single continuum setup", //
						"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
						bo ) ); //
			}
		} else if( SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE.equals( spectralType ) || SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALSCAN.equals( spectralType ) ) {
			if( !isVlbi && expectedProperties.getExpectedPeakLineFluxDensity().getContentInUnits( Sensitivity.UNIT_JY ) <= 0.0 ) {
				plm.add( DefaultProblem.createError( "Expected peak line flux is required for a spectral line or spectral scan setup", //
						"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
						bo ) ); //
			}

			// Spectral line and spectral scan setups need a positive line width for non-VLBI
			// proposals, and also for VLBI proposals whose goal is a legal VLBI spectral line.
			boolean legalVLBI = VLBIExpert.isScienceGoalLegalVLBISpectralLine(scienceGoal);
			if ( !isVlbi || legalVLBI ) {

				// Zero is rejected here, so for non-VLBI spectral setups this is stricter than
				// validateLineWidth above. A width of 0.0 can therefore produce two errors.
				if( expectedProperties.getExpectedLineWidth().getContentInGHz() <= 0.0 ) {
					plm.add( DefaultProblem.createError( "Expected line width is required for a spectral line or spectral scan setup", //
							"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
							bo ) ); //
				}
			}
		}

		// both or neither of peak flux and line width should be specified
		if( !isVlbi && ( expectedProperties.getExpectedPeakLineFluxDensity().getContent() > 0.0 && expectedProperties.getExpectedLineWidth().getContent() <= 0.0
				|| expectedProperties.getExpectedLineWidth().getContent() > 0.0 && expectedProperties.getExpectedPeakLineFluxDensity().getContent() <= 0.0 ) ) {
			// Raw contents are compared with no unit conversion. A positive line flux with width
			// 0, or a positive width with line flux 0, gives a warning; both zero or both positive
			// pass.
			plm.add( DefaultProblem.createWarning( "Both or neither of line width and line flux must be specified", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and ensure both line flux and line width " + "values are provided, or neither", //
					bo ) ); //
		}

		// Validate if a full-polarization setup actually has a polarization percentage too.
		if( !isVlbi && SpectralSetupParameters.POLARISATION_FULL.equals( polarisation ) ) {
			// A full-polarization setup needs at least one of the four percentages to be positive.
			// All four at 0.0 is an error.
			if( expectedProperties.getDesiredPolarizationPercentage() <= 0.0 && expectedProperties.getDesiredLinePolarizationPercentage() <= 0.0
					&& expectedProperties.getDesiredCircularPolarizationPercentage() <= 0.0 && expectedProperties.getDesiredLineCircularPolarizationPercentage() <= 0.0 ) {
				plm.add( DefaultProblem.createError(
						"A polarization percentage is required for a full-polarization setup.",
						"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
						bo ) );
			}
		}
	}


	private void validateLineWidth(BusinessObject bo, ProblemListModel plm,
			TargetParameters targetParameters, ExpectedProperties expectedProperties) {

		// Same checks as the VLBI subset, except that a width of exactly zero passes this one.
		if( !expectedProperties.gettrueExpectedLineWidth().hasContent() ) {
			plm.add( DefaultProblem.createError( "There is no value for the expected line width", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) ); //
		} else if( expectedProperties.getExpectedLineWidth().getContentInGHz() < 0.0 ) {
			plm.add( DefaultProblem.createError( "Expected line width is invalid", //
					"Select the Target Parameters " + getTargetParametersName(targetParameters) + " in the Science Goal and enter a valid value", //
					bo ) ); //
		}
	}

	private void validatePolarizationConfiguration( BusinessObject bo, ProblemListModel plm, TargetParameters targetParameters, ExpectedProperties expectedProperties, ScienceGoal scienceGoal ) {

		// If no full polarisation setup, then go away.
		SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
		// Checks the setup flag as well as the polarisation string the caller used. If they
		// disagree, nothing is reported.
		if( !spectralSetupParameters.isFullPolarisation() ) {
			return;
		}

		// Nothing to check without spectral windows
		ScienceSpectralWindow[] scienceSpectralWindow = spectralSetupParameters.getScienceSpectralWindow();
		// An empty window array returns early, which also guarantees that the loop below sets at
		// least one mode flag.
		if( scienceSpectralWindow.length == 0 ) {
			return;
		}

		boolean containsFDM = false;
		boolean containsTDM = false;
		// Any window that is not TDM counts as FDM, so each window sets exactly one of the two
		// flags.
		for( ScienceSpectralWindow ssw : scienceSpectralWindow ) {
			if( ssw.isModeFilterTDM() ) {
				containsTDM = true;
			} else {
				containsFDM = true;
			}
		}
		// Holds because the array is non-empty. The final else branch below can only run if that
		// early return is removed.
		assert ( containsFDM || containsTDM );

		PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
		// Point-source-equivalent goals get the lower linear threshold in each mode combination
		// below.
		boolean isEquivalentToPointSource = performanceParameters.getIsEquivalentToPointSource();

		double percentThreshold;
		double bandwidthPercentThreshold;
		// Example: a TDM-only setup for an extended source gives 0.3; an FDM-only setup gives 3.0.
		// A mix of FDM and TDM uses the TDM values, 0.1 or 0.3.
		if( containsFDM && containsTDM ) {
			percentThreshold = isEquivalentToPointSource ? 0.1 : 0.3;
			bandwidthPercentThreshold = isEquivalentToPointSource ? 1.0 : 3.0;
		} else if( containsTDM ) {
			percentThreshold = isEquivalentToPointSource ? 0.1 : 0.3;
		} else if( containsFDM ) {
			// FDM-only setups get thresholds ten times higher than TDM, 1.0 or 3.0.
			percentThreshold = isEquivalentToPointSource ? 1.0 : 3.0;
		} else {
			// Bad
			throw new RuntimeException( "Logic error: unable to determine the mode types of the spectral windows" );
		}

		// Trace: for an FDM-only extended source the threshold is 3.0, so 2.0 percent is flagged,
		// 3.0 percent passes and 0.0 percent is not checked.
		double flux = expectedProperties.getDesiredPolarizationPercentage();
		// Zero means no polarization was requested, so only values strictly between 0 and the
		// limit are flagged. The linear limit depends on the window modes; the circular checks use
		// the 1.8 percent constant.
		if( flux < percentThreshold && flux > 0.0 ) {
			plm.add( DefaultProblem.createError( "The expected continuum linear polarization "//
					+ " for " + getTargetParametersName(targetParameters) + " is too low to be reliably detected",//
					"Observe a more highly polarized source, if possible",//
					bo ) ); //
		}

		flux = expectedProperties.getDesiredLinePolarizationPercentage();
		if( flux < percentThreshold && flux > 0.0 ) {
			plm.add( DefaultProblem.createError( "The expected line linear polarization"//
					+ " for " + getTargetParametersName(targetParameters) + " is too low to be reliably detected",
					"Observe a more highly polarized source, if possible",//
					bo ) ); //
		}

		flux = expectedProperties.getDesiredLineCircularPolarizationPercentage();
		// Circular thresholds ignore window mode and point-source status. For example, 1.5 percent
		// is flagged and 1.8 percent passes.
		if( flux < MIN_THRESHOLD_CIRCULAR_POLARIZATION_PERCENT && flux > 0.0 ) {
			plm.add( DefaultProblem.createError(
					"The expected line circular polarization for " + getTargetParametersName(targetParameters) + " is too low to be reliably detected",//
					"Observe a more highly polarized source, if possible",//
					bo ) ); //
		}

		flux = expectedProperties.getDesiredCircularPolarizationPercentage();
		if( flux < MIN_THRESHOLD_CIRCULAR_POLARIZATION_PERCENT && flux > 0.0 ) {
			plm.add( DefaultProblem.createError( "The expected continuum circular polarization "//
					+ " for " + getTargetParametersName(targetParameters) + " is too low to be reliably detected", //
					"Observe a more highly polarized source, if possible",//
					bo ) ); //
		}
	}

	// convenience method to get the name of the target parameters in error messages
	private String getTargetParametersName( TargetParameters targetParameters ) {
		// retrieve the name of the source
		String targetParametersName = targetParameters.getSourceName();

		// Null and empty names both become a fixed placeholder, so messages never show an empty
		// pair of parentheses.
		if( targetParametersName == null || targetParametersName.length() == 0 ) {
			targetParametersName = "no source name";
		}

		// Wraps the name in parentheses. For example, a source named M87 appears as (M87) in
		// messages.
		return "(" + targetParametersName + ")";
	}

	private void validatePointingsNotTooFarFromSourceCoordinate( BusinessObject bo, ProblemListModel plm, TargetParameters targetParameters ) {

		AlmaPolicies apol = AlmaPolicies.getInstance();

		// The policy limit is converted to degrees once and compared with each separation below.
		final double maxSeparationDeg = apol.getMaxSeparationFromSourceCoordinate().getContentInUnits(Angle.UNIT_DEG);

		final SkyCoordinates sourceCoordinates = targetParameters.getSourceCoordinates();
		// The source position in absolute J2000 degrees is the fixed reference for every distance
		// below.
		final SkyPoint sourceSkypointInJ2000Deg = sourceCoordinates.getAbsoluteSkyPointInJ2000Deg();

		if( targetParameters.getFieldPatternType().equals( FieldPattern.FieldPatternType.POINT ) ) {
			// Coordinates may be absolute or relative to the field center
			SkyCoordinates[] phaseCenterCoordinates = targetParameters.getPointingPattern().getPhaseCenterCoordinates();
			for( int i = 0; i < phaseCenterCoordinates.length; i++ ) {
				SkyCoordinates coordinates;
				coordinates = phaseCenterCoordinates[i];
				// Offset pointings are resolved against the target's field centre, not the source
				// coordinate, before the distance is measured.
				if( coordinates.isOffsetCoordinates() ) {
					// For a single Target within which multiple fields may be defined, the reference coordinates are those
					// of the multipoint field center
					SkyCoordinates targetBaseCoordinates = targetParameters.getFieldCenterCoordinates();
					coordinates = coordinates.getAbsoluteCoordinates( targetBaseCoordinates );
				}
				SkyPoint coordinatesInJ2000Deg = coordinates.getAbsoluteSkyPointInJ2000Deg();
				// WorldCoords.dist takes both points in degrees. Its result is treated as
				// arcminutes by the division below.
				double dist = WorldCoords.dist( sourceSkypointInJ2000Deg.getX(), sourceSkypointInJ2000Deg.getY(), coordinatesInJ2000Deg.getX(), coordinatesInJ2000Deg.getY());
				// Example: 150 arcminutes becomes 2.5 degrees, which is then compared with the
				// policy limit.
				dist /= 60; // convert arcminutes to degrees
				// The comparison is inclusive, so a separation exactly equal to the limit is
				// reported. The first offending pointing adds one error and ends the method, so at
				// most one error is added per target.
				if( dist >= maxSeparationDeg ) {
					plm.addProblemToBuffer( DefaultProblem.createError( //
							String.format( "A pointing is more than %.0f degrees of separation from the source coordinate", maxSeparationDeg ),
							"Please revise your field setup",
							bo ) );
					// don't need to keep going
					return;
				}
			}
		} else if( targetParameters.getFieldPatternType().equals( FieldPattern.FieldPatternType.RECTANGLE ) ) {
			// Coordinates may be absolute or relative to the field center
			SkyCoordinates coordinates;
			// Only the first rectangle's centre is measured. The method expects at least one
			// rectangle to exist.
			coordinates = targetParameters.getFieldRectangle()[0].getCentre();
			if( coordinates.isOffsetCoordinates() ) {
				// For a single Target within which multiple fields may be defined, the reference coordinates are those
				// of the multipoint field center
				SkyCoordinates targetBaseCoordinates = targetParameters.getFieldCenterCoordinates();
				coordinates = coordinates.getAbsoluteCoordinates( targetBaseCoordinates );
			}
			SkyPoint coordsInJ2000Deg = coordinates.getAbsoluteSkyPointInJ2000Deg();
			double dist = WorldCoords.dist( sourceSkypointInJ2000Deg.getX(), sourceSkypointInJ2000Deg.getY(), coordsInJ2000Deg.getX(), coordsInJ2000Deg.getY());
			dist /= 60; // convert arcminutes to degrees
			if( dist >= maxSeparationDeg ) {
				plm.addProblemToBuffer( DefaultProblem.createError( //
						String.format( "Rectangle field pattern is offset by more than %.0f degrees of separation from the source coordinate", maxSeparationDeg ),
						"Please revise you field setup",
						bo ) );

			}
		} else {
			// Any pattern type other than POINT or RECTANGLE is treated as a programming error and
			// ends validation with an exception.
			throw new RuntimeException( "Unknown field type specified" + targetParameters.getFieldPatternType() );
		}
	}

	/**
	 * For full-polarization setups of extended sources, checks the largest angular scale against the 12m antenna
	 * beam size, then checks circular polarization pointings and mosaic spacing.
	 *
	 * @param plm
	 * @param scienceGoal
	 * @param targetParameters
	 */
	private synchronized void validateLASWithFullPolarization( ProblemListModel plm, //
			ScienceGoal scienceGoal, //
			TargetParameters targetParameters ) {

		// Null arguments throw at once with a message naming the argument, before any check runs.
		if( plm == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: plm" );
		}

		if( scienceGoal == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: scienceGoal" );
		}

		if( targetParameters == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: targetParameters" );
		}

		boolean isFullPolarization = scienceGoal.getSpectralSetupParameters().isFullPolarisation();
		if( !isFullPolarization ) {
			return;
		}

		Angle criticalAngle;
		PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
		// Here a mosaic means more than one pointing from getNumberOfPointings, not the isMosaic
		// flag used in validatePointingPattern.
		boolean isMosaic = targetParameters.getNumberOfPointings() > 1;
		if( !performanceParameters.getIsPointSource() ) {
			// If the source is not a point source, then there might be critical limitations on the largest scales that we can detect
			ExpectedProperties expectedProperties = targetParameters.getExpectedProperties();
			double expectedCircularPolarizationPercentage = expectedProperties.getDesiredCircularPolarizationPercentage();
			double desiredLineCircularPolarizationPercentage = expectedProperties.getDesiredLineCircularPolarizationPercentage();
			boolean isCircularPolarisation = expectedCircularPolarizationPercentage > 0.0;
			boolean isLineCircularPolarisation = desiredLineCircularPolarizationPercentage > 0.0;
			double unresolved;
			String ratioLimitString = null;
			String polarisationKind = null;
			Map<ScienceGoal, ScienceGoal> issueReported = null;
			boolean doCheck = false;
			// Circular settings take priority. If either circular percentage is positive, the
			// stricter 1/10 limit applies even when linear percentages are also set.
			if( isCircularPolarisation || isLineCircularPolarisation ) {
				unresolved = 0.1;
				ratioLimitString = "1/10";
				polarisationKind = "circular";
				issueReported = circularPolarizationBeamSizeIssueReported;
				doCheck = true;
			} else {
				// For linear polarization the limit is 1/3, and only single-pointing targets are
				// checked.
				unresolved = 1.0 / 3.0;
				ratioLimitString = "1/3";
				polarisationKind = "linear";
				issueReported = linearPolarizationBeamSizeIssueReported;
				// linear polarization mosaics are not checked
				doCheck = !isMosaic;
			}
			// The beam size of a 12 m antenna at the goal's representative frequency is the
			// reference for the ratio.
			criticalAngle = Antenna.ANTENNA_12M.getBeamSize( performanceParameters.getRepresentativeFrequency() );
			double beamSizeInArcSec = criticalAngle.getContentInUnits( Angle.UNIT_ARCSEC );
			double largestScaleDesiredInArcSec = performanceParameters.getDesiredLargestScale().getContentInUnits( Angle.UNIT_ARCSEC );
			// Example: an 8 arcsec LAS with a 20 arcsec beam gives a ratio of 0.4. That exceeds
			// both 0.1 and 1/3, so it is an error for circular polarization and for a
			// single-pointing linear target.
			double ratio = largestScaleDesiredInArcSec / beamSizeInArcSec;
			if( ratio > unresolved && doCheck ) {
				// One per parent so that the user only sees one of possibly many, many errors.
				ScienceGoal parentScienceGoal = scienceGoal.getParentScienceGoal() != null ? scienceGoal.getParentScienceGoal() : scienceGoal;
				// Only the LAS error is limited per parent goal; the circular single-pointing and
				// Nyquist spacing checks below still run for every target.
				if( issueReported.putIfAbsent( parentScienceGoal, parentScienceGoal ) == null ) {
					plm.addProblemToBuffer( DefaultProblem.createError( //
							String.format( "The source LAS must be &lt; %s of the antenna beamsize for measurements of %s polarization", ratioLimitString, polarisationKind ), //
							"Adjust the size of the largest angular structure", //
							performanceParameters ) );
				}
			}
		}
		// These two checks run for point sources too, since they sit outside the non-point-source
		// branch.
		validateCircularPolarizationWithSinglePointingOnly( plm, scienceGoal, targetParameters ) ;
		validateNyquistSpacing( plm, scienceGoal, targetParameters );
	}

	/**
	 * Warn users if the spacing of a full-polarization rectangle mosaic is larger than lambda/D divided by sqrt(3).
	 *
	 * @param plm
	 * @param scienceGoal
	 * @param targetParameters
	 */
	private void validateNyquistSpacing( ProblemListModel plm, ScienceGoal scienceGoal, TargetParameters targetParameters ) {

		if( plm == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: plm" );
		}

		if( scienceGoal == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: scienceGoal" );
		}

		if( targetParameters == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: targetParameters" );
		}

		// If we're not full-polarization, there's nothing to do here.
		boolean isFullPolarization = scienceGoal.getSpectralSetupParameters().isFullPolarisation();
		if( !isFullPolarization ) {
			return;
		} else if( !targetParameters.isRectanglePattern() ) {
			return;
		}

		// The sky frequency sets the wavelength for the lambda/D spacing limit.
		Frequency representativeFrequencyInSky = scienceGoal.getRepresentativeFrequencyInSky();

		// lambda / D of the 12m antenna, in arcseconds
		Angle criticalAngle = Angle.createAngle();
		// The content is the wavelength divided by the 12 m antenna diameter, in radians. For
		// example, 0.00025 rad is about 51.6 arcsec after the conversion below.
		criticalAngle.setContent( representativeFrequencyInSky.getWavelengthM() / Antenna.ANTENNA_12M.getDiameter() );
		criticalAngle.setUnit( Angle.UNIT_RAD );
		criticalAngle.convertToUnit( Angle.UNIT_ARCSEC );

		// Dividing by sqrt(3) gives the spacing limit. Continuing the example, 51.6 arcsec becomes
		// about 29.8 arcsec.
		UserAngle userCriticalAngle = UserAngle.createUserAngle( ( Angle ) criticalAngle.divide( Math.sqrt( 3.0 ) ) );
		userCriticalAngle.setAntenna( Antenna.ANTENNA_12M );
		userCriticalAngle.setObservingFrequency( representativeFrequencyInSky );

		assert ( !userCriticalAngle.isZero() );

		// Ensure that the spacing is set smaller than or equal to the Nyquist spacing
		Rectangle rectangle = targetParameters.getFieldRectangle()[0];

		// Both spacings are compared in arcseconds with a tolerance of 1e-7, so values within that
		// tolerance count as equal and give no warning.
		int compareUserSpecified = Precision.compareTo( rectangle.getSpacing().getContentInUnits( Angle.UNIT_ARCSEC ), userCriticalAngle.getContentInUnits( Angle.UNIT_ARCSEC ), 1e-7 );

		// Only spacing strictly above the limit gives a warning. In the example, a 30 arcsec
		// spacing against 29.8 arcsec is warned and logged at fine level.
		if( compareUserSpecified > 0 ) {
			plm.addProblemToBuffer( DefaultProblem.createWarning( "Full-polarization mosaics with spacing > Nyquist are not recommended",
					"Better results will result if spacing equal to or better than Nyquist is selected",
					targetParameters ) );
			Log.logger( TargetParametersValidator.class ).fine(
					"Requested spacing " + rectangle.getSpacing().getArcsec() + " Nyquist " + userCriticalAngle.getArcsec() );
		}
	}

	/**
	 * For full-polarization setups, circular polarization may only be requested for a target with a single pointing.
	 *
	 * @param plm
	 * @param scienceGoal
	 * @param targetParameters
	 */
	private void validateCircularPolarizationWithSinglePointingOnly( ProblemListModel plm, ScienceGoal scienceGoal, TargetParameters targetParameters ) {

		if( plm == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: plm" );
		}

		if( scienceGoal == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: scienceGoal" );
		}

		if( targetParameters == null ) {
			throw new NullPointerException( "Illegal argument. The argument cannot be null: targetParameters" );
		}

		boolean isFullPolarization = scienceGoal.getSpectralSetupParameters().isFullPolarisation();
		if( !isFullPolarization ) {
			return;
		}

		ExpectedProperties expectedProperties = targetParameters.getExpectedProperties();
		double expectedCircularPolarizationPercentage = expectedProperties.getDesiredCircularPolarizationPercentage();
		double desiredLineCircularPolarizationPercentage = expectedProperties.getDesiredLineCircularPolarizationPercentage();
		// A mosaic again means more than one pointing, matching the LAS check.
		boolean isMosaic = targetParameters.getNumberOfPointings() > 1;
		// Each circular flag needs both a positive percentage and more than one pointing. A
		// single-pointing target never triggers this error.
		boolean isCircularPolarisation = expectedCircularPolarizationPercentage > 0.0 && isMosaic;
		boolean isLineCircularPolarisation = desiredLineCircularPolarizationPercentage > 0.0 && isMosaic;

		// One error is added per target, even when both the continuum and line circular
		// percentages are set.
		if( isCircularPolarisation || isLineCircularPolarisation ) {
			// check and report
			plm.addProblemToBuffer( DefaultProblem.createError( "Circular polarization can only be observed with a single pointing",
					"Remove the additional pointings for " + targetParameters.getSourceName(),
					targetParameters ) );
		}
	}

}
