package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * A scheduling block: the targets of one observation, grouped in observing groups, with their
 * sources and spectral setups.
 */
public class SchedBlock extends SchedBlockData implements ObsUnitSetComponent
{
	/** What the SB was generated from, while it is being generated. */
	private transient SBGenerationContext sbGenerationContext;

	/**
	 * The context is transient, so it is null in a deserialised SB and the array tests below fall
	 * back to the requested array or to false.
	 */
	public SBGenerationContext getSbGenerationContext()
	{
		return sbGenerationContext;
	}

	public void setSbGenerationContext(SBGenerationContext sbGenerationContext)
	{
		this.sbGenerationContext = sbGenerationContext;
	}

	public int getObservingGroupCount()
	{
		return getObservingGroup().length;
	}

	/** A 12-m SB for the extended (main) configuration. */
	public boolean is12mExtendedArraySB()
	{
		// With a context only the generated type counts and the requested array is not read; a
		// compact-configuration SB is false here.
		return sbGenerationContext != null
				? sbGenerationContext.getSBType() == SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION
				: Array.ARRAY_12M.name.equals(getObsUnitControl().getArrayRequested());
	}

	/** A 12-m SB for a compact configuration (only generated SBs say so). */
	public boolean is12mCompactArraySB()
	{
		// Without a context this is always false, whatever array the SB requests.
		return sbGenerationContext != null
				&& sbGenerationContext.getSBType() == SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION;
	}

	/** A 7-m SB of the ACA. */
	public boolean isACA7mArraySB()
	{
		return Array.ARRAY_7M.name.equals(getObsUnitControl().getArrayRequested());
	}

	/** A total power SB observing science targets. */
	public boolean isTotalPowerScienceSB()
	{
		// A total power SB with no science targets is false.
		return Array.ARRAY_TP.name.equals(getObsUnitControl().getArrayRequested()) && !getScienceTargets().isEmpty();
	}

	/** The ObsUnitSet holding this SB, or null outside one. */
	@Override
	public ObsUnitSet getContainingObsUnitSet()
	{
		return getParent() instanceof ObsUnitSet ? (ObsUnitSet) getParent() : null;
	}

	/**
	 * The targets of this SB that the filter accepts (all of them for an empty filter), in the
	 * order they were added.
	 */
	public List<Target> getAllTargets(Optional<Predicate<Target>> filter)
	{
		List<Target> result = new ArrayList<Target>();
		for (Target t : getTarget())
		{
			// An empty Optional falls back to accepting every target.
			if (filter.orElse(target -> true).test(t))
			{
				result.add(t);
			}
		}
		return result;
	}

	public List<Target> getScienceTargets()
	{
		return getAllTargets(ScienceParameters.scienceParametersFilter);
	}

	/** An SB may be deleted only while its project is in Phase 1. */
	public boolean isDeletable()
	{
		// Any other status makes the SB undeletable.
		return Status.STATE_NEWPHASE1.equals(getStatus()) || Status.STATE_PHASE1SUBMITTED.equals(getStatus());
	}

	/** Thrown where the science goal an SB was generated for cannot be found. */
	public static class UnableToFindParentScienceGoalException extends Exception
	{
		public UnableToFindParentScienceGoalException(String message)
		{
			super(message);
		}
	}
}
