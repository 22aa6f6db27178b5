/*
 * Lays out a text for printing and draws it one page at a time through the AWT Printable callback.
 * Construction runs computeLayout, which measures the font, resets the imageable area of the given
 * PageFormat's paper, and calls splitLines to wrap each source line into ReferenceEntry objects
 * held in lines. print then calls drawPage, which reads lines, clipWidth, clipHeight and indent to
 * draw an optional header with a page count, optionally numbered body lines, and an optional date
 * footer. The show flags only change drawing, so they can be set any time before printing without
 * redoing the wrap.
 */
package com.alvino.refanalyzer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class PrintablePages
implements Printable
{
    String text;
    Font font;
    PageFormat pageFormat;
    /**
     * Imageable height and width in points, truncated to int, taken from pageFormat after
     * computeLayout resets its paper; drawPage clips to them.
     */
    int clipHeight;
    int clipWidth;
    /**
     * Wrapped display lines as ReferenceEntry objects in page order; only the first segment of a
     * source line gets index set to that line's number, which drawPage uses to decide where
     * numbers are printed.
     */
    Vector lines;
    boolean showFooter = true;
    boolean showHeader = true;
    boolean showLineNumbers = true;
    int indent = 0; // width of the gutter
    int reserved1 = 0; // currently unused
    int reserved2 = 0; // currently unused
    int lastLineIndex = 0; // set by splitLines to the last line index
    String headerText;  // set by the constructor
    double headerTextWidth = 0; // set by computeLayout to the width of headerText
    /**
     * Five string constants decoded once at class load: [0] is the default header, [1] the font
     * family for body and footer, [2] the sample measured for the gutter width, and [3] and [4]
     * wrap the page number and page total in the header.
     */
    private static String[] strings;

    static {
        // Decodes the string constants.
        String strings[] = new String[5];
        char chars[] = "".toCharArray();
        int xorKey = 0;
        int index = 0;
        while(chars.length > index)
        {
            char plaintext = chars[index];
            int key;
            // Each block XORs character i with the key chosen by i mod 5 from the same five-value
            // cycle.
            switch(xorKey++ % 5)
            {
            case 0:
                key = 70;
                break;

            case 1:
                key = 41;
                break;

            case 2:
                key = 68;
                break;

            case 3:
                key = 40;
                break;

            case 4:
            default:
                key = 116;
                break;
            }
            chars[index] = (char)(plaintext ^ key);
            index++;
        }
        strings[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        xorKey = 0;
        index = 0;
        while(chars.length > index)
        {
            char plaintext = chars[index];
            int key;
            switch(xorKey++ % 5)
            {
            case 0:
                key = 70;
                break;

            case 1:
                key = 41;
                break;

            case 2:
                key = 68;
                break;

            case 3:
                key = 40;
                break;

            case 4:
            default:
                key = 116;
                break;
            }
            chars[index] = (char)(plaintext ^ key);
            index++;
        }
        strings[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        xorKey = 0;
        index = 0;
        while(chars.length > index)
        {
            char plaintext = chars[index];
            int key;
            switch(xorKey++ % 5)
            {
            case 0:
                key = 70;
                break;

            case 1:
                key = 41;
                break;

            case 2:
                key = 68;
                break;

            case 3:
                key = 40;
                break;

            case 4:
            default:
                key = 116;
                break;
            }
            chars[index] = (char)(plaintext ^ key);
            index++;
        }
        strings[2] = (new String(chars)).intern();
        chars = "".toCharArray();
        xorKey = 0;
        index = 0;
        while(chars.length > index)
        {
            char plaintext = chars[index];
            int key;
            switch(xorKey++ % 5)
            {
            case 0:
                key = 70;
                break;

            case 1:
                key = 41;
                break;

            case 2:
                key = 68;
                break;

            case 3:
                key = 40;
                break;

            case 4:
            default:
                key = 116;
                break;
            }
            chars[index] = (char)(plaintext ^ key);
            index++;
        }
        strings[3] = (new String(chars)).intern();
        chars = "".toCharArray();
        xorKey = 0;
        index = 0;
        while(chars.length > index)
        {
            char plaintext = chars[index];
            int key;
            switch(xorKey++ % 5)
            {
            case 0:
                key = 70;
                break;

            case 1:
                key = 41;
                break;

            case 2:
                key = 68;
                break;

            case 3:
                key = 40;
                break;

            case 4:
            default:
                key = 116;
                break;
            }
            chars[index] = (char)(plaintext ^ key);
            index++;
        }
        strings[4] = (new String(chars)).intern();
        PrintablePages.strings = strings;
    }

    public PrintablePages(String text, Font font, PageFormat pageFormat, String headerText) {
        this.text = "";
        this.font = null;
        this.lines = new Vector();
        this.headerText = strings[0];
        this.font = font;
        // A null font falls back to a plain 10 point font of family strings[1].
        if (font == null)
            this.font = new Font(strings[1], Font.PLAIN, 10);
        this.text = text;
        this.pageFormat = pageFormat;
        this.headerText = headerText;
        // computeLayout must run last because it measures headerText with font and wraps text
        // against pageFormat; text must be non-null, since line scanning calls text.length().
        computeLayout();
    }

    public PrintablePages(String text, PageFormat pageFormat) {
        this.text = "";
        this.font = null;
        this.lines = new Vector();
        this.headerText = strings[0];
        font = new Font(strings[1], Font.PLAIN, 10);
        this.text = text;
        this.pageFormat = pageFormat;
        computeLayout();
    }

    public PrintablePages(String text, PageFormat pageFormat, String headerText) {
        this.text = "";
        this.font = null;
        this.lines = new Vector();
        this.headerText = strings[0];
        font = new Font(strings[1], Font.PLAIN, 10);
        this.text = text;
        this.pageFormat = pageFormat;
        this.headerText = headerText;
        computeLayout();
    }

    public boolean getShowHeader()
    {
        return showHeader;
    }

    public boolean getShowLineNumbers()
    {
        return showLineNumbers;
    }

    public boolean getShowFooter()
    {
        return showFooter;
    }

    public void setShowFooter(boolean showFooter)
    {
        this.showFooter = showFooter;
    }

    public void setShowHeader(boolean showHeader)
    {
        this.showHeader = showHeader;
    }

    public void setShowLineNumbers(boolean showLineNumbers)
    {
        this.showLineNumbers = showLineNumbers;
    }

    /**
     * Ignores format and draws with the pageFormat adjusted at construction; a false from
     * drawPage, meaning the page lies past the last line, maps to NO_SUCH_PAGE.
     */
    public int print(Graphics g, PageFormat format, int page)
            throws PrinterException
    {
        int c = drawPage(g, page) ? 0 : 1;
        System.gc();
        if (c != 0)
            return NO_SUCH_PAGE;
        else
            return PAGE_EXISTS;
    }

    boolean drawPage(Graphics g, int page)
    {
        g.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
        g.setClip(0, 0, clipWidth, clipHeight);
        g.setFont(font);
        FontMetrics f = g.getFontMetrics();
        int yPos = 0;
        int lineHeight = f.getHeight();
        // Rows that fit below the first baseline; e.g. clipHeight 700, ascent 10 and height 13
        // give 690 / 13 = 53 rows, and header plus footer leave 49.
        int linesPerPage = (clipHeight - f.getAscent()) / lineHeight;
        if (showHeader)
            linesPerPage -= 2;
        if (showFooter)
            linesPerPage -= 2;
        int lineIndex = page * linesPerPage;
        // Page 0 always prints, even with no lines, so an empty text still yields one page.
        if (lineIndex >= lines.size() && page > 0)
            return false;
        yPos += f.getAscent();
        if (showHeader)
        {
            String header = headerText;
            // The total is lines.size() / linesPerPage rounded up and at least 1; 120 lines at 49
            // per page give (120 + 48) / 49 = 3.
            String pageText = (new StringBuffer(String.valueOf(strings[3]))).append(Integer.toString(page + 1)).append(strings[4]).append(Integer.toString(Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage))).toString();
            int pageTextWidth = (int)font.getStringBounds(pageText, 0, pageText.length(), new FontRenderContext(font.getTransform(), true, !font.hasUniformLineMetrics())).getWidth();
            if (headerTextWidth > clipWidth - pageTextWidth)
            {
                // Estimates how many header characters fit beside the page text by average
                // character width, less two; header length 80, width 400, clipWidth 500 and page
                // text width 150 give 80 / 400 * 350 - 2 = 68. If the estimate is not positive the
                // header is drawn whole.
                int fitLength = (int)((header.length() / headerTextWidth) * (clipWidth - pageTextWidth));
                fitLength -= 2;
                if (fitLength > 0)
                    header = header.substring(0, fitLength);
                g.drawString(header, 0, yPos);
                g.drawString(pageText, clipWidth - pageTextWidth, yPos);
                yPos += lineHeight;
            } else
            {
                g.drawString(header, 0, yPos);
                g.drawString(pageText, clipWidth - pageTextWidth, yPos);
                yPos += lineHeight;
            }
        }
        // yPos moves down before each row, so the body starts one blank row below the header row
        // (or below the top ascent when there is no header); the loop stops at linesPerPage rows
        // or at the last entry.
        for (lineIndex = 0; lineIndex < linesPerPage;)
        {
            yPos += lineHeight;
            if (page * linesPerPage + lineIndex <= lines.size() - 1)
            {
                ReferenceEntry line = (ReferenceEntry)lines.elementAt(page * linesPerPage + lineIndex);
                String text = line.text;
                int lineNum = line.index;
                // Numbers are one-based; an entry whose index is -1 gets no number, but when
                // numbers are shown its text still starts at the gutter indent.
                String lineStr = Integer.toString(lineNum + 1);
                if (showLineNumbers)
                {
                    lineStr = padToFourChars(lineStr);
                    if (line.index != -1)
                        g.drawString(lineStr, 0, yPos);
                    if (!text.equals(""))
                        g.drawString(text, indent, yPos);
                } else
                if (!text.equals(""))
                    g.drawString(text, 0, yPos);
                lineIndex++;
                continue;
            }
            break;
        }
        if (showFooter)
        {
            // The footer shows today's date in the default locale's format, in an 8 point font,
            // right-aligned, with its baseline one body line height above the bottom of the
            // imageable area.
            String date = DateFormat.getDateInstance().format(new Date());
            Font footerFont = new Font(strings[1], Font.PLAIN, 8);
            int dateWidth = (int)footerFont.getStringBounds(date, 0, date.length(), new FontRenderContext(footerFont.getTransform(), true, !footerFont.hasUniformLineMetrics())).getWidth();
            int footerY = (int)pageFormat.getImageableHeight() - lineHeight;
            g.setFont(footerFont);
            g.drawString(date, clipWidth - dateWidth, footerY);
        }

        return true;
    }

    /**
     * Loops 4 minus the length times for inputs of up to four characters, e.g. twice for "12";
     * longer inputs come back unchanged.
     */
    String padToFourChars(String s)
    {
        String s1 = s;
        for(int i = 0; s.length() <= 4 && i < 4 - s.length();)
        {
            s1 = (new StringBuffer(String.valueOf(""))).append(s1).toString();
            i++;
        }

        return s1;
    }

    void computeLayout()
    {
        // The gutter is as wide as the first six characters (or fewer) of strings[2] in the body
        // font.
        indent = (int)font.getStringBounds(strings[2], 0, Math.min(6, strings[2].length()), new FontRenderContext(font.getTransform(), true, !font.hasUniformLineMetrics())).getWidth();
        headerTextWidth = font.getStringBounds(headerText, 0, headerText.length(), new FontRenderContext(font.getTransform(), true, !font.hasUniformLineMetrics())).getWidth();
        Paper paper = pageFormat.getPaper();
        // Margins are in points: 30 left, 23 top, 30 right plus the gutter, 23 bottom. On 612 by
        // 792 paper with a 30 point gutter the area is 522 by 746. This changes the caller's
        // PageFormat, since setPaper is called on it.
        paper.setImageableArea(30D, 23D, paper.getWidth() - 60D - indent, paper.getHeight() - 46D);
        pageFormat.setPaper(paper);
        clipHeight = (int)pageFormat.getImageableHeight();
        clipWidth = (int)pageFormat.getImageableWidth();
        splitLines();
    }

    /**
     * Returns the characters of source line lineNo up to the next newline or the end of text, or
     * null when the line does not exist; an empty line between two newlines gives an empty string.
     */
    String getLine(int lineNo)
    {
        int index = findLineStart(lineNo);
        if (index < 0)
            return null;
        StringBuffer line = new StringBuffer();
        for(int i = index; i < text.length() && !text.substring(i, i + 1).equals("\n");)
        {
            line.append(text.substring(i, i + 1));
            i++;
        }

        return line.toString();
    }

    int findLineStart(int lineNo)
    {
        int line = 0;
        for(int i = 0; i < text.length(); i++)
        {
            if (line == lineNo)
                return i;
            if (text.substring(i, i + 1).equals("\n"))
                line++;
        }

        return -1;
    }

    /**
     * Wraps each source line in turn until getLine returns null, then records the last source line
     * number in lastLineIndex, which is -1 for empty text.
     */
    void splitLines() {
        String line = "";
        int lineNo = 0;
        boolean continuation = false;
        while(line != null)
        {
            line = getLine(lineNo);
            if(line == null)
                break;
            double width = font.getStringBounds(line, 0, line.length(), new FontRenderContext(font.getTransform(), true, !font.hasUniformLineMetrics())).getWidth();
            int index = 0;
            for(; width > clipWidth - indent;)
            {
                index = (int)((line.length() / width) * (clipWidth - indent) - 3.0);
                boolean splitAtSpace = false;
                ReferenceEntry refLine = new ReferenceEntry(this);
                // When the prefix does not end in a space, the cut moves back to its last space if
                // there is one, and that space is skipped in the next segment; otherwise the cut
                // stays at index.
                if(!line.substring(0, index).endsWith(" "))
                {
                    int lastSpace = line.substring(0, index).lastIndexOf(" ");
                    if(lastSpace > -1)
                    {
                        index = lastSpace;
                        splitAtSpace = true;
                    }
                    refLine.text = line.substring(0, index);
                } else
                {
                    refLine.text = line.substring(0, index);
                }
                // Only the first segment of a source line carries its number; later segments are
                // continuations.
                if(!continuation)
                    refLine.index = lineNo;
                lines.add(refLine);
                continuation = true;
                if(splitAtSpace)
                    index++;
                line = line.substring(index);
                width = font.getStringBounds(line, 0, line.length(), new FontRenderContext(font.getTransform(), true, !font.hasUniformLineMetrics())).getWidth();
            }

            // The last piece, or the whole line when it already fits, is added; continuation is
            // reset for the next source line.
            ReferenceEntry refLine = new ReferenceEntry(this);
            refLine.text = line;
            if(!continuation)
                refLine.index = lineNo;
            lines.add(refLine);
            lineNo++;
            continuation = false;
        }
        lastLineIndex = lineNo - 1;
    }
}
