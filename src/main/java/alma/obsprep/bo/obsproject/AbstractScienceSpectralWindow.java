package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

/** A spectral window of a goal's spectral setup: its correlator mode and advanced setup. */
public abstract class AbstractScienceSpectralWindow extends BusinessObject {

	/** The number of the correlator mode (see CorrConfigMode). */
	private int corrConfigMode;
	private AdvancedWindowSetup advancedWindowSetup;

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setAdvancedWindowSetup(AdvancedWindowSetup.createAdvancedWindowSetup());
	}

	/** The correlator mode; INVALID_CORRCONFIGMODE if none is set. */
	public CorrConfigMode getCorrConfigMode() {
		// A stored number with no matching mode gives INVALID_CORRCONFIGMODE, so callers never get
		// null.
		CorrConfigMode mode = CorrConfigMode.getCorrConfigMode(corrConfigMode);
		return mode == null ? CorrConfigMode.INVALID_CORRCONFIGMODE : mode;
	}

	public void setCorrConfigMode(CorrConfigMode mode) {
		// Only the mode's number is stored; getCorrConfigMode looks the mode up again on every
		// call.
		this.corrConfigMode = mode.getMode();
	}

	public AdvancedWindowSetup getAdvancedWindowSetup() {
		return advancedWindowSetup;
	}

	public void setAdvancedWindowSetup(AdvancedWindowSetup advancedWindowSetup) {
		this.advancedWindowSetup = advancedWindowSetup;
		partAdded("AdvancedWindowSetup", advancedWindowSetup, 0);
	}

	/** The bandwidth the window's correlator mode gives usable data in. */
	public Frequency getEffectiveBandwidth() {
		// Both bandwidths follow the mode; with no valid mode set they come from
		// INVALID_CORRCONFIGMODE.
		return getCorrConfigMode().getEffectiveBandwidth();
	}

	/** The (nominal) bandwidth of the window's correlator mode. */
	public Frequency getBandWidth() {
		return getCorrConfigMode().getNominalBandwidth();
	}
}
