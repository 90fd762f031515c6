/*
 * Extends the Source group with the goal's control editor, the expected source properties, a field
 * setup whose inner panel is rebuilt whenever the field model publishes pointings or a rectangle,
 * and a sky view. The constructor builds before subscribing to the field model and publishing, so
 * fieldsPanel already exists when the first field arrives. Models created here are chained to the
 * target model by subscribe: the control model and the sky model both report to it, so their
 * changes reach the page's other fields. Each rebuild replaces every child of fieldsPanel, and the
 * coordinate editors it adds cannot change the coordinate system.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.FieldTypeInfo;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.SpatialVisualEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.obsprep.ot.models.sciencegoals.FieldModel;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;
import alma.obsprep.ot.models.valuetypes.CoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Edits a science target: the source (see AbstractTargetEditor), its expected properties, and its
 * field, either individual pointings or one rectangle, also on the sky view. Field centres given as
 * positions are in the source's coordinate system, so their system is shown but not picked here.
 */
public class TargetParametersEditor extends AbstractTargetEditor {

	public static final FieldID FID_TARGETTYPE = new FieldID("TargetParametersEditor.targetType");
	/**
	 * These private keys serve the rectangle's size models, which showRectangle creates again on
	 * each rebuild.
	 */
	private static final FieldID FID_RECT_LONG = new FieldID("TargetParametersEditor.rectangleLongitudeLength");
	private static final FieldID FID_RECT_LONG_UNIT = new FieldID("TargetParametersEditor.rectangleLongitudeUnit");
	private static final FieldID FID_RECT_LAT = new FieldID("TargetParametersEditor.rectangleLatitudeLength");
	private static final FieldID FID_RECT_LAT_UNIT = new FieldID("TargetParametersEditor.rectangleLatitudeUnit");
	private static final FieldID FID_RECT_PA = new FieldID("TargetParametersEditor.rectanglePA");
	private static final FieldID FID_RECT_PA_UNIT = new FieldID("TargetParametersEditor.rectanglePAUnit");
	public static final FieldID FID_PEAK_FLUX = new FieldID("TargetParametersEditor.peakFlux");
	public static final FieldID FID_PEAK_FLUX_UNIT = new FieldID("TargetParametersEditor.peakFluxUnit");
	public static final FieldID FID_PEAK_LINE_FLUX = new FieldID("TargetParametersEditor.peakLineFlux");
	public static final FieldID FID_PEAK_LINE_FLUX_UNIT = new FieldID("TargetParametersEditor.peakLineFluxUnit");
	public static final FieldID FID_LINE_WIDTH = new FieldID("TargetParametersEditor.lineWidth");
	public static final FieldID FID_LINE_WIDTH_UNIT = new FieldID("TargetParametersEditor.lineWidthUnit");

	/**
	 * The container for either the pointing rows or the rectangle editors. Its children are
	 * replaced on each published field.
	 */
	private final JPanel fieldsPanel = new JPanel();

	public TargetParametersEditor(TargetParametersModel model) {
		// The base constructor sets the model, so build and the field model subscription can read
		// it.
		super(model);
		build();
		model.getFieldModel().subscribe(this);
		model.publish();
	}

	@Override
	public TargetParametersModel getModel() {
		return (TargetParametersModel) super.getModel();
	}

	@Override
	protected void build() {
		super.build("Source");
	}

