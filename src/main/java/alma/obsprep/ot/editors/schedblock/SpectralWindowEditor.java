/*
 * Builds a grid form for one spectral window, with rows that depend on the window's kind, plus a
 * panel that lists its channel average regions. Both are kept in step with a SpectralWindowModel
 * and that model's channel average region model. Edits reach the model through the base editor's
 * widget wiring. widgetUpdated notes which field was edited, and when modelChanged sees that same
 * field come back it republishes the whole model, so every derived label is shown again. Region
 * edits go straight to the region model through Add and Remove, and the region array returned
 * through update refills the table. The model must be set before building, because the layout
 * reads the window, and widgets must exist before anything is published.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.annotations.ACASpectralWindowI;
import alma.obsprep.bo.annotations.BLSpectralWindowI;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.data.ACASpectralWindowData;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.SpectralWindowModel;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.DataRate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a spectral window: frequencies, sidebands, band and channels, averaging, the settings of
 * its correlator and its channel average regions; shows the resolution, the correlator mode and
 * the data rate of its baseband. After each change the whole window is shown again, since one
 * value sets many others.
 */
public class SpectralWindowEditor extends EditorWithGridBagLayout {

	/**
	 * Keys that tie each widget or label to a value of the model. modelChanged compares the key it
	 * receives with the one recorded in widgetUpdated by identity, so the model must hand back
	 * these same objects.
	 */
	public static final FieldID DOCUMENTLABEL_FID = new FieldID("SpectralWindowEditor.document");
	public static final FieldID NAME_FID = new FieldID("SpectralWindowEditor.name");
	public static final FieldID CENTERFREQ_VALUE_FID = new FieldID("SpectralWindowEditor.centerFreq");
	public static final FieldID CENTERFREQ_UNIT_FID = new FieldID("SpectralWindowEditor.centerFreqUnit");
	public static final FieldID DESIREDCENTERFREQ_VALUE_FID = new FieldID("SpectralWindowEditor.desiredCenterFreq");
	public static final FieldID DESIREDCENTERFREQ_UNIT_FID = new FieldID("SpectralWindowEditor.desiredCenterFreqUnit");
	public static final FieldID CF_ADJUST_BUTTON_FID = new FieldID("SpectralWindowEditor.adjustCenterFreq");
	public static final FieldID OMEGA_IF2_FID = new FieldID("SpectralWindowEditor.omegaIF2");
	public static final FieldID LSB_FREQREST_FID = new FieldID("SpectralWindowEditor.lsbRest");
	public static final FieldID USB_FREQREST_FID = new FieldID("SpectralWindowEditor.usbRest");
	public static final FieldID LSB_FREQSKY_FID = new FieldID("SpectralWindowEditor.lsbSky");
	public static final FieldID USB_FREQSKY_FID = new FieldID("SpectralWindowEditor.usbSky");
	public static final FieldID USE_LSB_FID = new FieldID("SpectralWindowEditor.useLSB");
	public static final FieldID USE_USB_FID = new FieldID("SpectralWindowEditor.useUSB");
	public static final FieldID NOM_BANDWIDTH_FID = new FieldID("SpectralWindowEditor.nominalBandwidth");
	public static final FieldID NOM_CHANNELS_FID = new FieldID("SpectralWindowEditor.nominalChannels");
	public static final FieldID EFF_BANDWIDTH_FID = new FieldID("SpectralWindowEditor.effectiveBandwidth");
	public static final FieldID EFF_CHANNELS_FID = new FieldID("SpectralWindowEditor.effectiveChannels");
	/**
	 * These two are used only for ACA windows and are editable text fields, unlike the read-only
	 * effective labels registered under EFF_BANDWIDTH_FID and EFF_CHANNELS_FID.
	 */
	public static final FieldID ACA_EFF_BW_FID = new FieldID("SpectralWindowEditor.acaEffectiveBandwidth");
	public static final FieldID ACA_EFF_CHANNELS_FID = new FieldID("SpectralWindowEditor.acaEffectiveChannels");
	public static final FieldID RESOLUTION_FID = new FieldID("SpectralWindowEditor.resolution");
	public static final FieldID EFF_RESOLUTION_FID = new FieldID("SpectralWindowEditor.effectiveResolution");
	/**
	 * Shown under an empty label directly beneath the effective resolution, so a message about the
	 * resolution appears next to it.
	 */
	public static final FieldID EFF_RESOLUTION_ERR = new FieldID("SpectralWindowEditor.effectiveResolutionError");
	public static final FieldID POLNPRODUCTS_FID = new FieldID("SpectralWindowEditor.polnProducts");
	public static final FieldID AVGFACTOR_FID = new FieldID("SpectralWindowEditor.avgFactor");
	/**
	 * addComponents places the two sideband BL keys for a pair window, and otherwise either the BL
	 * key or the plain key, so a window never shows both the single and the sideband averaging
	 * fields.
	 */
	public static final FieldID AVGFACTOR_BL_FID = new FieldID("SpectralWindowEditor.avgFactorBL");
	public static final FieldID AVGFACTOR_LSB_FID = new FieldID("SpectralWindowEditor.avgFactorLSB");
	public static final FieldID AVGFACTOR_USB_FID = new FieldID("SpectralWindowEditor.avgFactorUSB");
	public static final FieldID AVGFACTOR_BL_LSB_FID = new FieldID("SpectralWindowEditor.avgFactorBLLSB");
	public static final FieldID AVGFACTOR_BL_USB_FID = new FieldID("SpectralWindowEditor.avgFactorBLUSB");
	public static final FieldID WINDOWFUNCTION_FID = new FieldID("SpectralWindowEditor.windowFunction");
	public static final FieldID CONFIGMODE_FID = new FieldID("SpectralWindowEditor.configMode");
	public static final FieldID FILTERMODE_FID = new FieldID("SpectralWindowEditor.filterMode");
	public static final FieldID CORRELATIONBITS_FID = new FieldID("SpectralWindowEditor.correlationBits");
	public static final FieldID OVERSAMPLING_FID = new FieldID("SpectralWindowEditor.oversampling");
	public static final FieldID QUANTCORRECTION_FID = new FieldID("SpectralWindowEditor.quantCorrection");
	public static final FieldID SYNTHPROF_FID = new FieldID("SpectralWindowEditor.synthProf");
	public static final FieldID FRQCHPROFREPROD_FID = new FieldID("SpectralWindowEditor.frqChProfReproduction");
	public static final FieldID CAR_FID = new FieldID("SpectralWindowEditor.channelAverageRegions");
	public static final FieldID CAR_ADD_FID = new FieldID("SpectralWindowEditor.addChannelAverageRegion");
	public static final FieldID CAR_REMOVE_FID = new FieldID("SpectralWindowEditor.removeChannelAverageRegion");
	public static final FieldID DATARATE_FID = new FieldID("SpectralWindowEditor.dataRate");

