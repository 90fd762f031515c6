package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.valuetypes.Frequency;

/** A spectral window of a goal, centred on a (rest) frequency. */
public class ScienceSpectralWindow extends AbstractScienceSpectralWindow {

	private Frequency centerFrequency;

	public static ScienceSpectralWindow createScienceSpectralWindow() {
		ScienceSpectralWindow w = new ScienceSpectralWindow();
		w.initAsNew();
		return w;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// A new window starts at 0 GHz rather than null, which getCenterFrequencySky relies on
		// when it shifts or copies the frequency.
		centerFrequency = Frequency.createFrequency(0.0, Frequency.UNIT_GHZ);
	}

	public Frequency getCenterFrequency() {
		return centerFrequency;
	}

	public void setCenterFrequency(Frequency centerFrequency) {
		this.centerFrequency = centerFrequency;
	}

	/** The centre frequency as received: Doppler-shifted by the velocity of the goal's key source. */
	public Frequency getCenterFrequencySky() {
		// Climbs every ancestor, not just the direct parent. A goal with no targets or no key
		// source velocity does not stop the search; it goes on to the ancestors above.
		for (BusinessObject bo = getParent(); bo != null; bo = bo.getParent()) {
			if (bo instanceof ScienceGoal) {
				ScienceGoal goal = (ScienceGoal) bo;
				if (goal.getTargetParametersCount() > 0 && goal.getKeyTargetParameters().getSourceVelocity() != null) {
					return goal.getKeyTargetParameters().getSourceVelocity().dopplerShift(centerFrequency);
				}
			}
		}
		// Reached when no ancestor goal supplies a velocity: the rest frequency stands for the sky
		// frequency.
		return centerFrequency.deepCopy();
	}

	/** Whether the window's correlator mode is a time division mode. */
	public boolean isModeFilterTDM() {
		return getCorrConfigMode().getFilter() == CorrFilter.TDM;
	}
}
