/*
 * Prints the ledger table's diagram, which spans more than one page, through the document's Print
 * button. It checks that closing the progress window cancels the preview, that the preview's
 * thumbnails zoom, and that each page prints into an image. It also checks a page range from the
 * print dialog and the page-grid setting in the settings editor. The Print button is clicked with
 * invokeLater and the dialogs appear asynchronously, so the helpers poll for windows and run
 * printing on the Swing thread.
 */
package com.alvino.regraph.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.DiagramFileTest;
import com.alvino.regraph.DocumentTest;
import com.alvino.regraph.ProgressDialog;
import com.alvino.regraph.action.ActionPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrintTest {

	/** A page printed into an image, on the Swing thread that also paints the diagram. */
	static int[] print(PagePrinter printer, PageFormat format, int page, int expected) throws Exception {
		// The image is the full page size, truncated to whole pixels.
		BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		int[] result = new int[1];
		// The array carries the return code out of the lambda.
		SwingUtilities.invokeAndWait(() -> result[0] = printer.print(image.createGraphics(), format, page));
		assertEquals(expected, result[0]);
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	static boolean drawn(int[] pixels) {
		for (int pixel : pixels) {
			// A new TYPE_INT_RGB image reads as opaque black, so any pixel other than black or
			// white shows the page drew something.
			if (pixel != 0xff000000 && pixel != 0xffffffff) return true;
		}
		return false;
	}

	/** The visible window of the type, once it shows. */
	static Window showing(Class type) throws Exception {
		// Polls up to 400 times at 25 ms intervals, ten seconds in all.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) return window;
			}
			Thread.sleep(25);
		}
		throw new AssertionError(type.getName());
	}

	@Test
	public void printFromTheDocumentPreviewsPagesPrintsTheirTilesARangeAndTheSettingsEditorChangesTheDiagram() throws Exception {
		DocumentTest.showWorkspace();
		DocumentTest.runTool("Reference Graph", "ledger");
		final JComponent document = StudioApplication.getCurrentWorkspace().getCurrentDocument().getJComponent();
		DiagramController found = null;
		JButton printButton = null;
		for (Component c : DiagramFileTest.all(document)) {
			if (c instanceof DiagramController) found = (DiagramController) c;
			if (c instanceof JButton && "Print".equals(((JButton) c).getText())) printButton = (JButton) c;
		}
		final DiagramController diagram = found;
		// Waits up to five seconds for the diagram to get its roots.
		for (int i = 0; i < 200 && diagram.getRoots().length == 0; i++) Thread.sleep(25);
		// closing the progress window cancels the preview
		SwingUtilities.invokeLater(printButton::doClick);
		final Window progress = showing(ProgressDialog.class);
		SwingUtilities.invokeAndWait(() -> progress.dispatchEvent(new WindowEvent(progress, WindowEvent.WINDOW_CLOSING)));
		// Gives a preview time to appear after the cancel, if one would.
		Thread.sleep(1500);
		for (Window window : Window.getWindows()) {
			assertFalse(window instanceof ImportDialog && window.isShowing());
		}
		SwingUtilities.invokeLater(printButton::doClick);
		final ImportDialog[] preview = { (ImportDialog) showing(ImportDialog.class) };
		try {
			// a zoom level resizes the page thumbnails
			SwingUtilities.invokeAndWait(() -> preview[0].zoomBox.setSelectedItem("50%"));
			Component thumbnail = preview[0].contentPanel.getComponent(0);
			// At 50% a thumbnail is half the page width; the loop waits up to five seconds for the
			// resize.
			for (int i = 0; i < 200 && thumbnail.getWidth() != preview[0].pageWidth / 2; i++) Thread.sleep(25);
			assertEquals(preview[0].pageWidth / 2, thumbnail.getWidth());
			PagePrinter printer = preview[0].printer;
			PageFormat format = preview[0].pageFormat;
			int columns = (int) Math.ceil(printer.getImageWidth() / format.getImageableWidth());
			// Tiles are counted by rounding up, so an image 2.5 imageable widths wide gives 3
			// columns; rows use the imageable height less 20 when headers are shown.
			int rows = (int) Math.ceil(printer.getImageHeight() / (format.getImageableHeight() - (printer.showsHeaders() ? 20 : 0)));
			assertTrue(columns * rows > 1);
			assertEquals(columns * rows, preview[0].contentPanel.getComponentCount());
			// The preview's thumbnails and the printable pages both count every tile.
			assertEquals(columns * rows, new PrintablePages(printer, format).getNumberOfPages());

			int[] first = print(printer, format, 0, Printable.PAGE_EXISTS);
			int[] second = print(printer, format, 1, Printable.PAGE_EXISTS);
			assertTrue(drawn(first) && drawn(second));
			assertFalse(Arrays.equals(first, second));
			// Pages are numbered from 0, so columns*rows is one past the last page.
			print(printer, format, columns * rows, Printable.NO_SUCH_PAGE);

			PrintDialog choices = printer.getDialog(preview[0]);
			choices.somePages.setSelected(true);
			choices.textField.setText("2");
			choices.apply();
			assertEquals(1, new PrintablePages(printer, format).getNumberOfPages());
			// The range "2" counts from 1, so its only page is the tile printed above as page
			// index 1.
			assertTrue(Arrays.equals(second, print(printer, format, 0, Printable.PAGE_EXISTS)));
			print(printer, format, 1, Printable.NO_SUCH_PAGE);
			// A range that starts at 0 is rejected.
			choices.textField.setText("0-1");
			try {
				choices.apply();
				fail();
			} catch (IllegalArgumentException expected) {
			}

			final ActionPanel settings = new ActionPanel(diagram);
			SwingUtilities.invokeAndWait(() -> {
				OptionsPanel editor = (OptionsPanel) settings.getComponent(0);
				// The page grid starts on; the click turns it off.
				assertTrue(editor.pageGrid.isSelected());
				editor.pageGrid.doClick();
				for (Component c : ((java.awt.Container) settings.getComponent(1)).getComponents()) {
					((JButton) c).doClick();
					break;
				}
			});
			assertFalse(diagram.getPrintSettings().showPageGrid);
		} finally {
			// Disposed on the event thread even when an assert fails, so the dialog does not
			// outlive the test.
			SwingUtilities.invokeAndWait(preview[0]::dispose);
		}
	}
}
