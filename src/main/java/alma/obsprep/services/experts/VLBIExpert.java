package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;

/** What the program knows of VLBI observations. */
public final class VLBIExpert {

	/** Spectral-line VLBI goals get their velocities converted to topocentric. */
	public static final boolean IS_VLBI_SPECTRALLINE_ENABLED = true;

	private VLBIExpert() {
	}

	/** Whether a target of the goal is to be observed with passive phasing (too weak to phase on). */
	public static boolean isPassivePhasingEnabled(ScienceGoal goal) {
		// A null goal has no targets, so it never asks for passive phasing.
		if (goal == null) {
			return false;
		}
		// One target with passive phasing is enough. A goal with no targets gives false.
		for (TargetParameters tp : goal.getTargetParameters()) {
			if (tp.getExpectedProperties().getIsPassivePhasing()) {
				return true;
			}
		}
		return false;
	}

	/** Whether the goal is a spectral-line goal of a VLBI proposal, and spectral-line VLBI is enabled. */
	public static boolean isScienceGoalLegalVLBISpectralLine(ScienceGoal goal) {
		try {
			// The proposal is checked for null before isVLBI is asked. An entity that cannot be
			// resolved counts as not spectral-line VLBI.
			return IS_VLBI_SPECTRALLINE_ENABLED && goal.getObsProposal() != null && goal.getObsProposal().isVLBI()
					&& goal.getSpectralSetupParameters().isSpectralLine();
		} catch (UnknownEntityException e) {
			return false;
		}
	}
}
