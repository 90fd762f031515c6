/*
 * Checks that SourceClusterDetector splits a goal's targets into groups by sky distance. A goal
 * whose sources lie close together comes back as itself. Adding a distant source yields a second
 * goal that holds that source alone. Targets are appended with addSource to a goal built by
 * EstimateGoals, whose first target is NGC 253.
 */
package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SourceClusterDetectorTest {

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
		EstimateGoals.newProposal();
	}

	/**
	 * Appends a named target with absolute ICRS coordinates in degrees after the goal's existing
	 * targets.
	 */
	private static void addSource(ScienceGoal goal, String name, double raDeg, double decDeg) {
		TargetParameters tp = TargetParameters.createTargetParameters();
		tp.setSourceName(name);
		SkyCoordinates c = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		c.setSystem(SkyCoordinates.SYSTEM_ICRS);
		c.setLongitude(Longitude.createLongitude(raDeg, Angle.UNIT_DEG));
		c.setLatitude(Latitude.createLatitude(decDeg, Angle.UNIT_DEG));
		tp.setSourceCoordinates(c);
		goal.addTargetParameters(tp);
	}

	@Test
	void sourcesFurtherApartThanTheConeGetGoalsOfTheirOwn() throws Exception {
		ScienceGoal goal = EstimateGoals.goal("Clusters", 100.0, 0.01, 55);
		// NGC 253 is at (11.888, -25.288); the policy's cone is 10 degrees across
		addSource(goal, "Near", 15.0, -25.288);
		assertSame(goal, new SourceClusterDetector(goal).splitScienceGoalIntoSourceClusters().get(0));

		// Far is 28.1 degrees of right ascension away, so the goal splits in two. The first
		// cluster keeps the earlier targets in their order, and the second holds Far alone.
		addSource(goal, "Far", 40.0, -25.288);
		List<ScienceGoal> clusters = new SourceClusterDetector(goal).splitScienceGoalIntoSourceClusters();
		assertEquals(2, clusters.size());
		assertEquals(List.of("NGC 253", "Near"), List.of(clusters.get(0).getTargetParameters(0).getSourceName(),
				clusters.get(0).getTargetParameters(1).getSourceName()));
		assertEquals("Far", clusters.get(1).getTargetParameters(0).getSourceName());
		assertEquals(1, clusters.get(1).getTargetParametersCount());
		// a cluster answers for the proposal of its goal, so its time can be estimated
		assertSame(goal.getObsProposal(), clusters.get(1).getObsProposal());
	}
}
