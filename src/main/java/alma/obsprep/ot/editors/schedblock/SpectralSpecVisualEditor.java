package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;

import javax.swing.JLabel;

/**
 * The spectral spec page: receiver band and rest frequency, and the basebands.
 */
public class SpectralSpecVisualEditor extends EditorWithGridBagLayout {

	private BaseBandConfigTabbedEditor baseBandEditor;

	public SpectralSpecVisualEditor(SpectralSpecModel model) {
		setModel(model);
		build();
		model.publish();
	}

	@Override
	protected void build() {
		super.build("Spectral Spec");
	}

	public BaseBandConfigTabbedEditor getBaseBandConfigTabbedEditor() {
		return baseBandEditor;
	}

	@Override
	protected void addComponents(String title) {
		JLabel band = new JLabel();
		register(band, SpectralSpecModel.FID_RECEIVER_BAND);
		addLabeledComponent(this, layout, constraints, "Receiver Band", band);
		JLabel rest = new JLabel();
		register(rest, SpectralSpecModel.FID_REST_FREQUENCY);
		addLabeledComponent(this, layout, constraints, "Rest Frequency", rest);
		SpectralSpecModel model = (SpectralSpecModel) getModel();
		BaseBandConfigTabbedModel bbm = new BaseBandConfigTabbedModel(model.getSpectralSpec());
		bbm.setParentModel(model);
		baseBandEditor = new BaseBandConfigTabbedEditor(bbm, new BaseBandConfigEditor(bbm.getSubModel()));
		registerSubView(baseBandEditor);
		constraints.fill = java.awt.GridBagConstraints.BOTH;
		constraints.weightx = 1;
		addComponent(baseBandEditor);
	}

	@Override
	public void update(FieldID fid, Object value) {
		super.update(fid, value == null ? "" : value);
	}
}