	/**
	 * Holds one row of start channel and channel count per region, and update refills it
	 * completely from each published region array. No cell is editable, so regions change only
	 * through the Add and Remove buttons.
	 */
	private final DefaultTableModel regions = new DefaultTableModel(new Object[] { "Start channel", "Channels" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	/** The field of the change being handed to the model; its answer shows the window again. */
	private FieldID editing;

	public SpectralWindowEditor(SpectralWindowModel model) {
		// The model must be set first, because build reaches addComponents, which reads the
		// spectral window from getModel().
		setModel(model);
		build();
		// The editor subscribes to the region model before that model publishes, so the first
		// region array already reaches update and fills the table.
		model.getChannelAverageRegionModel().subscribe(this);
		// Publishing comes after build, so every registered widget and label exists to receive its
		// first value.
		model.publish();
		model.getChannelAverageRegionModel().publish();
	}

	@Override
	public SpectralWindowModel getModel() {
		return (SpectralWindowModel) super.getModel();
	}

	@Override
	protected void build() {
		build("Spectral Window");
	}

	@Override
	protected void addComponents(String title) {
		// The rows chosen below by the window's kind are fixed when the panel is built; nothing in
		// this class rebuilds them.
		SpectralWindowI spw = getModel().getSpectralWindow();
		JPanel panel = new JPanel();
		GridBagLayout gbl = createNewLayout(panel);
		GridBagConstraints gbc = createNewConstraints();
		addLabeledComponent(panel, gbl, gbc, "Name", makeTextField(NAME_FID, true, "Name of the spectral window"));
		addValueUnitPair(panel, gbl, gbc, getModel().getCenterFreqModel(), "Centre frequency", "Sky frequency of the window centre");
		addValueUnitPair(panel, gbl, gbc, getModel().getDesiredCenterFreqModel(), "Desired centre frequency",
				"The centre frequency asked for");
		addLabeledComponent(panel, gbl, gbc, "", makeButton(CF_ADJUST_BUTTON_FID, "Adjust centre frequency",
				"Put the centre on the channel grid nearest to the desired centre"));
		addLabel(panel, gbl, gbc, "Centre in IF2", OMEGA_IF2_FID);
		addLabel(panel, gbl, gbc, "Sky frequency LSB", LSB_FREQSKY_FID);
		addLabel(panel, gbl, gbc, "Sky frequency USB", USB_FREQSKY_FID);
		addLabel(panel, gbl, gbc, "Rest frequency LSB", LSB_FREQREST_FID);
		addLabel(panel, gbl, gbc, "Rest frequency USB", USB_FREQREST_FID);
		// Both sideband check boxes share one row through addComponentArray, and each keeps its
		// own key.
		ComponentCollection sidebands = new ComponentCollection();
		sidebands.remember(makeCheckBox(USE_LSB_FID, "Use LSB", "The window uses the lower sideband"));
		sidebands.remember(makeCheckBox(USE_USB_FID, "Use USB", "The window uses the upper sideband"));
		addComponentArray(panel, gbl, gbc, sidebands);
		addLabeledComponent(panel, gbl, gbc, "Bandwidth", makeTextField(NOM_BANDWIDTH_FID, true, "Nominal bandwidth, e.g. 1875 MHz"));
		addLabeledComponent(panel, gbl, gbc, "Channels", makeTextField(NOM_CHANNELS_FID, true, "Nominal number of channels"));
		addLabel(panel, gbl, gbc, "Effective bandwidth", EFF_BANDWIDTH_FID);
		addLabel(panel, gbl, gbc, "Effective channels", EFF_CHANNELS_FID);
		// ACA windows get editable effective bandwidth and channel fields in addition to the
		// read-only labels just above.
		if (spw instanceof ACASpectralWindowI) {
			addLabeledComponent(panel, gbl, gbc, "Effective bandwidth (MHz)", makeTextField(ACA_EFF_BW_FID, true, "Effective bandwidth in MHz"));
			addLabeledComponent(panel, gbl, gbc, "Effective channels", makeTextField(ACA_EFF_CHANNELS_FID, true, "Effective number of channels"));
		}
		// A pair window gets one averaging field per sideband. Any other window gets a single
		// field, keyed as BL or plain by whether it is a BLSpectralWindowI.
		if (spw.isPair()) {
			addLabeledComponent(panel, gbl, gbc, "Averaging LSB", makeTextField(AVGFACTOR_BL_LSB_FID, true, "Channels averaged in the LSB"));
			addLabeledComponent(panel, gbl, gbc, "Averaging USB", makeTextField(AVGFACTOR_BL_USB_FID, true, "Channels averaged in the USB"));
		} else {
			addLabeledComponent(panel, gbl, gbc, "Averaging", makeTextField(spw instanceof BLSpectralWindowI ? AVGFACTOR_BL_FID : AVGFACTOR_FID,
					true, "Number of channels averaged"));
		}
		addLabel(panel, gbl, gbc, "Resolution", RESOLUTION_FID);
		addLabel(panel, gbl, gbc, "Effective resolution", EFF_RESOLUTION_FID);
		addLabel(panel, gbl, gbc, "", EFF_RESOLUTION_ERR);
		// The combo's items are the epolarization strings of every CorrPolarization value, in enum
		// order, so the model must publish and accept those same strings.
		addCombo(panel, gbl, gbc, "Polarisation products", POLNPRODUCTS_FID,
				Arrays.stream(CorrPolarization.values()).map(p -> p.epolarization).toArray(String[]::new));
		addCombo(panel, gbl, gbc, "Window function", WINDOWFUNCTION_FID, new String[] { SpectralWindowBand.WINDOWFUNCTION_UNIFORM,
				SpectralWindowBand.WINDOWFUNCTION_HANNING, SpectralWindowBand.WINDOWFUNCTION_HAMMING, SpectralWindowBand.WINDOWFUNCTION_BLACKMANN });
		addLabel(panel, gbl, gbc, "Correlator mode", CONFIGMODE_FID);
		addLabel(panel, gbl, gbc, "Filter", FILTERMODE_FID);
		// Correlation bits, oversampling and quantization correction appear only for BL windows.
		// The bits combo lists each CorrBits ebits string.
		if (spw instanceof BLSpectralWindowI) {
			addCombo(panel, gbl, gbc, "Correlation bits", CORRELATIONBITS_FID,
					Arrays.stream(CorrBits.values()).map(b -> b.ebits).toArray(String[]::new));
			addLabeledComponent(panel, gbl, gbc, "", makeCheckBox(OVERSAMPLING_FID, "Nyquist oversampling", "Twice the Nyquist sampling"));
			addLabeledComponent(panel, gbl, gbc, "", makeCheckBox(QUANTCORRECTION_FID, "Quantization correction", "Correct the quantization"));
		}
		// Profile synthesis is offered from three ACASpectralWindowData constants. The reproduced
		// channel profile is only displayed.
		if (spw instanceof ACASpectralWindowI) {
			addCombo(panel, gbl, gbc, "Profile synthesis", SYNTHPROF_FID, new String[] { ACASpectralWindowData.SYNTHPROF_NOSYNTH,
					ACASpectralWindowData.SYNTHPROF_ACACORR, ACASpectralWindowData.SYNTHPROF_ACA_CDP });
			addLabel(panel, gbl, gbc, "Channel profile reproduced", FRQCHPROFREPROD_FID);
		}
		addLabel(panel, gbl, gbc, "Baseband data rate", DATARATE_FID);
		// The form goes into a group that cannot be collapsed, and the regions panel is added
		// after it as a separate component.
		addNonCollapsingGroup(panel, title);
		addComponent(carPanel());
	}

	private JComponent carPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gbl = createNewLayout(panel);
		GridBagConstraints gbc = createNewConstraints();
		JTable table = new JTable(regions);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(300, 80));
		addLabeledComponent(panel, gbl, gbc, "Regions", scroll);
		JTextField start = new JTextField(6);
		JTextField count = new JTextField(6);
		JButton add = new JButton("Add");
		Model carModel = getModel().getChannelAverageRegionModel();
		// Each field is trimmed and parsed as an int. For example, " 12 " and "64" send {12, 64}
		// under CAR_ADD_FID. An empty field throws NumberFormatException, and nothing is sent.
		add.addActionListener(e -> {
			try {
				carModel.update(this, CAR_ADD_FID, new int[] { Integer.parseInt(start.getText().trim()), Integer.parseInt(count.getText().trim()) });
			} catch (IllegalArgumentException ex) {
				GUIUtilities.error(null, ex instanceof NumberFormatException ? "Start and count must be whole numbers" : ex.getMessage());
			}
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			// getSelectedRow returns -1 when no row is selected, in which case nothing is sent.
			// The table has no sorter and rows are added in array order, so the index sent is the
			// region's position in the last published array.
			if (table.getSelectedRow() >= 0) {
				carModel.update(this, CAR_REMOVE_FID, table.getSelectedRow());
			}
		});
		ComponentCollection row = new ComponentCollection();
		row.remember(new JLabel("Start"));
		row.remember(start);
		row.remember(new JLabel("Channels"));
		row.remember(count);
		row.remember(add);
		row.remember(remove);
		addComponentArray(panel, gbl, gbc, row);
		panel.setBorder(BorderFactory.createTitledBorder("Channel Average Regions"));
		return panel;
	}

