/*
 * Checks a science goal's performance parameters and adds errors and warnings to a
 * ProblemListModel. localValidate reads the parent ScienceGoal's mode and whether the proposal is
 * VLBI, then picks one path. The VLBI path covers ACA use, time constraints and single-visit
 * spectral-line setups. The standard path splits the goal into source clusters and checks array
 * configurations, angular resolution, largest angular scale (LAS) and time constraints for each
 * cluster, then checks sensitivity, bandwidth and simultaneous 12-m/7-m observing for the whole
 * goal. Visit start times are resolved by following previous-visit links, and any loop in those
 * links is reported.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal.ScienceGoalMode;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.ObservingTimeCalculator.UnableToCalculateTimeEstimateException;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.Configuration.ConfigurationExtent;
import alma.obsprep.services.experts.Configuration.UnableToDetermineConfigurationException;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

/**
 * Validator registered for PerformanceParameters objects whose parent is a ScienceGoal; every
 * finding goes to the problem buffer instead of being thrown.
 */
public class PerformanceParametersValidator extends AbstractValidator {

	/**
	 * Shared policy singleton; the standard proposal time limit below is read from it.
	 */
	private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();

	/**
	 * Limit in hours, read once when the class loads; both the summed monitoring length and the
	 * estimated total visit time are compared against it.
	 */
	private static final double MAX_PROP_TIME_HOURS = almaPolicies.getMaxStandardProposalTime().getContentInUnits(Time.UNIT_H);

	/**
	 * Tells the base class that this validator instance is not thread-safe.
	 */
	public PerformanceParametersValidator() {
		setValidatorThreadSafe(false);

	};

	@Override
	protected void localValidate(BusinessObject bo, ProblemListModel plm) {

		// The cast and the assert rely on the caller passing only PerformanceParameters that
		// belong to a ScienceGoal; with assertions disabled, any other parent fails at the cast.
		PerformanceParameters pp = (PerformanceParameters) bo;
		BusinessObject parent = bo.getParent();
		assert parent != null && parent instanceof ScienceGoal;
		ScienceGoal scienceGoal = (ScienceGoal) parent;

		// If the mode cannot be resolved, it stays null and is only logged; later equals calls on
		// sgMode would then throw, so the assert documents that a mode is expected.
		ScienceGoalMode sgMode = null;
		try {
			sgMode = scienceGoal.getScienceGoalMode();
		} catch (UnknownEntityException e) {
			Log.logger(PerformanceParametersValidator.class).info("Unable to determine the science goal mode  : " + e.getMessage());
		}
		assert sgMode != null;
		boolean isVLBIProposal = false;
		// Any failure to reach the proposal, including a null proposal, leaves isVLBIProposal
		// false, so the goal falls through to the standard checks.
		try {
			isVLBIProposal = scienceGoal.getObsProposal().isVLBI();
		} catch (UnknownEntityException | NullPointerException e) {
			Log.logger(PerformanceParametersValidator.class).warning("Unable to determine whether proposal is a VLBI proposal");
		}
		// VLBI Proposals should never use the ACA
		if (isVLBIProposal) {
			// The VLBI and standard paths are exclusive; only the extra-time check below runs for
			// both.
			performVLBISpecificValidations(bo, plm, pp, sgMode);
		} else {
			try {
				performStandardValidations(bo, plm, pp, sgMode);
			} catch (InvalidObsProgramParametersException e) {
				plm.addProblemToBuffer(DefaultProblem.createError("Unable to execute performance parameters validation",
						"Revise your setup.", pp));
			}
		}

		// Default the dynamic range to 10 when unset or non-positive
		if (pp.getDesiredDynamicRange() <= 0) {
			// This mutates the business object during validation: an unset or non-positive dynamic
			// range, for example 0 or -5, is stored as 10.
			pp.setDesiredDynamicRange(10);
		}

		// Runs for every goal. A failure to resolve the mode inside it is only logged and adds no
		// problem.
		try {
			validateExtraTimeRequested(plm, pp, scienceGoal, isVLBIProposal);
		} catch (UnknownEntityException e) {
			Log.logger(PerformanceParametersValidator.class).warning("Unable to perform extra time validation "
					+ e.getMessage());
		}

	}

	/**
	 * VLBI-only checks: an error if the ACA is selected, the shared time-constraint check with
	 * multiple 12-m configurations reported as not required, then the spectral-line visit rule.
	 */
	private void performVLBISpecificValidations(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
			@NonNull PerformanceParameters performanceParameters, @NonNull ScienceGoalMode scienceGoalMode) {
		// Reported as an error, whatever the other settings are.
		if (performanceParameters.getUseACA()) {
			plm.addProblemToBuffer(DefaultProblem.createError("The ACA cannot be scheduled when the proposal type is VLBI",
					"Deselect the ACA or change the proposal type.", performanceParameters));
		}

		// false is passed because the VLBI path never computes a second compact configuration.
		validateTimeConstrainedConfiguration(plm, performanceParameters, false, bo, scienceGoalMode);
		validateVLBISpectralLineMode(bo, plm, performanceParameters);
	}

	/**
	 * Applies only when the VLBI spectral-line feature flag is on, the static proposal check says
	 * VLBI and the setup is spectral line. In that case exactly one temporal parameter must be
	 * defined under time constraints.
	 */
	private void validateVLBISpectralLineMode(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
			@NonNull PerformanceParameters pp) {
		SpectralSetupParameters sspSG = pp.getScienceGoal().getSpectralSetupParameters();
		boolean isSpecLineVLBIMode = false;
		try {
			// If the proposal type lookup fails, the flag stays false and the method returns
			// without adding a problem.
			if (VLBIExpert.IS_VLBI_SPECTRALLINE_ENABLED && ObsProposal.isProposalVLBI() && sspSG.isSpectralLine()) {
				isSpecLineVLBIMode = true;
			}
		} catch (UnknownEntityException e) {
			Log.logger(PerformanceParametersValidator.class).warning("Unable to determine if the project type is VLBI");
		}
		if (!isSpecLineVLBIMode) {
			return;
		}
		boolean validVisits = true;
		// Both a missing time constraint and a count other than 1 (for example 0 or 2 temporal
		// parameters) produce the same error.
		if (!pp.getIsTimeConstrained() || pp.getTemporalParametersCount() != 1) {
			validVisits = false;
		}
		if (!validVisits) {
			plm.addProblemToBuffer(
					DefaultProblem.createError("A date for the observation should be entered using the time-constraint interface",
							"Enter a single visit on the Control & Performance editor.", pp));
		}
	}

