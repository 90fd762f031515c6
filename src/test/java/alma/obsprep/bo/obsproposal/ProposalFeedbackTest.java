/*
 * Builds a proposal with two science goals in bands 3 and 6 and asks the controller to refresh its
 * feedback. It then checks the receiver, array, data rate and time allocation breakdowns against
 * values read back from the goals themselves.
 */
package alma.obsprep.bo.obsproposal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.data.ArrayTimeData;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.services.etc.EstimateGoals;
import alma.valuetypes.DataRate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProposalFeedbackTest {

	@BeforeAll
	static void init() throws Exception {
		// Services are started once for the class, before any goal is built or any feedback is
		// refreshed.
		InitServices.init();
	}

	@Test
	void fillBreaksTheProposalDownByDataRateExecutiveBandAndArray() throws Exception {
		ObsProject project = EstimateGoals.newProposal();
		project.getObsProposal().getPrincipalInvestigator().setAssociatedExec(ExecutiveFraction.NAME_EA);
		ScienceGoal band3 = EstimateGoals.goal("Band 3", 100.0, 0.01, 55);
		ScienceGoal band6 = EstimateGoals.goal("Band 6", 230.0, 0.01, 3);

		ProposalFeedback feedback = ObservingToolController.getMyInstance().refreshProposalFeedback();

		// Each goal's requested 12 m time, in seconds, is the reference that each breakdown is
		// checked against, to within 1e-6 s.
		double t3 = band3.getTotalRequestedTime(Array.ARRAY_12M).getSecs();
		double t6 = band6.getTotalRequestedTime(Array.ARRAY_12M).getSecs();
		ReceiverTimeBreakdown bands = feedback.getReceiverTimeBreakdown();
		assertEquals(t3, bands.getReceiverTime(ReceiverBand.ALMA_RB_03).getTime().getSecs(), 1e-6);
		assertEquals(t6, bands.getReceiverTime(ReceiverBand.ALMA_RB_06).getTime().getSecs(), 1e-6);

		ArrayTimeBreakdown arrays = feedback.getArrayTimeBreakdown();
		// With no time on other arrays, the 12 m row and the ALMA row both equal t3 + t6.
		assertEquals(t3 + t6, arrays.getArrayTime(ArrayTimeData.ARRAYNAME_TWELVE_M).getEstimatedTime().getSecs(), 1e-6);
		assertEquals(t3 + t6, arrays.getArrayTime(ArrayTimeData.ARRAYNAME_ALMA).getEstimatedTime().getSecs(), 1e-6);

		// the maximum rate is the larger goal's peak rate (the band 3 goal has 32 times the channels)
		ArrayDataRates twelveM = feedback.getDataRateBreakdown().getArrayDataRates(ArrayDataRates.ARRAYNAME_TWELVE_M);
		assertEquals(band3.getDataRate(Array.ARRAY_12M).getContentInUnits(DataRate.UNIT_MB_S),
				twelveM.getEstimatedMaximumDataRate().getContentInUnits(DataRate.UNIT_MB_S), 1e-9);
		assertTrue(twelveM.getEstimatedDataVolume().getContent() > 0);
		// No time falls on the 7 m array, so its estimated data volume is zero while the 12 m
		// volume is positive.
		assertEquals(0.0, feedback.getDataRateBreakdown().getArrayDataRates(ArrayDataRates.ARRAYNAME_SEVEN_M)
				.getEstimatedDataVolume().getContent());

		// The PI's executive is EA, and all the time goes to it.
		assertEquals(1.0, feedback.getTimeAllocationBreakdown().getExecutiveFraction(ExecutiveFraction.NAME_EA).getTimeFraction());
	}
}
