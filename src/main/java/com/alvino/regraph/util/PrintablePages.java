package com.alvino.regraph.util;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * Handles printing of multiple pages using a PagePrinter.
 */
class PrintablePages
        implements Pageable {

    /**
     * The page format to print with.
     */
    private PageFormat pageFormat;

    /**
     * The page printer which owns this printer.
     */
    private final PagePrinter owner;


    /**
     * Creates a new <code>PrintablePages</code> for the given page printer
     */
    public PrintablePages(PagePrinter owner, PageFormat format) {
        this.owner = owner;
        this.pageFormat = format;
        owner.layoutPages(format);
    }


    /**
     * Returns the number of pages.
     */
    public int getNumberOfPages() {
        int cells = PagePrinter.getCells(owner).size();
        return cells > 0 ? cells : PagePrinter.getColumns(owner) * PagePrinter.getRows(owner);
    }


    /**
     * Returns the page format.
     */
    public PageFormat getPageFormat(int pageIndex)
            throws IndexOutOfBoundsException {
        return pageFormat;
    }


    /**
     * Returns the single page to print at a given index.
     */
    public Printable getPrintable(int pageIndex)
            throws IndexOutOfBoundsException {
        return owner;
    }
}
