/*
 * Builds the values shown on the technical justification page from the science goal held as the
 * model's document, and pushes them to GUI fields through publish calls keyed by field IDs.
 * publish() rebuilds the justification list helper and sends every stored justification text. It
 * then takes the VLBI, solar or standard path. The VLBI and solar paths blank the calculated
 * fields. The standard path derives sensitivities, signal-to-noise ratios, widths, angular
 * resolution and dynamic range, then ends in recalculateFlagging. Text typed by the user comes
 * back through update and is written into the helper. Fields such as continuumRms,
 * representativeFrequency and desiredResolution are set in one step and read in a later one, so
 * the order of steps inside publishForNonVLBI matters.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor.TechJustEditor;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Speed;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserFrequency;
import alma.valuetypes.UserSensitivity;

import java.util.Arrays;

/**
 * Model for the Technical Justification Editor. The main responsibilities of the
 * Technical Justification Model are:
 * 
 *  Map the model of the TechnicalJustificationEditor (SG in our case) to fields in the GUI, passing along constants
 *  and pieces of the model as needed
 *  Contains functionality for what the Technical Justification Editor GUI does but is not done in the GUI layer itself
 *  eg. managing lists of sections
 */
public class TechnicalJustificationModel extends Model {

	/***********
	 * Fields  
	 ***********/
	
	private UserSensitivity continuumRms;
	
	/** List containing the TJ's for Other Editors */
	private TechnicalJustificationListHelper tjeList;
	
	/** Representative Frequency for the sg. Used to compute various fields*/
	private Frequency representativeFrequency;
	
	/** Desired angular resolution and the acceptable angular resolution limit */
	protected UserAngle desiredResolution;
	/**
	 * Overwritten from the acceptable angular resolution each time publishAngularResolution runs.
	 */
	protected UserAngle desiredResolutionLimit;	
	
	/** Largest Angular Scale of Feature */
	protected Angle desiredLargestStructure;
	
	/** Desired Sensitivity */
	protected UserSensitivity desiredSensitivity;
	
	/** Representative bandwidth */
	protected Frequency sensitivityFrequencyWidth;
	
	/**
	 * Unit used to pull plain numbers out of sensitivities for the ratio calculations. Pairing it
	 * with FLUX_CALC_UNIT keeps the numerator and denominator on the same mJy scale: for example,
	 * 2 mJy of peak flux over 0.5 mJy of rms gives 4.
	 */
	private static final String SENSITIVITY_CALC_UNIT = Sensitivity.UNIT_MJY;
	/**
	 * Flux counterpart of SENSITIVITY_CALC_UNIT, so that each peak flux over rms ratio is taken in
	 * one unit.
	 */
	private static final String FLUX_CALC_UNIT = Flux.UNIT_MJY;
	/**
	 * This is a velocity user unit, so asking a UserFrequency width for its content in this unit
	 * yields the km/s equivalent. That lets the sensitivity bandwidth be compared directly with
	 * the line width, which is also in km/s.
	 */
	private static final String FREQUENCY_CALC_UNIT = UserFrequency.USERUNIT_KM_S;
	/**
	 * Unit in which the expected line width is read. Every later width comparison and ratio
	 * assumes km/s.
	 */
	private static final String SPEED_CALC_UNIT = Speed.UNIT_KM_S;
	
	/**
	 * Desired sensitivity in mJy, used as the denominator of the peak flux signal-to-noise ratio.
	 * It is zero until publishForNonVLBI sets it from the performance parameters.
	 */
	private double reqContSensitivity;
	
	/***************************
	 * Constructor	
	 ***************************/
	
	/**
	 *  Constructor taking the science goal edited by the TechnicalJustificationEditor.
	 *  
	 *  @param piScienceGoal the piScienceGoal for the TechnicalJustificationEditor
	 */
	public TechnicalJustificationModel(ScienceGoal piScienceGoal) {
		// The goal is handed to the base model before anything here reads it.
		super(piScienceGoal);
		
		// With a null goal, tjeList stays null until setDocument or publish creates a helper for a
		// real goal.
		if (null != piScienceGoal) {
			tjeList = new TechnicalJustificationListHelper(piScienceGoal);
		} else {
			tjeList = null;
		}
		
		// Runs only at construction. Later publishes overwrite or mutate these fields rather than
		// calling this method again.
		setParametersWhenDocumentChanges();		
	}	
	
    /**
     * Sets up the document for this model and rebuilds the list of
     * technical justifications for the new science goal.
     */
	@Override
    public void setDocument(Object document) {
		// Logged at info level, so each document switch shows up in the log.
		Log.logger(this).info("Set Document Called on TJ Node");
        // The base class is expected to update the document field. The null check below reads it
        // again rather than using the argument.
        super.setDocument(document);
        // A null document keeps the previous helper. publish() returns early in that case, so the
        // stale helper is not used there.
        if (null != this.document) {
        	tjeList = new TechnicalJustificationListHelper(getScienceGoal());
        }
    }		
	
	/**
	 * Unlike setDocument, this override does not rebuild tjeList, so a helper tied to the old goal
	 * stays until the next publish().
	 */
	@Override
	public void setonlyDocument(Object document) {
		super.setonlyDocument(document);
	}
	
	/**
	 * Initialises the instance fields that depend on the science goal.
	 */
	private void setParametersWhenDocumentChanges() {
		/* Representative frequency is needed to set the beamsize for the sensitivity object */
		representativeFrequency = Frequency.createFrequency();
		
		// Reset so that no signal-to-noise ratio is computed against a value from an earlier goal
		// before publishForNonVLBI assigns it.
		reqContSensitivity = 0;
		// A single UserSensitivity is created here and reused. publishRMSSensitivity overwrites
		// its content and unit on each publish.
		continuumRms = createUserSensitivityWithDefinedBeamsizeAndObsFreq();
	}
	
	public ScienceGoal getScienceGoal() {
		// A null document yields null, and callers such as publish() and
		// updateRelevantTechnicalJustificationText check for it and stop.
		if (null == document) {
			return null; // can happen transiently
		}
		// A document of any other type raises ClassCastException here.
		return (ScienceGoal) document;
	}
	
