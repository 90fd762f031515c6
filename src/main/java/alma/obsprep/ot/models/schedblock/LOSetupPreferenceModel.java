package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model of how the LO1 is placed for the basebands of a spectral spec: each baseband weighs
 * equally in the placement.
 */
public class LOSetupPreferenceModel extends Model {

	public static final FieldID FID_WEIGHTS = new FieldID("LOSetupPreferenceModel.weights");

	private final BaseBandConfigTabbedModel parent;

	public LOSetupPreferenceModel(BaseBandConfigTabbedModel parent) {
		super(null);
		this.parent = parent;
	}

	/** Publishes the weight of each baseband, by name. */
	public void publishWeights() {
		Map<String, Double> weights = new LinkedHashMap<String, Double>();
		SpectralSpec spec = parent.getSpectralSpec();
		if (spec != null) {
			BaseBand[] bbs = spec.getBaseBand();
			for (BaseBand bb : bbs) {
				// Each of n basebands weighs 1/n, so four give 0.25 each. Basebands with the same
				// name share one entry, which keeps its first place.
				weights.put(bb.getBaseBandName(), 1.0 / bbs.length);
			}
		}
		// With no spec an empty map is still published.
		publish(FID_WEIGHTS, weights);
	}

	@Override
	public void publish() {
		publishWeights();
	}
}