	/**
	 * For each source cluster, picks configurations and checks LAS, ACA, resolution and time
	 * constraints. It then checks whole-goal definitions, sensitivity bandwidth, simultaneous
	 * 12m+7m pairing and the user-defined bandwidth.
	 */
	private void performStandardValidations(BusinessObject bo, ProblemListModel plm, PerformanceParameters pp,
			ScienceGoalMode sgMode) throws InvalidObsProgramParametersException {

		// split science goal into sub goals (source cluster)

		ScienceGoal scienceGoal = pp.getScienceGoal();
		// Each cluster comes back as its own ScienceGoal with its own PerformanceParameters, and
		// the checks below use those values rather than the parent's pp.
		SourceClusterDetector clusterdetector = new SourceClusterDetector(scienceGoal);

		Collection<ScienceGoal> sgClusters;
		try {
			sgClusters = clusterdetector.splitScienceGoalIntoSourceClusters();
		} catch (InvalidObsProgramParametersException e) {
			throw new WizardSBGenerationException(e);
		}

		// A problem can be reported once per cluster, so a goal with three clusters can get the
		// same message three times.
		for (ScienceGoal sgCluster : sgClusters) {

			// Set only when a second compact configuration was actually found. It is later passed
			// to the time-constraint check as the multiple-12m-configurations flag.
			boolean secondConfigIsRequired = false;
			PerformanceParameters clusterPP = sgCluster.getPerformanceParameters();
			double desiredAngularResolutionArcsec = clusterPP.getDesiredAngularResolution()
					.getContentInUnits(Angle.UNIT_ARCSEC);
			double representativeFrequency = clusterPP.getRepresentativeFrequencyWithSkyOffset().getContentInGHz();
			double desiredLAS = clusterPP.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC);

			// Stand-alone ACA clusters are planned on the 7-m array, all others on the 12-m array.
			RequestedArray requestedArray = sgCluster.isStandAloneACA() ? RequestedArray.SEVEN_M
					: RequestedArray.TWELVE_M;

			try {

				TargetParameters[] targets = sgCluster.getTargetParameters();
				Configuration firstCompactConfig = Configuration.getBestConfiguration(representativeFrequency,
						requestedArray, sgCluster);
				Configuration secondCompactConfig;

				// Solar goals never need a second configuration, and the && short-circuits so that
				// Configuration is not asked for solar goals.
				final boolean isSecondConfigRequired = !sgMode.equals(ScienceGoalMode.SOLAR)
						&& Configuration.getIsSecondConfigurationRequired(firstCompactConfig, desiredLAS,
								representativeFrequency, sgCluster, requestedArray, false);

				if (isSecondConfigRequired) {

					try {
						// If no more compact configuration exists, the catch reuses the first one
						// and secondConfigIsRequired stays false.
						secondCompactConfig = Configuration.getSecondCompactConfiguration(firstCompactConfig);
						secondConfigIsRequired = true;
					} catch (InvalidConfigurationParametersException e) {
						// Second config is not available
						secondCompactConfig = firstCompactConfig;
					}

				} else {
					secondCompactConfig = firstCompactConfig;
				}

				// The recoverable scale comes from the most compact configuration in use (the
				// second if found, otherwise the first), because that one sets the largest scale
				// the 12-m array can recover.
				double recoverableScale = secondCompactConfig.getRecoverableScale(representativeFrequency,
						targets, requestedArray);

				// The two branches are exclusive. The ACA incompatibility is reported first, and
				// the LAS shortfall is reported only when the ACA is off.
				if (!secondCompactConfig.acaAllowed() && clusterPP.getUseACA()) {
					// only able to get configurations that do not allow for the ACA
					plm.addProblemToBuffer(DefaultProblem.createWarning(
							"It is not possible to use the ACA with the 12-m array configurations required",
							"Select the Control Parameters in the Science Goal and deselect the ACA", bo));
				}
				else if (desiredLAS > recoverableScale && !clusterPP.getUseACA()) {
					// cannot use ACA with spectral scan

					SpectralSetupParameters spectralSetupParameters = sgCluster.getSpectralSetupParameters();

					// The LAS warning is skipped when the best configuration is a long-baseline
					// one; that case is handled by
					// validateACANotSelectedWithLongBaselineConfigurations below when the ACA is
					// selected.
					if (!Configuration.getLongBaseLineConfigurations().contains(firstCompactConfig)) {
						plm.addProblemToBuffer(DefaultProblem.createWarning(
								"Largest scale is not achievable with the 12-m array configurations required for the resolution",
								"Select the Control Parameters in the Science Goal and reduce the value", bo));
					}

					if (spectralSetupParameters.isFullPolarisation()) {
						plm.addProblemToBuffer(
								DefaultProblem.createError(
										"LAS cannot be achieved as the ACA cannot be used with full-polarization setups",
										"Reduce requested source angular size", bo));
					}

					if (spectralSetupParameters.isSpectralScan()) {
						plm.addProblemToBuffer(DefaultProblem.createError(
								"LAS cannot be achieved as the ACA cannot be used with spectral scans",
								"Reduce requested source angular size", bo));
					}
					if (spectralSetupParameters.isSingleContinuum()) {
						plm.addProblemToBuffer(DefaultProblem.createError(
								"LAS cannot be achieved as the TP array cannot be used with single continuum setups",
								"Reduce requested source angular size", bo));

					}
					// The time-constraint error needs both the flag and a non-null constraint
					// type.
					if (clusterPP.getIsTimeConstrained() && clusterPP.getTimingConstraintsType() != null) {
						plm.addProblemToBuffer(DefaultProblem.createError(
								"LAS cannot be achieved as the TP array cannot be used with time constrained setups",
								"Reduce requested source angular size", bo));

					}

				}

				// Runs even when the LAS branch above reported problems; it compares by name
				// against the best (first) configuration.
				validateACANotSelectedWithLongBaselineConfigurations(plm, clusterPP, firstCompactConfig, bo);

				AngularResolutionMode angularResolutionMode = clusterPP.getAngularResolutionMode();
				// Range mode checks both the desired and the acceptable resolution. Modes that are
				// neither Single nor Range skip the resolution check here.
				if (AngularResolutionMode.Single.equals(angularResolutionMode)) {
					validateDesiredAngularResolutionIsWithinLimits(plm, clusterPP, desiredAngularResolutionArcsec,
							representativeFrequency, bo);

				} else if (AngularResolutionMode.Range.equals(angularResolutionMode)) {
					double desiredAcceptableAngularResolution = clusterPP.getAcceptableAngularResolution()
							.getContentInUnits(Angle.UNIT_ARCSEC);
					validateDesiredAngularResolutionRangeIsWithinLimits(plm, clusterPP, desiredAngularResolutionArcsec,
							desiredAcceptableAngularResolution, representativeFrequency, bo);
				}
			} catch (InvalidConfigurationParametersException | UnableToDetermineConfigurationException
					| UnknownEntityException e) {
				// Any of the three configuration exceptions from the block above is reported with
				// this single resolution message. Checks after the failing call in that block are
				// skipped for this cluster.
				plm.addProblemToBuffer(DefaultProblem.createError(
						"Desired angular resolution is outside the range of possible resolutions for the "
								+ "representative frequency and configurations available.",
						"Select the Control Parameters in the Science Goal and enter a valid value", bo));
			}
			// These checks run whether or not the configuration block above failed.
			validateACASelectedForStandaloneACA(plm, clusterPP, bo, sgCluster);
			if (!sgMode.equals(ScienceGoalMode.SOLAR)) {
				try {
					// A failure inside has already added its own error before rethrowing, so the
					// catch here only stops the exception from aborting the remaining checks.
					validateLASCanBeRecoveredBy7mWhenTPNotSelected(plm, clusterPP, sgCluster, bo);
				} catch (InvalidConfigurationParametersException e) {
				}
				// Also skipped for solar goals, like the 7-m recovery check.
				validateIfExtSrcSelectedThatLASLessThanMapScale(plm, clusterPP, bo);
			}
			// Uses this cluster's pp, so a monitoring or visit problem repeats for each cluster.
			validateTimeConstrainedConfiguration(plm, clusterPP, secondConfigIsRequired, bo, sgMode);

		}

