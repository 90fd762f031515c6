/*
 * Builds the technical justification page from three groups: the computed figures with their
 * warnings, six standard justification texts and ten non-standard ones. It routes each value the
 * model publishes to the right part of the page. update() decides by FieldID: a justification
 * section shows while its value is non-null, and two page flags show or hide whole groups. The
 * flags collected in shownWhenSet toggle their rows and warnings, and any other id goes to the
 * base editor's registered widgets. The layout has to exist before the model publishes, so the
 * constructor calls build() before publish().
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The technical justification page of a science goal: the figures computed from the goal
 * (sensitivity, signal to noise, angular resolution, ...) with their warnings, and a text per
 * justification the goal needs. The model publishes null for a justification that is not needed,
 * which hides its text.
 */
public class TechnicalJustificationEditor extends EditorWithGridBagLayout {

	/** The justification texts, each a section of the page; the name is the key it is stored under. */
	public enum TechJustEditor {
		ED_SENSITIVITY("Sensitivity"),
		ED_SENSITIVITY_COMMENTS("Comments on the sensitivity"),
		ED_ANGULAR_RESOLUTION("Angular resolution and largest scale"),
		ED_NON_NYQUIST("Non-Nyquist sampled mosaic"),
		ED_CORRELATOR("Correlator configuration"),
		ED_CORR_COMMENTS("Comments on the correlator configuration"),
		ED_USER_DEFINED_CALIB("User-defined calibration"),
		ED_ADDITIONAL_TIME("More time than the sensitivity needs"),
		ED_NON_STD_CONT_FREQ("Non-standard continuum frequency"),
		ED_SINGLE_POLARISATION("Single polarisation"),
		ED_TIME_CONSTRAINT("Time constraint"),
		ED_LOW_MAX_ELEVATION("Low maximum elevation"),
		ED_VLBI("VLBI"),
		ED_VLBI_PASSIVE_PHASING("VLBI passive phasing"),
		ED_VLBI_PULSAR("VLBI pulsar"),
		ED_SOLAR("Solar observation");

		/**
		 * The id under which update() receives this section's text, and which section() passes to
		 * initEvents for the text area.
		 */
		public final FieldID id;
		public final String title;

		/**
		 * Each constant gets a FieldID of the form "TechnicalJustificationEditor." plus its
		 * constant name, so ED_VLBI yields "TechnicalJustificationEditor.ED_VLBI"; the title
		 * serves as the section label and is handed to the text area.
		 */
		TechJustEditor(String title) {
			this.title = title;
			this.id = new FieldID("TechnicalJustificationEditor." + name());
		}

		/** The section whose text is published under the field, or null. */
		public static TechJustEditor getEditor(FieldID fid) {
			for (TechJustEditor e : values()) {
				if (e.id.equals(fid)) {
					return e;
				}
			}
			return null;
		}
	}

	/**
	 * Page-level flag: only Boolean.TRUE shows the non-standard group; false, null or any other
	 * value hides it.
	 */
	public static final FieldID DISPLAY_NON_STD_SECTION = new FieldID("TechnicalJustificationEditor.displayNonStandard");
	/**
	 * Inverse flag: Boolean.TRUE hides the whole figures group, and any other value shows it
	 * again.
	 */
	public static final FieldID FID_IS_VLBI = new FieldID("TechnicalJustificationEditor.isVLBI");

