/*
 * Shows the per-baseband weights as one text label and enables the LO calculation button only when
 * at least one baseband is weighted. The constructor builds the form and asks the model to publish
 * its weights. The resulting update stores the count, rewrites the label and resets the button.
 * The calculation itself is left to listeners added through addCalculateLOListener.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.LOSetupPreferenceModel;

import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Shows how the basebands weigh in the LO1 placement, with the button that places the LO1 again.
 */
public class LOSetupPreferenceEditor extends EditorWithGridBagLayout {

	private final JLabel weights = new JLabel();
	private final JButton calculate = new JButton("Calculate LO Setup");
	private int baseBandCount;

	public LOSetupPreferenceEditor(LOSetupPreferenceModel model) {
		setModel(model);
		build();
		model.publishWeights();
	}

	@Override
	protected void build() {
		super.build("LO Setup Preferences");
	}

	@Override
	protected void addComponents(String title) {
		addLabeledComponent(this, layout, constraints, "Baseband weights", weights);
		addLabeledComponent(this, layout, constraints, "", calculate);
	}

	public void addCalculateLOListener(ActionListener listener) {
		calculate.addActionListener(listener);
	}

	/** The LO1 can only be placed for at least one baseband. */
	public void setButtons() {
		calculate.setEnabled(baseBandCount > 0);
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Other FieldIDs are not passed to the superclass, so this editor ignores them.
		if (fid.equals(LOSetupPreferenceModel.FID_WEIGHTS)) {
			@SuppressWarnings("unchecked")
			Map<String, Double> w = (Map<String, Double>) value;
			// The stored count drives setButtons, and an empty map disables the button.
			baseBandCount = w.size();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Double> e : w.entrySet()) {
				// A separator goes before every entry except the first. For example, {BB_1=0.5,
				// BB_2=1.25} gives "BB_1: 0.50, BB_2: 1.25", in the map's iteration order.
				sb.append(sb.length() == 0 ? "" : ", ").append(e.getKey()).append(String.format(": %.2f", e.getValue()));
			}
			// An empty map shows "no baseband" instead of a blank label.
			weights.setText(sb.length() == 0 ? "no baseband" : sb.toString());
			setButtons();
		}
	}
}
