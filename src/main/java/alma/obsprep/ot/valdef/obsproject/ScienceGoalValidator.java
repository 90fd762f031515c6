package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.P2GAlerter;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.Phase1DataRateCalculator;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.BaseBandDeployer;
import alma.obsprep.services.generator.BaseBandNotDeployableException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.obsparams.UnableToDetermineCalibrationTimeException;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.DataRate;
import alma.valuetypes.Velocity;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jsky.coords.WorldCoords;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class ScienceGoalValidator extends AbstractValidator {

	
	 /**
	  * These policy values are read once when the class loads, whereas several checks below call
	  * AlmaPolicies.getInstance() every time they run.
	  */
	 static AlmaPolicies apol = AlmaPolicies.getInstance(); 
	 static int MAX_TEXTAREA_CHARACTERS = apol.getMaxTextAreaCharacters();
	 static int MAX_TUNINGS_PER_GOAL = apol.getMaxRetuningsPerGoal();
	 final static boolean TJ_REQUIRED = apol.getIsTechnicalJustificationRequired();

	private static String DEFAULT_SUGGESTION = "Revise the spectral setup or move some of the targets to a different Science Goal";

    private final Log.Logger logger = Log.logger(this);


	/**
	 * localValidate changes the science goal it checks (it clears LO1 tunings, resets technical
	 * justifications and moves the key target position), which is why concurrent runs are
	 * disallowed.
	 */
	public ScienceGoalValidator() {
		super();
		// This validator must not be run concurrently
		setValidatorThreadSafe(false);  
	}
    @Override
    public void localValidate(final BusinessObject bo, final ProblemListModel plm) {
        
    	// bo must be a ScienceGoal; any other type makes this cast throw ClassCastException.
    	final ScienceGoal userDefinedScienceGoal = (ScienceGoal) bo;
    	
		// Clear out old LO1 tunings before validating
    	userDefinedScienceGoal.clearLo1Tunings();

		Log.logger(ScienceGoalValidator.class).info("science goal validator executed");
    	
    	// Phase 2 goals get the edit restriction checks; any other goal has its technical
    	// justifications reset instead.
    	if (userDefinedScienceGoal.isPhase2ScienceGoal()) {
			// Run the user edit restriction checks
    		UserEditRestrictionController.getInstance().performUserRestrictedValidationChecks(userDefinedScienceGoal,plm);

    	} else {
	    	// Reset the technical justifications on the science goal
	    	userDefinedScienceGoal.resetTechnicalJustifications();
    	}    	
		
    	// Validate that all target parameters within the Science Goal have unique names
		validateAllSourcesHaveUniqueNames(bo, plm, userDefinedScienceGoal);
		
		// Split the Science Goal into one or more science goals, one per source cluster,
		// each of which is validated separately below
		final SourceClusterDetector scd = new SourceClusterDetector(userDefinedScienceGoal);
		
    	Collection<ScienceGoal> strippedScienceGoals=null;
		try {
			// If the goal cannot be split into source clusters, the method returns with only a log
			// entry and no problem added, so none of the later checks run.
			strippedScienceGoals = scd.splitScienceGoalIntoSourceClusters();
		} catch (InvalidObsProgramParametersException ex) {
			Log.logger(ScienceGoalValidator.class).info("Unable to run source cluster algorithm : " + ex.getMessage());      

			// We bail out here
			return;
		}

		// If any target has non-sidereal motion, check the separation of the sidereal sources
		boolean nonSiderealFound = false;
		TargetParameters[] targetParameterSet = userDefinedScienceGoal.getTargetParameters();
		//find the first non sidereal motion target parameter 
		for (TargetParameters targetParameters : targetParameterSet) {
			// The separation check runs only when at least one target moves non-sidereally, and it
			// then compares the sidereal targets only.
			if(targetParameters.getNonSiderealMotion()){
				nonSiderealFound = true;
				break;
			}
		}
		
		if(nonSiderealFound){
            validateNonSiderealTargetSeparation(bo, plm, userDefinedScienceGoal); 
		}
	
        // Traverse through this new collection of science goals validating one at a time
		for (ScienceGoal sg : strippedScienceGoals) {

			// The first thing we do here is try and calculate the number of tunings
	    	// If we error here we bail out completely
	    	try {
	    		// This first tuning calculation is a gate: if it fails, the whole method returns,
	    		// so the remaining source clusters and all goal-wide checks after the loop (VLBI,
	    		// solar, justification, Band 7) are skipped.
	    		MinTuningsCalculator.getLO1Tunings(sg);
	    	} catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings ex) {
	            plm.addProblemToBuffer(DefaultProblem.createError(
	                    "The OT cannot process this many separate velocities", 
	                    "Distribute your sources over multiple Science Goals", 
	                    bo));
	            // Immediately return back - nothing can be done with this Science Goal.
	            return;
	    	}
	    	
	    	validateDataRates(bo, plm, sg);

	    	// Check that the number of targets means the group can be observed!	    	
	    	validateLegalNumberOfSourcesDefined(bo, plm, sg);
	    	
	    	// Check that the spectral setup can be deployed for the targets
	    	validateAllTargetsWillProduceValidSpectralSetups(bo, plm, sg); 
	    	
	    	validateFullPolarisationIsDisabledWithACA(bo, plm, sg);
	    	validateStandAloneACA(bo, plm, sg);

	    	// Validate a few things based on whether science goal is a spectral scan or not
	    	
	    	int retunings = 0;
	    	// These counters are declared inside the loop, so the pointing limit applies to each
	    	// source cluster on its own, not to the sum over all clusters.
	    	int totalNumberOfTargets = 0;
	    	int maxNumberOfTargets = AlmaPolicies.getInstance().getMaxNumberPointings();
	    	boolean standAloneACA = false ;
	    	
	    	// Determine whether the science goal is standalone ACA
	    	try {
	    		// If the mode cannot be read, an error is added and standAloneACA stays false for
	    		// the counting below.
	    		standAloneACA = sg.getScienceGoalMode().equals(ScienceGoal.ScienceGoalMode.STANDALONEACA);
	    	} catch (UnknownEntityException e) {
				plm.addProblemToBuffer((DefaultProblem.createError("Cannot determine if the science goal is standalone ACA",
                        "Review your science goal configuration",
                        bo)));
	    	}
	    		    	
	    	if(!SpectralSetupParameters.TYPE_SCAN.equals(userDefinedScienceGoal.getSpectralSetupParameters().getType())){
		    	Collection<MinTuningsCalculator.TuningResult> tuningResults = null;
		    	try {
		    		tuningResults = MinTuningsCalculator.getLO1Tunings(sg);
		    		} catch (MinTuningsCalculator.UnableToCalculateMinNumberOfTunings ex) {
		    		plm.addProblemToBuffer(DefaultProblem.createError(
	                    "The OT cannot process this many separate velocities", 
	                    "Distribute your sources over multiple Science Goals", 
	                    bo));
		    		
		            // Immediately return back - nothing can be done with this Science Goal.
		            return;
		    	}
		    	assert tuningResults != null;
	    		retunings = tuningResults.size();
		    	
		    	// The limit is strict: if the policy allowed 2 tunings, three tuning results would
		    	// give an error and two would not.
		    	if (retunings > MAX_TUNINGS_PER_GOAL) {
		            plm.addProblemToBuffer(DefaultProblem.createError(
		                    "Goal requires more than " + MAX_TUNINGS_PER_GOAL + " tunings",
		                    "Package targets with different velocities into separate science goals",
		                    userDefinedScienceGoal));  
		    	}		    	
		    		    	 
		    	// Make sure the total number of pointings across all tunings is valid!
		    	for (final MinTuningsCalculator.TuningResult package2 : tuningResults) {//The assumption is that the array is one and the same for all tuning results
		    		for (final TargetParameters tp : package2.getTargets()) {
		        		// Pointings are counted for the 7-m array for stand-alone ACA and for the
		        		// 12-m array otherwise. If the mode could not be read above, standAloneACA
		        		// stays false and 12-m counts are used.
		        		totalNumberOfTargets += tp.getNumberOfPointings(standAloneACA?Array.ARRAY_7M:Array.ARRAY_12M);
		    		}
		    	}
		    
		    	logger.log(Log.DEBUG,"Max Number of Targets Check - MAX is          : "+maxNumberOfTargets);
		    	logger.log(Log.DEBUG,"Number of Pointing across Tunings is          : "+totalNumberOfTargets);
		    	logger.log(Log.DEBUG,"Number of Tunings is                          : "+retunings);
		    	
		        if (totalNumberOfTargets > maxNumberOfTargets) {
		            plm.addProblemToBuffer(DefaultProblem.createError(
		                    "There are too many pointing-tuning combinations specified",
		                    "Select the Field Setup in the Science Goal and ensure there are no more than "+maxNumberOfTargets+" pointings",
		                    bo));
		            
		        }
	        	
	    	} else {
	        	// For a spectral scan the number of tunings comes from the scan itself
	        	try {
	        		retunings= sg.getSpectralSetupParameters().getSpectralScan().getTunings().getNumberOfTunings();
				} catch (UnableToFindSolutionException e) {
					Log.logger(ScienceGoalValidator.class).fine("Unable to determine solution for spectral scan in "+userDefinedScienceGoal.getName());
				}
	    		
	        	// Make sure the total number of pointing-tuning combinations is valid!
	        	totalNumberOfTargets += retunings * sg.getTargetParameters().length;
	
			    if (totalNumberOfTargets > maxNumberOfTargets) {
			            plm.addProblemToBuffer(DefaultProblem.createError(
			                    "There are too many pointing-tuning combinations specified",
			                    "Select the Field Setup in the Science Goal and ensure there are no more than "+maxNumberOfTargets+" pointings",
			                    bo));
			    }    		
	    	}
	    	
	    	// Warn if multiple tunings need multiple SB executions
			validateSingleTuningDoesNotExceedMaxNoOfSBExecs(plm, userDefinedScienceGoal, retunings, bo);
	    	
	        // Check that if Total Power is selected, all non-mosaic targets only have 1 pointing
	    	validateTPFieldSetup(bo, plm, userDefinedScienceGoal);
    	}
    	
    	validateVLBIProjects(plm, userDefinedScienceGoal);
    	
    	// Full polarisation cannot be used with a solar science goal
    	validateNoFullPolarisationAndSolar(bo, plm, userDefinedScienceGoal);
    	
    	validateSpectralAveragingNotEnabledInSpectralScans(bo, plm, userDefinedScienceGoal);
    	
    	// Validate the technical justification
    	validateTJParameters(bo, plm, userDefinedScienceGoal);
    	
		// Don't allow the Sun if the proposal is a Target of Opportunity
    	validateNoToOAndSolarSelection(bo, plm, userDefinedScienceGoal);
		
    	validateAllSourcesAreSolar(bo, plm, userDefinedScienceGoal);
		
    	validateNoSunSelectedWithSACA(bo, plm, userDefinedScienceGoal);
    	
		// Warn about Band 7 long-baseline setups without a suitable phase calibrator
    	validateB7WithLongBaselineConfigurations(bo, plm, userDefinedScienceGoal);
    }
    
    
    
	private void validateNoSunSelectedWithSACA(@NonNull BusinessObject bo, 	@NonNull ProblemListModel plm,
			@NonNull ScienceGoal userDefinedScienceGoal) {
		if(!userDefinedScienceGoal.isStandAloneACA()) {
	    	return;
	    }
	    
	    TargetParameters[] targetParameters = userDefinedScienceGoal.getTargetParameters();

        // Any solar target is an error with the stand-alone ACA
	    for (TargetParameters targetParameter : targetParameters) {
	    	// One error is enough; the method returns at the first solar target.
	    	if(targetParameter.isSolar()) {
	            plm.addProblemToBuffer(DefaultProblem.createError(
	                    "Solar observations cannot be carried out with the Stand-alone ACA",
	                    "Select a different angular resolution option for solar observations",
	                    userDefinedScienceGoal));  
	            return;
	    	}
	    }
	}



	/*
	 * Warns if a Band 7 setup with the best extended 12-m configuration is non-standard,
	 * i.e. no suitable phase calibrator could be found.
	 */
	private void validateB7WithLongBaselineConfigurations( @NonNull BusinessObject bo, 	@NonNull ProblemListModel plm,
			@NonNull ScienceGoal userDefinedScienceGoal) {
		
	    ReceiverBand band = userDefinedScienceGoal.getReceiverBand();

	    // Only Band 7 goals not using stand-alone ACA are checked. If the configurations or the
	    // calibrator search fail, only a warning is logged and no problem is added.
	    if (band.getNumber() == 7 && !userDefinedScienceGoal.isStandAloneACA()) {
	    	
	    	SchedBlockExpert.RequiredConfigurations requiredConfigurations = null;
	    	
	    	try {
	    		requiredConfigurations = SchedBlockExpert.getRecommended12mConfigurations(
	    				userDefinedScienceGoal, userDefinedScienceGoal.getPerformanceParameters().getRepresentativeFrequency());
	    	} catch (InvalidConfigurationParametersException e) {
				Log.logger(P2GAlerter.class).warning("Unable to verify if science goal "+userDefinedScienceGoal.getName()+" is a B7 non-standard mode "+e.getMessage());
				// We must bail out
				return;
	    	}
	    	
	    	assert requiredConfigurations != null;
	    	final Configuration bestConfig = requiredConfigurations.getBest12mExtConfig();
			boolean isNonStandard = false;
	    	
	    	try {
	    		isNonStandard = SingleFieldScienceGoalModel.isB7WithLongbaselineConfigurationNonStandard(userDefinedScienceGoal, band, bestConfig);
	    	} catch (UnableToDetermineCalibrationTimeException | InvalidFrequencyException | SourceNeverVisibleException
	    			| InvalidObsProgramParametersException e) {
				Log.logger(P2GAlerter.class).warning("Unable to validate if science goal "+userDefinedScienceGoal.getName()+" is a B7 non-standard mode "+e.getMessage());
				// We must bail out
				return;
	    	}
	    	
	    	if (isNonStandard) {
		        plm.addProblemToBuffer(DefaultProblem.createWarning(
	                    "A suitable phase calibrator for a Band-7, long-baseline setup could not be found.", 
	                    "Increase the available bandwidth if possible. Special calibration strategies might be required at Phase 2.", userDefinedScienceGoal));

	    	}
	    	
	    }
	}



	private void validateNoFullPolarisationAndSolar(@NonNull final BusinessObject bo, 
				@NonNull final ProblemListModel plm, 
				@NonNull final ScienceGoal scienceGoal) {
		
		boolean isSolarSourceFound = false;
		try {
			
			// If solar status cannot be read, the check is skipped with a log entry only.
			isSolarSourceFound = scienceGoal.isSolarScienceGoal();

		} catch (UnknownEntityException ex) {
			// if we cant determine if its solar bail out
			Log.logger(ScienceGoalValidator.class).warning("Unable to determine if science goal is Solar:"+ex.getMessage());
			return;
		}
		
		final SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
		
		if (isSolarSourceFound && ssp.isFullPolarisation()) { 
			plm.addProblemToBuffer(DefaultProblem.createError(
                        "Full polarization cannnot be used with Solar", 
                        "Select a different polarization product",
                        scienceGoal));
		}

	}

	private void validateNoToOAndSolarSelection(@NonNull final BusinessObject bo, 
			@NonNull final ProblemListModel plm, 
			@NonNull final ScienceGoal scienceGoal) {
		boolean toOProposal = false;
		try {
			// If the proposal cannot be found, the ToO check is skipped without any problem or log
			// entry.
			toOProposal = scienceGoal.getObsProposal().isToO();
		} catch (UnknownEntityException ex) {
			// we bail out if we can't determine whether a Program is ToO!
			return;
		}
		
		if (!toOProposal) {
			return;
		}
		
		final TargetParameters[] targetParameters = scienceGoal.getTargetParameters();
        // Validate for each of the target parameters which has non-sidereal motion
        for (TargetParameters targetParameter : targetParameters) {
     		if (targetParameter.getNonSiderealMotion()) {
     			// Only the first Sun target is reported, then the method returns.
     			if (targetParameter.getSolarSystemObject().equals(AbstractTargetParameters.SOLARSYSTEMOBJECT_SUN)) {
    	            plm.addProblemToBuffer(DefaultProblem.createError(
    	                    "The OT cannot be configured for Solar when the proposal type is Target of Opportunity", 
    	                    "Select a different proposal type or choose a different solar system object in the target parameters.",
    	                    scienceGoal));  
    	            return;
     			}
     		}
        }

	}
	
	@SuppressWarnings("deprecation")
	private void validateAllSourcesAreSolar(BusinessObject bo, ProblemListModel plm, ScienceGoal scienceGoal){
		 
		boolean validationFailed = false;
		boolean solarModeFound = false;
		
		// VLBI Projects don't need this check.
		try {
			// VLBI proposals, and goals whose proposal cannot be found, skip the check entirely.
			if(scienceGoal.getObsProposal().isVLBI()) {
				return;
			}
		} catch (UnknownEntityException ex) {
			return;
		}

		for(TargetParameters tp : scienceGoal.getTargetParameters()){
			// Any target that is not a non-sidereal Sun counts as non-solar. The error needs both
			// kinds, so an all-Sun goal, an all-non-solar goal and an empty target list pass.
			if (tp.getNonSiderealMotion() && tp.getSolarSystemObject().equals(AbstractTargetParameters.SOLARSYSTEMOBJECT_SUN)) { 
				solarModeFound=true;        			
			} else { 
				validationFailed = true;
			} 
		}
		
		if ( solarModeFound && validationFailed ) {
			plm.addProblemToBuffer(DefaultProblem.createError(
					"The Sun and a non-solar target have been selected.",
					"Place the non-solar target into a different Science Goal.", 
					scienceGoal));
		}
	 }
	
	/**
	 * Only a single target may be attached to a science goal of a VLBI proposal.
	 *  
	 * @param plm
	 * @param scienceGoal
	 */
	private void validateVLBIProjects(@NonNull final ProblemListModel plm, 
			@NonNull final ScienceGoal scienceGoal) {
		
		ObsProposal op=null;
		try {
			op=scienceGoal.getObsProposal();	
		} catch (UnknownEntityException e) {
			Log.logger(ScienceGoalValidator.class).fine("Unable to determine obsProposal for science goal");
			return;
		}
		
		if (op==null) {
			Log.logger(ScienceGoalValidator.class).warning("Unable to find obsProposal associated with science goal");
			return;
		}
		
		if (op.isVLBI()) {
			// Zero or one target is accepted; two or more give a single error.
			if (scienceGoal.getTargetParametersCount() > 1) {
				 plm.addProblemToBuffer((DefaultProblem.createError(
	                        "Only a single target per science goal can be specified with a VLBI proposal",
                            "Move targets into other science goals",
                            scienceGoal)));
			}
		}
		
	}

	private void validateStandAloneACA(@NonNull BusinessObject bo,
			@NonNull ProblemListModel plm,
            @NonNull ScienceGoal boCast) {
		
		ScienceGoal.ScienceGoalMode sgm=null;
		try {
			sgm = boCast.getScienceGoalMode();
		} catch (UnknownEntityException e) {
			Log.logger(ScienceGoalValidator.class).warning("Unable to determine science goal mode "+e.getMessage());
			return;
		}
		
		assert sgm!=null;
		// A stand-alone ACA goal can get both errors below when both non-standard modes are
		// present.
		if (sgm.equals(ScienceGoal.ScienceGoalMode.STANDALONEACA)) {
			
			EnumSet<SingleFieldScienceGoalModel.NonStandardMode> nonStandardModes = null;
			
			try {
				nonStandardModes = SingleFieldScienceGoalModel.establishNonStandardObservingModes(boCast);
			} catch (SingleFieldScienceGoalModel.UnableToDetermineObservingModesException e) {
				logger.warning("Unable to determine non-standard observing modes: "+e.getMessage());
				return;
			}
			
			if (nonStandardModes.contains(SingleFieldScienceGoalModel.NonStandardMode.BANDWIDTH_SWITCHING)) {
		        plm.addProblemToBuffer(DefaultProblem.createError(
		                "Narrow aggregate bandwidths are not allowed with stand-alone ACA", 
		                "Try and add additional spectral windows or widen existing ones", 
		                bo));
			} 
			
			if (nonStandardModes.contains(SingleFieldScienceGoalModel.NonStandardMode.USERDEFINED_CALIBRATION)) {
		        plm.addProblemToBuffer(DefaultProblem.createError(
		                "User-defined calibration is not allowed with the stand-alone ACA", 
		                "Change to system-defined calibration", 
		                bo));
		        
			}
			
		}
	}
	
	
	private void validateLegalNumberOfSourcesDefined(@NonNull final BusinessObject bo, 
			@NonNull final ProblemListModel plm,
			@NonNull final ScienceGoal boCast) {
	
		// A limit of 0 or less turns this check off; otherwise the count must not exceed it, e.g.
		// with a limit of 5, six targets give an error.
		if ( apol.getMaxSourcesPerGoal() > 0
				&& boCast.getTargetParametersCount () > apol.getMaxSourcesPerGoal() ) {
			plm.addProblemToBuffer(DefaultProblem.createError(
					"Too many sources in the Science Goal (maximum is " + apol.getMaxSourcesPerGoal() + ")", 
					"Put some of these sources into a separate science goal", 
					bo));
		}
		
	}

	// Force users not to be able to request ACA when full polarisation is selected
	private void validateFullPolarisationIsDisabledWithACA(@NonNull final BusinessObject bo, 
			@NonNull final ProblemListModel plm,
			@NonNull final ScienceGoal boCast) {

		// The polarisation is compared to the literal string "FULL". The check does not apply when
		// the OT is configured as CSVALMA.
		if (boCast.getPerformanceParameters().getUseACA() && 
				( boCast.getSpectralSetupParameters().getPolarisation().equals("FULL")) 
				&& !Telescope.isOTConfiguredAs(Telescope.CSVALMA) ) {	        
					plm.addProblemToBuffer(DefaultProblem.createError(
	                        "ACA observations are not permitted when full polarization is selected ",
	                        "De-select the request for ACA observations", 
	                        bo));
		}

	}

	private void validateDataRates(@NonNull final BusinessObject bo,
			@NonNull final ProblemListModel plm, @NonNull final ScienceGoal scienceGoal) {
	
		// The 12-m rates are not checked for stand-alone ACA. The 7-m rates are checked only when
		// ACA is used and the goal is not solar; if solar status cannot be read, the 7-m check is
		// skipped with only a log entry.
		if (!scienceGoal.isStandAloneACA()) {
			validate12mDataRates(bo, plm, scienceGoal);
		}
		
		final PerformanceParameters performanceParameters = scienceGoal.getPerformanceParameters();
        final boolean useAca = performanceParameters.gettrueUseACA();
        final boolean tp = performanceParameters.gettrueUseTP();

		if (useAca) {
            // The 7-m data rates are not checked for solar science goals
            try {
                if (!scienceGoal.isSolarScienceGoal()) {
                    validate7mDataRates(bo, plm, scienceGoal);    
                }                
            } catch (UnknownEntityException ex) {
                Log.logger(ScienceGoalValidator.class).warning("Unable to determine if a solar science goal"+ex.getMessage());
            }
		}
		
		if (tp) {
			validateTPDataRates(bo, plm, scienceGoal);
		}
	}

	private void validateTPDataRates(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
			@NonNull ScienceGoal scienceGoal) {

		// Check the maximum instantaneous rates of the Total Power antennas
		
		List<Phase1DataRateCalculator.SpectralSpecDataRate> instantaneousDataRates = null;

		try {
			instantaneousDataRates = scienceGoal.getInstantaneousBasebandDataRates(RequestedArray.TP);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
            plm.addProblemToBuffer(DefaultProblem.createError(
                    "Unable to determine instantaneous data rates", 
                    "Is the setup of the science goal valid?", 
                    bo));
		}
		
		// This assert only acts when assertions are enabled; otherwise the null check below ends
		// the method after the error above has been added.
		assert instantaneousDataRates!=null && !instantaneousDataRates.isEmpty();

		if (instantaneousDataRates == null) {
			return;
		}

		final Set<Integer> offendingBasebands = new HashSet<>();
		final DataRate maxDataRate = DataRate.createDataRate(AlmaPolicies.getInstance().getInstantaneousTPDataRateMBPS(), DataRate.UNIT_MB_S);
		
		// Collect each baseband whose instantaneous data rate exceeds the maximum
		for (final Phase1DataRateCalculator.SpectralSpecDataRate dataRate : instantaneousDataRates) {
		
			final Collection<AbstractBaseBandConfig> configs = dataRate.keySet();
			
			for (final AbstractBaseBandConfig abbc : configs) {
				if (abbc.getInstantaneousDataRate().isGreaterThan(maxDataRate)) {
					offendingBasebands.add(abbc.getBaseBandIndex());
				}			
			}
			
		}
		
		if (!offendingBasebands.isEmpty()) {
			
			// List the offending basebands (1-based) for the end user
			StringBuffer strbf = new StringBuffer();
			// Baseband indices are shown 1-based and comma-separated, e.g. indices {0, 2} become
			// "1,3," and chop removes the trailing comma to give "1,3". The order follows the
			// HashSet, not baseband order.
			offendingBasebands.stream().forEach(im -> { 
				Integer im2 = Integer.valueOf(im+1);
				strbf.append(im2+","); 
			}); 

			plm.addProblemToBuffer(
					DefaultProblem.createError(
							String.format("TP array peak data rate in basebands [%s] exceeds the max allowed (%.2f MiB/s)",
									StringUtils.chop(strbf.toString()),
		                            maxDataRate.getContentInUnits(DataRate.UNIT_MB_S)), 
		                    "Use/increase spectral averaging or reduce mapping area",
		                    bo));			
		}		
	}

	private void validate7mDataRates(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
			@NonNull ScienceGoal scienceGoal) {

		// Check the maximum instantaneous rates of the 7-m antennas

		List<Phase1DataRateCalculator.SpectralSpecDataRate> instantaneousDataRates = null;
				
		try {
			instantaneousDataRates = scienceGoal.getInstantaneousBasebandDataRates(RequestedArray.SEVEN_M);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
			final String MESSAGE = "Unable to determine instantaneous data rates";
			plm.addProblemToBuffer(DefaultProblem.createError(MESSAGE, "Is the setup of the science goal valid?", bo));
			
		}
		 
		// A null or empty result ends the check with a log entry only; when the rates could not be
		// determined at all, an error was already added above.
		if (instantaneousDataRates==null || instantaneousDataRates.isEmpty()) {
			// Yes we are just logging and NOT adding an item to the problem list
			String message = "Unable to determine instantaneous data rates";
			Log.logger(ScienceGoalValidator.class).warning(message);
			return;
		}

		final Set<Integer> offendingBasebands = new HashSet<>();
		final DataRate maxDataRate = DataRate.createDataRate(AlmaPolicies.getInstance().getInstantaneous7mDataRateMBPS(),DataRate.UNIT_MB_S);
		
		// Collect each baseband whose instantaneous data rate exceeds the maximum
		for (final Phase1DataRateCalculator.SpectralSpecDataRate dataRate : instantaneousDataRates) {
		
			final Collection<AbstractBaseBandConfig> configs = dataRate.keySet();
			
			for (final AbstractBaseBandConfig abbc : configs) {
				if (abbc.getInstantaneousDataRate().isGreaterThan(maxDataRate)) {
					offendingBasebands.add(abbc.getBaseBandIndex());
				}			
			}
			
		}
		
		if (!offendingBasebands.isEmpty()) {
			
			// List the offending basebands (1-based) for the end user
			StringBuffer strbf = new StringBuffer();
			// Same 1-based conversion as for TP, e.g. {1, 3} is listed as "2,4".
			offendingBasebands.stream().forEach(im -> { 
				Integer im2 = Integer.valueOf(im+1);
			strbf.append(im2+","); }); 
			
			plm.addProblemToBuffer(
					DefaultProblem.createError(
							String.format("7-m array peak data rate in basebands [%s] exceeds the max allowed (%.2f MiB/s)",
									StringUtils.chop(strbf.toString()),
		                            maxDataRate.getContentInUnits(DataRate.UNIT_MB_S)), 
		                    "Use/increase spectral averaging",
		                    bo)
					);
			
		}		
		
	}

	private void validate12mDataRates(@NonNull BusinessObject bo, @NonNull ProblemListModel plm,
			@NonNull ScienceGoal scienceGoal) {
		
		Map<Double, DataRate> m;
		try {
			m = scienceGoal.getInstantaneousDataRates(RequestedArray.TWELVE_M);
		} catch (Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException e) {
			final String MESSAGE = "Unable to determine instantaneous data rates";
			plm.addProblemToBuffer(
					DefaultProblem.createError(MESSAGE, 
	                    "Is the setup of the science goal valid?", 
	                    bo));
			return;
		}

		// Always write the value out as MB per second
		final DataRate maxDataRate = DataRate.createDataRate(AlmaPolicies.getInstance().getInstantaneous12mDataRateMBPS(),DataRate.UNIT_MB_S);
	
		// Each entry of the map is compared on its own, so several entries over the limit give
		// several errors.
		Collection<DataRate> dataRates = m.values();
		
		for (final DataRate d : dataRates) {
			if (d.isGreaterThan(maxDataRate)) {
				plm.addProblemToBuffer(
						DefaultProblem.createError(
								String.format("12-m array peak data rate (%.2f MB/s) exceeds the max allowed (%.2f MB/s)",
		                                d.getContentInUnits(DataRate.UNIT_MB_S),
		                                maxDataRate.getContentInUnits(DataRate.UNIT_MB_S)), 
		                        "Use/increase spectral averaging",
		                        bo));
			}
		}
		
		double average12mDataRateMBPS = scienceGoal.getAverageDataRate(Array.ARRAY_12M).getContentInUnits(DataRate.UNIT_MB_S);

		// The average rate is compared strictly against both limits, so a rate above both adds an
		// error and a warning.
		if (average12mDataRateMBPS> AlmaPolicies.getInstance().getMax12MDataRateMBPS()) {
			plm.addProblemToBuffer(
					DefaultProblem.createError(
							String.format("12-m array average data rate (%.2f MB/s) exceeds the max allowed (%.2f MB/s)",
									average12mDataRateMBPS,
		                            AlmaPolicies.getInstance().getMax12MDataRateMBPS()), 
		                    "The data rate can be lowered by using/increasing spectral averaging",  
		                    bo));			
		}
	
		// Warn if the average data rate exceeds the warning threshold
		final double warningRate = AlmaPolicies.getInstance().getWarningDataRateMBPS();
		if (average12mDataRateMBPS>warningRate) {	
			plm.addProblemToBuffer(
					DefaultProblem.createWarning(
							String.format("12-m array average data rate (%.2f MB/s) exceeds %.2f MB/s",
									average12mDataRateMBPS,
									warningRate), 
		                    "The PI may be contacted during Phase 2 to see if there is a possibility to reduce the data rate",  
		                    bo));			
		}
	}

	
	@SuppressWarnings("deprecation")
	private void validateSpectralAveragingNotEnabledInSpectralScans(@NonNull final BusinessObject bo, 
			@NonNull final ProblemListModel plm,
			@NonNull final ScienceGoal boCast) {
		
		if (boCast.getSpectralSetupParameters().isSpectralScan()) {
		    SpectralScan  scan = boCast.getSpectralSetupParameters().getSpectralScan();
    	    // A missing scan skips the check. Only TDM mode requires an averaging factor of
    	    // exactly 1; other filters accept any factor.
    	    if (scan != null && scan.getSpectralAverageFactor() != 1 
                    && scan.getCorrConfigMode().getFilter().equals(CorrFilter.TDM)) {
                plm.addProblemToBuffer(
                        DefaultProblem.createError("Spectral scan averaging factor must be set to 1 in TDM mode",
                                                   "Set averaging factor to 1",
                                                   bo));
            }            
		}	
	}


	/**
	 * Checks, for each sidereal target, that the spectral setup can be deployed
	 * (only the first target for a spectral scan), and that the science goal
	 * does not require more than one receiver band.
	 */
	private void validateAllTargetsWillProduceValidSpectralSetups(@NonNull final BusinessObject bo,
			@NonNull final ProblemListModel plm, 
			@NonNull final ScienceGoal scienceGoal) {
		
		final Set<ReceiverBand> receiverBands = new HashSet<ReceiverBand>();
		ReceiverBand rbLocal;
		if(scienceGoal.getTargetParametersCount() >0)
		{
			TargetParameters[] targetParameters = scienceGoal.getTargetParameters();
			SpectralSetupParameters sgSspCopy = scienceGoal.getSpectralSetupParameters();

			// The key target position is moved to each sidereal target in turn so that the
			// deployability check and its error text refer to that target; the saved position is
			// put back after the loop.
			int oldKtp = scienceGoal.getKeyTargetParametersPosition();

			// Validate for each of the target parameters 
			// If the target is moving, skip to the next target parameter.
			for (int i = 0 ; i < targetParameters.length ; i++) {
				if (!targetParameters[i].getNonSiderealMotion()) {
					
					scienceGoal.setKeyTargetParameters(i);
					
					try {
						
						checkTuningsAreDeployable(bo, plm, sgSspCopy, scienceGoal);

					} catch (BaseBandNotDeployableException e) {
						String message = String.format("Spectral setup is not valid for the target %s",  
								scienceGoal.getKeyTargetParameters().getSourceName());
						
						plm.addProblemToBuffer(
								DefaultProblem.createError( message,
										DEFAULT_SUGGESTION, 
										bo));
						
					}

					rbLocal = determineReceiverBand(sgSspCopy, targetParameters[i].getSourceVelocity());
					if (rbLocal != null) {
						receiverBands.add(rbLocal);                
					}
				}

				// For a spectral scan the loop stops after index 0, even when that first target is
				// non-sidereal and was skipped, so in that case no target is checked and no
				// receiver band is collected.
				if (sgSspCopy.isSpectralScan()) {
					break; // Only the first if spectral scan
				}            

			}
			
			// Restores the key target position saved before the loop, so later checks and callers
			// see the science goal's original key target.
			scienceGoal.setKeyTargetParameters(oldKtp);
			
		}
		// All sidereal targets share one spectral setup, so more than one band means the goal
		// cannot be observed as a single setup.
		if (receiverBands.size() > 1) {
			plm.addProblemToBuffer(DefaultProblem.createError(
                    "Science goal requires too many receiver bands (" + receiverBands.size() + ")", 
                    DEFAULT_SUGGESTION, 
                    bo));
		}

	}

	/**
	 * Warns if the Science Goal has multiple tunings and its principal array SB needs multiple executions
	 * @param plm
	 * @param userDefinedScienceGoal
	 * @param retunings
	 * @param bo
	 */
	private void validateSingleTuningDoesNotExceedMaxNoOfSBExecs(ProblemListModel plm, ScienceGoal userDefinedScienceGoal,
			int retunings, BusinessObject bo) {

		try {
			// The warning needs at least two tunings and more than one execution; if the execution
			// count cannot be calculated, nothing is added and nothing is logged.
			if (retunings>1) {
				if (scienceGoalPrincipalArraySBHasMultipleExecs(userDefinedScienceGoal)) {
					plm.addProblemToBuffer((DefaultProblem.createWarning("Multiple-tuning projects which require multiple SB executions are currently inefficient time-wise",
	                        "Try splitting the different tunings into different Science Goals",
	                        bo)));
				} 
			} 
		} catch (InvalidObsProgramParametersException | UnknownEntityException e) {
		}

	}
	
	/**
	 * 
	 * Check that for Total Power:<p></p>
	 * 
	 * all non-mosaic targets only have 1 pointing<br></br>
	 * 
	 * @param bo
	 * @param plm
	 * @param userDefinedScienceGoal
	 */
	private void validateTPFieldSetup(BusinessObject bo, ProblemListModel plm, ScienceGoal userDefinedScienceGoal) {

		if (userDefinedScienceGoal.getPerformanceParameters().getUseTP()) {
			
			for (final TargetParameters tp : userDefinedScienceGoal.getTargetParameters()) {
	    		if (!tp.getIsMosaic()) {
	    			// Pointings are counted for the 7-m array for stand-alone ACA and for the 12-m
	    			// array otherwise; mosaics are not checked.
	    			if (tp.getNumberOfPointings(userDefinedScienceGoal.isStandAloneACA()?Array.ARRAY_7M:Array.ARRAY_12M) > 1) {
	                    plm.addProblemToBuffer(DefaultProblem.createError(
	                            "When TP is scheduled, non-mosaic targets must only have a single pointing", 
	                            "Adjust the pointing setup for " + tp.getSourceName(), 
	                            bo));                                   
	    			}
	    		}
			}
	    }
	}
	
	/**
	 * Check that we have unique source names within the Science Goal!
	 * 
	 * @param bo
	 * @param plm
	 * @param userDefinedScienceGoal
	 */
	private void validateAllSourcesHaveUniqueNames(BusinessObject bo, ProblemListModel plm,
			ScienceGoal userDefinedScienceGoal) {
		
        // Get a SET of the source names
        final Set<String> setOfSrce = new HashSet<>();
        
        for ( TargetParameters tp : userDefinedScienceGoal.getTargetParameters() ){
        	
        	// Blank source names are not reported as duplicates
        	if (!tp.getSourceName().trim().equals("") && setOfSrce.contains(tp.getSourceName().trim())) {
                plm.addProblemToBuffer(DefaultProblem.createError(
                        "All source names in a science goal must be unique",
                        tp.getSourceName()+" is a duplicate source name, please change its name",
                        tp));
        	}
        	setOfSrce.add(tp.getSourceName().trim());
        }										
		
	}

	/**
	 * Validating that no two sidereal source positions are further apart
	 * than the maximum cone diameter.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private List<ScienceGoal.SourcePoint> validateNonSiderealTargetSeparation(BusinessObject bo, ProblemListModel plm,
			ScienceGoal userDefinedScienceGoal) {
		
		List<ScienceGoal.SourcePoint> sourceFieldCentres = userDefinedScienceGoal.getAllSiderealSourceFieldCentres();
			
		double maximum_cone_diameter = AlmaPolicies.getInstance().getMaxConeDiameter().getContentInUnits(Angle.UNIT_DEG);
		double maximum_cone_diameter_arcmin = maximum_cone_diameter * 60.0;
		logger.log(Log.DEBUG," Science Goal Spacing Check - Number of Target Parameters is " +sourceFieldCentres.size());
		logger.log(Log.DEBUG,"  (Max Size of Cone is "+maximum_cone_diameter+" Deg or "+ maximum_cone_diameter_arcmin + " arcmin)");
	        
		for (int i = 0; i < sourceFieldCentres.size(); i++) {
	
			 SkyPoint virtual_cone_centre_i = sourceFieldCentres.get(i).getSkyPoint();
			 
			 // Each pair of sidereal field centres is compared once (j starts at i + 1); the first
			 // pair further apart than the cone diameter adds one error and ends the check.
			 for (int j = i + 1; j < sourceFieldCentres.size(); j++) {
				 
			        SkyPoint  virtual_cone_centre_j = sourceFieldCentres.get(j).getSkyPoint();
					// WorldCoords.dist returns the separation in arcminutes, which is why the cone
					// diameter is converted from degrees first, e.g. a 1 degree cone becomes 60
					// arcmin.
					double distance_into_cone_j = 
						WorldCoords.dist(virtual_cone_centre_j.getX(), virtual_cone_centre_j.getY(),
							         	virtual_cone_centre_i.getX(), virtual_cone_centre_i.getY());
	
					if (distance_into_cone_j > maximum_cone_diameter_arcmin) {
			            plm.addProblemToBuffer(DefaultProblem.createError(
			                    String.format("Sources separated by > %g degrees cannot include solar-system objects",
			                                  maximum_cone_diameter),
		                        "Place the solar-system objects in separate Science Goals",
		                        bo));
						
						// One problem is enough
						return sourceFieldCentres;
					}
			}
				
		}
		
		// Return the List of source locations for use in other methods
		return sourceFieldCentres;
	
	}

	/** 
	 *  Checks for a Phase 1 science goal, when a technical justification is required,
	 *  that one has been supplied and that the description is not too long.
	 * 
	 * @param bo
	 * @param plm
	 * @param boCast
	 */
    private void validateTJParameters(@NonNull BusinessObject bo, @NonNull ProblemListModel plm, 
                                      @NonNull ScienceGoal boCast) {
    	
    	final Log.Logger logger = Log.logger(TechnicalJustificationValidator.class);
		logger.finest("Entering Validation of TJ parameters ");

		// The check applies only when the policy requires a justification and the goal is in Phase
		// 1. A null justification is treated as not supplied.
		if (TJ_REQUIRED && boCast.isPhase1ScienceGoal()) {
				
			boCast.resetTechnicalJustifications();
				
			if (boCast.gettrueTechnicalJustification() == null) {
				plm.addProblemToBuffer((DefaultProblem.createError("No Technical Justification has been supplied", 
						"Select the Science Goal's Technical Justification node in the "
						+ "Proposal tab and edit the Justication Text",
						bo)));			}
					
			// Check the character limit of the description
			int len = boCast.getNote().length();
				// The limit is strict: a note exactly MAX_TEXTAREA_CHARACTERS long is accepted.
				if (len > MAX_TEXTAREA_CHARACTERS) {
					plm.addProblemToBuffer(DefaultProblem.createError(
							("Description contains too many characters ("+len+ ")"),
							("Select the Science Goal's General node in the " +
								"Proposal tab and edit your description (max "+
										MAX_TEXTAREA_CHARACTERS+ " characters)"), 
							bo));
				}
			
		}
	}


	/**
	 * @param sgSspCopy
	 * @param srcVelocity not used
	 * @return the receiver band of the spectral setup
	 */
	private ReceiverBand determineReceiverBand(SpectralSetupParameters sgSspCopy, Velocity srcVelocity) {
		return sgSspCopy.getReceiverBand();
	}

	/**
	 * @param ssp	the spectral setup parameters to check
	 * @throws BaseBandNotDeployableException
	 */
	private void checkTuningsAreDeployable(@NonNull final BusinessObject bo, 
			@NonNull final ProblemListModel plm, 
			@NonNull SpectralSetupParameters ssp,
			@NonNull ScienceGoal scienceGoal
			) 
	throws BaseBandNotDeployableException {
		
		Integer tuningsToCheck = 0;
		
		// Generate a Spectral Setup for each tuning
		BaseBandDeployer spd = null;
		
		if (ssp.isSpectralScan()) {
			
	    	// Make sure that there are tunings to check
			SpectralScan.SpectralScanTunings tunings = null;
			try {
				tunings = ssp.getSpectralScan().getTunings();
			} catch (UnableToFindSolutionException e) {
				// Bail out
				return;	
			}
			
			if (tunings != null) {
				// When the scan has no tunings object, tuningsToCheck stays 0 and nothing is
				// checked; if no solution is found the method returns without adding a problem.
				tuningsToCheck = tunings.getNumberOfTunings();
			}
			
	    	for (int i=0;i<tuningsToCheck;i++) {

	    		// One deployer is built per tuning index. The index in the message is 0-based, so
	    		// the first tuning is reported as tuning 0.
	    		spd = new BaseBandDeployer(ssp,i);
				// Create a one-off deployer
				if (!spd.isDeployable(true)) {
					plm.addProblemToBuffer(DefaultProblem.createError(
							"SPWs associated with tuning "+i+" in the spectral scan cannot be deployed",
							DEFAULT_SUGGESTION, bo));																						
				} 

	    	}	    		    	
	    	
		} else {
			
			// Outside a spectral scan the whole setup is checked once for the current key target,
			// which the caller sets before each call.
			spd = new BaseBandDeployer(ssp);
			
			// Create a one-off deployer
			if (!spd.isDeployable(true)) {
				// Use the source name that belongs to this key target position
				TargetParameters tp = scienceGoal.getKeyTargetParameters();
				
				plm.addProblemToBuffer(DefaultProblem.createError(
					String.format("Your spectral setup is not compatible with one or more of your targets (%s) in this ScienceGoal",tp.getSourceName()),
	                DEFAULT_SUGGESTION, 
	                bo));							
				
			}
		}
		
	}	
	
		
	/**
	 * Returns true if the scienceGoal requires multiple executions of an SB
	 * <b>for the principal array</b> (7-m for stand-alone ACA, otherwise 12-m).
	 * 
	 * @param scienceGoal
	 * @return
	 */
	private boolean scienceGoalPrincipalArraySBHasMultipleExecs(@NonNull ScienceGoal scienceGoal) 
	throws InvalidObsProgramParametersException, UnknownEntityException {
		
		ObservingTimeCalculator otc = new ObservingTimeCalculator(scienceGoal);

		// The count is taken for the 7-m array for stand-alone ACA and for the 12-m array
		// otherwise; exactly one execution returns false.
		return	(	
			otc.getSBExecutionCount(  
					scienceGoal.isStandAloneACA()?Array.ARRAY_7M:Array.ARRAY_12M 
			) > 1);
		
	}

}
