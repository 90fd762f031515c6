package alma.obsprep.ot.editors.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTableModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BaseBandConfigTabbedEditorTest {

	@BeforeAll
	static void init() {
		InitServices.initModelSupportClasses();
	}

	@Test
	void addingAndDeletingBasebandsChangesTheSpecTableAndDataRate() {
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		ssp.setRepresentativeFrequency(Frequency.createFrequency(230.538, Frequency.UNIT_GHZ));
		SpectralSpec spec = ssp.getSpectralSpec();
		SpectralSpecVisualEditor page = new SpectralSpecVisualEditor(new SpectralSpecModel(spec));
		BaseBandConfigTabbedEditor editor = page.getBaseBandConfigTabbedEditor();
		BaseBandConfigTabbedModel model = editor.getMyModel();
		BaseBandConfigTableModel table = model.getBaseBandConfigTableModel();
		Map<FieldID, Object> published = new HashMap<>();
		model.subscribe((source, fid, value) -> published.put(fid, value));

		editor.doClickAddButton();
		assertEquals(1, spec.getBaseBand().length);
		assertEquals(1, table.getRowCount());
		assertEquals(BaseBandSpecification.BASEBANDNAME_BB_1, table.getValueAt(0, 0));
		assertEquals(230.538, ((Frequency) table.getValueAt(0, 1)).getContentInGHz(), 1e-9);
		assertEquals(1, table.getValueAt(0, 3));
		double oneBaseband = ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits();
		assertTrue(oneBaseband > 0);
		assertEquals(224.538, ((Frequency) published.get(BaseBandConfigTabbedEditor.LO1FREQUENCY_FID)).getContentInGHz(), 1e-9);

		editor.doClickAddButton();
		assertEquals(2, spec.getBaseBand().length);
		assertEquals(2, table.getRowCount());
		assertEquals(1, editor.getSelectedIndex());
		double twoBasebands = ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits();
		assertEquals(2 * oneBaseband, twoBasebands, 1e-6 * twoBasebands);

		editor.setSelectedIndex(0);
		editor.doClickDeleteButton();
		assertEquals(1, spec.getBaseBand().length);
		assertEquals(1, table.getRowCount());
		assertEquals(BaseBandSpecification.BASEBANDNAME_BB_2, table.getValueAt(0, 0));
		assertEquals(oneBaseband,
				((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits(), 1e-6 * oneBaseband);
	}
}