	/**
	 * Figure fields laid out in addComponents are shown in plain labels registered with the base
	 * editor, which gets their values through the last branch of update().
	 */
	public static final FieldID FID_DESIRED_SENSITIVITY = new FieldID("TechnicalJustificationEditor.desiredSensitivity");
	public static final FieldID FID_BANDWIDTH_FOR_SENSITIVITY = new FieldID("TechnicalJustificationEditor.bandwidthForSensitivity");
	public static final FieldID FID_BANDWIDTH_FOR_SENSITIVITY_CALC = new FieldID("TechnicalJustificationEditor.bandwidthForSensitivityCalc");
	public static final FieldID FID_LINE_WIDTH = new FieldID("TechnicalJustificationEditor.lineWidth");
	public static final FieldID FID_BAND_CALC_RESULT = new FieldID("TechnicalJustificationEditor.bandCalcResult");
	public static final FieldID FID_AGGREGATE_BANDWIDTH_ALL_SPW = new FieldID("TechnicalJustificationEditor.aggregateBandwidth");
	public static final FieldID FID_ACHIEVED_CONTINUUM_RMS = new FieldID("TechnicalJustificationEditor.achievedContinuumRms");
	public static final FieldID FID_PEAK_FLUX_DENSITY = new FieldID("TechnicalJustificationEditor.peakFluxDensity");
	public static final FieldID FID_PEAK_FLUX_SNR = new FieldID("TechnicalJustificationEditor.peakFluxSnr");
	public static final FieldID FID_PEAK_LINE_FLUX = new FieldID("TechnicalJustificationEditor.peakLineFlux");
	public static final FieldID FID_LINE_ACHIEVED_SNR = new FieldID("TechnicalJustificationEditor.lineAchievedSnr");
	public static final FieldID FID_CONT_PEAK_FLUX_DENSITY = new FieldID("TechnicalJustificationEditor.contPeakFluxDensity");
	public static final FieldID FID_CONT_PEAK_FLUX_SNR = new FieldID("TechnicalJustificationEditor.contPeakFluxSnr");
	public static final FieldID FID_THIRD_OF_WIDTH = new FieldID("TechnicalJustificationEditor.thirdOfWidth");
	public static final FieldID FID_REPRESENTATIVE_SPEC_WIDTH = new FieldID("TechnicalJustificationEditor.representativeSpecWidth");
	public static final FieldID FID_RESOLUTION_VELOCITY = new FieldID("TechnicalJustificationEditor.resolutionVelocity");
	public static final FieldID FID_LINE_RESOLUTIONS = new FieldID("TechnicalJustificationEditor.lineResolutions");
	public static final FieldID FID_DYNAMIC_RANGE = new FieldID("TechnicalJustificationEditor.dynamicRange");
	public static final FieldID FID_ANGULAR_RES = new FieldID("TechnicalJustificationEditor.angularResolution");
	public static final FieldID FID_MIN_ANGULAR_RES = new FieldID("TechnicalJustificationEditor.minAngularResolution");
	public static final FieldID FID_LARGEST_ANGULAR_SCALE = new FieldID("TechnicalJustificationEditor.largestAngularScale");

	/**
	 * Each flag used by flagged() or warning() becomes a key of shownWhenSet, and its components
	 * are visible only while the published value is Boolean.TRUE.
	 */
	public static final FieldID FID_ANY_FLUX_SET = new FieldID("TechnicalJustificationEditor.anyFluxSet");
	public static final FieldID FID_LINE_FLUX_SET = new FieldID("TechnicalJustificationEditor.lineFluxSet");
	public static final FieldID FID_LINEWIDTH_SET = new FieldID("TechnicalJustificationEditor.lineWidthSet");
	public static final FieldID FID_SHOW_CONT_RMS_CALC = new FieldID("TechnicalJustificationEditor.showContRmsCalc");
	public static final FieldID FID_SHOW_DYNAMIC_RANGE = new FieldID("TechnicalJustificationEditor.showDynamicRange");
	public static final FieldID FID_SHOW_MAX_DR_WARNING = new FieldID("TechnicalJustificationEditor.showMaxDrWarning");
	public static final FieldID FID_SHOW_MAY_NOT_RESOLVE_WARNING = new FieldID("TechnicalJustificationEditor.showMayNotResolve");
	public static final FieldID FID_SHOW_SNR_LOW_WARNING = new FieldID("TechnicalJustificationEditor.showSnrLow");
	public static final FieldID FID_SHOW_WIDE_BANDWIDTH_WARNING = new FieldID("TechnicalJustificationEditor.showWideBandwidth");
	public static final FieldID FID_LINEWIDTH_GREATER_THAN_SPW_WARNING = new FieldID("TechnicalJustificationEditor.lineWiderThanSpw");

	/** Panels shown while their flag is published true. */
	private final Map<FieldID, List<JComponent>> shownWhenSet = new HashMap<FieldID, List<JComponent>>();
	/** The panel of each justification text. */
	private final Map<TechJustEditor, JComponent> sections = new HashMap<TechJustEditor, JComponent>();
	/**
	 * Red message that stays hidden unless publishing fails in the constructor.
	 */
	private final JLabel notice = new JLabel();
	/**
	 * Kept as a field so that FID_IS_VLBI can hide the whole group.
	 */
	private JPanel figures;
	/**
	 * Kept as a field so that DISPLAY_NON_STD_SECTION can show or hide the whole group.
	 */
	private JPanel nonStandard;

	public TechnicalJustificationEditor(TechnicalJustificationModel model) {
		setModel(model);
		build();
		try {
			// Published only after build(), because update() dereferences figures, nonStandard and
			// the sections map that addComponents fills.
			model.publish();
		} catch (IllegalArgumentException e) {
			// the figures need a representative frequency (velocity widths are worked out at it)
			notice.setText("The figures are shown once the spectral setup has a representative frequency.");
			// Nothing in this class hides the notice again, so once shown it stays.
			notice.setVisible(true);
		}
	}

