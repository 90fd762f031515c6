/*
 * Drives a tabbed editor over the basebands of one spectral spec. The nested BaseBandModel edits
 * the baseband of the selected tab, while this model keeps the frequency setup's LO1, FLOOG and
 * flags, the summary table and the weights in step. Adding or deleting a baseband, editing a
 * window or toggling a flag ends in publish(). publish() places the LO1 from the mean baseband
 * centre unless a hardware setup is set, refreshes window sidebands, lets a parent
 * SpectralSetupParameters follow the spec, and then pushes the flags, LO1, total data rate, table
 * and weights to the editor. setParentModel must be called for the spec's own model to hear of
 * added or removed basebands.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.BaseBandConfigEditor;
import alma.obsprep.ot.editors.schedblock.BaseBandConfigTabbedEditor;
import alma.obsprep.ot.editors.schedblock.SpectralWindowEditor;
import alma.obsprep.ot.models.misc.TabbedEditorModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Frequency;

/**
 * Model of the basebands of a spectral spec, one tab each, with the LO1 placement and the total
 * data rate of the spec.
 */
public class BaseBandConfigTabbedModel extends TabbedEditorModel {

	/** The LO1 sits this far from the mean baseband frequency: the middle of the 4-8 GHz IF. */
	static final double IF_CENTRE_GHZ = 6.0;

	/**
	 * The table and preference models keep this model and read the spec through it on every call,
	 * so they need no document of their own.
	 */
	private final BaseBandConfigTableModel tableModel = new BaseBandConfigTableModel(this);
	private final LOSetupPreferenceModel loSetupPreferenceModel = new LOSetupPreferenceModel(this);
	/**
	 * FLOOG and LO1 edits go straight into the Frequency objects of the frequency setup, bound in
	 * setDocumentToSubModels.
	 */
	private final ValueUnitPairModel floogModel = new ValueUnitPairModel(null, BaseBandConfigTabbedEditor.FLOOG_VALUE_FID,
			BaseBandConfigTabbedEditor.FLOOG_UNIT_FID);
	private final ValueUnitPairModel lo1FrequencyModel = new ValueUnitPairModel(null,
			BaseBandConfigTabbedEditor.LO1FREQUENCY_VALUE_FID, BaseBandConfigTabbedEditor.LO1FREQUENCY_UNIT_FID);
	/**
	 * May stay null, in which case basebandsChanged publishes only this model.
	 */
	private SpectralSpecModel parentModel;

	public BaseBandConfigTabbedModel(SpectralSpec spectralSpec) {
		super(spectralSpec, new BaseBandModel());
		registerSubModel(floogModel);
		registerSubModel(lo1FrequencyModel);
		// Binds the FLOOG and LO1 sub models to the spec's frequency setup now that they are
		// registered.
		setDocumentToSubModels(spectralSpec);
		// The baseband sub model signals window edits with FID_WINDOWS_CHANGED. A full republish
		// then recomputes the LO1 and total data rate, which depend on every baseband.
		getSubModel().subscribe((model, fid, value) -> {
			if (fid.equals(BaseBandModel.FID_WINDOWS_CHANGED)) {
				publish();
			}
		});
	}

	public SpectralSpec getSpectralSpec() {
		return (SpectralSpec) getDocument();
	}

	public BaseBandConfigTableModel getBaseBandConfigTableModel() {
		return tableModel;
	}

	public LOSetupPreferenceModel getLOSetupPreferenceModel() {
		return loSetupPreferenceModel;
	}

	public ValueUnitPairModel getFloogModel() {
		return floogModel;
	}

	public ValueUnitPairModel getLO1FrequencyModel() {
		return lo1FrequencyModel;
	}

	/** The model of the spec as a whole, told when the basebands change. */
	public void setParentModel(SpectralSpecModel parentModel) {
		this.parentModel = parentModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		SpectralSpec spec = (SpectralSpec) document;
		FrequencySetup fs = spec == null ? null : spec.getFrequencySetup();
		// A missing LO1 is filled with 0 GHz so that lo1FrequencyModel and calculateLO1, which
		// writes into this object, always have one to work on.
		if (fs != null && fs.getLO1Frequency() == null) {
			fs.setLO1Frequency(Frequency.createFrequency(0.0, Frequency.UNIT_GHZ));
		}
		floogModel.setonlyDocument(fs == null ? null : fs.getFloog());
		lo1FrequencyModel.setonlyDocument(fs == null ? null : fs.getLO1Frequency());
		// Shows the first baseband's tab, or selects nothing (-1) when the spec is null or has no
		// basebands.
		selectBO(getBOCount() > 0 ? 0 : -1);
	}

	@Override
	public int getBOCount() {
		SpectralSpec spec = getSpectralSpec();
		// A null spec counts as zero basebands, so the table shows no rows.
		return spec == null ? 0 : spec.getBaseBand().length;
	}

