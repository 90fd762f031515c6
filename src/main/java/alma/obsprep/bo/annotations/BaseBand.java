package alma.obsprep.bo.annotations;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;

/** One baseband of a SpectralSpec: its name and its correlator configuration. */
public interface BaseBand {

	String getBaseBandName();

	/**
	 * The correlator configuration of this baseband, typed by its abstract base.
	 */
	AbstractBaseBandConfig getBaseBandConfig();
}
