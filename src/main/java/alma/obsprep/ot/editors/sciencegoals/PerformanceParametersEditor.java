/*
 * Lays out a goal's control and performance inputs in one grid on the editor itself:
 * value-and-unit pairs for frequency, resolution, scale, sensitivity and a user bandwidth, a combo
 * choosing how the sensitivity bandwidth is measured, check boxes for the 7-m and total power
 * arrays, and verified start and end dates for a single visit. The constructor sets the model,
 * builds the widgets and then publishes, so every widget is present for the first values. The
 * model enables or disables the user bandwidth through a separate key handled in update.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.verifiers.ISODateVerifier;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.PerformanceParametersModel;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The Control and Performance editor of a goal: representative frequency, desired angular
 * resolution and largest angular scale, desired sensitivity and its bandwidth, the 7-m and TP
 * arrays, and the dates of a single visit.
 */
public class PerformanceParametersEditor extends EditorWithGridBagLayout {

	public static final FieldID FID_REPRESENTATIVE_FREQUENCY = new FieldID("PerformanceParametersEditor.representativeFrequency");
	public static final FieldID FID_REPRESENTATIVE_FREQUENCY_UNIT = new FieldID("PerformanceParametersEditor.representativeFrequencyUnit");
	public static final FieldID FID_ANGULAR_RESOLUTION = new FieldID("PerformanceParametersEditor.angularResolution");
	public static final FieldID FID_ANGULAR_RESOLUTION_UNIT = new FieldID("PerformanceParametersEditor.angularResolutionUnit");
	public static final FieldID FID_LARGEST_SCALE = new FieldID("PerformanceParametersEditor.largestScale");
	public static final FieldID FID_LARGEST_SCALE_UNIT = new FieldID("PerformanceParametersEditor.largestScaleUnit");
	public static final FieldID FID_SENSITIVITY = new FieldID("PerformanceParametersEditor.sensitivity");
	public static final FieldID FID_SENSITIVITY_UNIT = new FieldID("PerformanceParametersEditor.sensitivityUnit");
	public static final FieldID FID_SENSITIVITY_MEASURE = new FieldID("PerformanceParametersEditor.sensitivityMeasure");
	public static final FieldID FID_SENSITIVITY_WIDTH = new FieldID("PerformanceParametersEditor.sensitivityWidth");
	public static final FieldID FID_SENSITIVITY_WIDTH_UNIT = new FieldID("PerformanceParametersEditor.sensitivityWidthUnit");
	public static final FieldID FID_SENSITIVITY_WIDTH_ENABLED = new FieldID("PerformanceParametersEditor.sensitivityWidthEnabled");
	public static final FieldID FID_USE_ACA = new FieldID("PerformanceParametersEditor.useACA");
	public static final FieldID FID_USE_TP = new FieldID("PerformanceParametersEditor.useTP");
	public static final FieldID FID_VISIT_START = new FieldID("PerformanceParametersEditor.visitStart");
	public static final FieldID FID_VISIT_END = new FieldID("PerformanceParametersEditor.visitEnd");

	/**
	 * Kept so that update can enable or disable the whole value-and-unit pair when the model
	 * publishes FID_SENSITIVITY_WIDTH_ENABLED.
	 */
	private ValueUnitPairEditor sensitivityWidth;

	public PerformanceParametersEditor(PerformanceParametersModel model) {
		setName("PerformanceParametersEditor");
		setModel(model);
		// The model is set before building, because addComponents reads its sub-models. Publishing
		// comes last, so the widgets exist to receive values.
		build();
		model.publish();
	}

	@Override
	public PerformanceParametersModel getModel() {
		return (PerformanceParametersModel) super.getModel();
	}

	@Override
	protected void build() {
		build("Control and Performance");
	}

	@Override
	protected void addComponents(String title) {
		PerformanceParametersModel model = getModel();
		// All rows are added to this editor with the inherited layout and constraints, so their
		// order here is their order on screen.
		addValueUnitPair(this, layout, constraints, model.getRepresentativeFrequencyModel(), "Representative Frequency",
				"The frequency the resolution and sensitivity are asked for");
		addValueUnitPair(this, layout, constraints, model.getAngularResolutionModel(), "Desired Angular Resolution",
				"The angular resolution the science needs");
		addValueUnitPair(this, layout, constraints, model.getLargestScaleModel(), "Largest Angular Scale",
				"The largest scale of the source that is to be recovered");
		addValueUnitPair(this, layout, constraints, model.getSensitivityModel(), "Desired Sensitivity",
				"The RMS noise the science needs");

		JComboBox<String> measure = new JComboBox<String>(new String[] { "Aggregate bandwidth", "User-defined" });
		// The combo shows labels, while the model works in PerformanceParameters constants. These
		// mappings translate between the two, so every item must be mapped.
		createUILabelMapping(measure, PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATE, "Aggregate bandwidth");
		createUILabelMapping(measure, PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER, "User-defined");
		measure.setToolTipText("The bandwidth the sensitivity is asked for");
		initEvents(measure, FID_SENSITIVITY_MEASURE);
		addLabeledComponent(this, layout, constraints, "Bandwidth for Sensitivity", measure);
		// The returned editor is kept so that update can enable this pair only when the
		// user-defined measure applies.
		sensitivityWidth = addValueUnitPair(this, layout, constraints, model.getSensitivityWidthModel(), "User Bandwidth",
				"The bandwidth of a user-defined sensitivity");

		// The array check boxes are added without a row label, because each carries its own text.
		addComponent(makeCheckBox(FID_USE_ACA, "Use 7-m Array", "Observe with the 7-m array as well"));
		addComponent(makeCheckBox(FID_USE_TP, "Use Total Power Array", "Observe with the total power array as well"));

		JTextField start = makeTextField(FID_VISIT_START, true, "Start of the single visit, YYYY-MM-DDThh:mm:ss (UTC)");
		// The start is checked when focus leaves the field, and the date format is the one the
		// tooltip shows.
		setVerifier(start, "FOCUSLOST_VERIFIER", new ISODateVerifier(this, start));
		addLabeledComponent(this, layout, constraints, "Single Visit Start", start);
		JTextField end = makeTextField(FID_VISIT_END, true, "End of the single visit, YYYY-MM-DDThh:mm:ss (UTC)");
		// The end's verifier is also given the start field, so the end is checked with the start's
		// text at hand.
		setVerifier(end, "FOCUSLOST_VERIFIER", new ISODateVerifier(this, end, start, null, false));
		addLabeledComponent(this, layout, constraints, "Single Visit End", end);
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Any value other than Boolean.TRUE, null included, disables the user bandwidth pair.
		if (fid.equals(FID_SENSITIVITY_WIDTH_ENABLED)) {
			sensitivityWidth.setEnabled(Boolean.TRUE.equals(value));
		} else {
			super.update(fid, value);
		}
	}
}
