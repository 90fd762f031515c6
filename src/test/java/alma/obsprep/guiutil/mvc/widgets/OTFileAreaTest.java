package alma.obsprep.guiutil.mvc.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.util.GUIUtilities;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OTFileAreaTest {

	static final String EPHEMERIS = String.join("\n",
			"*******************************************************************************",
			" Target body name: Mars (499)                      {source: mar097}",
			"Center-site name: Atacama Large mm/sub-mm Array (ALMA) Center of Array",
			"Step-size                 : 20 minutes",
			"Table cut-offs 1: Elevation (-90.0deg=NO ),Airmass (>38.000=NO), Daylight (NO )",
			"*******************************************************************************",
			" Date__(UT)__HR:MN     R.A._____(ICRF)_____DEC  delta      deldot",
			"*******************************************************************************",
			"$$SOE",
			" 2026-Jan-01 00:00     18 30 12.34 -23 41 05.6  2.3712094  -4.1234567",
			" 2026-Jan-01 00:20 m   18 30 13.01 -23 41 02.9  2.3712075  -4.1230012",
			"$$EOE", "");

	@TempDir
	Path dir;

	@BeforeAll
	static void noDisplayNoTest() {
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	/** Clicks "Load Ephemeris" and picks the file in the chooser that opens. */
	private static void load(OTFileArea area, File file) throws Exception {
		JFileChooser chooser = GuiFactory.getFactory().giveFileChooser("ephemeris");
		Thread picker = new Thread(() -> {
			try {
				while (!chooser.isShowing()) {
					Thread.sleep(20);
				}
				SwingUtilities.invokeAndWait(() -> {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		picker.start();
		SwingUtilities.invokeAndWait(() -> area.pop.doClick());
		picker.join(10000);
	}

	@Test
	void loadedEphemerisFillsTheAreaAndMalformedOneIsRefused() throws Exception {
		OTFileArea area = new OTFileArea();
		List<Object> loaded = new ArrayList<>();
		area.addPropertyChangeListener(OTFileArea.LOADVIEW, e -> loaded.add(e.getOldValue()));

		File good = dir.resolve("mars.txt").toFile();
		Files.writeString(good.toPath(), EPHEMERIS);
		load(area, good);
		assertEquals(EPHEMERIS, area.getText());
		assertEquals(List.of(EPHEMERIS), loaded);

		File bad = dir.resolve("bad.txt").toFile();
		Files.writeString(bad.toPath(), EPHEMERIS.replace("18 30 13.01", "18h30m13s"));
		PrintStream out = System.out;
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		GUIUtilities.suppressAllMessageBoxes = true;
		System.setOut(new PrintStream(messages, true));
		try {
			load(area, bad);
		} finally {
			System.setOut(out);
			GUIUtilities.suppressAllMessageBoxes = false;
		}
		assertTrue(messages.toString().contains("Unable to parse ephemeris file: Unexpected ephemeris line"),
				messages.toString());
		assertEquals(EPHEMERIS, area.getText());
		assertEquals(1, loaded.size());
	}
}