	@Override
	public Object getBO(int index) {
		// No null guard; callers stay below getBOCount.
		return getSpectralSpec().getBaseBand(index);
	}

	/** A new baseband, centred on the rest frequency, with one spectral window. */
	@Override
	public Object newBO(int index) {
		SpectralSpec spec = getSpectralSpec();
		// addNewBaseBand decides where the baseband goes; the index parameter plays no part.
		AbstractBaseBandConfig config = spec.addNewBaseBand().getBaseBandConfig();
		Frequency rest = spec.getFrequencySetup().getRestFrequency();
		// A copy, so moving the baseband centre never moves the rest frequency. Without a rest
		// frequency the centre starts at 0 GHz.
		config.setCenterFrequency(rest == null ? Frequency.createFrequency(0.0, Frequency.UNIT_GHZ) : rest.deepCopy());
		config.addNewSpectralWindow();
		// A new baseband with a window changes the data rate and the mean centre that places the
		// LO1.
		basebandsChanged();
		return config;
	}

	@Override
	public void deleteBO(Object bo) {
		getSpectralSpec().removeBaseBand((BaseBand) bo);
		basebandsChanged();
	}

	private void basebandsChanged() {
		// The correlator is told first, so the total data rate published next includes the change.
		// The parent model then refreshes the spec editor.
		getSpectralSpec().getCorrelatorConfiguration().dataRateChanged();
		publish();
		if (parentModel != null) {
			parentModel.publish();
		}
	}

	/** Places the LO1 IF_CENTRE_GHZ below the mean baseband frequency, or above it to tune high. */
	private void calculateLO1(FrequencySetup fs) {
		// Example: centres at 100 and 104 GHz give a mean of 102 GHz, so the LO1 is 96 GHz tuned
		// low or 108 GHz tuned high. With no basebands the LO1 stays as it was.
		BaseBand[] bbs = getSpectralSpec().getBaseBand();
		if (bbs.length == 0) {
			return;
		}
		double sum = 0;
		for (BaseBand bb : bbs) {
			sum += bb.getBaseBandConfig().getBaseBandSpecification().getCenterFrequency().getContentInGHz();
		}
		double lo1 = sum / bbs.length + (fs.getTuneHigh() ? IF_CENTRE_GHZ : -IF_CENTRE_GHZ);
		// Writes into the existing LO1 object, the document of lo1FrequencyModel, so the field
		// shows the new value without rebinding.
		fs.getLO1Frequency().setContentAndUnit(lo1, Frequency.UNIT_GHZ);
	}

	@Override
	public void publish() {
		SpectralSpec spec = getSpectralSpec();
		if (spec == null) {
			return;
		}
		FrequencySetup fs = spec.getFrequencySetup();
		// With a hardware setup the LO1 is the user's and is left untouched.
		if (!fs.getHasHardwareSetup()) {
			calculateLO1(fs);
		}
		// Every baseband's windows are refreshed on each publish, after the LO1 step.
		for (AbstractBaseBandConfig config : spec.getBaseBandConfig()) {
			config.updateSpectralWindowSideband();
		}
		// A spec inside a spectral setup lets the setup follow it before any field is published.
		if (spec.getParent() instanceof SpectralSetupParameters) {
			((SpectralSetupParameters) spec.getParent()).followSpectralSpec();
		}
		publish(BaseBandConfigTabbedEditor.HAS_HWSETUP_FID, fs.getHasHardwareSetup());
		publish(BaseBandConfigTabbedEditor.TUNEHIGH_FID, fs.getTuneHigh());
		publish(BaseBandConfigTabbedEditor.LO1FREQUENCY_FID, fs.getLO1Frequency());
		publish(BaseBandConfigTabbedEditor.TOTALDATARATE_FID, spec.getInstantaneousDataRate());
		super.publish();
		tableModel.fireTableDataChanged();
		loSetupPreferenceModel.publishWeights();
		// The whole document is published last, after every field, the table and the weights.
		publish(BaseBandConfigTabbedEditor.documentFID, spec);
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SpectralSpec spec = getSpectralSpec();
		if (spec == null) {
			// With no spec the value is echoed unchanged.
			return value;
		}
		// Only the two flags are handled; other field ids come back unchanged. Either flag
		// republishes, so the LO1 is placed or left according to the new setting.
		if (fid.equals(BaseBandConfigTabbedEditor.HAS_HWSETUP_FID)) {
			spec.getFrequencySetup().setHasHardwareSetup((Boolean) value);
			publish();
		} else if (fid.equals(BaseBandConfigTabbedEditor.TUNEHIGH_FID)) {
			spec.getFrequencySetup().setTuneHigh((Boolean) value);
			publish();
		}
		return value;
	}