	/**
	 * The label is registered under its key, so each published value shows as read-only text.
	 * Labels have no editing path back to the model.
	 */
	private void addLabel(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, String label, FieldID fid) {
		JLabel value = new JLabel();
		register(value, fid);
		addLabeledComponent(panel, gbl, gbc, label, value);
	}

	/**
	 * initEvents wires the combo to its key in both directions, so the combo's items must match
	 * the values the model publishes.
	 */
	private void addCombo(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, String label, FieldID fid, String[] items) {
		JComboBox<String> combo = new JComboBox<String>(items);
		initEvents(combo, fid);
		addLabeledComponent(panel, gbl, gbc, label, combo);
	}

	@Override
	public Object widgetUpdated(FieldID fid, Object value) {
		// Records the field just edited and passes the value through unchanged. A second edit made
		// before the model answers replaces the record, so only the latest edit triggers a
		// republish.
		editing = fid;
		return value;
	}

	@Override
	public void modelChanged(Model source, FieldID fid, Object value) {
		super.modelChanged(source, fid, value);
		// The key is cleared before publishing, so a value for the same field that arrives during
		// the republish does not start another one.
		if (fid == editing) {
			editing = null;
			getModel().publish();
		}
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(CAR_FID)) {
			regions.setRowCount(0);
			// The value must be a non-null array of regions. An empty array leaves the table with
			// no rows.
			for (ChannelAverageRegion r : (ChannelAverageRegion[]) value) {
				regions.addRow(new Object[] { r.getStartChannel(), r.getNumberChannels() });
			}
		} else if (fid.equals(DATARATE_FID)) {
			// The DataRate is turned into text by TextUtils.format with an argument of 3 before
			// the base class shows it on its label.
			super.update(fid, TextUtils.format((DataRate) value, 3));
		} else {
			super.update(fid, value);
		}
	}
}
