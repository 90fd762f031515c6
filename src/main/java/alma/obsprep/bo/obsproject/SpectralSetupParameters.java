package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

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
		polarisation = POLARISATION_DOUBLE;
	}

	public SpectralSetupTypeChoice getSpectralType() {
		return type;
	}

	/** The type of setup: TYPE_CONTINUUM, TYPE_FULL or TYPE_SCAN. */
	public String getType() {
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
		return getParent() instanceof ScienceGoal ? ((ScienceGoal) getParent()).getRepresentativeFrequencyInSky()
				: representativeFrequency.deepCopy();
	}

	public void addAbstractScienceSpectralWindow(AbstractScienceSpectralWindow window) {
		abstractScienceSpectralWindow.add(window);
		partAdded("AbstractScienceSpectralWindow", window, abstractScienceSpectralWindow.size() - 1);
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

	public void setWalshSwitching(boolean walshSwitching) {
		this.walshSwitching = walshSwitching;
	}
}
