package alma.obsprep.services.etc;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a science goal into clusters of sources that can share SBs: a source joins the first
 * cluster whose first source lies within the policy's maximum cone diameter of it, else it starts
 * a cluster of its own. Each cluster of a goal with more than one becomes a copy of the goal
 * holding only that cluster's sources.
 */
public class SourceClusterDetector {

	private final ScienceGoal scienceGoal;

	public SourceClusterDetector(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	/** The goal itself if its sources form one cluster, else one goal per cluster. */
	public List<ScienceGoal> splitScienceGoalIntoSourceClusters() throws InvalidObsProgramParametersException {
		final double maxSeparationDeg = AlmaPolicies.getInstance().getMaxConeDiameter().getContentInUnits(Angle.UNIT_DEG);
		final List<List<TargetParameters>> clusters = new ArrayList<>();
		for (TargetParameters tp : scienceGoal.getTargetParameters()) {
			if (tp.getSourceCoordinates() == null) {
				// One source without coordinates aborts the whole split.
				throw new InvalidObsProgramParametersException("The source " + tp.getSourceName() + " has no coordinates");
			}
			List<TargetParameters> home = null;
			for (List<TargetParameters> cluster : clusters) {
				// Only a cluster's first source is compared, inclusively, so target order decides
				// membership. With limit d, B at 0.8d from A joins A, while C on the same line at
				// 1.6d from A starts a new cluster although it is 0.8d from B.
				if (separationDeg(cluster.get(0).getSourceCoordinates(), tp.getSourceCoordinates()) <= maxSeparationDeg) {
					home = cluster;
					break;
				}
			}
			if (home == null) {
				home = new ArrayList<>();
				clusters.add(home);
			}
			home.add(tp);
		}
		final List<ScienceGoal> result = new ArrayList<>();
		// No targets, or a single cluster, returns the goal itself rather than a copy.
		if (clusters.size() <= 1) {
			result.add(scienceGoal);
			return result;
		}
		for (List<TargetParameters> cluster : clusters) {
			result.add(scienceGoal.createSourceCluster(cluster));
		}
		return result;
	}

	/** The angle between two positions on the sky, in degrees. */
	private static double separationDeg(SkyCoordinates a, SkyCoordinates b) {
		// Both positions go to J2000 first so they are compared in one frame.
		SkyCoordinates ja = a.getJ2000SkyCoordinates();
		SkyCoordinates jb = b.getJ2000SkyCoordinates();
		return CalibratorExpert.separation(ja.getLongitude().getContentInUnits(Angle.UNIT_DEG),
				ja.getLatitude().getContentInUnits(Angle.UNIT_DEG), jb.getLongitude().getContentInUnits(Angle.UNIT_DEG),
				jb.getLatitude().getContentInUnits(Angle.UNIT_DEG));
	}
}
