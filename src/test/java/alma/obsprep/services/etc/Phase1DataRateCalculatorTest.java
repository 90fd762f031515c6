/*
 * Checks how the calculator's data figures relate to one another. The peak rate must scale with
 * the channel count and shrink with the spectral averaging factor. The average rate must equal the
 * peak times integration time over data-taking time, and the volume must equal the average rate
 * times integration time. The goals differ only in correlator mode or averaging, so ratios between
 * calculators isolate those effects.
 */
package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Phase1DataRateCalculatorTest {

	/** Correlator modes: 4096 channels (FDM) and 128 channels (TDM), both two polarisations. */
	private static final int FDM_4096 = 55;
	private static final int TDM_128 = 3;

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
		EstimateGoals.newProposal();
	}

	private static double mbps(DataRate rate) {
		// Converts every rate to MB/s so that ratios and products compare values in the same unit.
		return rate.getContentInUnits(DataRate.UNIT_MB_S);
	}

	@Test
	void ratesAndVolumeGrowWithTheChannelsAndShrinkWithTheAveraging() throws Exception {
		ScienceGoal fdm = EstimateGoals.goal("FDM", 230.0, 0.01, FDM_4096);
		ScienceGoal tdm = EstimateGoals.goal("TDM", 230.0, 0.01, TDM_128);
		ScienceGoal averaged = EstimateGoals.goal("Averaged", 230.0, 0.01, FDM_4096);
		averaged.getSpectralSetupParameters().getScienceSpectralWindow()[0].getAdvancedWindowSetup().setSpectralAveragingFactor(2);

		ObservingTimeCalculator fdmOtc = new ObservingTimeCalculator(fdm);
		double fdmPeak = mbps(fdmOtc.getPeakDataRate(Array.ARRAY_12M, false));
		// 4096 / 128 = 32 channels, so the FDM peak is 32 times the TDM one; an averaging factor
		// of 2 halves the peak, giving 0.5.
		assertEquals(32.0, fdmPeak / mbps(new ObservingTimeCalculator(tdm).getPeakDataRate(Array.ARRAY_12M, false)), 1e-9);
		assertEquals(0.5, mbps(new ObservingTimeCalculator(averaged).getPeakDataRate(Array.ARRAY_12M, false)) / fdmPeak, 1e-9);

		// the average is the peak over the time with overheads; the volume is the average over the time
		DataRate average = fdmOtc.getAverageDataRate(Array.ARRAY_12M);
		// Only the last flag differs between the two times. Because the average is asserted to be
		// below the peak, integration time must come out shorter than data-taking time.
		Time integration = fdmOtc.getTotalRequestedTime(Array.ARRAY_12M, true, false, false);
		Time dataTaking = fdmOtc.getTotalRequestedTime(Array.ARRAY_12M, true, false, true);
		assertEquals(fdmPeak * integration.getSecs() / dataTaking.getSecs(), mbps(average), 1e-6);
		assertTrue(mbps(average) < fdmPeak);
		StorageVolume volume = fdmOtc.getDataVolume(Array.ARRAY_12M);
		// The volume in MB is the average rate in MB/s times the integration seconds; for example,
		// 2 MB/s over 100 s gives 200 MB. With fewer channels, the TDM goal must give a smaller
		// volume.
		assertEquals(mbps(average) * integration.getSecs(), volume.getContentInUnits(StorageVolume.UNIT_MB), 1e-3);
		assertTrue(new ObservingTimeCalculator(tdm).getDataVolume(Array.ARRAY_12M).isLessThan(volume));
	}
}
