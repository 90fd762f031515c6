package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;
import alma.valuetypes.UserFrequency;

import java.util.ArrayList;
import java.util.List;

/** The spectral setup of a goal: the kind of setup, the representative frequency, the polarisation. */
public class SpectralSetupParameters extends BusinessObject {

	public static final String POLARISATION_SINGLE = "SINGLE";
	public static final String POLARISATION_DOUBLE = "DOUBLE";
	public static final String POLARISATION_FULL = "FULL";

	public enum SpectralSetupTypeChoice { SINGLECONTINUUM, SPECTRALLINE, SPECTRALSCAN }

	/** The setup types as getType names them: continuum, full (spectral line) and scan. */
	public static final String TYPE_CONTINUUM = "continuum";
	public static final String TYPE_FULL = "full";
	public static final String TYPE_SCAN = "scan";

	private SpectralSetupTypeChoice type;
	private Frequency representativeFrequency;
	private String polarisation;
	private Velocity sourceVelocity;
	/**
	 * Holds science windows and spectral scans mixed, in insertion order; windowsOf filters them
	 * by kind.
	 */
	private List<AbstractScienceSpectralWindow> abstractScienceSpectralWindow = new ArrayList<>();
	/** Whether the 90-degree Walsh switching of the correlator is used (sideband separation). */
	private boolean walshSwitching;

	public static SpectralSetupParameters createSpectralSetupParameters() {
		SpectralSetupParameters s = new SpectralSetupParameters();
		s.initAsNew();
		return s;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		type = SpectralSetupTypeChoice.SINGLECONTINUUM;
		representativeFrequency = Frequency.createFrequency(0.0, Frequency.UNIT_GHZ);
		// DOUBLE is the default, so a new setup has a polarisation factor of 1.
		polarisation = POLARISATION_DOUBLE;
	}

	public SpectralSetupTypeChoice getSpectralType() {
		return type;
	}

	/** The type of setup: TYPE_CONTINUUM, TYPE_FULL or TYPE_SCAN. */
	public String getType() {
		// Every type other than scan or line, null included, is named continuum.
		return type == SpectralSetupTypeChoice.SPECTRALSCAN ? TYPE_SCAN
				: type == SpectralSetupTypeChoice.SPECTRALLINE ? TYPE_FULL : TYPE_CONTINUUM;
	}

	public void setSpectralType(SpectralSetupTypeChoice type) {
		this.type = type;
	}

	public boolean isSpectralLine() {
		return type == SpectralSetupTypeChoice.SPECTRALLINE;
	}

	public boolean isSpectralScan() {
		return type == SpectralSetupTypeChoice.SPECTRALSCAN;
	}

	public Frequency getRepresentativeFrequency() {
		return representativeFrequency;
	}

	public void setRepresentativeFrequency(Frequency f) {
		this.representativeFrequency = f;
	}

	/** The band of the representative frequency; null while there is none. */
	public ReceiverBand getReceiverBand() {
		return representativeFrequency == null ? null : ReceiverBand.getReceiverBand(representativeFrequency);
	}

	public boolean isFullPolarisation() {
		return POLARISATION_FULL.equals(polarisation);
	}

	public String getPolarisation() {
		return polarisation;
	}

	public void setPolarisation(String polarisation) {
		this.polarisation = polarisation;
	}

	private SpectralSpec spectralSpec;

	/**
	 * The hardware setup (basebands, correlator) of this spectral setup; a new one is tuned to the
	 * representative frequency.
	 */
	public SpectralSpec getSpectralSpec() {
		// Only the first call builds and tunes the spec. Later changes to the representative
		// frequency do not reach a spec that already exists.
		if (spectralSpec == null) {
			spectralSpec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
			// A new setup's frequency is 0 GHz, so a spec built before the frequency is set stays
			// untuned.
			if (representativeFrequency != null && representativeFrequency.getContentInGHz() > 0) {
				spectralSpec.setRestFrequency(representativeFrequency.deepCopy());
				try {
					spectralSpec.getFrequencySetup()
							.setReceiverBand(ReceiverBand.getReceiverBandName(representativeFrequency.getContentInGHz()));
				} catch (IllegalArgumentException e) {
					// a frequency between the bands: the band stays unset
				}
			}
			// Registered as part 0 of this setup.
			partAdded("SpectralSpec", spectralSpec, 0);
		}
		return spectralSpec;
	}

	@Override
	public String getName() {
		return "Spectral Setup";
	}

