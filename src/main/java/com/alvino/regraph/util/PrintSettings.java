/*
 * Holds one diagram's print options, such as which decorations, notes and grids to draw,
 * orientation, depth, chosen objects and title, along with a lazily built page format and a page
 * count. getSettings and attachSettings read and store an instance on a DiagramController,
 * creating a default one on first read. Static fields share spacing, border size, colours and a
 * scratch Graphics across the package.
 */
package com.alvino.regraph.util;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.regraph.DiagramController;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.UIManager;

/**
 * This class maintains printer settings for a DiagramController.
 * It can be used to save and restore settings.
 * 
 * @see DiagramController
 */
@SuppressWarnings("all")
public class PrintSettings implements Serializable {
    /**
     * Off-screen Graphics on a 10 x 10 RGB image, created once when the class loads and shared by
     * every caller.
     */
    public static Graphics graphics = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(
			new BufferedImage(10,10,BufferedImage.TYPE_INT_RGB));
    
    public boolean showBorder = true;
    public boolean showGrid = true;
    public boolean showHeader = true;
    public boolean showSubtitle = true;
    public boolean showLogo = true;
    public boolean showMargins = true;
    
    public boolean showNotes = true;
    public boolean showLegend = false;
    public boolean showWatermark = false;
    
    /**
     * These four copy the static defaults when each instance is built; later changes to the
     * defaults leave existing instances as they are.
     */
    public boolean showTitle = defaultShowTitle;
    public boolean showDate = defaultShowDate;
    public boolean showPageNumber = defaultShowPageNumber;    
    public boolean showFooter = defaultShowFooter;

    public boolean showPageGrid = true;
    public boolean wrapText = false;
    public boolean highQuality = false;
    
    public int depth = 1;
    public boolean landscape = false;
    
    /**
     * Raw Vector; an element that is not a DatabaseObject makes toObjectArray throw
     * ArrayStoreException.
     */
    public Vector objects = new Vector();    
    
    public boolean selectionOnly = false;
    public boolean printAll = true;
    
    /**
     * Static and mutable, so a change here is seen through every instance.
     */
    public static int hSpacing = 6;
    public static int vSpacing = 5;
    public static int borderSize = 4;
    /**
     * Both colours are fixed at class load, so switching dark mode afterwards does not change
     * them.
     */
    public static final Color background = GUIDefaults.isDarkMode ? UIManager.getColor(decode(unmask(""))) : Color.white;
    public static final Color lineColor = GUIDefaults.isDarkMode ? new Color( 0x4a90e2 ) : Color.gray;
    
    public static boolean defaultShowTitle = true;
    public static boolean defaultShowDate = true;
    public static boolean defaultShowPageNumber = true;
    public static boolean defaultShowFooter = true;
    
    public static final Color noteColor = new Color(250,250,215);
    public static final Color lightGray = new Color( 233, 233, 233 );
    public static final Color greenTint = new Color( 228, 243, 226 );
    public static final Color blueTint = new Color( 226, 236, 255 );
    public static final Color panelGray = new Color( 240, 240, 240 );
    
    public DatabaseAccessor accessor;
    
    public boolean modified;
    
    public String documentTitle = defaultName;
    private PageFormat pageFormat = null;
    private int pageCount = 1;
    
	/**
	 * While flags is zero, the first call builds the format from the default printer job's default
	 * page with each margin 1% of the paper: 612 x 792 gives margins 6.12 and 7.92 and a 599.76 x
	 * 776.16 imageable area. An exception there is ignored, keeping the default page's area.
	 */
	public PageFormat getPageFormat()
	{
		if(flags == 0) 
                        if(pageFormat == null) {
                                pageFormat = PrinterJob.getPrinterJob().defaultPage();
                                Paper paper = pageFormat.getPaper();
                                double marginX = paper.getWidth() * 0.01;
                                double marginY = paper.getHeight() * 0.01;
                                try {
                                paper.setImageableArea(marginX,marginY,paper.getWidth()-2*marginX,
                                        paper.getHeight()-2*marginY);
                                pageFormat.setPaper(paper);
                                }
                                catch(Exception e) {}
                        }
		return pageFormat;
	}
	
	/**
	 * While flags is zero, passing null makes the next getPageFormat build a fresh default page.
	 */
	public void setPageFormat(PageFormat pageFormat)
	{
		this.pageFormat = pageFormat;
	}
	
	/**
	 * While flags is zero, a target that is not a DiagramController gives null; a controller
	 * without settings gets a new default instance attached before it is returned.
	 */
	public static PrintSettings getSettings(Object target)
	{
		if(flags == 0 && !(target instanceof DiagramController)) 
                                return null;
		DiagramController dController = (DiagramController)target;
		PrintSettings rval = dController.getPrintSettings();
		if(flags == 0 && rval == null)
		{
			rval = new PrintSettings();
			attachSettings(target, rval);
		}
                return rval;
	}
	
	public DatabaseObject[] toObjectArray()
	{
		return (DatabaseObject[])objects.toArray(new DatabaseObject[0]);
	}
	
	/**
	 * Targets that are not DiagramControllers are ignored while flags is zero.
	 */
	public static void attachSettings(Object target, PrintSettings settings)
	{
		if(flags == 0 && !(target instanceof DiagramController)) 
                                return;
		DiagramController dController = (DiagramController)target;
            dController.setPrintSettings(settings);
	}
	
	public int getPageCount()
	{
		return pageCount;
	}
	
	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	} 
        
        // guard value tested throughout the package; the normal paths run while it is zero
        public static int flags;
        
        /**
         * Default for documentTitle, built once by the static initializer before any instance
         * exists.
         */
        private static String defaultName;
        
        static {
            defaultName = decode(unmask(""));
        }
        
        // first stage of the string unmasking: single characters get an extra key
        private static char[] unmask(String s) {
            char[] a = s.toCharArray();
            // A one-character string is XORed with 0x56 here and again with the first cycling key
            // in decode.
            if(a.length == 1) {
                a[0] = (char)(a[0] ^ 0x56);
            }
            return a;
        } 
        
        // second stage: each character is XORed with a key cycling over five values
        private static String decode(char[] a) {
            // Changes the given array in place, then interns the result; position 7, for example,
            // uses the key for 7 % 5 = 2, which is 19.
            for(int i=0; i<a.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 86;
                        break;
                }
                a[i] = (char)(a[i] ^ key);
            }
            return new String(a).intern();
        } 
}