	@Override
	protected void build() {
		super.build("Technical Justification");
	}

	@Override
	protected void addComponents(String title) {
		notice.setForeground(Color.RED);
		notice.setVisible(false);
		addComponent(notice);
		// Rows from figure() are always shown unless FID_IS_VLBI hides the group; rows from
		// flagged() and the warnings start hidden and follow their flag.
		figures = new JPanel();
		GridBagLayout gbl = createNewLayout(figures);
		GridBagConstraints gbc = createNewConstraints();
		figure(figures, gbl, gbc, "Angular resolution", FID_ANGULAR_RES);
		figure(figures, gbl, gbc, "Largest angular scale", FID_LARGEST_ANGULAR_SCALE);
		figure(figures, gbl, gbc, "Requested sensitivity", FID_DESIRED_SENSITIVITY);
		figure(figures, gbl, gbc, "Bandwidth used for sensitivity", FID_BANDWIDTH_FOR_SENSITIVITY);
		figure(figures, gbl, gbc, "Aggregate bandwidth of all windows", FID_AGGREGATE_BANDWIDTH_ALL_SPW);
		figure(figures, gbl, gbc, "Achieved continuum RMS", FID_ACHIEVED_CONTINUUM_RMS);
		figure(figures, gbl, gbc, "Peak flux density", FID_PEAK_FLUX_DENSITY);
		figure(figures, gbl, gbc, "Peak SNR", FID_PEAK_FLUX_SNR);
		// Several rows share a flag and toggle together: FID_LINE_FLUX_SET collects these 2 rows,
		// name and value label each, so 4 components, and FID_LINEWIDTH_SET collects the next 5
		// rows, 10 components.
		flagged(figures, gbl, gbc, FID_LINE_FLUX_SET, "Peak line flux", FID_PEAK_LINE_FLUX);
		flagged(figures, gbl, gbc, FID_LINE_FLUX_SET, "Line SNR", FID_LINE_ACHIEVED_SNR);
		flagged(figures, gbl, gbc, FID_LINEWIDTH_SET, "Line width", FID_LINE_WIDTH);
		flagged(figures, gbl, gbc, FID_LINEWIDTH_SET, "Representative window width", FID_REPRESENTATIVE_SPEC_WIDTH);
		flagged(figures, gbl, gbc, FID_LINEWIDTH_SET, "Spectral resolution", FID_RESOLUTION_VELOCITY);
		flagged(figures, gbl, gbc, FID_LINEWIDTH_SET, "Resolution elements per line width", FID_LINE_RESOLUTIONS);
		flagged(figures, gbl, gbc, FID_LINEWIDTH_SET, "A third of the line width", FID_THIRD_OF_WIDTH);
		flagged(figures, gbl, gbc, FID_SHOW_CONT_RMS_CALC, "Bandwidth over line width", FID_BAND_CALC_RESULT);
		flagged(figures, gbl, gbc, FID_SHOW_CONT_RMS_CALC, "Continuum peak flux density", FID_CONT_PEAK_FLUX_DENSITY);
		flagged(figures, gbl, gbc, FID_SHOW_CONT_RMS_CALC, "Continuum peak SNR", FID_CONT_PEAK_FLUX_SNR);
		flagged(figures, gbl, gbc, FID_SHOW_DYNAMIC_RANGE, "Dynamic range", FID_DYNAMIC_RANGE);
		// Warnings are text-only rows with an empty caption; no field is registered for them, so
		// the flag alone decides whether they show.
		warning(figures, gbl, gbc, FID_SHOW_SNR_LOW_WARNING, "The signal to noise ratio is below 3.");
		warning(figures, gbl, gbc, FID_SHOW_WIDE_BANDWIDTH_WARNING,
				"The line is less than three times wider than the bandwidth used for the sensitivity.");
		warning(figures, gbl, gbc, FID_LINEWIDTH_GREATER_THAN_SPW_WARNING, "The line is wider than the representative window.");
		warning(figures, gbl, gbc, FID_SHOW_MAY_NOT_RESOLVE_WARNING, "The spectral resolution may not resolve the line.");
		warning(figures, gbl, gbc, FID_SHOW_MAX_DR_WARNING, "The dynamic range is above what the band allows.");
		addGroup(figures, "Figures of the Science Goal");

		JPanel standard = new JPanel();
		gbl = createNewLayout(standard);
		gbc = createNewConstraints();
		// The two arrays together list each of the sixteen constants exactly once; a constant left
		// out of both has no entry in sections, and update() would fail on sections.get(e) for it.
		for (TechJustEditor e : new TechJustEditor[] { TechJustEditor.ED_SENSITIVITY, TechJustEditor.ED_SENSITIVITY_COMMENTS,
				TechJustEditor.ED_ANGULAR_RESOLUTION, TechJustEditor.ED_NON_NYQUIST, TechJustEditor.ED_CORRELATOR,
				TechJustEditor.ED_CORR_COMMENTS }) {
			section(standard, gbl, gbc, e);
		}
		addGroup(standard, "Justifications");

		nonStandard = new JPanel();
		gbl = createNewLayout(nonStandard);
		gbc = createNewConstraints();
		// Each of these texts shows only while the model publishes a non-null value for it, and
		// the whole group also depends on DISPLAY_NON_STD_SECTION.
		for (TechJustEditor e : new TechJustEditor[] { TechJustEditor.ED_USER_DEFINED_CALIB, TechJustEditor.ED_ADDITIONAL_TIME,
				TechJustEditor.ED_NON_STD_CONT_FREQ, TechJustEditor.ED_SINGLE_POLARISATION, TechJustEditor.ED_TIME_CONSTRAINT,
				TechJustEditor.ED_LOW_MAX_ELEVATION, TechJustEditor.ED_VLBI, TechJustEditor.ED_VLBI_PASSIVE_PHASING,
				TechJustEditor.ED_VLBI_PULSAR, TechJustEditor.ED_SOLAR }) {
			section(nonStandard, gbl, gbc, e);
		}
		addNonCollapsingGroup(nonStandard, "Non-standard Modes");
	}

