package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.util.List;

/**
 * Prepares the time estimate of a science goal SB by SB: the goal is split into the source
 * clusters that get SBs of their own, each of which is then estimated as a goal.
 */
public class SchedBlockObservingTimeCalculator {

	private final List<ScienceGoal> scienceGoalsWithClusters;

	public SchedBlockObservingTimeCalculator(Builder builder) throws InvalidObsProgramParametersException {
		if (builder.scienceGoal == null) {
			throw new NullPointerException("scienceGoal must be set");
		}
		// The split runs here, so a source without coordinates makes construction fail.
		this.scienceGoalsWithClusters = new SourceClusterDetector(builder.scienceGoal).splitScienceGoalIntoSourceClusters();
	}

	/** One goal per source cluster of the goal (the goal itself if it is one cluster). */
	public List<ScienceGoal> getScienceGoalsWithClusters() {
		// Returns the stored list itself, not a copy.
		return scienceGoalsWithClusters;
	}

	public static class Builder {
		private ScienceGoal scienceGoal;

		/**
		 * Calling this again replaces the goal.
		 */
		public Builder scienceGoal(ScienceGoal scienceGoal) {
			this.scienceGoal = scienceGoal;
			return this;
		}
	}
}