	/** Edits one baseband: its name, centre frequency and spectral windows. */
	static class BaseBandModel extends Model {

		/**
		 * Internal signal heard by the outer model's constructor subscriber.
		 */
		static final FieldID FID_WINDOWS_CHANGED = new FieldID("BaseBandModel.windowsChanged");
		static final FieldID FID_CENTER = new FieldID("BaseBandModel.centerFrequency");
		static final FieldID FID_CENTER_UNIT = new FieldID("BaseBandModel.centerFrequencyUnit");

		/** The windows of the baseband move with its centre, keeping their offsets from it. */
		private final ValueUnitPairModel centerModel = new ValueUnitPairModel(null, FID_CENTER, FID_CENTER_UNIT) {
			@Override
			public Object update(Editor editor, FieldID fid, Object value) {
				// The centre is read before and after the inherited update, and every window moves
				// by the difference. Example: 100 GHz edited to 101 GHz gives a 1000 MHz shift, so
				// a window at 99.5 GHz goes to 100.5 GHz.
				Frequency centre = (Frequency) getDocument();
				double before = centre.getContentInMHz();
				Object result = super.update(editor, fid, value);
				double shift = centre.getContentInMHz() - before;
				for (SpectralWindowBand window : getConfig().getSpectralWindow()) {
					window.getCenterFrequency().setContentInMHz(window.getCenterFrequency().getContentInMHz() + shift);
				}
				BaseBandModel.this.publish(BaseBandConfigEditor.SPECTRALWINDOWS_FID, getConfig().getSpectralWindow());
				// Makes the outer model republish the LO1 and totals that follow the moved centre.
				BaseBandModel.this.publish(FID_WINDOWS_CHANGED, getConfig());
				return result;
			}
		};
		/** Edits the windows by the rules of the spectral window editor's model. */
		private final SpectralWindowModel windowModel = new SpectralWindowModel(null);

		BaseBandModel() {
			super(null);
			registerSubModel(centerModel);
		}

		AbstractBaseBandConfig getConfig() {
			return (AbstractBaseBandConfig) getDocument();
		}

		@Override
		protected void setDocumentToSubModels(Object document) {
			AbstractBaseBandConfig config = (AbstractBaseBandConfig) document;
			// A null config leaves the centre model unbound.
			centerModel.setonlyDocument(config == null ? null : config.getBaseBandSpecification().getCenterFrequency());
		}

		@Override
		public void publish() {
			AbstractBaseBandConfig config = getConfig();
			if (config != null) {
				publish(BaseBandConfigEditor.BASEBANDNAME_CB_FID, config.getBaseBandName());
				publish(BaseBandConfigEditor.SPECTRALWINDOWS_FID, config.getSpectralWindow());
			}
			super.publish();
		}

		@Override
		public Object update(Editor editor, FieldID fid, Object value) {
			AbstractBaseBandConfig config = getConfig();
			if (config == null) {
				return value;
			}
			if (fid.equals(BaseBandConfigEditor.BASEBANDNAME_CB_FID)) {
				config.setBaseBandName((String) value);
				publish(fid, value);
			} else if (fid.equals(BaseBandConfigEditor.ADD_WINDOW_FID)) {
				config.addNewSpectralWindow();
				windowsChanged(config);
			} else if (fid.equals(SpectralWindowEditor.CENTERFREQ_VALUE_FID) || fid.equals(SpectralWindowEditor.NOM_BANDWIDTH_FID)
					|| fid.equals(SpectralWindowEditor.AVGFACTOR_FID)) {
				// a cell of the windows table: the window's index and the value
				Object[] cell = (Object[]) value;
				// cell[0] is the window's index in the baseband; an index outside the array
				// throws.
				SpectralWindowBand window = config.getSpectralWindow()[(Integer) cell[0]];
				windowModel.setDocument(window);
				if (fid.equals(SpectralWindowEditor.CENTERFREQ_VALUE_FID)) {
					// The centre frequency is set directly. The bandwidth and averaging factor go
					// through the window model as text.
					window.setCenterFrequency((Frequency) cell[1]);
				} else {
					windowModel.update(editor, fid, cell[1].toString());
				}
				// Runs after either kind of edit so the window's derived values match the new
				// setting.
				window.updateSpectralWindowBand();
				windowsChanged(config);
			}
			return value;
		}

		/** A window was added or edited: the data rate and the windows are published anew. */
		private void windowsChanged(AbstractBaseBandConfig config) {
			((AbstractCorrelatorConfiguration) config.getParent()).dataRateChanged();
			// The data rate was updated just above, so the windows and the FID_WINDOWS_CHANGED
			// signal carry current rates to the outer model.
			publish(BaseBandConfigEditor.SPECTRALWINDOWS_FID, config.getSpectralWindow());
			publish(FID_WINDOWS_CHANGED, config);
		}

	}
}
