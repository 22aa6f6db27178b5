package com.alvino.regraph.util;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.regraph.ActionController;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.DocumentPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.RepaintManager;

/**
 * Prints a component as a series of pages.
 */
public class PagePrinter implements Printable {

    /**
     * The component to print.
     */
    private Component component;

    /**
     * Number of pages in the document.
     */
    private int pageCount = 1;

    /**
     * The image to print.
     */
    private Image image;

    /**
     * Factor by which the component is reduced when printing.
     */
    public static final float PRINT_SCALE = 1.5f;

    /**
     * List of cells to print.
     */
    private List cells = new ArrayList();

    /**
     * Number of columns needed.
     */
    private int columns;

    /**
     * Number of rows required.
     */
    private int rows;

    /**
     * The dialog where the user selects printing options.
     */
    private PrintDialog dialog;

    private static String[] labels;

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int size = chars.length;
        int i = 0;
        for (int j = 0; (j ^ (j = size)) != 0 || j > i; ++i) {
            chars[i] = (char) (chars[i] ^ key(i));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        size = chars.length;
        i = 0;
        for (int j = 0; (j ^ (j = size)) != 0 || j > i; ++i) {
            chars[i] = (char) (chars[i] ^ key(i));
        }
        strings[1] = new String(chars).intern();
        labels = strings;
    }


    /**
     * Returns the XOR key for the character at the given position.
     */
    private static int key(int i) {
        switch (i % 5) {
            case 0:
                return 68;
            case 1:
                return 3;
            case 2:
                return 37;
            case 3:
                return 120;
            default:
                return 58;
        }
    }


    /**
     * Create a new <code>PagePrinter</code> for the given component.
     */
    public PagePrinter(Component printTarget) {
        component = printTarget;

        // create the image
        Dimension preferredSize = printTarget.getPreferredSize();
        image = printTarget.createImage(
            (int) (preferredSize.getWidth()  / PRINT_SCALE),
            (int) (preferredSize.getHeight() / PRINT_SCALE)
        );

        Graphics2D g = (Graphics2D) image.getGraphics();

        if (printTarget instanceof DiagramController) {
            DiagramController diagram = (DiagramController) printTarget;

            // check smart scroll
            boolean wasSmartScrolling = diagram.isSmartScrolling();
            diagram.setSmartScrolling(false);

            // check grid visible
            boolean wasGridVisible = diagram.isGridVisible();
            diagram.setGridVisible(false);

            // reduce scale
            diagram.setScale(diagram.getScale() / PRINT_SCALE);

            // paint the image
            printTarget.paint(g);

            diagram.setSmartScrolling(wasSmartScrolling);
            // restore scale
            diagram.setScale(diagram.getScale() * PRINT_SCALE);
            diagram.setGridVisible(wasGridVisible);
        }
        else {
            printTarget.paint(g);
        }
    }