    /**
     * Based on current values/state of the fields of the TJ page and the referenced objects
     * evaluate what flags need to be updated (i.e. published to the GUI editors and/or used by 
     * display and editor sections to manage their own visibity and/or values).
     * 
     * @param sg ScienceGoal to be used when determining flags.
     */
	private void recalculateFlagging(ScienceGoal sg) {
    	// Called only at the end of publishForNonVLBI. The VLBI and solar paths set editor
    	// visibility themselves.
    	Log.logger(this).finest("Recalculating TJ Flags");
		
		/* Boolean flags to be updated */
		boolean needLowMaxElevationTJ = false;
		// Each flag starts false, so a condition that is never met leaves its editor hidden.
		boolean needNonNyquistTJ = false;
		boolean needSinglePolarisationTJ = false;
		boolean showNonStandardTechnicalJustifications = false;
		boolean needUserDefinedCalibrationTJ = false;
		boolean needTimeConstrainedTJ = false;
		boolean needAdditionalTimeTJ = false;
		boolean needNonStdContFrequencyTJ = false;
		
		/* Integer flags to be updated */
		int receiverBand = 0;
		int recAvRB3 = 0;
		int recAvRB7 = 0;
		
		// With no goal the method returns before publishing anything, so the editors keep their
		// previous visibility.
		if (null == sg) {
			return;
		}
		
		/* OBJECTS REFERENCED BY THE SG */
		PerformanceParameters performanceParameters = sg.getPerformanceParameters();
		SpectralSetupParameters spectralSetupParameters = sg.getSpectralSetupParameters();
		TargetParameters[] targetParametersArray = sg.getTargetParameters();
		
		// Iterates over every target of the goal. One qualifying target is enough to set a flag
		// for the whole goal.
		for (int ii = 0; ii < targetParametersArray.length; ii++) {
			TargetParameters targetParameters = targetParametersArray[ii];
			
			// Once one target needs a low elevation justification, later targets are not asked, so
			// the flag cannot be reset to false.
			if (!needLowMaxElevationTJ) {
				needLowMaxElevationTJ = targetParameters.isMaxElevationNeedingJustification();
			}
			
			//if not using nyquist sampling we need a TJ
			if (targetParameters.isRectanglePattern()) {
				// Nyquist spacing is computed in fractions of the main beam, the same unit in
				// which the rectangle spacing is read below.
				double defaultSpacing = getNyquistSpacing();
				double currentSpacing = targetParameters
						.getSingleRectangle()
						.getSpacing()
						.getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
				
				// tolerance for the floating point comparison
				if (Math.abs(currentSpacing - defaultSpacing) > 5.0e-6) {
					needNonNyquistTJ = true;
				}
			}			
		}
		
		/* Flags related to SpectralSetupParameters */
		needSinglePolarisationTJ = spectralSetupParameters.getPolarisation().equals(CorrPolarization.SINGLE_X.toString())
				|| spectralSetupParameters.getPolarisation().equals(CorrPolarization.SINGLE_Y.toString());
		
		/* Flags related to Calibration Setup Parameters */
		needUserDefinedCalibrationTJ = sg.getCalibrationSetupParameters().isUserDefinedCalibration();
		
		/* Flags related to PerformanceParameters */
		needTimeConstrainedTJ = performanceParameters.getIsTimeConstrained();
		
		/* Flags related to SpectralSetupParameters */
		needNonStdContFrequencyTJ =  spectralSetupParameters.isNonStandardContinuumFrequency();
		
		/* UPDATE THE TECHNICAL JUSTIFICATIONS STORED IN THE TJ EDITOR LIST */
		/* Update the visibility flags based on the booleans that were locally set */
		enableEditor(sg, TechJustEditor.ED_LOW_MAX_ELEVATION, needLowMaxElevationTJ);		
		// Each enableEditor call either publishes the stored text or, when its flag is false,
		// clears the field and removes that justification from the list.
		enableEditor(sg, TechJustEditor.ED_NON_NYQUIST, needNonNyquistTJ);
		enableEditor(sg, TechJustEditor.ED_SINGLE_POLARISATION, needSinglePolarisationTJ);
		enableEditor(sg, TechJustEditor.ED_USER_DEFINED_CALIB, needUserDefinedCalibrationTJ);
		// Read here, between other enableEditor calls. It is still assigned before the combined
		// visibility test below uses it.
		needAdditionalTimeTJ = performanceParameters.getNeedsMoreTime();
		enableEditor(sg, TechJustEditor.ED_ADDITIONAL_TIME, needAdditionalTimeTJ);
		enableEditor(sg, TechJustEditor.ED_NON_STD_CONT_FREQ, needNonStdContFrequencyTJ);
		enableEditor(sg, TechJustEditor.ED_TIME_CONSTRAINT, needTimeConstrainedTJ);
		
		/* Compute the flag such that the 'Other - non-standard' TJ template is invisible */
		if (!needUserDefinedCalibrationTJ && !needAdditionalTimeTJ && !needNonStdContFrequencyTJ
			&& !needSinglePolarisationTJ && !needTimeConstrainedTJ && !needLowMaxElevationTJ) {
			// The test covers six flags and leaves out needNonNyquistTJ, so a non-Nyquist map on
			// its own does not make this section visible.
			showNonStandardTechnicalJustifications = false;
				Log.logger(this).finest("Hide the non standard editor section ...");
		} else {
			Log.logger(this).finest("At least one non standard editor ...");		
			showNonStandardTechnicalJustifications = true;
		}	
		// Published once, after every editor flag, so the section visibility matches the editors
		// already enabled above.
		publish(TechnicalJustificationEditor.DISPLAY_NON_STD_SECTION, Boolean.valueOf(showNonStandardTechnicalJustifications));
		
	}
	
    /**
     * Convenience to update GUI and model (list of TJs).
     * 
     * @param sg ScienceGoal whose TJs should be updated.
     * @param editor Enum representing the relevant editor (see TechnicalJustificationsEditor.TechJustEditor).
     * @param enable Flag indicating whether the editor with the TJ should be displayed or hidden.
     */
    private void enableEditor(ScienceGoal sg, TechnicalJustificationEditor.TechJustEditor editor, boolean enable) {
    	// Assigned only on the enable branch. The disable branch publishes null instead.
    	String justificationText;
    	// The enum constant carries the GUI field ID, and its name doubles as the key of the
    	// stored justification.
    	FieldID fieldId = editor.id;
    	String justificationName = editor.name();
    	
    	// Enabling fetches the justification stored under the editor's name for this goal and
    	// shows its text.
    	if (enable) {
    		justificationText = tjeList
    			.getTechnicalJustification(sg, justificationName)
    			.getJustificationText();
    		
    		publish(fieldId, justificationText);
    	}
    	else {
    		// Clearing the field first and then removing the list entry means a hidden
    		// justification loses its stored text. Enabling it again later shows whatever the
    		// helper returns for that name.
    		publish(fieldId, null);
    		tjeList.removeTechnicalJustification(sg, justificationName);
    	}
    }

