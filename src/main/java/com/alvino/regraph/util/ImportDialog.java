/*
 * Shows a modal preview of a diagram's printed pages, drawn from a PagePrinter's image. prepare
 * lays the image out for the page format and fills contentPanel with one PageThumbnail per page
 * row and column, sized by the zoom percentage. The zoom box and the Fit, Print and Close buttons
 * pass their work to listener objects, which reach back through the static helpers. fitToPage
 * scales the diagram and starts a PageScaleTask on a new thread. The working flag and the wait
 * cursor cover that time, and finish queues the repaint back on the Swing thread.
 */
package com.alvino.regraph.util;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.regraph.DiagramController;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The print preview of a diagram: a thumbnail per page, a zoom box, a button that scales the diagram to one
 * page, Print and Close.
 */
public class ImportDialog extends SSJEDialog {
	// the PagePrinter of the diagram
	PagePrinter printer;
	PageFormat pageFormat;
	JComboBox zoomBox = new JComboBox(new String[] { "10%", "25%", "50%", "75%", "100%" });
	// a page's size at 100%
	int pageWidth;
	/**
	 * Both sizes are 0 until prepare runs; fitToPage reads them, so it needs a prepared dialog.
	 */
	int pageHeight;
	JPanel contentPanel = new PageLayoutPanel(this);
	private final DiagramController diagram;
	/**
	 * Percent, kept in step with the zoom box, which the constructor sets from this value.
	 */
	private int zoom = 25;
	/**
	 * True from fitToPage until setWorking(false); while it is set, further Fit requests return at
	 * once.
	 */
	private boolean working;

	public ImportDialog(Window owner, PagePrinter printer, DiagramController diagram, ActionListener listener) {
		// The modal parent is the owner when it is a Frame, otherwise the application's current
		// frame.
		super(owner instanceof Frame ? (Frame) owner : StudioApplication.getCurrentFrame(), StudioApplication.getTitle(), true);
		this.printer = printer;
		this.diagram = diagram;
		this.pageFormat = PrintSettings.getSettings(diagram).getPageFormat();
		zoomBox.setSelectedItem(zoom + "%");
		zoomBox.addActionListener(new RunInBackgroundListener(this));
		JButton fit = new JButton("Fit");
		fit.addActionListener(new AcceptActionListener(this));
		JButton print = new JButton("Print");
		print.addActionListener(new ConfirmActionListener(this, printer.getDialog(this)));
		if (listener != null) {
			print.addActionListener(listener);
		}
		JButton close = new JButton("Close");
		close.addActionListener(new CloseActionListener(this));
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tools.add(zoomBox);
		tools.add(fit);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(print);
		buttons.add(close);
		getContentPane().add(tools, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(contentPanel), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(720, 540);
		setLocationRelativeTo(owner);
	}

	/** A thumbnail per page of the printer's image, at the zoom. */
	public void prepare() {
		printer.getDialog(this);
		printer.layoutPages(pageFormat);
		pageWidth = (int) pageFormat.getImageableWidth();
		// With headers shown, 20 units of height go to them; for example, an imageable height of
		// 720 leaves 700 for the image.
		pageHeight = (int) pageFormat.getImageableHeight() - (printer.showsHeaders() ? 20 : 0);
		// Cleared first, so a repeated prepare after a zoom or a new rendering does not stack
		// thumbnails.
		contentPanel.removeAll();
		for (int row = 0; row < PagePrinter.getRows(printer); row++) {
			for (int column = 0; column < PagePrinter.getColumns(printer); column++) {
				PageThumbnail page = new PageThumbnail(printer, column, row, pageWidth, pageHeight);
				// Integer scaling; for example, a 540 by 700 page at 25% gives a 135 by 175
				// thumbnail.
				page.resizeTo(pageWidth * zoom / 100, pageHeight * zoom / 100);
				contentPanel.add(page);
			}
		}
		contentPanel.revalidate();
		contentPanel.repaint();
	}

	/** The preview made again from the diagram as it is now. */
	public void renderAgain() {
		// The image is rebuilt before prepare, so the thumbnails tile the new image.
		printer.renderAgain();
		prepare();
	}

	/** Scales the diagram so that it fits one page, then shows the preview again. */
	static void fitToPage(ImportDialog dialog) {
		if (dialog.working) {
			return;
		}
		PagePrinter printer = dialog.printer;
		// The smaller page-to-image ratio wins: a 540 by 700 page and a 1080 by 700 image give
		// min(0.5, 1.0) = 0.5.
		double factor = Math.min(dialog.pageWidth / (double) printer.getImageWidth(), dialog.pageHeight / (double) printer.getImageHeight());
		// Capped at 1, so Fit only shrinks; a diagram that already fits keeps its scale.
		double scale = dialog.diagram.getScale() * Math.min(1, factor);
		dialog.diagram.setScale(scale);
		// Marked busy before the thread starts, so a second Fit click returns without starting
		// another task.
		setWorking(dialog, true);
		new Thread(new PageScaleTask(dialog, scale)).start();
	}

	static PrintServiceAttributeSet collectOptions(ImportDialog dialog) {
		return new HashPrintServiceAttributeSet();
	}

	/** Whether the preview is ready, not busy being made again. */
	static boolean isReady(ImportDialog dialog) {
		return !dialog.working;
	}

	/** The zoom, in percent. */
	static void setZoomFactor(ImportDialog dialog, int zoom) {
		// Only stores the value; thumbnail sizes change at the next prepare.
		dialog.zoom = zoom;
	}

	static int getZoomFactor(ImportDialog dialog) {
		return dialog.zoom;
	}

	static void finish(ImportDialog dialog) {
		// invokeLater runs the revalidate and repaint on the Swing thread, whichever thread calls
		// finish.
		SwingUtilities.invokeLater(new PreviewRepaintTask(dialog));
	}

	static void refreshDialog(ImportDialog dialog) {
		dialog.renderAgain();
	}

	void closeProgress() {
		setCursor(Cursor.getDefaultCursor());
	}

	/** The diagram being printed. */
	static DiagramController getDiagram(ImportDialog dialog) {
		return dialog.diagram;
	}

	static void setWorking(ImportDialog dialog, boolean working) {
		dialog.working = working;
		// Only the busy state sets the wait cursor; closeProgress puts the default cursor back.
		if (working) {
			dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}
}
