package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.services.experts.spectralline.SpectralLine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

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

	/** The goal's spectral window a picked line is for: the setup's representative window, or null. */
	public ScienceSpectralWindow getLineWindow() {
		// Null when the spec does not belong to a SpectralSetupParameters.
		return getSpectralSpec().getParent() instanceof SpectralSetupParameters
				? ((SpectralSetupParameters) getSpectralSpec().getParent()).getRepresentativeSpectralWindow() : null;
	}

	/** The UUID a spectral line names the window by, taken from the window's entity id. */
	public static UUID getUUID(ScienceSpectralWindow window) {
		// A name-based UUID: the same entity id always gives the same UUID, so a line can be
		// matched to its window without storing one.
		return UUID.nameUUIDFromBytes(window.getEntityID().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Tunes the spec to a picked line: its rest frequency, and the centre frequency of the goal's
	 * spectral window the line was picked for and of the spec's window that one follows (the same
	 * place among the basebands' windows, see SpectralSetupParameters.followSpectralSpec).
	 */
	public void applyLine(SpectralLine line) {
		// Each target gets its own deep copy, so the spec, the goal window and the band never
		// share one frequency object.
		getSpectralSpec().setRestFrequency(line.getFrequency().deepCopy());
		if (getSpectralSpec().getParent() instanceof SpectralSetupParameters) {
			// The windows of all basebands are flattened in order, so index i matches the goal's
			// i-th science window.
			List<SpectralWindowBand> bands = new ArrayList<>();
			for (AbstractBaseBandConfig config : getSpectralSpec().getBaseBandConfig()) {
				bands.addAll(Arrays.asList(config.getSpectralWindow()));
			}
			ScienceSpectralWindow[] windows = ((SpectralSetupParameters) getSpectralSpec().getParent()).getScienceSpectralWindow();
			// There is no break, so every window whose UUID matches is retuned.
			for (int i = 0; i < windows.length; i++) {
				if (getUUID(windows[i]).equals(line.getScienceSpectralWindowUUID())) {
					windows[i].setCenterFrequency(line.getFrequency().deepCopy());
					// A goal window with no band at its place changes only the goal window.
					if (i < bands.size()) {
						bands.get(i).setCenterFrequency(line.getFrequency().deepCopy());
					}
				}
			}
		}
		// Published once, after all the changes.
		publish();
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
