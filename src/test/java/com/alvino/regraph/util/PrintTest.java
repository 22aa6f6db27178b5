package com.alvino.regraph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.refanalyzer.impl.ReferenceAnalyzer;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.action.ActionPanel;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintTest {

	/** A page printed into an image, on the Swing thread that also paints the diagram. */
	static int[] print(PagePrinter printer, PageFormat format, int page, int expected) throws Exception {
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		int[] result = new int[1];
		SwingUtilities.invokeAndWait(() -> result[0] = printer.print(image.createGraphics(), format, page));
		assertEquals(expected, result[0]);
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	static boolean drawn(int[] pixels) {
		for (int pixel : pixels) {
			if (pixel != 0xff000000 && pixel != 0xffffffff) return true;
		}
		return false;
	}

	@Test
	public void previewPagesPrintTheirTilesARangeAndTheSettingsEditorChangesTheDiagram() throws Exception {
		DatabaseObject[] all = com.alvino.regraph.DiagramTest.DB.getObjects();
		final ReferenceGraph graph = new ReferenceAnalyzer().rebuildGraph(null, all, 0, -1, 0);
		final DiagramController diagram = new DiagramController();
		final JFrame frame = new JFrame();
		final ImportDialog[] preview = new ImportDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			diagram.setReferenceModel(graph);
			frame.add(new JScrollPane(diagram));
			frame.setSize(400, 300);
			frame.setVisible(true);
			diagram.setScale(3);
			preview[0] = new ImportDialog(frame, new PagePrinter(diagram), diagram, null);
			preview[0].prepare();
		});
		try {
			PagePrinter printer = (PagePrinter) preview[0].target;
			PageFormat format = preview[0].pageFormat;
			int columns = (int) Math.ceil(printer.getImageWidth() / format.getImageableWidth());
			int rows = (int) Math.ceil(printer.getImageHeight() / format.getImageableHeight());
			assertTrue(columns > 1);
			assertEquals(columns * rows, preview[0].contentPanel.getComponentCount());
			assertEquals(columns * rows, new PrintablePages(printer, format).getNumberOfPages());

			int[] first = print(printer, format, 0, Printable.PAGE_EXISTS);
			int[] second = print(printer, format, 1, Printable.PAGE_EXISTS);
			assertTrue(drawn(first) && drawn(second));
			assertFalse(Arrays.equals(first, second));
			print(printer, format, columns * rows, Printable.NO_SUCH_PAGE);

			PrintDialog choices = printer.getDialog(preview[0]);
			choices.somePages.setSelected(true);
			choices.textField.setText("2");
			choices.apply();
			assertEquals(1, new PrintablePages(printer, format).getNumberOfPages());
			assertTrue(Arrays.equals(second, print(printer, format, 0, Printable.PAGE_EXISTS)));
			print(printer, format, 1, Printable.NO_SUCH_PAGE);
			choices.textField.setText("0-1");
			try {
				choices.apply();
				fail();
			} catch (IllegalArgumentException expected) {
			}

			final ActionPanel settings = new ActionPanel(diagram);
			SwingUtilities.invokeAndWait(() -> {
				OptionsPanel editor = (OptionsPanel) settings.getComponent(0);
				assertTrue(editor.optionDetail.isSelected());
				editor.optionDetail.doClick();
				for (Component c : ((java.awt.Container) settings.getComponent(1)).getComponents()) {
					((JButton) c).doClick();
					break;
				}
			});
			assertFalse(diagram.getPrintSettings().showLabels);
		} finally {
			frame.dispose();
		}
	}
}
