/*
 * Builds proposal content for the estimate tests through the running Observing Tool controller.
 * newProposal makes a new proposal the open one, and goal adds a configured science goal to
 * whichever proposal is primary when it is called, so newProposal must run first. Each goal's
 * first target is NGC 253, and position builds the fixed ICRS coordinates used for both its source
 * position and its single pointing.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

/** Science goals of a new proposal, as the estimate tests need them. */
public final class EstimateGoals {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private EstimateGoals() {
	}

	/** A new proposal made the open one, as from the menu. */
	public static ObsProject newProposal() {
		return ObservingToolController.getMyInstance().newProposal();
	}

	/**
	 * A single-pointing 12-m goal added to the open proposal: one spectral window of the
	 * correlator mode, a sensitivity in mJy, 1 arcsec resolution.
	 */
	public static ScienceGoal goal(String name, double ghz, double sensitivityMJy, int corrConfigMode) {
		// The primary project is looked up on each call, so goals from successive calls accumulate
		// in the same science plan until newProposal is called again.
		ObsProject project = ObservingToolController.getMyInstance().getPrimaryProject();
		ScienceGoal goal = ObservingToolController.getMyInstance().addScienceGoal(project.getObsProposal().getSciencePlan());
		goal.setName(name);
		// The same frequency serves as both the representative frequency and the centre of the one
		// spectral window.
		goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(ghz));
		ScienceSpectralWindow window = ScienceSpectralWindow.createScienceSpectralWindow();
		window.setCenterFrequency(Frequency.createFrequencyGHZ(ghz));
		// The integer is looked up as a correlator mode code by getCorrConfigMode.
		window.setCorrConfigMode(CorrConfigMode.getCorrConfigMode(corrConfigMode));
		goal.getSpectralSetupParameters().addAbstractScienceSpectralWindow(window);
		goal.getPerformanceParameters().setDesiredAngularResolution(Angle.createAngle(1.0, Angle.UNIT_ARCSEC));
		goal.getPerformanceParameters().setDesiredSensitivity(Sensitivity.createSensitivity(sensitivityMJy, Sensitivity.UNIT_MJY));
		// Relies on the new goal already holding a first target with at least one single-pointing
		// field; index 0 of each is the one filled in.
		TargetParameters tp = goal.getTargetParameters(0);
		tp.setSourceName("NGC 253");
		tp.setSourceCoordinates(position(11.888, -25.288));
		tp.getFieldSinglePoint()[0].setCentre(position(11.888, -25.288));
		return goal;
	}

	/**
	 * Builds absolute ICRS coordinates with both angles in degrees; for example, (11.888, -25.288)
	 * gives the NGC 253 position used above.
	 */
	public static SkyCoordinates position(double raDeg, double decDeg) {
		SkyCoordinates c = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		c.setSystem(SkyCoordinates.SYSTEM_ICRS);
		c.setLongitude(Longitude.createLongitude(raDeg, Angle.UNIT_DEG));
		c.setLatitude(Latitude.createLatitude(decDeg, Angle.UNIT_DEG));
		return c;
	}
}
