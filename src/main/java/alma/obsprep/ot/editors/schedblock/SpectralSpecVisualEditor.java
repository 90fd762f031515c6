/*
 * Builds the spectral spec page with labels for receiver band and rest frequency, a button that
 * opens the spectral-line picker, and a tabbed baseband editor. The baseband editor is filled from
 * a model made over the same spectral spec. Every value published to this editor passes through
 * update, which turns null into an empty string before the superclass shows it. Picking a line
 * changes the spectral spec through the model and then republishes the baseband sub-model, so the
 * baseband editor shows the new tuning.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.experts.spectralline.gui.SpectralLineWindow;
import alma.valuetypes.Frequency;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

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
		JButton lines = new JButton("Spectral Lines...");
		lines.addActionListener(e -> pickLine());
		JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		linePanel.add(lines);
		addLabeledComponent(this, layout, constraints, "Spectral Line", linePanel);
		SpectralSpecModel model = (SpectralSpecModel) getModel();
		// The baseband model gets this model as its parent, and the tabbed editor is given a
		// config editor built on the baseband model's sub-model.
		BaseBandConfigTabbedModel bbm = new BaseBandConfigTabbedModel(model.getSpectralSpec());
		bbm.setParentModel(model);
		baseBandEditor = new BaseBandConfigTabbedEditor(bbm, new BaseBandConfigEditor(bbm.getSubModel()));
		registerSubView(baseBandEditor);
		// Fill BOTH and weight 1 let the baseband editor take extra width. These settings stay on
		// the shared constraints.
		constraints.fill = java.awt.GridBagConstraints.BOTH;
		constraints.weightx = 1;
		addComponent(baseBandEditor);
	}

	/** Opens the spectral-line window over the receiver band and tunes to the line picked there. */
	private void pickLine() {
		SpectralSpecModel model = (SpectralSpecModel) getModel();
		ReceiverBand band = model.getSpectralSpec().getReceiverBand();
		// Without a receiver band there is no frequency range to search, so the button does
		// nothing.
		if (band == null) {
			return;
		}
		ScienceSpectralWindow window = model.getLineWindow();
		// The picker's range runs from the band's RF minimum to its RF maximum in GHz. With no
		// line window, the UUID and the correlator mode passed are null.
		SpectralLine line = SpectralLineWindow.pickLine(Frequency.createFrequencyGHZ(band.getRFMin()),
				Frequency.createFrequencyGHZ(band.getRFMax()), window == null ? null : SpectralSpecModel.getUUID(window),
				window == null ? null : window.getCorrConfigMode());
		// A null line leaves the spectral spec and the basebands untouched.
		if (line != null) {
			model.applyLine(line);
			// Republishing the baseband sub-model pushes the retuned values to the baseband
			// editor.
			baseBandEditor.getMyModel().getSubModel().publish();
		}
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Null becomes an empty string, so a missing value shows as a blank label.
		super.update(fid, value == null ? "" : value);
	}
}
