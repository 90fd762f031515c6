/*
 * Picks an editor for a business object by testing its runtime type in a fixed order and returning
 * the first match, each over a newly made model. An object matching no test, null included, gets
 * null. Most branches pass the object itself to the model's constructor. Others build the model
 * around a part of it instead, or create the model with a null document and then call setDocument,
 * which in Model also hands the document to the sub-models and publishes it.
 */
package alma.obsprep.ot.editors;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ExpertParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustificationFolder;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.editors.schedblock.FieldPatternEditor;
import alma.obsprep.ot.editors.schedblock.SpectralWindowEditor;
import alma.obsprep.ot.models.schedblock.FieldPatternModel;
import alma.obsprep.ot.models.schedblock.SpectralWindowModel;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.obsproject.ObsProjectEditor;
import alma.obsprep.ot.editors.obsproject.CalibrationSetupParametersEditor;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.editors.obsproject.ObservatoryGoalTargetsEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecVisualEditor;
import alma.obsprep.ot.editors.sciencegoals.PerformanceParametersEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.obsproject.ObsProjectModel;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.sciencegoals.PerformanceParametersModel;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;

/**
 * Creates the editor of a business object, over a model of its own.
 */
public final class EditorFactory {

	private EditorFactory() {
	}

	/**
	 * @return the editor, or null for an object that has none
	 */
	public static Editor createEditor(BusinessObject bo) {
		// Order matters: an object passing two of these tests gets the editor of the earlier one.
		if (bo instanceof ObsProject) {
			return new ObsProjectEditor(new ObsProjectModel((ObsProject) bo));
		}
		if (bo instanceof ObsProposal) {
			return new ObsProposalEditor(new ObsProposalModel((ObsProposal) bo));
		}
		// A target has an editor here only when it has a field source with a field pattern;
		// otherwise it falls through the remaining tests.
		if (bo instanceof Target && ((Target) bo).getFieldSource() != null && ((Target) bo).getFieldSource().getFieldPattern() != null) {
			// The pattern, not the target, becomes the document, set after construction through
			// setDocument.
			FieldPatternModel model = new FieldPatternModel(null);
			model.setDocument(((Target) bo).getFieldSource().getFieldPattern());
			return new FieldPatternEditor(model);
		}
		if (bo instanceof SpectralWindowBand) {
			// Built empty in the same way, with the band itself set as the document afterwards.
			SpectralWindowModel model = new SpectralWindowModel(null);
			model.setDocument(bo);
			return new SpectralWindowEditor(model);
		}
		if (bo instanceof TargetParameters) {
			return new TargetParametersEditor(new TargetParametersModel((TargetParameters) bo));
		}
		if (bo instanceof PerformanceParameters) {
			return new PerformanceParametersEditor(new PerformanceParametersModel((PerformanceParameters) bo));
		}
		if (bo instanceof SpectralSetupParameters) {
			// The editor works on the spectral spec held by the parameters, not on the parameters
			// object.
			return new SpectralSpecVisualEditor(new SpectralSpecModel(((SpectralSetupParameters) bo).getSpectralSpec()));
		}
		if (bo instanceof CalibrationSetupParameters) {
			CalibrationSetupParametersModel model = new CalibrationSetupParametersModel((CalibrationSetupParameters) bo);
			// The default search position is the first target parameters of the parent science
			// goal. With a non-goal parent or no target parameters, none is set; a goal with three
			// sets still uses index 0.
			if (bo.getParent() instanceof ScienceGoal && ((ScienceGoal) bo.getParent()).getTargetParametersCount() > 0) {
				model.setDefaultSearchPosition(((ScienceGoal) bo.getParent()).getTargetParameters(0));
			}
			return new CalibrationSetupParametersEditor(model);
		}
		if (bo instanceof TechnicalJustificationFolder) {
			// The model is built from the folder's science goal, not from the folder.
			return new TechnicalJustificationEditor(
					new TechnicalJustificationModel(((TechnicalJustificationFolder) bo).getScienceGoal()));
		}
		if (bo instanceof ExpertParameters) {
			return new ExpertParametersEditor(new ExpertParametersModel((ExpertParameters) bo));
		}
		if (bo instanceof ObservatoryGoal) {
			return new ObservatoryGoalTargetsEditor(new ObservatoryGoalModel((ObservatoryGoal) bo));
		}
		// Also reached for a null argument, since instanceof is false for null.
		return null;
	}
}
