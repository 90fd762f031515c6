/*
 * Builds the visual spectral spec editor on a spectral setup without a window and checks its
 * baseband tabs and windows against the spec. A subscriber records the last value published for
 * each field id, so data rate and first LO frequency can be read after each action. The first test
 * adds and deletes basebands and follows names, rows and the total data rate. The second test
 * edits window values through a sub-model and the windows table, then applies a spectral line and
 * publishes again.
 */
package alma.obsprep.ot.editors.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTableModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BaseBandConfigTabbedEditorTest {

	@BeforeAll
	static void init() throws IOException {
		// Runs once before both tests.
		InitServices.init();
	}

	@Test
	void addingAndDeletingBasebandsChangesTheSpecTableAndDataRate() {
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		// The representative frequency, 230.538 GHz, becomes the first baseband's centre, as the
		// assertion on column 1 shows.
		ssp.setRepresentativeFrequency(Frequency.createFrequency(230.538, Frequency.UNIT_GHZ));
		SpectralSpec spec = ssp.getSpectralSpec();
		SpectralSpecVisualEditor page = new SpectralSpecVisualEditor(new SpectralSpecModel(spec));
		BaseBandConfigTabbedEditor editor = page.getBaseBandConfigTabbedEditor();
		BaseBandConfigTabbedModel model = editor.getMyModel();
		BaseBandConfigTableModel table = model.getBaseBandConfigTableModel();
		Map<FieldID, Object> published = new HashMap<>();
		// A HashMap keeps only the last value published for each field id, so each read sees the
		// latest data rate or LO frequency.
		model.subscribe((source, fid, value) -> published.put(fid, value));

		// doClickAddButton adds a baseband without a real mouse click.
		editor.doClickAddButton();
		assertEquals(1, spec.getBaseBand().length);
		assertEquals(1, table.getRowCount());
		assertEquals(BaseBandSpecification.BASEBANDNAME_BB_1, table.getValueAt(0, 0));
		assertEquals(230.538, ((Frequency) table.getValueAt(0, 1)).getContentInGHz(), 1e-9);
		assertEquals(1, table.getValueAt(0, 3));
		double oneBaseband = ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits();
		assertTrue(oneBaseband > 0);
		// The first LO sits 6 GHz below the baseband's centre: 230.538 − 224.538 = 6.000.
		assertEquals(224.538, ((Frequency) published.get(BaseBandConfigTabbedEditor.LO1FREQUENCY_FID)).getContentInGHz(), 1e-9);

		editor.doClickAddButton();
		assertEquals(2, spec.getBaseBand().length);
		assertEquals(2, table.getRowCount());
		// The new baseband's tab, index 1, is selected after adding.
		assertEquals(1, editor.getSelectedIndex());
		double twoBasebands = ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits();
		// Two basebands give twice the data rate of one, within a relative tolerance of 1e-6.
		assertEquals(2 * oneBaseband, twoBasebands, 1e-6 * twoBasebands);

		editor.setSelectedIndex(0);
		// Deleting the first tab leaves BB_2 alone in the table, and the rate falls back to that
		// of one baseband.
		editor.doClickDeleteButton();
		assertEquals(1, spec.getBaseBand().length);
		assertEquals(1, table.getRowCount());
		assertEquals(BaseBandSpecification.BASEBANDNAME_BB_2, table.getValueAt(0, 0));
		assertEquals(oneBaseband,
				((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits(), 1e-6 * oneBaseband);
		// the next baseband takes the free name, not that of the one left
		editor.doClickAddButton();
		// The new baseband is appended as the second row and takes the freed name BB_1.
		assertEquals(BaseBandSpecification.BASEBANDNAME_BB_1, table.getValueAt(1, 0));
	}

	private static JTable table(Container c) {
		for (Component child : c.getComponents()) {
			// Depth-first: a child JTable is returned at once, otherwise its own children are
			// searched before the next sibling; null if there is no table.
			JTable t = child instanceof JTable ? (JTable) child : child instanceof Container ? table((Container) child) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	void editingWindowsChangesTheDataRateAndAPickedLineSurvivesTheNextPublish() {
		SpectralSetupParameters ssp = SpectralSetupParameters.createSpectralSetupParameters();
		ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.5));
		SpectralSpec spec = ssp.getSpectralSpec();
		SpectralSpecModel specModel = new SpectralSpecModel(spec);
		BaseBandConfigTabbedEditor editor = new SpectralSpecVisualEditor(specModel).getBaseBandConfigTabbedEditor();
		BaseBandConfigTabbedModel model = editor.getMyModel();
		Map<FieldID, Object> published = new HashMap<>();
		model.subscribe((source, fid, value) -> published.put(fid, value));
		// After two adds, the second baseband's tab is selected.
		editor.doClickAddButton();
		editor.doClickAddButton();
		ValueUnitPairModel centre = (ValueUnitPairModel) model.getSubModel().getSubModels().get(0);
		// The first sub-model belongs to the selected baseband, so "232.5" lands on baseband 1's
		// first window, not baseband 0's; the null argument is the source passed to update.
		centre.update(null, centre.getValueFID(), "232.5");
		assertEquals(232.5, spec.getBaseBandConfig().get(1).getSpectralWindow()[0].getCenterFrequency().getContentInGHz(), 1e-9);

		editor.setSelectedIndex(0);
		JTable windows = table(editor.getBaseBandConfigEditor());
		SpectralWindowBand window = spec.getBaseBandConfig().get(0).getSpectralWindow()[0];
		double total = ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits();
		double baseBand = spec.getBaseBandConfig().get(0).getInstantaneousDataRate().getContentInDefaultUnits();
		// An averaging factor of 2 in column 3 halves that baseband's share of the total. For
		// example, with a total of 10 and a baseband of 4, the new total is 10 − 4/2 = 8.
		windows.setValueAt(2, 0, 3);
		assertEquals(2, window.getSpectralAveragingFactor());
		assertEquals(total - baseBand / 2,
				((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits(), 1e-6 * total);
		// The new total becomes the reference for the bandwidth edit.
		total = ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits();
		// Column 2 is the nominal bandwidth; a new value changes the total, checked only as
		// different.
		windows.setValueAt(Frequency.createFrequencyMHZ(1000), 0, 2);
		assertEquals(1000.0, window.getNominalBandwidth().getContentInMHz(), 1e-9);
		assertNotEquals(total, ((DataRate) published.get(BaseBandConfigTabbedEditor.TOTALDATARATE_FID)).getContentInDefaultUnits());
		// The correlator mode of the first window equals that of the first science spectral
		// window.
		assertEquals(window.getCorrConfigMode(), ssp.getScienceSpectralWindow()[0].getCorrConfigMode());

		ScienceSpectralWindow picked = specModel.getLineWindow();
		SpectralLine line = new SpectralLine();
		line.setFrequency(Frequency.createFrequencyGHZ(230.538));
		// The line points to the picked science window by its UUID.
		line.setScienceSpectralWindowUUID(SpectralSpecModel.getUUID(picked));
		specModel.applyLine(line);
		// A second publish after applying the line must not put back the old centre, as the two
		// assertions below check, both on the science window and in the table's first row.
		model.publish();
		assertEquals(230.538, picked.getCenterFrequency().getContentInGHz(), 1e-9);
		assertEquals(230.538, ((Frequency) windows.getValueAt(0, 0)).getContentInGHz(), 1e-9);
	}
}
