package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

/** The spectral setup of a goal: the kind of setup, the representative frequency, the polarisation. */
public class SpectralSetupParameters extends BusinessObject {

	public static final String POLARISATION_SINGLE = "SINGLE";
	public static final String POLARISATION_DOUBLE = "DOUBLE";
	public static final String POLARISATION_FULL = "FULL";

	public enum SpectralSetupTypeChoice { SINGLECONTINUUM, SPECTRALLINE, SPECTRALSCAN }

	private SpectralSetupTypeChoice type;
	private Frequency representativeFrequency;
	private String polarisation;
	private Velocity sourceVelocity;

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

	private SpectralSpec spectralSpec;

	/**
	 * The hardware setup (basebands, correlator) of this spectral setup; a new one is tuned to the
	 * representative frequency.
	 */
	public SpectralSpec getSpectralSpec() {
		if (spectralSpec == null) {
			spectralSpec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
			if (representativeFrequency != null && representativeFrequency.getContentInGHz() > 0) {
				spectralSpec.setRestFrequency(representativeFrequency.deepCopy());
				try {
					spectralSpec.getFrequencySetup()
							.setReceiverBand(ReceiverBand.getReceiverBandName(representativeFrequency.getContentInGHz()));
				} catch (IllegalArgumentException e) {
					// a frequency between the bands: the band stays unset
				}
			}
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
}