	private void figure(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, String label, FieldID fid) {
		// The value label has no text of its own until the base editor fills it; its caption is
		// the string passed to addLabeledComponent.
		JLabel value = new JLabel();
		register(value, fid);
		addLabeledComponent(panel, gbl, gbc, label, value);
	}

	private void flagged(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, FieldID flag, String label, FieldID fid) {
		// The caption is built here instead of passed as a string, so this method holds a
		// reference and can hide it together with the value.
		JLabel name = new JLabel(label);
		JLabel value = new JLabel();
		register(value, fid);
		addLabeledComponent(panel, gbl, gbc, name, value);
		showWhenSet(flag, name);
		showWhenSet(flag, value);
	}

	private void showWhenSet(FieldID flag, JComponent c) {
		// Hidden at once, so every flagged component stays invisible until its flag is published
		// as Boolean.TRUE.
		c.setVisible(false);
		// computeIfAbsent creates the list on the first use of a flag and later calls append to
		// it, so one flag can control any number of components.
		shownWhenSet.computeIfAbsent(flag, k -> new ArrayList<JComponent>()).add(c);
	}

	private void warning(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, FieldID flag, String text) {
		JLabel warning = new JLabel(text);
		warning.setForeground(Color.RED);
		showWhenSet(flag, warning);
		addLabeledComponent(panel, gbl, gbc, "", warning);
	}

	private void section(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, TechJustEditor e) {
		// The title goes to the text area as well as to the label above it.
		OTBasicTextArea text = new OTBasicTextArea(true, e.title);
		// The component name is the constant name, for example "ED_SOLAR".
		text.setName(e.name());
		initEvents(text, e.id);
		JLabel label = new JLabel(e.title);
		// The label and text are wrapped in one panel, and that panel is what sections stores, so
		// hiding a section hides its title along with its text.
		JPanel section = new JPanel(new java.awt.BorderLayout());
		section.add(label, java.awt.BorderLayout.NORTH);
		section.add(text, java.awt.BorderLayout.CENTER);
		sections.put(e, section);
		addLabeledComponent(panel, gbl, gbc, "", section);
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Justification ids are checked first, then the two page flags, then the row flags; only
		// an id that matches none of these reaches the base editor.
		TechJustEditor e = TechJustEditor.getEditor(fid);
		if (e != null) {
			// A null value means the justification is not needed, so the section is hidden.
			sections.get(e).setVisible(value != null);
			// The base editor then gets an empty string instead of null.
			super.update(fid, value == null ? "" : value);
		} else if (fid.equals(DISPLAY_NON_STD_SECTION)) {
			nonStandard.setVisible(Boolean.TRUE.equals(value));
		} else if (fid.equals(FID_IS_VLBI)) {
			figures.setVisible(!Boolean.TRUE.equals(value));
		} else if (shownWhenSet.containsKey(fid)) {
			for (JComponent c : shownWhenSet.get(fid)) {
				// Strict Boolean.TRUE test: publishing null or the string "true" hides every
				// component of the flag, for example all 10 under FID_LINEWIDTH_SET.
				c.setVisible(Boolean.TRUE.equals(value));
			}
		} else {
			// Fills the figure labels registered in figure() and flagged().
			super.update(fid, value);
		}
	}
}
