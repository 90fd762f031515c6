package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * Model of a spectral spec: its receiver band and rest frequency, and (through its baseband model)
 * its basebands.
 */
public class SpectralSpecModel extends Model {

	public static final FieldID FID_RECEIVER_BAND = new FieldID("SpectralSpecModel.receiverBand");
	public static final FieldID FID_REST_FREQUENCY = new FieldID("SpectralSpecModel.restFrequency");

	public SpectralSpecModel(SpectralSpec spectralSpec) {
		super(spectralSpec);
	}

	public SpectralSpec getSpectralSpec() {
		return (SpectralSpec) getDocument();
	}

	@Override
	public void publish() {
		SpectralSpec spec = getSpectralSpec();
		if (spec != null) {
			publish(FID_RECEIVER_BAND, spec.getFrequencySetup().getReceiverBand());
			publish(FID_REST_FREQUENCY, spec.getFrequencySetup().getRestFrequency());
		}
		super.publish();
	}
}