	/** The source velocity the setup's frequencies are given for, or null (rest frame). */
	public Velocity getSourceVelocity() {
		return sourceVelocity;
	}

	public void setSourceVelocity(Velocity sourceVelocity) {
		this.sourceVelocity = sourceVelocity;
	}

	public AbstractScienceSpectralWindow[] getAbstractScienceSpectralWindow() {
		return abstractScienceSpectralWindow.toArray(new AbstractScienceSpectralWindow[0]);
	}

	public int getAbstractScienceSpectralWindowCount() {
		return abstractScienceSpectralWindow.size();
	}

	/** The representative frequency as received (see ScienceGoal.getRepresentativeFrequencyInSky). */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		// Inside a goal, the goal's Doppler-shifted value; elsewhere the rest value itself.
		return getParent() instanceof ScienceGoal ? ((ScienceGoal) getParent()).getRepresentativeFrequencyInSky()
				: representativeFrequency.deepCopy();
	}

	public void addAbstractScienceSpectralWindow(AbstractScienceSpectralWindow window) {
		abstractScienceSpectralWindow.add(window);
		// The index passed on is the window's position in the list.
		partAdded("AbstractScienceSpectralWindow", window, abstractScienceSpectralWindow.size() - 1);
	}

	/**
	 * Makes the science windows follow the windows of the spectral spec's basebands, one each, with
	 * its centre frequency as rest frequency and its correlator mode; the windows already there are kept
	 * in their order, so their ids do not change.
	 */
	public void followSpectralSpec() {
		// Only ScienceSpectralWindows are matched to bands. Spectral scans in the list are neither
		// reused nor removed.
		List<ScienceSpectralWindow> windows = windowsOf(ScienceSpectralWindow.class);
		int i = 0;
		for (AbstractBaseBandConfig config : getSpectralSpec().getBaseBandConfig()) {
			for (SpectralWindowBand band : config.getSpectralWindow()) {
				// The i-th band, counted over all basebands in order, reuses the i-th existing
				// science window. Bands past the existing ones get new windows.
				ScienceSpectralWindow w = i < windows.size() ? windows.get(i) : ScienceSpectralWindow.createScienceSpectralWindow();
				w.setCenterFrequency(band.getCenterFrequency().deepCopy());
				w.setCorrConfigMode(band.getCorrConfigMode());
				// Compares before incrementing, so a window is added only at a position where none
				// existed.
				if (i++ >= windows.size()) {
					addAbstractScienceSpectralWindow(w);
				}
			}
		}
		// The science windows left over from the last band on are dropped. Math.min keeps subList
		// in range when there are more bands than windows.
		for (ScienceSpectralWindow w : windows.subList(Math.min(i, windows.size()), windows.size())) {
			abstractScienceSpectralWindow.remove(w);
			partRemoved("AbstractScienceSpectralWindow", w);
		}
	}

	public ScienceSpectralWindow[] getScienceSpectralWindow() {
		return windowsOf(ScienceSpectralWindow.class).toArray(new ScienceSpectralWindow[0]);
	}

	public int getScienceSpectralWindowCount() {
		return windowsOf(ScienceSpectralWindow.class).size();
	}

	public SpectralScan[] getAbstractScienceSpectralWindowSpectralScan() {
		return windowsOf(SpectralScan.class).toArray(new SpectralScan[0]);
	}

	/** The spectral scan of a scan setup, or null. */
	public SpectralScan getSpectralScan() {
		List<SpectralScan> scans = windowsOf(SpectralScan.class);
		return scans.isEmpty() ? null : scans.get(0);
	}

	/**
	 * Keeps list order and includes subclasses of the kind.
	 */
	private <T extends AbstractScienceSpectralWindow> List<T> windowsOf(Class<T> kind) {
		List<T> result = new ArrayList<>();
		for (AbstractScienceSpectralWindow w : abstractScienceSpectralWindow) {
			if (kind.isInstance(w)) {
				result.add(kind.cast(w));
			}
		}
		return result;
	}
	/** Whether every window uses a time division mode (the correlator's coarse, fast mode). */
	public boolean isPureTDM() {
		// Vacuously true for a setup without windows.
		for (AbstractScienceSpectralWindow w : abstractScienceSpectralWindow) {
			if (w.getCorrConfigMode().getFilter() != CorrFilter.TDM) {
				return false;
			}
		}
		return true;
	}

	public boolean isWalshSwitching() {
		return walshSwitching;
	}

	/** The bandwidth of a single continuum setup: four windows of 1.875 GHz. */
	private static final double CONTINUUM_BANDWIDTH_GHZ = 7.5;

	/** The window centred nearest to the representative frequency, or null. */
	public ScienceSpectralWindow getRepresentativeSpectralWindow() {
		ScienceSpectralWindow best = null;
		double distance = Double.MAX_VALUE;
		for (ScienceSpectralWindow w : getScienceSpectralWindow()) {
			// The strict comparison keeps the first of equally near windows.
			double d = Math.abs(w.getCenterFrequency().getContentInGHz() - representativeFrequency.getContentInGHz());
			if (d < distance) {
				distance = d;
				best = w;
			}
		}
		return best;
	}

	/** The summed bandwidth of the windows; that of a single continuum setup without windows. */
	public Frequency getAggregateBandwidth() {
		double ghz = 0.0;
		for (AbstractScienceSpectralWindow w : abstractScienceSpectralWindow) {
			ghz += w.getEffectiveBandwidth().getContentInGHz();
		}
		// An empty setup reports 7.5 GHz. Otherwise the sum counts each scan's whole range.
		return Frequency.createFrequency(abstractScienceSpectralWindow.isEmpty() ? CONTINUUM_BANDWIDTH_GHZ : ghz,
				Frequency.UNIT_GHZ);
	}

	/** The bandwidth of the representative window, or the aggregate bandwidth without one. */
	public Frequency getRepresentativeBandwidth() {
		ScienceSpectralWindow w = getRepresentativeSpectralWindow();
		return w == null ? getAggregateBandwidth() : w.getEffectiveBandwidth();
	}

	/** How many times longer a single polarisation takes for the same sensitivity. */
	public int getPolarizationFactor() {
		// Only SINGLE doubles the time. DOUBLE, FULL and any other value give 1.
		return POLARISATION_SINGLE.equals(polarisation) ? 2 : 1;
	}

	/** The standard single continuum frequencies in GHz, by band number (bands 3 to 10). */
	private static final double[] STANDARD_CONTINUUM_GHZ = { 0, 0, 0, 97.5, 145.0, 203.0, 233.0, 343.5, 405.0, 679.0, 875.0 };

	/** Whether a single continuum setup is tuned away from its band's standard continuum frequency. */
	public boolean isNonStandardContinuumFrequency() {
		// Only a single continuum setup with a positive frequency can be non-standard.
		if (getSpectralType() != SpectralSetupTypeChoice.SINGLECONTINUUM || representativeFrequency.getContentInGHz() <= 0) {
			return false;
		}
		int band;
		try {
			band = ReceiverBand.getReceiverBand(representativeFrequency).getNumber();
		} catch (IllegalArgumentException e) {
			// A frequency that falls in no band counts as non-standard.
			return true;
		}
		// Band numbers past the table, and entries of 0, have no standard frequency, so they are
		// never non-standard.
		double standard = band < STANDARD_CONTINUUM_GHZ.length ? STANDARD_CONTINUUM_GHZ[band] : 0;
		// The tolerance is 1e-6 GHz. In band 3, 97.5 GHz is standard; 100.0 GHz is not.
		return standard > 0 && Math.abs(representativeFrequency.getContentInGHz() - standard) > 1e-6;
	}

	/**
	 * The smoothed resolution of the representative window, the resolution that decides what the
	 * setup resolves; null without a window.
	 */
	public UserFrequency getCriticalResolutionPerPolnSmoothed() {
		ScienceSpectralWindow w = getRepresentativeSpectralWindow();
		// A window with an invalid correlator mode also yields null.
		if (w == null || !w.getCorrConfigMode().isValid()) {
			return null;
		}
		UserFrequency result = UserFrequency.createUserFrequency(w.getCorrConfigMode().getResolutionSmoothed());
		// The observing frequency is the rest representative frequency, not the sky one.
		result.setObservingFrequency(representativeFrequency.deepCopy());
		return result;
	}

	public boolean isSingleContinuum() {
		return type == SpectralSetupTypeChoice.SINGLECONTINUUM;
	}

	/** The bandwidth the goal's sensitivity is asked for (see PerformanceParameters); the aggregate one outside a goal. */
	public Frequency getDesiredSensitivityFrequencyWidth() {
		// Outside a goal there is no requested width, so the aggregate bandwidth stands in.
		return getParent() instanceof ScienceGoal
				? ((ScienceGoal) getParent()).getPerformanceParameters().getSensitivityFrequencyWidthAsUF()
				: getAggregateBandwidth();
	}
}