    /**
     * Shows the print dialog with a default page format and print service
     * attributes.
     */
    public boolean showPrintDialog(PageFormat pageFormat,
            PrintServiceAttributeSet attributes) {

        // get the printer job
        PrinterJob job = PrinterJob.getPrinterJob();

        // set up pages
        job.defaultPage(pageFormat);
        PrintablePages pages = new PrintablePages(this, pageFormat);
        job.setPageable(pages);

        // the attributes pick the printer
        if (attributes != null && attributes.size() > 0) {
            PrintService[] services = PrintServiceLookup.lookupPrintServices(null, attributes);
            try {
                if (services.length > 0) {
                    job.setPrintService(services[0]);
                }
            }
            catch (PrinterException ex) {
                ex.printStackTrace();
            }
        }

        // a cancelled print dialog prints nothing
        if (dialog != null && dialog.cancelled) {
            return false;
        }

        // show the print dialog
        boolean confirmed = job.printDialog();

        if (confirmed) {
            try {
                // set the job name and print
                job.setJobName(findTitle());
                job.print();
                return true;
            }
            catch (PrinterException ex) {
                ex.printStackTrace();
                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), String.valueOf(ex.getMessage()));
            }
        }

        return false;
    }


    /**
     * Returns the title of the first document panel or ActionController
     * containing the component this page printer is trying to print.
     */
    private String findTitle() {
        Component cursor = component;

        while (cursor != null) {
            if (cursor instanceof DocumentPanel) {
                return  ((DocumentPanel) cursor).getDocument().getName();
            }
            else if (cursor instanceof ActionController) {
                return ((ActionController) cursor).getTabTitle();
            }

            cursor = cursor.getParent();
        }

        return "";
    }


    /**
     * Paints the requested page to a printing format.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageIndex >= pageCount || component == null) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;

        // disable double buffering
        disableDoubleBuffering(component);

        // does the user want page headers?
        boolean showHeaders = showsHeaders();

        int pWidth = (int) pageFormat.getImageableWidth();
        int pHeight = (int) pageFormat.getImageableHeight() -
            (showHeaders ? 20 : 0);

        int printedWidth = image.getWidth(component);
        int printedHeight = image.getHeight(component);

        if (printedWidth == 0 || printedHeight == 0) {
            return Printable.NO_SUCH_PAGE;
        }

        // per cell printing for large diagrams
        layoutPages(pageFormat);

        int col = pageIndex % columns;
        int r = pageIndex / columns;
        int originX;
        int originY;

        // find the page size from the cell if required
        if (cells.size() > 0) {
            PageCell cell = getCell(pageIndex);

            if (cell == null) {
                return Printable.NO_SUCH_PAGE;
            }
            // use the cell
            col = cell.column - 1;
            r = cell.row - 1;
        }

        originX = col * pWidth;
        originY = r * pHeight;

        int printedPageWidth = Math.min(pWidth, printedWidth - originX);
        int printedPageHeight = Math.min(pHeight, printedHeight - originY);

        if (component instanceof DiagramController) {
            DiagramController diagram = (DiagramController) component;

            g2d.translate(pageFormat.getImageableX(),
                pageFormat.getImageableY());

            g2d.translate(-originX, -originY);

            boolean wasSmartScrolling = diagram.isSmartScrolling();
            diagram.setSmartScrolling(false);

            diagram.setScale(diagram.getScale() / PRINT_SCALE);

            boolean wasGridVisible = diagram.isGridVisible();
            try {
                diagram.setGridVisible(false);

                // clip to the page
                g2d.setClip(originX, originY,
                    (int) pageFormat.getImageableWidth(),
                    (int) (pageFormat.getImageableHeight() -
                        (showHeaders ? 20 : 0))
                );

                // paint the component without double buffering
                try {
                    diagram.paint(g2d);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                g2d.setClip(originX, originY,
                    (int) pageFormat.getImageableWidth(),
                    (int) pageFormat.getImageableHeight()
                );

                if (showHeaders) {
                    g2d.setColor(Color.black);
                    g2d.drawString("" + (col + 1) + labels[0] +
                        (r + 1),
                        (int) (originX + pageFormat.getImageableWidth() / 2. - 10),
                        (int) (originY + pageFormat.getImageableHeight())
                    );
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            diagram.setSmartScrolling(wasSmartScrolling);

            diagram.setScale(diagram.getScale() * PRINT_SCALE);
            diagram.setGridVisible(wasGridVisible);
        }
        else {
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            g2d.drawImage(image, 0, 0, printedPageWidth, printedPageHeight,
                originX, originY, originX + printedPageWidth,
                originY + printedPageHeight, component);
        }

        System.gc();

        enableDoubleBuffering(component);

        return Printable.PAGE_EXISTS;
    }


    /** Whether the pages get a header: the print dialog's choice, none before it was shown. */
    boolean showsHeaders() {
        return dialog != null && dialog.headerCheckBox.isSelected();
    }

    /** How many columns and rows of pages the image takes on the format's pages. */
    void layoutPages(PageFormat pageFormat) {
        int pWidth = (int) pageFormat.getImageableWidth();
        int pHeight = (int) pageFormat.getImageableHeight() - (showsHeaders() ? 20 : 0);
        columns = Math.max((int) Math.ceil(getImageWidth() / (double) pWidth), 1);
        rows = Math.max((int) Math.ceil(getImageHeight() / (double) pHeight), 1);
        pageCount = columns * rows;

        // update the dialog message
        if (dialog != null) {
            dialog.pageLabel.setText(labels[1] + pageCount + ')');
        }
    }

    /**
     * Returns the cell to print for the given page.
     */
    private PageCell getCell(int page) {
        return cells.size() <= page ?
            null :
            (PageCell) cells.get(page);
    }


    /**
     * Disables double buffering on the given component.
     */
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }


    /**
     * Enable double buffering on the given component.
     */
    public  static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }


    Image getImage() {
        return image;
    }

    /** The image painted again from the component as it is now. */
    void renderAgain() {
        image = new PagePrinter(component).image;
    }

    /**
     * Returns the print image width.
     */
    public int getImageWidth() {
        return image.getWidth(component);
    }


    /**
     * Returns the print image height.
     */
    public int getImageHeight() {
        return image.getHeight(component);
    }


    /**
     * Shows a print dialog from the given ImportDialog.
     */
    public boolean showPrintDialogFor(ImportDialog importFrame,
            PrintServiceAttributeSet attributes) {

        return showPrintDialog(importFrame.pageFormat, attributes);
    }


    /**
     * Returns the print dialog for this printer.
     */
    public PrintDialog getDialog(SSJEDialog parent) {
        if (dialog == null) {
            dialog = new PrintDialog(this, parent);
        }

        return dialog;
    }


    /**
     * Returns the number of pages of the given printer.
     */
    static int getPageCount(PagePrinter printer) {
        return printer.pageCount;
    }


    /**
     * Returns the cells of the given printer.
     */
    static List getCells(PagePrinter printer) {
        return printer.cells;
    }


    /**
     * Sets the cells of the given printer.
     */
    static List setCells(PagePrinter printer, List cells) {
        printer.cells = cells;
        return cells;
    }


    /**
     * Returns the number of columns of the given printer.
     */
    static int getColumns(PagePrinter printer) {
        return printer.columns;
    }


    /**
     * Returns the number of rows of the given printer.
     */
    static int getRows(PagePrinter printer) {
        return printer.rows;
    }
}
