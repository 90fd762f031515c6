/*
 * Checks the problems EphemerisValidator reports for a text ephemeris. Each test runs the
 * validator on a variant of one template and compares the problem messages, as strings and in
 * order. Replacing the template's STEP placeholder sets the sampling step. Further replacements
 * add an elevation cutoff and move the site away from the array centre. The services are
 * initialised once, before any test runs.
 */
package alma.obsprep.ot.valdef.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.ProblemListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EphemerisValidatorTest {

	/**
	 * Template with a header, a column line and two rows between the $$SOE and $$EOE markers;
	 * every test that uses it replaces STEP first.
	 */
	private static final String EPHEMERIS = "Center-site name: Atacama Large mm/sub-mm Array (ALMA) Center of Array\n"
			+ "Step-size       : STEP\n"
			+ "Table cut-offs 1: Elevation (-90.0deg=NO ),Airmass (>38.000=NO), Daylight (NO )\n"
			+ " Date__(UT)__HR:MN     R.A._____(ICRF)_____DEC  delta      deldot\n"
			+ "$$SOE\n"
			+ " 2026-Dec-12 00:00     10 00 00.00 +10 00 00.0  1.234  -5.0\n"
			+ " 2026-Dec-12 00:20     10 00 01.00 +10 00 01.0  1.234  -5.0\n"
			+ "$$EOE\n";

	@BeforeAll
	static void init() throws IOException {
		InitServices.init();
	}

	/**
	 * Runs the validator with a fresh target and a fresh problem list, passing true as the last
	 * argument. Returns each problem's text in list order, so an empty list means nothing was
	 * reported.
	 */
	private static List<String> problems(String ephemeris) {
		ProblemListModel plm = new DefaultProblemListModel();
		new EphemerisValidator(Log.logger(EphemerisValidatorTest.class))
				.validateEphemeris(ephemeris, TargetParameters.createTargetParameters(), plm, true);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < plm.getSize(); i++) {
			found.add(plm.getElementAt(i).toString());
		}
		return found;
	}

	@Test
	void ephemerisMustBeSampledAtMostHourly() {
		// The hourly limit is inclusive: a 60-minute step passes and a 61-minute step fails. A
		// step written as "1 hours" is expected to be reported as well.
		assertEquals(List.of(), problems(EPHEMERIS.replace("STEP", "60 minutes")));
		assertEquals(List.of("ERROR: Ephemeris sampling rate is greater than 60 mins"),
				problems(EPHEMERIS.replace("STEP", "61 minutes")));
		assertEquals(List.of("ERROR: Ephemeris sampling rate is greater than 60 mins"),
				problems(EPHEMERIS.replace("STEP", "1 hours")));
	}

	@Test
	void missingUnreadableOrCutOffEphemerides() {
		assertEquals(List.of("WARNING: No ephemeris has been provided."), problems(""));
		assertEquals(List.of("ERROR: Unable to parse ephemeris"), problems("Step-size : 20 minutes\n"));
		// A 10-degree elevation cutoff and a pad site in place of the array centre each give one
		// problem, and the error comes before the warning.
		String cutOff = EPHEMERIS.replace("STEP", "20 minutes").replace("-90.0deg", "10.0deg")
				.replace("(ALMA) Center of Array", "(ALMA) Pad 1");
		assertEquals(List.of("ERROR: Ephemeris should be topocentric",
				"WARNING: Ephemeris should not use an elevation cutoff"), problems(cutOff));
	}
}
