package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Frequency;

/** The spectral setup of a goal: the kind of setup, the representative frequency, the polarisation. */
public class SpectralSetupParameters extends BusinessObject {

	public static final String POLARISATION_SINGLE = "SINGLE";
	public static final String POLARISATION_DOUBLE = "DOUBLE";
	public static final String POLARISATION_FULL = "FULL";

	public enum SpectralSetupTypeChoice { SINGLECONTINUUM, SPECTRALLINE, SPECTRALSCAN }

	private SpectralSetupTypeChoice type;
	private Frequency representativeFrequency;
	private String polarisation;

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

	public SpectralSetupTypeChoice getType() {
		return type;
	}

	public void setType(SpectralSetupTypeChoice type) {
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

	public String getPolarisation() {
		return polarisation;
	}

	public void setPolarisation(String polarisation) {
		this.polarisation = polarisation;
	}
}
