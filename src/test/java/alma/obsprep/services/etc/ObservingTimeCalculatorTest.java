package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservingTimeCalculatorTest {

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
	}

	static SkyCoordinates position(double raDeg, double decDeg) {
		SkyCoordinates c = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		c.setSystem(SkyCoordinates.SYSTEM_ICRS);
		c.setLongitude(Longitude.createLongitude(raDeg, Angle.UNIT_DEG));
		c.setLatitude(Latitude.createLatitude(decDeg, Angle.UNIT_DEG));
		return c;
	}

	/** A single-pointing 12-m goal of the open proposal, asking for a sensitivity in mJy. */
	static ScienceGoal goal(String name, double ghz, double sensitivityMJy, double raDeg) {
		ObsProject project = ObservingToolController.getMyInstance().getPrimaryProject();
		if (project == null) {
			project = ObservingToolController.getMyInstance().newProposal();
		}
		ScienceGoal goal = ObservingToolController.getMyInstance().addScienceGoal(project.getObsProposal().getSciencePlan());
		goal.setName(name);
		goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(ghz));
		goal.getPerformanceParameters().setDesiredAngularResolution(Angle.createAngle(1.0, Angle.UNIT_ARCSEC));
		goal.getPerformanceParameters().setDesiredSensitivity(Sensitivity.createSensitivity(sensitivityMJy, Sensitivity.UNIT_MJY));
		ScienceSpectralWindow window = ScienceSpectralWindow.createScienceSpectralWindow();
		window.setCenterFrequency(Frequency.createFrequencyGHZ(ghz));
		window.setCorrConfigMode(CorrConfigMode.getCorrConfigMode(55));
		goal.getSpectralSetupParameters().addAbstractScienceSpectralWindow(window);
		TargetParameters tp = goal.getTargetParameters(0);
		tp.setSourceName("NGC 253");
		tp.setSourceCoordinates(position(raDeg, -25.288));
		tp.getSinglePoint()[0].setCentre(position(raDeg, -25.288));
		return goal;
	}

	@Test
	void totalTimeIsTimeOnSourcePlusCalibrationsAndOverheadsOfTheGeneratedSBs() throws Exception {
		ScienceGoal goal = goal("Time", 230.0, 0.05, 11.888);
		ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);

		Time total = otc.getTotalRequestedTime(Array.ARRAY_12M, false, false, true);
		Time onSource = otc.getTotalArraySBScienceIntegrationTime(false, Array.ARRAY_12M);
		Time overheads = otc.getOverheadTimes(false, java.util.EnumSet.allOf(ObservingTimeCalculator.Overheads.class),
				Array.ARRAY_12M, goal.getSoleTargetParameters());
		assertTrue(overheads.getSecs() > 0);
		assertEquals(onSource.getSecs() + overheads.getSecs(), total.getSecs(), 1e-6);

		int sbs = 0;
		int executions = 0;
		for (SchedBlock sb : otc.getSBsViaSBGeneration()) {
			if (sb.is12mExtendedArraySB()) {
				sbs++;
				executions = sb.getSchedBlockControl().getExecutionCount();
			}
		}
		assertEquals(1, sbs);
		System.out.println("peak " + otc.getPeakDataRate(Array.ARRAY_12M, false) + " avg " + otc.getAverageDataRate(Array.ARRAY_12M) + " vol " + otc.getDataVolume(Array.ARRAY_12M));
		System.out.println("total " + total + " onsource " + onSource + " ovh " + overheads + " exec " + executions
				+ " goal " + otc.getTotalTimeForScienceGoal(false));
	}
}