		// Whole-goal checks on the original pp, run once after the cluster loop.
		if (!sgMode.equals(ScienceGoalMode.SOLAR)) {
			validateDesiredLargestScaleIsDefined(plm, pp);
			validateDesiredSensitivityIsDefined(plm, pp);
		}
		// Bandwidth for sensitivity must not be less than the SPW channel spacing
		validateBWForSensitivity(bo, plm, scienceGoal);
		// Simultaneous 12m-7m observing requires the 7-m array to be paired with a
		// single 12-m configuration
		if (pp.hasIsSimultaneous12and7() && pp.getIsSimultaneous12and7()) {
			// Configurations are scheduled for the top-level goal, so for a source cluster the
			// parent goal is used.
			ScienceGoal mScienceGoal = pp.getScienceGoal().getParentScienceGoal() != null
					? pp.getScienceGoal().getParentScienceGoal()
					: pp.getScienceGoal();

			// singleTm marks a two-array set with only a TM1 configuration, and multiTm marks one
			// with both TM1 and TM2. Sets that do not need two arrays, or have no TM1, change
			// neither flag.
			boolean singleTmAvailable = false, multiTmAvailable = false;
			try {

				Collection<ConfigurationSet> sets = Configuration
						.getConfigurationsToBeScheduled(mScienceGoal, RequestedArray.TWELVE_M);
				for (ConfigurationSet set : sets) {
					boolean multiArray = set.getNoOfArrayRequired() == 2;
					boolean hasTm1 = set.getTM1Configuration().isPresent();
					boolean hasTm2 = set.getTM2Configuration().isPresent();
					if (multiArray && hasTm1) {
						if (hasTm2) {
							multiTmAvailable = true;
						} else {
							singleTmAvailable = true;
						}
					}
				}
			} catch (Exception e) {
				// If the configuration lookup fails, both flags stay false, so no
				// simultaneous-observing error is reported.
				e.printStackTrace();
			}

			// The error fires only when every qualifying two-array set needs two 12-m
			// configurations. For example, sets {TM1} and {TM1, TM2} give no error, while only
			// {TM1, TM2} gives one.
			if (!singleTmAvailable && multiTmAvailable) {
				plm.addProblemToBuffer(DefaultProblem.createError(
						"Simultaneous observing is only available if the 7-m array is paired with a single 12-m configuration.",
						"Change the desired angular resolution and/or LAS until this is the case.", bo));
			}
		}

