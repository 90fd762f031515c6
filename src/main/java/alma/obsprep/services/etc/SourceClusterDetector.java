package alma.obsprep.services.etc;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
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
				throw new InvalidObsProgramParametersException("The source " + tp.getSourceName() + " has no coordinates");
			}
			List<TargetParameters> home = null;
			for (List<TargetParameters> cluster : clusters) {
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
		SkyCoordinates ja = a.getJ2000SkyCoordinates();
		SkyCoordinates jb = b.getJ2000SkyCoordinates();
		double ra1 = Math.toRadians(ja.getLongitude().getContentInUnits(Angle.UNIT_DEG));
		double dec1 = Math.toRadians(ja.getLatitude().getContentInUnits(Angle.UNIT_DEG));
		double ra2 = Math.toRadians(jb.getLongitude().getContentInUnits(Angle.UNIT_DEG));
		double dec2 = Math.toRadians(jb.getLatitude().getContentInUnits(Angle.UNIT_DEG));
		double h = Math.pow(Math.sin((dec2 - dec1) / 2), 2)
				+ Math.cos(dec1) * Math.cos(dec2) * Math.pow(Math.sin((ra2 - ra1) / 2), 2);
		return Math.toDegrees(2 * Math.asin(Math.min(1.0, Math.sqrt(h))));
	}
}
