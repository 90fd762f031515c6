/*
 * Exercises two calibration models over new business objects. The first test drives a
 * CalibrationSetupParametersModel through its update calls. Switching to manual selection seeds
 * calibrator queries, added queries and fixed calibrators are placed at the default search
 * position, and deletions take the object to remove. The published calibrator table rows count
 * queries plus fixed calibrators. The second test flips a CalibrationTargetParametersModel between
 * sidereal and solar-system motion and checks that each switch empties its properties.
 */
package alma.obsprep.ot.models.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.obsproject.CalibrationSetupParametersEditor;
import alma.obsprep.ot.editors.obsproject.CalibratorTableElement;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Angle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalibrationSetupParametersModelTest {

	@BeforeAll
	static void init() {
		// The model classes need their support services before any model is built; this runs once
		// for the whole class.
		InitServices.initModelSupportClasses();
	}

	@Test
	@SuppressWarnings("unchecked")
	void manualCalibratorsAreAddedAndDeletedAsTheModelSays() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParameters source = sg.getTargetParameters(0);
		// These coordinates of the first target become the default search position two lines down,
		// and the assertions on the new query and the fixed calibrator read them back.
		source.getSourceCoordinates().getLongitude().setContentAndUnit(83.633, Angle.UNIT_DEG);
		source.getSourceCoordinates().getLatitude().setContentAndUnit(22.014, Angle.UNIT_DEG);
		CalibrationSetupParameters csp = sg.getCalibrationSetupParameters();
		CalibrationSetupParametersModel model = new CalibrationSetupParametersModel(csp);
		model.setDefaultSearchPosition(source);
		Map<FieldID, Object> published = new HashMap<>();
		// The map keeps only the latest value per field id, so later assertions see the most
		// recent calibrator table.
		model.subscribe((m, fid, value) -> published.put(fid, value));

		// On this new goal, switching to manual sets the user selection mode and seeds three
		// queries: amplitude, phase and pointing, in that order.
		model.update(null, CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, Boolean.TRUE);
		assertEquals(CalibrationSetupParameters.SELECTION_USER, csp.getSelection());
		assertTrue(published.containsKey(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS));
		// the user's calibration starts from queries for the default intents but bandpass
		assertEquals(List.of(QuerySource.INTENDEDUSE_AMPLITUDE, alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_PHASE,
				alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_POINTING), List.copyOf(model.getCalibrationIntents()));

		// The new query takes the intent passed as value, is centred on the default search
		// position (longitude 83.633 deg) and gets a 20 deg search radius; update returns the
		// created query.
		QuerySource query = (QuerySource) model.update(null, CalibrationSetupParametersEditor.ADD_CALIBRATOR_QUERY,
				QuerySource.INTENDEDUSE_BANDPASS);
		assertEquals(QuerySource.INTENDEDUSE_BANDPASS, query.getIntendedUse());
		assertEquals(83.633, query.getQueryCenter().getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertEquals(20.0, query.getSearchRadius().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		// A fixed calibrator starts at the search position too (latitude 22.014 deg), takes the
		// given intent and is returned by update.
		CalibrationTargetParameters fixed = (CalibrationTargetParameters) model.update(null,
				CalibrationSetupParametersEditor.ADD_FIXED_CALIBRATOR, QuerySource.INTENDEDUSE_AMPLITUDE);
		assertEquals(QuerySource.INTENDEDUSE_AMPLITUDE, fixed.getIntendedUse());
		assertEquals(22.014, fixed.getSourceCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		// the catalogue search of a fixed calibrator reads its goal through the calibration setup
		assertSame(sg, fixed.getScienceGoal());
		// Index 3 because the three seeded queries come first; the fixed calibrator is the only
		// one, at index 0.
		assertSame(query, csp.getQuerySource()[3]);
		assertSame(fixed, csp.getCalibrationTargetParameters()[0]);
		// Five rows, four queries plus one fixed calibrator; the intent list keeps the same order,
		// with the fixed calibrator's intent after the queries.
		List<CalibratorTableElement> rows = (List<CalibratorTableElement>) published.get(CalibrationSetupParametersModel.CALIBRATOR_TABLE_ELEMENTS);
		assertEquals(5, rows.size());
		assertEquals(List.of(QuerySource.INTENDEDUSE_AMPLITUDE, alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_PHASE,
				alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_POINTING, QuerySource.INTENDEDUSE_BANDPASS,
				QuerySource.INTENDEDUSE_AMPLITUDE), List.copyOf(model.getCalibrationIntents()));

		// an empty intent adds nothing
		assertEquals(null, model.update(null, CalibrationSetupParametersEditor.ADD_CALIBRATOR_QUERY, ""));
		assertEquals(4, csp.getQuerySource().length);

		// Deleting takes the object itself, whether a query or a fixed calibrator; afterwards
		// three rows remain for the three seeded queries.
		model.update(null, CalibrationSetupParametersEditor.DELETE_CALIBRATOR_QUERY, query);
		assertEquals(3, csp.getQuerySource().length);
		model.update(null, CalibrationSetupParametersEditor.DELETE_CALIBRATOR_QUERY, fixed);
		assertEquals(0, csp.getCalibrationTargetParameters().length);
		assertEquals(3, ((List<CalibratorTableElement>) published.get(CalibrationSetupParametersModel.CALIBRATOR_TABLE_ELEMENTS)).size());

		// back to manual with queries left: nothing is added
		model.update(null, CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, Boolean.TRUE);
		assertEquals(3, csp.getQuerySource().length);

		// Turning on the system amplitude choice moves the selection mode from user to
		// system-alternate.
		model.update(null, CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE, Boolean.TRUE);
		assertEquals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE, csp.getSelection());
	}

	@Test
	void fixedCalibratorSwitchedBetweenSiderealAndSolarSystem() {
		CalibrationTargetParameters ctp = CalibrationTargetParameters.createCalibrationTargetParameters(QuerySource.INTENDEDUSE_AMPLITUDE);
		// One property is added up front so that the clearing done by the motion switch is
		// visible.
		ctp.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(100.0, 1.5));
		CalibrationTargetParametersModel model = new CalibrationTargetParametersModel(ctp);
		Map<FieldID, Object> published = new HashMap<>();
		model.subscribe((m, fid, value) -> published.put(fid, value));

		// Non-sidereal motion drops the one property and publishes an empty array under the
		// goal-target properties field id.
		model.update(null, CalibrationTargetParametersModel.NON_SIDEREAL_MOTION, Boolean.TRUE);
		assertTrue(ctp.getNonSiderealMotion());
		assertEquals(0, ctp.getCalibrationTargetProperties().size());
		assertEquals(0, ((CalibrationTargetProperties[]) published.get(GoalTargetParametersModel.CALIBRATION_TARGET_PROPERTIES)).length);
		model.update(null, CalibrationTargetParametersModel.SOLAR_SYSTEM_OBJECT, "Uranus");
		assertEquals("Uranus", ctp.getSolarSystemObject());

		// A property added through the model is cleared again when switching back to sidereal
		// motion.
		model.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(230.0, 40.0));
		model.update(null, CalibrationTargetParametersModel.SIDEREAL_MOTION, Boolean.TRUE);
		assertEquals(false, ctp.getNonSiderealMotion());
		assertEquals(0, ctp.getCalibrationTargetProperties().size());

		// ADD_PROPERTY needs no value; it appends one property.
		model.update(null, GoalTargetParametersModel.ADD_PROPERTY, null);
		assertEquals(1, model.getCalibrationTargetProperties().size());
	}
}