		// Validate that the user-defined bandwidth does not exceed the
		// non-overlapping bandwidth in the SPW.
		validateUserDefinedBW(plm, scienceGoal, pp, bo);
	}

	/**
	 * Spacing = smoothing × bandwidth / 4096 channels. For example, a 1875 MHz window with
	 * smoothing 2 gives about 0.916 MHz, so a sensitivity width of 0.5 MHz is an error.
	 */
	private void validateBWForSensitivity(BusinessObject bo, ProblemListModel plm, ScienceGoal scienceGoal)  {
        SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();
        
        double bw;
        int smoothingFactor;
        // Spectral scans take bandwidth and smoothing from the scan setup, and other setups take
        // them from the representative spectral window.
        if (spectralSetupParameters.isSpectralScan()) {
            SpectralScan spectralScan = spectralSetupParameters.getSpectralScan();
            bw = spectralScan.getBandWidth().getContentInMHz();
            smoothingFactor = spectralScan.getAdvancedWindowSetup().getSmoothingFactor();
        } else {
            ScienceSpectralWindow representativeSpectralWindow = spectralSetupParameters.getRepresentativeSpectralWindow();
            bw = representativeSpectralWindow.getBandWidth().getContentInMHz();
            smoothingFactor = representativeSpectralWindow.getAdvancedWindowSetup().getSmoothingFactor();
        }

        // Fixed channel count used for every setup, with no dependence on band or mode.
        double channels = 4096;
        double channelSpacing = smoothingFactor*bw/channels;

        double desiredSensitivityWindowBW = spectralSetupParameters.getDesiredSensitivityFrequencyWidth().getContentInMHz();

        // Compare to channel spacing
        if(desiredSensitivityWindowBW < channelSpacing) {
            plm.addProblemToBuffer(DefaultProblem.createError(
                    "The bandwidth for sensitivity is less than the channel spacing of the Representative Window",
                    "RepresentativeWindowResolution (twice the channel spacing ) is usually selected.", bo));
        }
    }

	/**
	 * Checks each bound of a Range request separately against the 12-m limits, so both bounds out
	 * of range add the same error twice.
	 */
	private void validateDesiredAngularResolutionRangeIsWithinLimits(ProblemListModel plm,
			PerformanceParameters clusterPPs, double desiredAngularResolutionArcsec,
			double desiredAcceptableAngularResolution, double representativeFrequency, BusinessObject bo)
			throws UnableToDetermineConfigurationException, InvalidConfigurationParametersException,
			InvalidObsProgramParametersException {
		if (clusterPPs.getAngularResolutionMode().equals(AngularResolutionMode.Range)) {
			ScienceGoal mScienceGoal = clusterPPs.getScienceGoal();
			boolean isSourceCluster = mScienceGoal.getParent() != null && mScienceGoal.getParent() instanceof ScienceGoal;
			mScienceGoal = isSourceCluster ? (ScienceGoal)mScienceGoal.getParent() : mScienceGoal;
			
			// The error is reported against bo, not against the cluster's parameters.
			if (!isDesiredAngularResolutionAchievableWith12mConfigs(clusterPPs, desiredAngularResolutionArcsec,
					representativeFrequency)) {
				plm.addProblemToBuffer(DefaultProblem.createError(
						"Desired angular resolution is outside the range allowed by the available arrays and configurations.",
						"Select the Control Parameters in the Science Goal and enter a valid value", bo));
			}

			// The acceptable resolution is tested with the same 12-m limits as the desired one.
			if (!isDesiredAngularResolutionAchievableWith12mConfigs(clusterPPs, desiredAcceptableAngularResolution,
					representativeFrequency)) {
				plm.addProblemToBuffer(DefaultProblem.createError(
						"Desired angular resolution is outside the range allowed by the available arrays and configurations.",
						"Select the Control Parameters in the Science Goal and enter a valid value", bo));
			}
		}
	}

	/**
	 * Stand-alone ACA goals cannot use full polarisation unless the ACA flag is set. A goal mode
	 * that cannot be resolved is logged and skipped.
	 */
	private void validateACASelectedForStandaloneACA(ProblemListModel plm, PerformanceParameters clusterPPs,
			BusinessObject bo, ScienceGoal sgCluster) {
		ScienceGoalMode sgMode;
		try {
			sgMode = sgCluster.getScienceGoalMode();
		} catch (UnknownEntityException e) {
			Log.logger(ScienceGoalValidator.class).warning("Unable to determine science goal mode " + e.getMessage());
			return;
		}
		assert sgMode != null;
		SpectralSetupParameters spectralSetupParameters = sgCluster.getSpectralSetupParameters();
		// Reads the flag through gettrueUseACA, whereas other checks in this class use getUseACA.
		if (sgMode.equals(ScienceGoalMode.STANDALONEACA) && clusterPPs.gettrueUseACA() == false
				&& spectralSetupParameters.isFullPolarisation()) {
			plm.addProblemToBuffer(DefaultProblem.createError(
					"Full polarization is not allowed with the stand-alone ACA", "Change the polarization mode", bo));

		}
	}

	/**
	 * Single-mode check. It is skipped when the resolution mode is the stand-alone ACA or "any"
	 * setting, because then there is no 12-m resolution to enforce.
	 */
	private void validateDesiredAngularResolutionIsWithinLimits(ProblemListModel plm, PerformanceParameters clusterPPs,
			double desiredAngularResolutionArcsec, double representativeFrequency, BusinessObject bo)
			throws InvalidConfigurationParametersException, UnableToDetermineConfigurationException,
			UnknownEntityException, InvalidObsProgramParametersException {

		if (!clusterPPs.isAngularResolutionModeSACA() && !clusterPPs.isAngularResolutionModeAny()) {

			if (!isDesiredAngularResolutionAchievableWith12mConfigs(clusterPPs, desiredAngularResolutionArcsec,
					representativeFrequency)) {
				plm.addProblemToBuffer(DefaultProblem.createError(
						"Desired angular resolution is outside the range allowed by the available arrays and configurations.",
						"Select the Control Parameters in the Science Goal and enter a valid value", bo));
			}
		}
	}

	/**
	 * Returns whether the resolution lies between the finest extended and the coarsest compact
	 * 12-m resolution over all source clusters, with 0.001 arcsec slack on each side. Used by this
	 * class and callable from elsewhere.
	 */
	public static boolean isDesiredAngularResolutionAchievableWith12mConfigs(PerformanceParameters clusterPPs,
			double desiredAngularResolutionArcsec, double representativeFrequency)
			throws UnableToDetermineConfigurationException, InvalidObsProgramParametersException,
			InvalidConfigurationParametersException {

		Configuration mostCompact12mConfig = null;
		Configuration mostExtended12mConfig = null;
		try {
			// This lookup only confirms that a most compact 12-m configuration exists. Its failure
			// is logged and rethrown, and the returned configuration is not used in the
			// comparison.
			mostCompact12mConfig = Configuration.getMostCompactConfiguration(RequestedArray.TWELVE_M);
		} catch (UnableToDetermineConfigurationException e) {
			Log.logger(PerformanceParametersValidator.class).warning("Unable to find the most compact 12m configuration");
			throw e;
		}

		// Clusters are resolved against their parent goal, so the limits cover every cluster of
		// the top-level goal.
		ScienceGoal mScienceGoal = clusterPPs.getScienceGoal();
		ScienceGoal parentScienceGoal = mScienceGoal.getParentScienceGoal();
		if (parentScienceGoal != null) {
			mScienceGoal = parentScienceGoal;
		}
		mostExtended12mConfig = Configuration.getMostExtendedCompatibleConfiguration(RequestedArray.TWELVE_M,
				mScienceGoal);

		assert mostCompact12mConfig != null && mostExtended12mConfig != null;

		/*
		 * Coarsest resolution of the compact 12m configurations and finest resolution
		 * of the extended ones, over all source clusters.
		 */
		double coarsestResolutionInCompact12mConfig = ConfigurationHelper
				.getAchievableAngularResolutionForAllClusters(mScienceGoal,
						SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST,
						ConfigurationExtent.COMPACT, Frequency.createFrequencyGHZ(representativeFrequency),
						RequestedArray.TWELVE_M)
				.getContentInUnits(Angle.UNIT_ARCSEC);

		// Smaller arcsec values mean finer resolution, so the extended limit is the lower bound
		// and the compact limit the upper bound.
		double finestResolutionInExtendedConfig = ConfigurationHelper
				.getAchievableAngularResolutionForAllClusters(mScienceGoal,
						SfiControlParameterModel.RequestAngularResolutionEnum.FINEST,
						ConfigurationExtent.EXTENDED, Frequency.createFrequencyGHZ(representativeFrequency),
						RequestedArray.TWELVE_M)
				.getContentInUnits(Angle.UNIT_ARCSEC);
		// See if the finest resolution (i.e. min numerical value) is within the range
		// of achievable resolutions using 12m arrays
		// Smaller is finer!
		assert finestResolutionInExtendedConfig <= coarsestResolutionInCompact12mConfig;
		// For example, with a coarsest value of 3.0″ and a finest of 0.1″: 3.0005″ passes, 3.002″
		// and 0.098″ fail.
		if (desiredAngularResolutionArcsec > coarsestResolutionInCompact12mConfig + 0.001
				|| desiredAngularResolutionArcsec < finestResolutionInExtendedConfig - 0.001) {
			return false;
		}

		return true;

	}

	/**
	 * Public helper that accepts a resolution within ±10% of the most compact 7-m configuration's
	 * achievable resolution. For example, 5.0″ accepts 4.5″ to 5.5″.
	 */
	public static boolean isAngularResolutionWithinRangeOfACA7m(PerformanceParameters clusterPPs,
			double desiredAngularResolutionArcsec, double representativeFrequency)
			throws InvalidConfigurationParametersException, UnableToDetermineConfigurationException {

		double achievableRes;
		// Validate the desired resolution against the achievable resolution of the
		// most compact ACA configuration.
		Configuration mostCompactConfig = Configuration.getMostCompactConfiguration(RequestedArray.SEVEN_M);
		assert mostCompactConfig != null;

		try {
			achievableRes = mostCompactConfig.getAchievableResolution(representativeFrequency,
					clusterPPs.getScienceGoal(), RequestedArray.SEVEN_M);
		} catch (InvalidConfigurationParametersException e) {

			Log.logger(PerformanceParametersValidator.class).warning(
					"Unable to determine achievable resolution for config " + mostCompactConfig.getName() + " : "
							+ e.getMessage());
			throw e;
		}

		/*
		 * A buffer of 10% above and below the 7m resolution is allowed.
		 */

		if (desiredAngularResolutionArcsec > achievableRes * (1 + 0.10) // aca 7m will
				// be used
				|| desiredAngularResolutionArcsec < achievableRes * (1 - 0.10)) {
			// Out of the ±10% band on either side.
			return false;
		}

		return true;
	}



	/**
	 * Adds at most one error, when the ACA is selected and the chosen best configuration has the
	 * same name as any long-baseline configuration.
	 */
	private void validateACANotSelectedWithLongBaselineConfigurations(ProblemListModel plm,
			PerformanceParameters clusterPPs, Configuration bestConfig, BusinessObject bo) {

		Collection<Configuration> longBaseLineConfigurations = Configuration.getLongBaseLineConfigurations();

		for (Configuration longBaseLineConfig : longBaseLineConfigurations) {

			// Matching is by configuration name, not by object identity.
			if (clusterPPs.getUseACA() && bestConfig.getName().equals(longBaseLineConfig.getName())) {

				plm.addProblemToBuffer(DefaultProblem.createError(
						"The LAS cannot be achieved as only two 12-m configurations are allowed.",
						"Reduce the desired LAS and/or the desired angular resolution.", bo));

				// Stops after the first match so that the error is not added more than once.
				break;

			}

		}

	}

	/**
	 * Only single-target rectangle maps are checked. The map size is the larger side, so for a
	 * 60″×30″ rectangle an extended source with LAS 70″ is an error.
	 */
	private void validateIfExtSrcSelectedThatLASLessThanMapScale(ProblemListModel plm, PerformanceParameters clusterPPs,
			BusinessObject bo) {

		// With zero or several targets there is no single map to compare, so nothing is checked.
		if (clusterPPs.getScienceGoal().getTargetParametersCount() == 1) {

			TargetParameters keyTarget = clusterPPs.getScienceGoal().getTargetParameters(0);

			if (keyTarget.isRectanglePattern()) {
				double mapSize = Math.max(
						keyTarget.getSingleRectangle().getShort().getContentInUnits(Angle.UNIT_ARCSEC),
						keyTarget.getSingleRectangle().getLong().getContentInUnits(Angle.UNIT_ARCSEC));
				if (!clusterPPs.getIsPointSource()
						&& clusterPPs.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC) > mapSize) {

					plm.addProblemToBuffer(DefaultProblem.createError(
							"Largest angular structure requested is larger than your map size.",
							"Select the Control Parameters and enter a valid value, or adjust your map size", bo));

				}

			}

		}

	}

	/**
	 * Missing content is reported separately from a value of 0 Jy or less, so each case gets its
	 * own message.
	 */
	private void validateDesiredSensitivityIsDefined(ProblemListModel plm, PerformanceParameters pp) {

		// Presence is tested through gettrueDesiredSensitivity, and the value through
		// getDesiredSensitivity.
		if (!pp.gettrueDesiredSensitivity().hasContent()) {

			plm.addProblemToBuffer(DefaultProblem.createError("There is no value for the desired sensitivity",
					"Select the Control Parameters in the Science Goal and enter a valid value", pp));

		} else if (pp.getDesiredSensitivity().getContentInUnits(Sensitivity.UNIT_JY) <= 0) {

			plm.addProblemToBuffer(DefaultProblem.createError("Desired sensitivity is too small",
					"Select the Control Parameters in the Science Goal and enter a valid value", pp));

		}

	}

	/**
	 * Only a negative LAS is rejected; a LAS of exactly 0″ passes.
	 */
	private void validateDesiredLargestScaleIsDefined(ProblemListModel plm, PerformanceParameters pp) {

		if (!pp.getDesiredLargestScale().hasContent()) {

			plm.addProblemToBuffer(DefaultProblem.createError("There is no value for the largest scale",
					"Select the Control Parameters in the Science Goal and enter a valid value", pp));

		} else if (pp.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC) < 0) {

			// Zero passes this check because the test is < 0.
			plm.addProblemToBuffer(DefaultProblem.createError("Desired largest scale must be a positive number",
					"Select the Control Parameters in the Science Goal and enter a valid value", pp));

		}

	}

	/**
	 * Applies only when the user supplies their own time. The warning depends on mode and proposal
	 * type, but the positive-time error does not.
	 */
	private void validateExtraTimeRequested(ProblemListModel plm, PerformanceParameters pp, ScienceGoal scienceGoal,
			boolean isVLBIProposal) throws UnknownEntityException {

		if (pp.getNeedsMoreTime()) {

			// Solar and VLBI goals with their own time get no warning.
			if (!ScienceGoalMode.SOLAR.equals(scienceGoal.getScienceGoalMode()) && !isVLBIProposal) {

				plm.addProblemToBuffer(DefaultProblem.createWarning("You have entered your own time for this setup",
						"Please ensure this is your intention and justify if this the case.", pp));

			}

			// A desired time of 0 minutes or less is an error.
			if (pp.getDesiredTime().getContentInUnits(Time.UNIT_MIN) <= 0) {

				plm.addProblemToBuffer(DefaultProblem.createError("Desired time must be a positive number",
						"Select the Control Parameters in the Science Goal and enter a valid value", pp));

			}

		}

	}

	/**
	 * When the ACA is on but TP is off, compares the LAS with the first known 7-m configuration's
	 * recoverable scale. Setups that cannot add TP to close the gap are errors.
	 */
	private void validateLASCanBeRecoveredBy7mWhenTPNotSelected(@NonNull ProblemListModel plm,
			@NonNull PerformanceParameters clusterPerformanceParameters, @NonNull ScienceGoal scienceGoal,
			BusinessObject bo) throws InvalidConfigurationParametersException {

		if (clusterPerformanceParameters.gettrueUseACA() && clusterPerformanceParameters.gettrueUseTP() == false) {

			TargetParameters[] targetpm = scienceGoal.getTargetParameters();

			// The first entry of the known 7-m configurations is taken as the most compact one.
			List<Configuration> configurations = Configuration.getKnownConfigurations(RequestedArray.SEVEN_M);
			Configuration mostCompactE7mConfig = configurations.get(0);
			assert mostCompactE7mConfig != null;

			try {
				if (clusterPerformanceParameters.getDesiredLargestScale()
						.getContentInUnits(Angle.UNIT_ARCSEC) > mostCompactE7mConfig
								.getRecoverableScale(clusterPerformanceParameters.getRepresentativeFrequency()
										.getContentInGHz(), targetpm, RequestedArray.SEVEN_M)) {

					SpectralSetupParameters spectralSetupParameters = scienceGoal.getSpectralSetupParameters();

					// Bands 9 and 10 are checked through ReceiverBand.getReceiverBands(9, 10).
					if (ReceiverBand.getReceiverBands(9, 10).contains(spectralSetupParameters.getReceiverBand())) {
						plm.addProblemToBuffer(DefaultProblem.createError(
								"LAS cannot be achieved as the TP array cannot be used in Bands 9 or 10.",
								"Reduce requested source angular size.", bo));

					}

					if (spectralSetupParameters.isSingleContinuum()) {
						plm.addProblemToBuffer(DefaultProblem.createError(
								"LAS cannot be achieved as the TP array cannot be used with single continuum setups.",
								"Reduce requested source angular size.", bo));

					}

					if (spectralSetupParameters.isSpectralScan()) {
						plm.addProblemToBuffer(DefaultProblem.createError(
								"LAS cannot be achieved as the TP array cannot be used with spectral scan setups.",
								"Reduce requested source angular size.", bo));

					}

				}
			} catch (InvalidConfigurationParametersException e) {

				// The problem is added before rethrowing, so the caller can ignore the exception
				// without losing the report.
				plm.addProblemToBuffer(DefaultProblem.createError("Unable to determine the ACA 7m recoverable scale",
						"Please revise the performance parameters.", bo));
				throw e;
			}

		}

	}

	/**
	 * Only the user-defined sensitivity measure is checked: its reference width must not exceed
	 * the per-polarisation non-overlapping bandwidth of the spectral setup.
	 */
	private void validateUserDefinedBW(ProblemListModel plm, ScienceGoal scienceGoal,
			PerformanceParameters performanceParameters, BusinessObject bo) {
		if (plm == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: plm");
		if (scienceGoal == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
		if (performanceParameters == null)
			throw new NullPointerException(
					"Illegal argument. The argument cannot be null: performanceParameters");
		if (bo == null)
			throw new NullPointerException("Illegal argument. The argument cannot be null: bo");

		String dsfm = performanceParameters.getDesiredSensitivityFrequencyMeasure();
		// Any other measure returns at once; a null measure would throw here.
		if (!dsfm.equals(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER))
			return; // everything is ok

		NonOverlappingBandwidthCalculator calculator = NonOverlappingBandwidthCalculator
				.getCalculator(scienceGoal.getSpectralSetupParameters(), scienceGoal.getKeyTargetParameters());
		Frequency nonOverlappingBW = calculator.calculatePerPoln();

		// For example, a non-overlapping bandwidth of 3.5 GHz with a user width of 4 GHz is an
		// error, and the message shows the 3.5 GHz with %g.
		if (nonOverlappingBW.getContentInGHz() < performanceParameters
				.getDesiredSensitivityReferenceFrequencyWidth().getContentInGHz()) {

			plm.addProblemToBuffer(DefaultProblem.createError(
					String.format("The user-defined bandwidth for sensitivity exceeds the non-overlapping bandwidth (%g GHz) in the spectral setup.",
							nonOverlappingBW.getContentInGHz()),
					"Adjust the user-defined bandwidth for sensitivity", performanceParameters));
		}
	}

	/*
	 * Validate the time constraints of the performance parameters
	 */
	private void validateTimeConstrainedConfiguration(ProblemListModel plm, PerformanceParameters pp,
			boolean multipleTMConfigsRequired, BusinessObject bo, ScienceGoalMode sgMode) {

		// Does nothing unless the goal is time-constrained. After the array checks, exactly one of
		// the temporal, monitoring or visit branches runs, in that order of priority, or the
		// no-constraint error.
		if (pp.getIsTimeConstrained()) {

			// Built once and shared by the three array checks below; at most one of them can fire
			// in a single call.
			Problem multipleConfigsNotAllowed = DefaultProblem.createError(
					"Time-constrained observing with multiple arrays is not permitted.",
					"Select the Control Parameters in the Science Goal and trying reducing the largest scale, or de-select time constrained.",
					bo);

			// For standard goals, simultaneous 12m+7m is rejected only with multiple 12-m
			// configurations. Without simultaneous observing, any ACA use is rejected. Solar goals
			// skip the array checks.
			if (!EnumSet.of(ScienceGoalMode.SOLAR, ScienceGoalMode.STANDALONEACA).contains(sgMode)) {

				if (pp.hasIsSimultaneous12and7() && pp.getIsSimultaneous12and7()) {

					if (multipleTMConfigsRequired) {

						plm.addProblemToBuffer(multipleConfigsNotAllowed);

					}

				} else if (pp.getUseACA()) {

					plm.addProblemToBuffer(multipleConfigsNotAllowed);

				}

			} else if (ScienceGoalMode.STANDALONEACA.equals(sgMode)) {
				// Stand-alone ACA goals reach this point only when TP is also requested, so it
				// counts as a second array.
				if (pp.getUseTP()) {
					plm.addProblemToBuffer(multipleConfigsNotAllowed);
				}
			}

			// Temporal parameters take precedence, so monitoring or visit constraints defined
			// alongside them are not checked.
			if (pp.getTemporalParametersCount() > 0) {

				boolean allPastDates = true;
				// Flag for if all of the timing constraints are in the past

				for (TemporalParameters tempParameter : pp.getTemporalParameters()) {
					// Once one interval ends after the current UTC time, the flag stays false for
					// the rest of the loop.
					if (allPastDates == true && tempParameter.getEndTimeInDate()
							.isAfter(TemporalParameters.nowInUTC()))
						allPastDates = false;
				}

				if (allPastDates) {

					plm.addProblemToBuffer(DefaultProblem.createWarning(
							String.format("All of the time intervals selected are in the past."),
							"Please add at least one time interval in the future", bo));

				}

			} else if (pp.getMonitoringConstraintCount() > 0) {
				// Continuous monitoring and a user-supplied time exclude each other.
				if (pp.getNeedsMoreTime()) {
					plm.addProblemToBuffer(DefaultProblem.createError(
							"You have specified your own time for this setup, this is not allowed with continuous monitoring",
							"Please choose either continuous monitoring or entering your own time estimate.", bo));

				}
				// Monitoring lengths are summed in hours. For example, three 20-hour constraints
				// give 60 hours, which is compared with the policy limit.
				double entireMonitoringTimeInHours = 0.0;
				// At least one monitoring constraint
				for (MonitoringConstraint mc : pp.getMonitoringConstraint()) {
					entireMonitoringTimeInHours += mc.getMonitoringLength().getContentInUnits(Time.UNIT_H);
				}

				// The limit is exceeded only when the total is strictly greater; a total equal to
				// it passes.
				if (entireMonitoringTimeInHours > MAX_PROP_TIME_HOURS) {
					plm.addProblemToBuffer(DefaultProblem.createWarning(
							String.format("The  total time for all monitoring is greater than limit (max %.2f hrs, current estimate %.2f hours )",
									MAX_PROP_TIME_HOURS, entireMonitoringTimeInHours),
							"Select the Control Parameters in the Science Goal and modify the length of your monitoring constraints",
							bo));

				}

			} else if (pp.getVisitConstraintCount() > 0) {

				// The estimate is computed before the count check, so an impossible estimate is
				// still reported for a single visit.
				Time timeEstimate = estimateTotalTime(pp);

				// A multiple-visit setup with one visit is an error, but the timing checks below
				// still run.
				if (pp.getVisitConstraintCount() == 1) {

					plm.addProblemToBuffer(DefaultProblem.createError("Only a single multiple visit has been defined.",
							"Add more visits or use the Single Visit interface.", bo));

				}

				// A null estimate (the calculator failed) skips every spacing check and adds only
				// a warning.
				if (timeEstimate == null) {

					plm.addProblemToBuffer(
							DefaultProblem.createWarning("Unable to calculate estimated time for goal to validate time constraints)",
									"Please check other validation errors and warnings for specific details", bo));

				} else {
					double timePerObsInSec = timeEstimate.getContentInUnits(Time.UNIT_S);
					// Total = time per observation × number of visits. For example, 1800 s × 4
					// visits / 3600 gives 2.0 hours.
					double totalTimeInHours = ((timePerObsInSec * pp.getVisitConstraintCount()) / (60 * 60));

					if (totalTimeInHours > MAX_PROP_TIME_HOURS) {
						plm.addProblemToBuffer(DefaultProblem.createWarning(
								String.format("The estimated total time for all visits is greater than limit (max %.2f hrs, current estimate %.2f hours )",
										MAX_PROP_TIME_HOURS, totalTimeInHours),
								"Select the Control Parameters in the Science Goal and modify the start time  for your "
										+ "multiple visit constraints",
								bo));

					}

					// previousMar is the previous visit's nominal start time. previousEst is that
					// start plus its margin, and it starts at the current time.
					Instant previousMar = null;
					// Pick now as initial value
					Instant previousEst = VisitConstraint.nowInUTC().toInstant();

					try {

						boolean inThePast = false;

						for (VisitConstraint visitConstraint : pp.getVisitConstraint()) {
							// Throws LoopingTimeConstraintsException on cyclic visit links, which
							// ends the whole loop in the catch below.
							Instant currentMar = getNominalStartTime(pp, visitConstraint);
							// The margin is in seconds here, but it is added in whole minutes when
							// previousEst is advanced.
							double margin = visitConstraint.getAllowedMargin().getContentInUnits(Time.UNIT_S);

							// From the second visit on, the gap is this start minus the previous
							// start plus its margin. For example, a start at T, a 60-min margin,
							// and the next start at T+90 min give 1800 s. A 3600 s margin then
							// warns, and a 2400 s observation time is an error.
							if (previousMar != null) {
								// calculate EST
								double estDiffMargin = currentMar.getEpochSecond() - previousEst.getEpochSecond();
								// compare EST and margin
								if (margin > estDiffMargin) {
									plm.addProblemToBuffer(DefaultProblem.createWarning(
											"Two visits are closer in time than the sum of their margins - the second might happen before the first!",
											"Reduce the margin or increase the spacing", bo));
								}
								Log.logger(this).info("Start Time :" + currentMar.toString());
								Log.logger(this).info("End of minimum boundry :" + previousEst.toString());
								Log.logger(this).info("Gap :" + estDiffMargin);

								// Also check that the gap is at least the estimated time of one
								// observation.
								if (estDiffMargin < timePerObsInSec) {

									// The message shows the estimate in its own unit, not in
									// seconds.
									plm.addProblemToBuffer(DefaultProblem.createError(
											String.format("There is not sufficient time between visits (Estimated time for each observation is %.2f %s )",
													timeEstimate.getContent(), timeEstimate.getUnit()),
											"Select the Control Parameters in the Science Goal and modify the start time  for your "
													+ "multiple visit constraints",
											bo));
								}
							}
							// The start is resolved a second time, so it can differ from
							// currentMar for visits that use the current time. A null (missing
							// visit) is replaced by the current time.
							previousMar = getNominalStartTime(pp, visitConstraint);
							if (null == previousMar) {
								previousMar = VisitConstraint.nowInUTC().toInstant();
							}
							// See if here is in the past
							if (previousMar.isBefore(VisitConstraint.nowInUTC().toInstant())) {
								// previousEst is then set to this start plus the margin truncated
								// to whole minutes, which becomes the reference point for the next
								// visit.
								inThePast = true;
							}
							// Pick the End of minimum boundry and use this as the first value to compare to
							// the next visit.
							previousEst = previousMar
									.plus((long) visitConstraint.getAllowedMargin().getContentInUnits(Time.UNIT_MIN),
											ChronoUnit.MINUTES);
						}
						// Reported once, however many visits start before now.
						if (inThePast) {
							plm.addProblemToBuffer(DefaultProblem.createWarning(
									String.format("The dates for at least one visit are in the past."),
									"Select the Control Parameters in the Science Goal and confirm the details",
									bo));
						}

					} catch (LoopingTimeConstraintsException e) {

						// Raised by getNominalStartTime when the previous-visit links form a
						// cycle.
						plm.addProblemToBuffer(DefaultProblem.createError(
								"The dependencies between your time constraints are not possible",
								"Select the Control Parameters in the Science Goal and fix the dependencies "
										+ "between your multiple visits so there is a clear start and no loops",
								bo));

					}

				}

			} else {

				// Time-constrained with no temporal, monitoring or visit constraint.
				plm.addProblemToBuffer(
						DefaultProblem.createError("Time-constrained observing is selected but no constraints have been entered.",
								"Enter a time constraint or deselect time-constrained observing.", bo));

			}

		}

	}

	/**
	 * Returns the calculator's total time for the goal, called with true, or null when it cannot
	 * compute one. The caller reports null as a warning.
	 */
	private Time estimateTotalTime(PerformanceParameters pp) {

		ScienceGoal goal = pp.getScienceGoal();
		ObservingTimeCalculator etc = new ObservingTimeCalculator(goal);
		Time essentialOnly = null;
		try {
			essentialOnly = etc.getTotalTimeForScienceGoal(Boolean.valueOf(true));
		} catch (UnableToCalculateTimeEstimateException e) {
			essentialOnly = null;
		}

		return essentialOnly;
	}

	/**
	 * Resolves a visit's nominal start. A fixed start is used directly, a visit with no
	 * predecessor starts now, and otherwise the start is the predecessor's start plus the required
	 * delay rounded to whole minutes.
	 */
	private Instant getNominalStartTime(PerformanceParameters pp, VisitConstraint currentVC)
			throws LoopingTimeConstraintsException {

		// The visit constraint may be missing
		if (currentVC == null)
			return null;

		// A fixed start ignores any predecessor link.
		if (currentVC.getIsFixedStart()) {

			return currentVC.getStartTimeInDate().toInstant();

		} else {

			// A previous ID of 0 or less means no predecessor; now is truncated to whole seconds.
			if (currentVC.getPreviousVisitId() <= 0) {

				return ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toInstant();

			} else {
				// The current visit's ID is passed as checkId, so a chain that leads back to this
				// visit is detected.
				Instant previousVisitStart = getNominalStartTime(pp, currentVC.getPreviousVisitId(),
						currentVC.getVisitId());

				// For example, a predecessor at 10:00 UTC and a required delay of 90.4 minutes
				// give 11:30.
				long minDelayFromPrevious = Math
						.round(currentVC.getRequiredDelay().getContentInUnits(Time.UNIT_MIN));

				return previousVisitStart.plus(minDelayFromPrevious, ChronoUnit.MINUTES);

			}

		}

	}

	/**
	 * Same resolution rules as above, for a visit reached through a link, keeping checkId from the
	 * visit where the walk began.
	 */
	private Instant getNominalStartTime(PerformanceParameters pp, int visitId, int checkId)
			throws LoopingTimeConstraintsException {

		// Visit IDs are 1-based and getVisitConstraint takes a 0-based index, so visit 3 is read
		// from index 2.
		visitId--;

		VisitConstraint currentVC = pp.getVisitConstraint(visitId);

		// The visit constraint may be missing
		if (currentVC == null)
			return null;

		if (currentVC.getIsFixedStart()) {

			return currentVC.getStartTimeInDate().toInstant();

		} else {

			// A chain ends at the current time when it reaches a visit without a predecessor.
			if (currentVC.getPreviousVisitId() <= 0) {

				return ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toInstant();

			} else {

				// checkId is the id of the visit that started the walk. If the chain of
				// previous-visit references leads back to it, or into any other loop, the loop
				// exception is thrown instead of recursing again.
				if (currentVC.getPreviousVisitId() == checkId
						|| chainLoops(pp, currentVC.getPreviousVisitId())) {

					// Thrown before recursing. For example, visit 2 points to 3, and 3 points back
					// to 2 (the checkId) or into another cycle.
					throw new LoopingTimeConstraintsException();

				} else {
					// The recursion is bounded because chainLoops has already confirmed that the
					// chain from this predecessor ends.
					Instant previousVisitStart = getNominalStartTime(pp, currentVC.getPreviousVisitId(),
							checkId);

					long minDelayFromPrevious = Math
							.round(currentVC.getRequiredDelay().getContentInUnits(Time.UNIT_MIN));

					return previousVisitStart.plus(minDelayFromPrevious, ChronoUnit.MINUTES);

				}

			}

		}

	}

	/**
	 * Walks previous-visit links from visitId for up to count+1 steps. It returns false on
	 * reaching a missing visit, a fixed start or a visit without a predecessor. With only count
	 * visits, a chain still going after that many steps must repeat a visit, so true means a loop.
	 */
	private boolean chainLoops(PerformanceParameters pp, int visitId) {
		for (int i = 0; i <= pp.getVisitConstraintCount(); i++) {
			VisitConstraint vc = pp.getVisitConstraint(visitId - 1);
			// Any of these three stops the chain, so the visit has a resolvable start.
			if (vc == null || vc.getIsFixedStart() || vc.getPreviousVisitId() <= 0) {
				return false;
			}
			visitId = vc.getPreviousVisitId();
		}
		// For example, with visits 1→2 and 2→1, three steps never reach an end, so a loop is
		// reported.
		return true;
	}

}
