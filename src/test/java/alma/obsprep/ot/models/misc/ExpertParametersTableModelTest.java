/*
 * Checks that a table model built over an expert-parameters model writes cell edits into the
 * science goal's keyword/value pairs. It also checks that the parameters model publishes the
 * goal's pair list as rows are added and edited. Rows are added and removed through the parameters
 * model's update calls, and the table's row count follows them.
 */
package alma.obsprep.ot.models.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.valuetypes.KeywordValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExpertParametersTableModelTest {

	@Test
	void editingACellChangesThePairAndPublishesTheList() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		ExpertParametersModel model = new ExpertParametersModel(sg.getExpertParameters());
		List<Object> published = new ArrayList<>();
		// Only publications under the table field are collected; three are expected once the row
		// is added and both of its cells are edited.
		model.subscribe((source, fid, value) -> {
			if (fid == ExpertParametersEditor.KEYWORDVALUE_TABLE_FID) {
				published.add(value);
			}
		});
		ExpertParametersTableModel table = new ExpertParametersTableModel(model);

		model.update(null, ExpertParametersEditor.ADD_FID, null);
		assertEquals(1, table.getRowCount());
		table.setValueAt("tsysCalibration", 0, 0);
		table.setValueAt("off", 0, 1);

		KeywordValue kv = sg.getExpertParameters().getKeywordValue().get(0);
		assertEquals("tsysCalibration", kv.getKeyword());
		assertEquals("off", kv.getValue());
		assertEquals("off", table.getValueAt(0, 1));
		assertEquals(3, published.size());
		// The last publication is the goal's own list instance, the same object the science goal
		// holds.
		assertSame(sg.getExpertParameters().getKeywordValue(), published.get(2));

		// Removal takes the row index as its value; removing row 0 leaves the table empty again.
		model.update(null, ExpertParametersEditor.REMOVE_FID, 0);
		assertEquals(0, table.getRowCount());
	}
}