	@Override
	public Object update(Editor editor, FieldID fid, Object newValue) {
		// Every GUI edit is routed through here. Fields that do not belong to a justification
		// editor are ignored by the callee.
		updateRelevantTechnicalJustificationText(fid, newValue);
		
		// The value is returned unchanged, so this model never rewrites what the user typed.
		return newValue;
	}	
	
    /**
     * Signal that a field has been updated by the user through the GUI and
     * the Technical Justification object needs to reflect the new diagnostics
     * text.
     * 
     * @param uid Field Identifier for the diagnostics field holding the updated text.
     * @param newValue The <em>diagnostics</em> text value.
     */
    public void updateRelevantTechnicalJustificationText(FieldID uid, Object newValue) {
    	
    	// getEditor maps a field ID back to its editor constant and returns null for fields that
    	// are not justification text.
    	TechnicalJustificationEditor.TechJustEditor editor;
    	ScienceGoal editedScienceGoal;
    	
    	// use convenience static method to get the editor enum for the field
    	if (null != (editor = TechJustEditor.getEditor(uid))) {
    		// Justification fields carry String values. Any other value type raises
    		// ClassCastException at this cast.
    		String newDiagnosticsText = (String)newValue;
    		// A null goal can occur transiently, and the edit is then dropped without touching
    		// tjeList.
    		if (null != (editedScienceGoal = getScienceGoal())) {
    			tjeList.updateTechnicalJustification(editedScienceGoal, editor.name(), newDiagnosticsText);
    		}
    	}
    }	
	
	/**
	 *  Overridden publish() method that calls all current field-holders*/
	@Override
	public void publish() {
		
		// Nothing is published without a goal, so the GUI keeps the previous values.
		ScienceGoal sg = getScienceGoal();
		if (null == sg) {
			return;
		}
		
		/* Re-configure tje list in case the underlying document was set */
        tjeList = new TechnicalJustificationListHelper(sg);
		
		/* 
		 * Initialise the fields in the GUI with the stored justification texts.
		 * The editor names are used as section names. */
		for (TechJustEditor editor : TechJustEditor.values()) {
			// Every editor's stored text is pushed first, including editors that the branch below
			// then hides. Their fields are cleared again by enableEditor(false).
			String diagnostics = tjeList
					.getTechnicalJustification(sg, editor.name())
					.getJustificationText();
			
			publish(editor.id, diagnostics);
		}
				
		// UnknownEntityException from any path is swallowed, so the calculated fields keep their
		// last published values.
		try {
		ObsProposal obsProposal = sg.getObsProposal();
			// VLBI is tested first, so a goal that is both VLBI and solar takes the VLBI path.
			if (null != obsProposal && obsProposal.isVLBI()) {
				publishForVLBI(sg);
			} else if (sg.isSolarScienceGoal()) {
				publishForSolar(sg);
			} else {
				publishForNonVLBI(sg);
			}
		}
		catch (UnknownEntityException e) {
			// If the ObsProposal isn't filled in for any reason, we're not going to get much done here.
		}
	}