	@Override
	protected void addComponents(String title) {
		// The base Source group comes first, so it sits above the controls added here.
		super.addComponents(title);
		TargetParameters tp = getModel().getTargetParameters();
		// The control editor is added only when the target belongs to a science goal, because its
		// model is built from that goal's performance parameters.
		if (tp != null && tp.getScienceGoal() != null) {
			SfiControlParameterModel control = new SfiControlParameterModel(tp.getScienceGoal().getPerformanceParameters());
			// The target model subscribes to the control model, so a change of resolution mode
			// reaches it.
			control.subscribe(getModel());
			SfiControlParameterEditor controlEditor = new SfiControlParameterEditor(control);
			registerSubView(controlEditor);
			addComponent(controlEditor);
		}
		JPanel expected = new JPanel();
		GridBagLayout egbl = createNewLayout(expected);
		GridBagConstraints egbc = createNewConstraints();
		addValueUnitPair(expected, egbl, egbc, getModel().getPeakFluxModel(), "Peak Continuum Flux",
				"Expected peak continuum flux density of the source");
		addValueUnitPair(expected, egbl, egbc, getModel().getPeakLineFluxModel(), "Peak Line Flux",
				"Expected peak line flux density of the source, over the continuum");
		addValueUnitPair(expected, egbl, egbc, getModel().getLineWidthModel(), "Line Width",
				"Expected line width of the source");
		addGroup(expected, "Expected Source Properties");
		JPanel field = new JPanel();
		GridBagLayout gbl = createNewLayout(field);
		GridBagConstraints gbc = createNewConstraints();
		// The two labels come from FieldTypeInfo, multiple points first and single rectangle
		// second, and are bound to FID_TARGETTYPE.
		String[] labels = { FieldTypeInfo.MULTIPLEPOINTS.getLabel(), FieldTypeInfo.SINGLERECTANGLE.getLabel() };
		OTButtonGroup type = new OTButtonGroup(labels, OTButtonGroup.HORIZONTAL);
		initEvents(type, FID_TARGETTYPE);
		addLabeledComponent(field, gbl, gbc, "Target Type", type);
		fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
		addLabeledComponent(field, gbl, gbc, "", fieldsPanel);
		addGroup(field, "Field Setup");
		// Without target parameters there is no sky view, and the sky model is not created.
		if (tp != null) {
			BaseSpatialVisualModel sky = new BaseSpatialVisualModel(tp);
			addNonCollapsingGroup(new SpatialVisualEditor(sky), "Sky View");
			// the page's fields follow the sky view's changes
			sky.subscribe(getModel());
		}
	}

	@Override
	public void update(FieldID fid, Object value) {
		// A null pointings or rectangle value is not shown in the panel. It falls through to the
		// base update like any other key.
		if (fid.equals(FieldModel.FID_POINTINGS) && value != null) {
			showPointings((SinglePoint[]) value);
		} else if (fid.equals(FieldModel.FID_RECTANGLE) && value != null) {
			showRectangle((Rectangle) value);
		} else {
			super.update(fid, value);
		}
	}

	private void showPointings(SinglePoint[] points) {
		// Every previous row or rectangle editor is dropped, and the panel is rebuilt from the
		// array.
		fieldsPanel.removeAll();
		for (SinglePoint sp : points) {
			Box row = Box.createHorizontalBox();
			CoordsEditor coords = CoordsEditor.coordsEditor().withSystemPIModifiable(false)
					.withModel(new CoordsModel(sp)).build();
			row.add(coords);
			// Delete buttons appear only when there are two or more pointings, so the last
			// pointing cannot be removed from here. For example, 3 points give 3 rows with Delete
			// plus Add, and 1 point gives one bare row plus Add.
			if (points.length > 1) {
				JButton delete = new JButton("Delete");
				delete.addActionListener(
						e -> getModel().getFieldModel().getPointingsModel().update(this, FieldModel.FID_REMOVE_POINTING, sp));
				row.add(delete);
			}
			fieldsPanel.add(row);
		}
		JButton add = new JButton("Add Pointing");
		// The add request carries no value, so the pointings model decides the new pointing.
		add.addActionListener(e -> getModel().getFieldModel().getPointingsModel().update(this, FieldModel.FID_ADD_POINTING, null));
		fieldsPanel.add(add);
		// The children changed after layout, so the panel is revalidated and repainted to show the
		// new rows.
		fieldsPanel.revalidate();
		fieldsPanel.repaint();
	}

	private void showRectangle(Rectangle r) {
		fieldsPanel.removeAll();
		// The rectangle's centre comes first, and its coordinate system cannot be changed here, as
		// with the pointings.
		fieldsPanel.add(CoordsEditor.coordsEditor().withSystemPIModifiable(false).withModel(new CoordsModel(r)).build());
		JPanel sizes = new JPanel();
		GridBagLayout gbl = createNewLayout(sizes);
		GridBagConstraints gbc = createNewConstraints();
		// Each rebuild makes new value-and-unit models over the rectangle's own length and angle
		// values, keyed by the private keys above.
		addValueUnitPair(sizes, gbl, gbc, new ValueUnitPairModel(r.getLongitudeLength(), FID_RECT_LONG, FID_RECT_LONG_UNIT),
				"Length (longitude)", "Side of the rectangle along the longitude");
		addValueUnitPair(sizes, gbl, gbc, new ValueUnitPairModel(r.getLatitudeLength(), FID_RECT_LAT, FID_RECT_LAT_UNIT),
				"Length (latitude)", "Side of the rectangle along the latitude");
		addValueUnitPair(sizes, gbl, gbc, new ValueUnitPairModel(r.getPalong(), FID_RECT_PA, FID_RECT_PA_UNIT),
				"Position angle", "Position angle of the longitude side");
		fieldsPanel.add(sizes);
		fieldsPanel.revalidate();
		fieldsPanel.repaint();
	}
}
