/*
 * Checks name resolution on an ObservatoryGoalTargetParametersModel. A known name fills the
 * target's coordinates, while an unknown one is reported on standard output (message boxes are
 * suppressed) and leaves the earlier coordinates in place.
 */
package alma.obsprep.ot.models.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservatoryGoalTargetParametersModelTest {

    @BeforeAll
    static void init() {
        UnitMapConfigurator.configureUnitMaps();
        GUIUtilities.suppressAllMessageBoxes = true;
    }

    @Test
    void resolveFillsTheCoordinatesOfAKnownNameAndSaysSoForAnUnknownOne() {
        // The target-parameters model is taken from a targets model built with no document, and is
        // then pointed at a bare target.
        ObservatoryGoalTargetParametersModel model = new ObservatoryGoalTargetsModel(null).getObservatoryGoalTargetParametersModel();
        ObservatoryGoalTargetParameters target = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
        model.setDocument(target);

        target.setSourceName("m87");
        // RESOLVE_SOURCE is sent with a null value; the name is set on the target beforehand.
        model.update(null, GoalTargetParametersModel.RESOLVE_SOURCE, null);
        SkyCoordinates c = target.getSourceCoordinates();
        assertEquals(187.70593, c.getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-5);
        assertEquals(12.39112, c.getLatitude().getContentInUnits(Angle.UNIT_DEG), 1e-5);

        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Output is captured only around the failing lookup, and the original stream is restored
        // in the finally block.
        System.setOut(new PrintStream(captured, true));
        try {
            target.setSourceName("Planet Nine");
            model.update(null, GoalTargetParametersModel.RESOLVE_SOURCE, null);
        } finally {
            System.setOut(out);
        }
        // The failure message must mention the unresolved name, and the coordinates from the m87
        // lookup must survive it.
        assertTrue(captured.toString().contains("Planet Nine"), captured.toString());
        assertEquals(187.70593, target.getSourceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-5);
    }
}