	/**
	 * Clears every calculated sensitivity and resolution field, hides the standard justifications
	 * and shows only the VLBI ones.
	 */
	private void publishForVLBI(ScienceGoal piScienceGoal) {
		
		// Fails fast with a named message instead of a later null dereference.
		if (piScienceGoal == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: sg");
		}

		// Boolean fields are reset to false and text fields to "", so no value from a previous
		// non-VLBI publish stays on screen.
		publish(TechnicalJustificationEditor.FID_LINE_ACHIEVED_SNR, Boolean.valueOf(false));
		
		publish(TechnicalJustificationEditor.FID_ACHIEVED_CONTINUUM_RMS, "");
		publish(TechnicalJustificationEditor.FID_AGGREGATE_BANDWIDTH_ALL_SPW, "");
		publish(TechnicalJustificationEditor.FID_ANGULAR_RES, "");
		publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY, "");
		publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY_CALC, "");
		publish(TechnicalJustificationEditor.FID_BAND_CALC_RESULT, "");		
		publish(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_DENSITY, "");
		publish(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_SNR, "");
		publish(TechnicalJustificationEditor.FID_ANY_FLUX_SET, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_DESIRED_SENSITIVITY, "");
		publish(TechnicalJustificationEditor.FID_DYNAMIC_RANGE, "");
		// The largest angular scale field is reset with the Integer 0, not an empty string as most
		// of the other fields are.
		publish(TechnicalJustificationEditor.FID_LARGEST_ANGULAR_SCALE, Integer.valueOf(0));
		publish(TechnicalJustificationEditor.FID_LINEWIDTH_SET, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_LINE_FLUX_SET, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_LINE_RESOLUTIONS, "");
		publish(TechnicalJustificationEditor.FID_LINE_WIDTH, "");
		publish(TechnicalJustificationEditor.FID_MIN_ANGULAR_RES, "");
		publish(TechnicalJustificationEditor.FID_PEAK_FLUX_DENSITY, "");
		publish(TechnicalJustificationEditor.FID_PEAK_FLUX_SNR, "");
		publish(TechnicalJustificationEditor.FID_PEAK_LINE_FLUX, "");
		
		publish(TechnicalJustificationEditor.FID_REPRESENTATIVE_SPEC_WIDTH, "");
		publish(TechnicalJustificationEditor.FID_RESOLUTION_VELOCITY, "");
		publish(TechnicalJustificationEditor.FID_THIRD_OF_WIDTH, "");
		
		publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_CONT_RMS_CALC, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_DYNAMIC_RANGE, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING, Boolean.valueOf(false));			

		// Tells the editor to switch to its VLBI layout.
		publish(TechnicalJustificationEditor.FID_IS_VLBI, Boolean.valueOf(true));
		
		// Each disabled justification is cleared in the GUI and removed from the goal's list, so
		// any text stored under it is discarded.
		enableEditor(piScienceGoal, TechJustEditor.ED_SENSITIVITY_COMMENTS, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_SENSITIVITY, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_ANGULAR_RESOLUTION, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_NON_NYQUIST, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_CORR_COMMENTS, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_CORRELATOR, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_USER_DEFINED_CALIB, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_ADDITIONAL_TIME, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_NON_STD_CONT_FREQ, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_SINGLE_POLARISATION, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_TIME_CONSTRAINT, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_LOW_MAX_ELEVATION, false);

		// Forced visible because the VLBI justification enabled next lives in the non-standard
		// section.
		publish(TechnicalJustificationEditor.DISPLAY_NON_STD_SECTION, Boolean.valueOf(true));
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI, true);
		enableEditor(piScienceGoal, TechJustEditor.ED_SOLAR, false);
		
		// True if at least one target expects passive phasing. A goal with no targets gives false,
		// leaving that justification hidden.
		boolean isPhasing = Arrays.asList(piScienceGoal.getTargetParameters()).stream()
			                                                                      .anyMatch(targetParam -> targetParam.getExpectedProperties().getIsPassivePhasing());

		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI_PASSIVE_PHASING, isPhasing);
		
		boolean isPulsar = false;
		try {
			// A static check on the current proposal rather than this goal's own proposal.
			isPulsar = ObsProposal.isProposalVLBIPulsar();
		}
		catch (UnknownEntityException e) {
			// If the pulsar mode cannot be determined, isPulsar stays false and the pulsar
			// justification is hidden.
			Log.logger(TechnicalJustificationModel.class).warning("Unable to determine if we are in VLBI pulsar mode");
		}
		// Shown only when the proposal is in VLBI pulsar mode.
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI_PULSAR, isPulsar);
	}
	
	/**
	 * Mirrors publishForVLBI, blanking the calculated fields, but enables the solar justification
	 * and disables the VLBI ones.
	 */
	private void publishForSolar(ScienceGoal piScienceGoal) {
		
		publish(TechnicalJustificationEditor.FID_LINE_ACHIEVED_SNR, Boolean.valueOf(false));
		
		publish(TechnicalJustificationEditor.FID_ACHIEVED_CONTINUUM_RMS, "");
		publish(TechnicalJustificationEditor.FID_AGGREGATE_BANDWIDTH_ALL_SPW, "");
		publish(TechnicalJustificationEditor.FID_ANGULAR_RES, "");
		publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY, "");
		publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY_CALC, "");
		publish(TechnicalJustificationEditor.FID_BAND_CALC_RESULT, "");		
		publish(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_DENSITY, "");
		publish(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_SNR, "");
		publish(TechnicalJustificationEditor.FID_ANY_FLUX_SET, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_DESIRED_SENSITIVITY, "");
		publish(TechnicalJustificationEditor.FID_DYNAMIC_RANGE, "");
		publish(TechnicalJustificationEditor.FID_LARGEST_ANGULAR_SCALE, Integer.valueOf(0));
		publish(TechnicalJustificationEditor.FID_LINEWIDTH_SET, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_LINE_FLUX_SET, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_LINE_RESOLUTIONS, "");
		publish(TechnicalJustificationEditor.FID_LINE_WIDTH, "");
		publish(TechnicalJustificationEditor.FID_PEAK_FLUX_DENSITY, "");
		publish(TechnicalJustificationEditor.FID_PEAK_FLUX_SNR, "");
		publish(TechnicalJustificationEditor.FID_PEAK_LINE_FLUX, "");
		
		publish(TechnicalJustificationEditor.FID_REPRESENTATIVE_SPEC_WIDTH, "");
		publish(TechnicalJustificationEditor.FID_RESOLUTION_VELOCITY, "");
		publish(TechnicalJustificationEditor.FID_THIRD_OF_WIDTH, "");
		
		publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_CONT_RMS_CALC, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_DYNAMIC_RANGE, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING, Boolean.valueOf(false));
		publish(TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING, Boolean.valueOf(false));			

		// The solar path publishes FID_IS_VLBI as true, the same value as the VLBI path.
		publish(TechnicalJustificationEditor.FID_IS_VLBI, Boolean.valueOf(true));
		
		enableEditor(piScienceGoal, TechJustEditor.ED_SENSITIVITY_COMMENTS, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_SENSITIVITY, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_ANGULAR_RESOLUTION, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_NON_NYQUIST, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_CORR_COMMENTS, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_CORRELATOR, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_USER_DEFINED_CALIB, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_ADDITIONAL_TIME, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_NON_STD_CONT_FREQ, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_SINGLE_POLARISATION, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_TIME_CONSTRAINT, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_LOW_MAX_ELEVATION, false);

		publish(TechnicalJustificationEditor.DISPLAY_NON_STD_SECTION, Boolean.valueOf(true));
		// The solar justification is the only one enabled here. All VLBI ones are disabled below.
		enableEditor(piScienceGoal, TechJustEditor.ED_SOLAR, true);
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI_PASSIVE_PHASING, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI_PULSAR, false);
	}	
	
	/**
	 * Standard path that fills every calculated field. It relies on earlier steps to set
	 * representativeFrequency, continuumRms and reqContSensitivity before later steps read them.
	 */
	private void publishForNonVLBI(ScienceGoal piScienceGoal) {	
		
		// The VLBI and solar justifications are removed first, so switching a goal back from VLBI
		// or solar discards their stored text.
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI_PASSIVE_PHASING, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_VLBI_PULSAR, false);
		enableEditor(piScienceGoal, TechJustEditor.ED_SOLAR, false);
		publish(TechnicalJustificationEditor.FID_IS_VLBI, Boolean.valueOf(false));
		
		// These locals shadow the fields of the same names. Only desiredSensitivity is copied into
		// its field; the bandwidth stays a local.
		UserSensitivity desiredSensitivity;
		UserFrequency sensitivityFrequencyWidth;
		
		/* OBJECTS REFERENCED BY THE SG */
		PerformanceParameters performanceParameters = piScienceGoal.getPerformanceParameters();
		SpectralSetupParameters spectralSetupParameters = piScienceGoal.getSpectralSetupParameters();
		
		// Collapses the expected properties of all targets into one set of values: line width,
		// fluxes, rms values, dynamic range and resolution.
		ScienceGoal.ExpectedPropertiesElements expectedPropertiesElements = piScienceGoal.collapseExpectedProperties();
		
		// Assign ours fields
		sensitivityFrequencyWidth = performanceParameters.getSensitivityFrequencyWidthAsUF();
		// Works on a deep copy so that changes made while formatting do not alter the goal's
		// performance parameters.
		this.desiredSensitivity = performanceParameters.getDesiredSensitivity().deepCopy();  // might be changing this so we don't want to affect underlying model
		// Beamsize and a copied observing frequency are set explicitly on the copy so that unit
		// conversions use the goal's own values.
		this.desiredSensitivity.setBeamsize(performanceParameters.getDesiredSensitivity().getBeamsize());
		this.desiredSensitivity.setObservingFrequency(performanceParameters.getDesiredSensitivity().getObservingFrequency().deepCopy());

		// local fields
		desiredSensitivity = this.desiredSensitivity;
		
		// For example, a desired sensitivity of 50 µJy becomes 0.05 here.
		reqContSensitivity = desiredSensitivity.getContentInUnits(SENSITIVITY_CALC_UNIT);
		publish(TechnicalJustificationEditor.FID_DESIRED_SENSITIVITY, 			
				TechnicalJustificationFormatters.formattedFriendlyFluxUnits(desiredSensitivity));
		
		/* Line Width */			
		
		double lineWidthInKms = expectedPropertiesElements.expectedLineWidth
				                                          .asSpeed()
				                                          .getContentInUnits(SPEED_CALC_UNIT);
		// Line width is published in km/s through the friendly speed formatter.
		publish(TechnicalJustificationEditor.FID_LINE_WIDTH, 
				TechnicalJustificationFormatters.formattedFriendlySpeedUnits(lineWidthInKms));
		
		/* Representative Bandwidth */
		double bandwidthInKms = sensitivityFrequencyWidth.getContentInUnits(FREQUENCY_CALC_UNIT);
		// For example, with a 10 km/s line, a 15 km/s bandwidth is shown as a velocity with three
		// decimals, while a 30 km/s bandwidth is shown in its own frequency unit.
		if (bandwidthInKms < lineWidthInKms*2) {
			publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY, 
					TechnicalJustificationFormatters.formattedFriendlySpeedUnits(bandwidthInKms, "%.3f %s"));
		} else {			
			publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY, 
					TechnicalJustificationFormatters.formattedValueWithUnit(sensitivityFrequencyWidth, "%.3f %s"));
		}

		// The calculation field always shows the bandwidth as a velocity, whichever form the
		// display field uses.
		publish(TechnicalJustificationEditor.FID_BANDWIDTH_FOR_SENSITIVITY_CALC, 
				TechnicalJustificationFormatters.formattedFriendlySpeedUnits(bandwidthInKms));
		
		// Ratio of line width to bandwidth. For example, 10 km/s over 30 km/s gives about 0.333.
		String bcrFormatted = TechnicalJustificationFormatters.formatDisplaySignificantDigitWhenSmall(lineWidthInKms / bandwidthInKms);
		publish(TechnicalJustificationEditor.FID_BAND_CALC_RESULT, bcrFormatted);			
		
		// PEAK FLUX DENSITY
		representativeFrequency = spectralSetupParameters.getRepresentativeFrequencyWithSkyOffset();

		// The beamsize comes from the desiredResolution field as last set by
		// publishAngularResolution, and the observing frequency from the value set just above.
		UserSensitivity peakLineFlux = createUserSensitivityWithDefinedBeamsizeAndObsFreq();
		peakLineFlux.setContentAndUnit( expectedPropertiesElements.expectedPeakLineFluxDensity );

		UserSensitivity peakContFlux = createUserSensitivityWithDefinedBeamsizeAndObsFreq();
		peakContFlux.setContentAndUnit( expectedPropertiesElements.expectedPeakFluxDensity );

		// Aggregate bandwidth over all spectral windows, shown as a frequency with three decimals.
		Frequency aggregateOfSpwBW = expectedPropertiesElements.aggregateBandwith;
		publish(TechnicalJustificationEditor.FID_AGGREGATE_BANDWIDTH_ALL_SPW, 
				TechnicalJustificationFormatters.formattedValueWithUnit(aggregateOfSpwBW, "%.3f %s" ) );

		// RMS / CONTINUUM SENSITIVITY
		publishRMSSensitivity(piScienceGoal, expectedPropertiesElements);
		// Line rms from the expected properties. It is the denominator of the line signal-to-noise
		// ratio and can replace the desired sensitivity for the continuum.
		UserSensitivity sensitivityForSelectedLineWidth = expectedPropertiesElements.lineRms; 
		
		// A flux counts as set only when it is strictly positive, so zero or negative entries are
		// treated as absent.
		boolean hasLineFlux = peakLineFlux != null && peakLineFlux.getContent() > 0.0;
		boolean hasContinuumFlux = peakContFlux != null && peakContFlux.getContent() > 0.0;
		boolean needContinuumRmsCalculation = false;		
		// Defaults to the desired sensitivity and switches to the line rms only when both fluxes
		// are set and the bandwidth exceeds twice the line width.
		UserSensitivity sensitivityForContinuum = desiredSensitivity;
		
		// The cases are: continuum only gives the continuum calculation; continuum plus line gives
		// the continuum calculation only if the bandwidth is above twice the line width (for
		// example 25 km/s against a 10 km/s line); no continuum gives no continuum calculation.
		if (hasContinuumFlux) {
			if (hasLineFlux) {
				needContinuumRmsCalculation = false;
				// compare bandwidth against line width
				if (bandwidthInKms > 2*lineWidthInKms) {
					needContinuumRmsCalculation = true;
					sensitivityForContinuum = sensitivityForSelectedLineWidth;
				}
			} else { // no line flux - have continuum peak flux
				needContinuumRmsCalculation = true;
			}
		} else {
			// no continuum peak flux
			needContinuumRmsCalculation = false;
		}
		
		// We need the calculation if we have a continuum peak flux and we didn't pick the line, we got a non-standard setup polarization or they already said they need more time
		boolean makeItVisible = false; 
		
		// Covers a continuum flux together with a line whose width is at least half the bandwidth,
		// so that the line case was chosen.
		if (!needContinuumRmsCalculation && hasContinuumFlux) { // assign 'true' if winner was desired sensitivity
			makeItVisible = true;
		} 
					
		// A request for more time always shows the continuum rms calculation.
		if (performanceParameters.getNeedsMoreTime()) {
			makeItVisible = true;
		}
		
		// Any polarisation factor other than 1 also shows it.
		int polarizationFactor = spectralSetupParameters.getPolarizationFactor();
		if (polarizationFactor != 1) {
			makeItVisible = true;
		}
		
		publish(TechnicalJustificationEditor.FID_SHOW_CONT_RMS_CALC, Boolean.valueOf(makeItVisible));
						
		// Boolean fields let the editor show or hide the flux rows without inspecting the text
		// values.
		publish(TechnicalJustificationEditor.FID_LINE_FLUX_SET, Boolean.valueOf(hasLineFlux));
		boolean somethingSet = hasContinuumFlux || hasLineFlux;
		publish(TechnicalJustificationEditor.FID_ANY_FLUX_SET, Boolean.valueOf(somethingSet));
					
		// The zero default remains only if neither branch assigns, which cannot happen, because
		// both branches set it.
		double peakFluxSNR = 0.0;		
		
		// The continuum calculation shows the continuum peak; otherwise the line peak is shown.
		// Both are divided by the desired sensitivity, for example 2 mJy / 0.1 mJy = 20.
		if (needContinuumRmsCalculation) {
			publish(TechnicalJustificationEditor.FID_PEAK_FLUX_DENSITY, 
					TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakContFlux));				
			peakFluxSNR = peakContFlux.getContentInUnits(FLUX_CALC_UNIT) / reqContSensitivity;
		} else {
			publish(TechnicalJustificationEditor.FID_PEAK_FLUX_DENSITY, 
					TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakLineFlux));			
			peakFluxSNR = peakLineFlux.getContentInUnits(FLUX_CALC_UNIT) / reqContSensitivity;
		}
		publish(TechnicalJustificationEditor.FID_PEAK_FLUX_SNR, snrFormattedValue(peakFluxSNR));

		// Line signal-to-noise ratio against the line rms. For example, 1.5 mJy over 0.5 mJy gives
		// 3.0.
		double lineToRmsRatio = peakLineFlux.getContentInUnits(FLUX_CALC_UNIT) / sensitivityForSelectedLineWidth.getContentInUnits(SENSITIVITY_CALC_UNIT);
		publish(TechnicalJustificationEditor.FID_LINE_ACHIEVED_SNR, snrFormattedValue(lineToRmsRatio));
					
		publish(TechnicalJustificationEditor.FID_PEAK_LINE_FLUX, 
				TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakLineFlux));

		// A third of the line width, for example 3.333 km/s for a 10 km/s line. The
		// may-not-resolve check below uses the same threshold.
		publish(TechnicalJustificationEditor.FID_THIRD_OF_WIDTH, 
				TechnicalJustificationFormatters.formattedFriendlySpeedUnits(lineWidthInKms / 3));

		// A zero line width skips the window width calculation and clears both the warning and the
		// line width flag.
		boolean hasLineWidth = lineWidthInKms > 0.0;
		if (hasLineWidth) {
			publish(TechnicalJustificationEditor.FID_LINEWIDTH_SET, Boolean.valueOf(true));
			/* Computing SPW Resolution */
			//ensure your looking at representative SPW
			Frequency identifiedWidth = spectralSetupParameters.getRepresentativeBandwidth();
			Frequency identifiedFrequency = spectralSetupParameters.getRepresentativeFrequency();
			
			// A spectral scan uses its effective bandwidth and centre frequency. Otherwise the
			// representative window is used when one exists, falling back to the representative
			// bandwidth and frequency.
			if (spectralSetupParameters.isSpectralScan()) {
				identifiedWidth = spectralSetupParameters.getSpectralScan().getEffectiveBandwidth();
				identifiedFrequency = spectralSetupParameters.getSpectralScan().getCenterFrequency();
			} else {
				ScienceSpectralWindow width = spectralSetupParameters.getRepresentativeSpectralWindow();
				if (null != width) {
					Log.logger(this).fine("Reperesentative window identifiedWidth is " + identifiedWidth.toString());
					
					identifiedWidth = width.getEffectiveBandwidth();
					identifiedFrequency = width.getCenterFrequencySky();
				}
			}
			Log.logger(this).fine("Width is " + identifiedWidth.toString());
			
			// Converts the window's frequency width at its frequency into a velocity width, so it
			// can be compared with the line width in km/s.
			Speed representativeWidthAsSpeed = Speed.getSpeedResolution(identifiedWidth, identifiedFrequency);
			Log.logger(this).fine("representativeWidthAsSpeed is " + representativeWidthAsSpeed.toString());
			publish(TechnicalJustificationEditor.FID_REPRESENTATIVE_SPEC_WIDTH, 
					TechnicalJustificationFormatters.formattedFriendlySpeedUnits(representativeWidthAsSpeed.getContentInUnits(Speed.UNIT_KM_S)));			
			
			// Warns when the line is wider than the representative window, for example a 120 km/s
			// line in a 100 km/s window.
			if (lineWidthInKms > representativeWidthAsSpeed.getContentInUnits(Speed.UNIT_KM_S)) {
				publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, Boolean.valueOf(true));				
			} else {
				publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, Boolean.valueOf(false));
			}						
		} else {
			publish(TechnicalJustificationEditor.FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, Boolean.valueOf(false));
			publish(TechnicalJustificationEditor.FID_LINEWIDTH_SET, Boolean.valueOf(false));				
		}
		
		// Uses continuumRms as just filled by publishRMSSensitivity, so that call has to stay
		// before this line.
		double peakContinuumSnr = peakContFlux.getContentInUnits(FLUX_CALC_UNIT)/continuumRms.getContentInUnits(SENSITIVITY_CALC_UNIT);
		
		publishContinuumFlux(peakContFlux, piScienceGoal);
		
		publish(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_SNR, snrFormattedValue(peakContinuumSnr));					
		
		// The flag is raised when any of the three ratios is below 3. With no flux entered,
		// peakFluxSNR is 0, so the flag is true.
		publish(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING, 
			    Boolean.valueOf(peakFluxSNR < 3.0 
			    				|| (hasContinuumFlux && (peakContinuumSnr < 3.0)) 
			    				|| (hasLineFlux && (lineToRmsRatio < 3.0))));
		
		/* Minimum of Angular Resolution and Largest Feature */
		publishAngularResolution(piScienceGoal);
		/* Largest Feature */
		this.desiredLargestStructure = performanceParameters.getDesiredLargestScale();
		// A negative largest scale is shown as "Undefined" instead of a number.
		if (desiredLargestStructure.getContentInDefaultUnits() < 0) {
			publish(TechnicalJustificationEditor.FID_LARGEST_ANGULAR_SCALE, "Undefined");
		} else {
			publish(TechnicalJustificationEditor.FID_LARGEST_ANGULAR_SCALE, formattedValueWithUnit(desiredLargestStructure));
		}		

		boolean needWideBandwidthWarning = false;

        // Needs both a line flux and a width. For example, a 10 km/s line in a 5 km/s bandwidth
        // gives a ratio of 2, which is below 3, so the warning is shown.
        if (hasLineFlux && (hasLineWidth)) {
        	// warn when the line width is less than three times the bandwidth used for sensitivity
        	if (lineWidthInKms / bandwidthInKms < 3) {
        		needWideBandwidthWarning = true;
        	} 
        } 

		publish(TechnicalJustificationEditor.FID_SHOW_WIDE_BANDWIDTH_WARNING, Boolean.valueOf(needWideBandwidthWarning ));			

        // Reads the sensitivity chosen above, which is either the desired sensitivity or the line
        // rms.
        boolean hasContinuumDesiredSensitivity = sensitivityForContinuum.getContent() > 0.0;
        
        // Dynamic range is shown only when both fluxes and a positive continuum sensitivity are
        // present. Otherwise both dynamic range flags are cleared.
        if (hasLineFlux &&  hasContinuumFlux && hasContinuumDesiredSensitivity) {
        
        	double dynamicRange = expectedPropertiesElements.dynamicRange;
        	
        	Log.logger(this).finest("-- Peak Cont Flux            :" + peakContFlux);
        	Log.logger(this).finest("Dynamic Range : " + dynamicRange);
        
        	// show dynamic range
        	String sDy = String.format("%.2f", dynamicRange);
        	publish(TechnicalJustificationEditor.FID_DYNAMIC_RANGE, sDy); 
        	publish(TechnicalJustificationEditor.FID_SHOW_DYNAMIC_RANGE, Boolean.valueOf(true));

            //get max dynamic range for the receiver band of the science goal
        	final int[] maxDRB = new int[]{-1, -1, 1000, 1000, 500, 1000, 400, 250, 170, 150};
            int maxDynamicRange = -1;
            
            // A zero representative frequency skips the lookup, and maxDynamicRange stays -1, so
            // no warning is shown.
            if (null != piScienceGoal 
            	&& !piScienceGoal.getRepresentativeFrequency().isZero()) { 
            		
            		try
            		{
            			ReceiverBand rb = piScienceGoal.getReceiverBand();
					
            			// Band numbers outside 1 to 10 leave maxDynamicRange at -1, so no warning
            			// is shown.
            			if ((rb != null) 
            				&& (0 <= rb.getNumber()-1 ) 
            				&& ( rb.getNumber()-1 < maxDRB.length)) { 

            				maxDynamicRange = maxDRB[rb.getNumber()-1];
            			}
            		}
            		catch (IllegalArgumentException iae) {
            			// could trap this up front
            			Log.logger(this).info("Illegal argument exception was thrown - this could be trapped up front");
            		}
            }

            // The warning needs a positive limit that the computed dynamic range strictly exceeds.
            if (0 < maxDynamicRange && maxDynamicRange < dynamicRange) {
            	publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, Boolean.valueOf(true));
            } else {
            	publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, Boolean.valueOf(false));
            }
        } else {
        	publish(TechnicalJustificationEditor.FID_SHOW_DYNAMIC_RANGE, Boolean.valueOf(false));
        	publish(TechnicalJustificationEditor.FID_SHOW_MAX_DR_WARNING, Boolean.valueOf(false));
        }
        			
        publish(TechnicalJustificationEditor.FID_RESOLUTION_VELOCITY, 
        		TechnicalJustificationFormatters.formattedFriendlySpeedUnits(expectedPropertiesElements.resolvedVelocity));			
        
        // Number of resolution elements across the line width, formatted with the small-value
        // formatter.
        String lineResolutionString = TechnicalJustificationFormatters.formatDisplaySignificantDigitWhenSmall(expectedPropertiesElements.resPerLineWidth);
        publish(TechnicalJustificationEditor.FID_LINE_RESOLUTIONS, lineResolutionString);
			
        boolean needMayNotResolveWarning = false;
		
		if (hasLineWidth) {
		
			if (hasLineFlux) {
				// Warns when the velocity resolution is coarser than a third of the line. For
				// example, 4 km/s resolution against a 9 km/s line, whose third is 3 km/s.
				if (expectedPropertiesElements.resolvedVelocity > lineWidthInKms / 3) {
					needMayNotResolveWarning = true;
				} 			
			}
		}
		
		publish(TechnicalJustificationEditor.FID_SHOW_MAY_NOT_RESOLVE_WARNING, Boolean.valueOf(needMayNotResolveWarning));
		
		// Runs last, so the justification editors reflect the same goal values that were just
		// published.
		recalculateFlagging(piScienceGoal);
    }
	
    /**
     * Shows the continuum peak flux followed by its K-scale equivalents for this goal.
     */
    private void publishContinuumFlux(UserSensitivity peakContFlux, ScienceGoal piScienceGoal) {
    	
    	if (piScienceGoal == null) { 
    		throw new NullPointerException("Illegal argument. The argument cannot be null: piScienceGoal");
    	}
    	if (peakContFlux == null) { 
    		throw new NullPointerException("Illegal argument. The argument cannot be null: peakContFlux");
    	}
    	
    	String formattedFriendlyFluxUnits = TechnicalJustificationFormatters.formattedFriendlyFluxUnits(peakContFlux);
    	String kSensitivityEquivalents = TechnicalJustificationFormatters.getKSensitivityEquivalents(peakContFlux, piScienceGoal);
    	
    	// The two strings are concatenated with no separator, so any spacing has to come from the
    	// formatters.
    	String sValue = formattedFriendlyFluxUnits + kSensitivityEquivalents;
    	
    	publish(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_DENSITY, sValue);
    }
    
    
	/**
	 * Chooses the angular resolution text by mode. It also stores desiredResolution, which later
	 * createUserSensitivityWithDefinedBeamsizeAndObsFreq calls use as the beamsize.
	 */
	private void publishAngularResolution(ScienceGoal piScienceGoal) {
		
		PerformanceParameters performanceParameters = piScienceGoal.getPerformanceParameters();
		AngularResolutionMode angularResolutionMode = performanceParameters.getAngularResolutionMode();
		// Assigned before the switch, so SACA replaces it and the other modes keep the value set
		// here.
		this.desiredResolution = performanceParameters.getDesiredAngularResolution();
		this.desiredResolutionLimit = performanceParameters.getAcceptableAngularResolution();
				
		switch (angularResolutionMode) {
		// Range mode shows the coarsest and finest resolutions specified by the user.
		case Range:
			
			UserAngle coarsest = piScienceGoal.getPerformanceParameters().getPISpecifiedAR(
					SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST);
			UserAngle finest = piScienceGoal.getPerformanceParameters().getPISpecifiedAR(
					SfiControlParameterModel.RequestAngularResolutionEnum.FINEST);
	
			publish(TechnicalJustificationEditor.FID_ANGULAR_RES, 
					TechnicalJustificationFormatters.formattedRangeValueWithUnit(coarsest, finest));
		
			break;
		
		case Single:
			publish(TechnicalJustificationEditor.FID_ANGULAR_RES, formattedValueWithUnit(desiredResolution));
			break;
			
		case SACA:
			
			try {
				// SACA mode computes the achievable resolution of the most compact 7-m
				// configuration at the representative frequency, so representativeFrequency must
				// already be set.
				double achievableResolution = Configuration.MOST_COMPACT.get(RequestedArray.SEVEN_M)
						.getAchievableResolution(representativeFrequency.getContentInGHz(), piScienceGoal, RequestedArray.SEVEN_M);
				
				desiredResolution = UserAngle.createUserAngle(achievableResolution, Angle.UNIT_ARCSEC);
				desiredResolution.setObservingFrequency(representativeFrequency);
				
			} catch (InvalidConfigurationParametersException e) {
    			Log.logger(TechnicalJustificationModel.class).info("Unable to determine configuration for ACA 7-m : " + e.getMessage());
    			// On failure the method returns without publishing, so FID_ANGULAR_RES keeps its
    			// previous text.
    			return;
    		}
			
			publish(TechnicalJustificationEditor.FID_ANGULAR_RES, formattedValueWithUnit(desiredResolution));
			
			break;
			
		case Any:
			setAnyAngularResolutionTJField(piScienceGoal);
			break;
			
		// Any new angular resolution mode has to be handled here, or publishing the goal throws.
		default:
			throw new RuntimeException("Unknown AR mode " + angularResolutionMode);
		}
	}
	
    /**
     * Fills continuumRms and publishes the achieved continuum rms with its K equivalents.
     */
    private void publishRMSSensitivity(ScienceGoal piScienceGoal, ScienceGoal.ExpectedPropertiesElements expectedPropertiesElements) {
    	
    	UserSensitivity sensitivityForSelectedLineWidth = expectedPropertiesElements.sensitivityForBW;
    	
		// Copies the value into the shared continuumRms, which keeps its own beamsize and
		// observing frequency.
		continuumRms.setContentAndUnit(sensitivityForSelectedLineWidth);
		// Converted to its friendly unit so that the formatter shows a readable magnitude.
		continuumRms.convertToUnit(continuumRms.getFriendlyUnit());
		
		String formattedContinuumRMS = TechnicalJustificationFormatters.formattedFriendlyFluxUnits(continuumRms);
		
		// On any exception the rms field is not published and keeps its last text. continuumRms
		// has still been updated.
		try {
			String relToStr = TechnicalJustificationFormatters.getKSensitivityEquivalents(sensitivityForSelectedLineWidth, piScienceGoal);
			
			String sValue = formattedContinuumRMS + relToStr;
			publish(TechnicalJustificationEditor.FID_ACHIEVED_CONTINUUM_RMS, sValue);
		} 
		catch (Exception e) {
			Log.logger(TechnicalJustificationModel.class).warning("Unable to determine K sensitvity " + e.getMessage());
		}
    }
    
	private void setAnyAngularResolutionTJField(ScienceGoal piScienceGoal) {
		
		UserAngle[] userAngles = ConfigurationHelper.determineARRangeForARModeAny(piScienceGoal);
		
		// The assert only runs with assertions enabled. Otherwise an array shorter than 2 fails at
		// the index below.
		assert userAngles.length == 2;
		publish(TechnicalJustificationEditor.FID_ANGULAR_RES, 
				TechnicalJustificationFormatters.formattedRangeValueWithUnit(userAngles[0], userAngles[1]));
	}
	
	/**
	 * The beamsize and observing frequency are read from the fields at call time, so the result
	 * depends on what earlier steps stored there.
	 */
	private UserSensitivity createUserSensitivityWithDefinedBeamsizeAndObsFreq() {
		UserSensitivity result = UserSensitivity.createUserSensitivity();
		result.setBeamsize(desiredResolution);
		result.setObservingFrequency(representativeFrequency);
		
		return result;
	}
	
    /**
     * One decimal place. For example, 3.456 is shown as "3.5".
     */
    private String snrFormattedValue(double pkFluxSnr) {
    	return String.format("%.1f", Double.valueOf(pkFluxSnr));
    }	
    
    
    /**
	 * Provides the smoothed critical frequency resolution per polarisation,
	 * with its observing frequency set to the representative frequency.
	 * 
	 * @param sg Science Goal under consideration
	 * @return Frequency resolution, or null if none is available
	 */
	protected UserFrequency getFrequencyResolution(ScienceGoal sg) {
		
		// A null resolution is passed through to the caller as null.
		UserFrequency result = sg.getSpectralSetupParameters().getCriticalResolutionPerPolnSmoothed();
		
		if (null == result) {
			return null;
		}
		
		// The observing frequency is changed in place on the object returned by the spectral
		// setup, so the representative frequency is applied to that object.
		result.getObservingFrequency().setContentAndUnit(sg.getRepresentativeFrequency());
		
		return result;
	}  
    
	/* UI Formatting methods */
	public String formattedValueWithUnit(AbstractDoubleWithUnit<?> value) {		
		// Two decimals followed by the unit.
		String formattedValue= TechnicalJustificationFormatters.formattedValueWithUnit(value, "%.2f %s");
		return formattedValue;
	}	
	
    /** Nyquist pointing spacing expressed as a fraction of the main beam */
    public double getNyquistSpacing() {
        // 1/√3 is about 0.5774, further divided by the antenna beamsize factor.
        // recalculateFlagging compares rectangle spacings against this value.
        return 1/Math.sqrt(3)/Antenna.BEAMSIZE_FACTOR;
    }
    
}
