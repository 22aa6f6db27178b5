package com.alvino.sqlparse;

public final class SourceText {

	
	/**
	 * Returns a 1-based line number. A '\n' at position itself is counted, e.g. countLines("a\nb",
	 * 1) is 2.
	 */
	static int countLines(String textString, int position) {
		int lines = 0;
		int index = 0;
		while((index = textString.indexOf('\n', index)) >= 0 &&
			index <= position) { 
			index++; lines++; 
		}
		
		return lines + 1;
	}
	
	/**
	 * position must be below the length, or charAt throws. The result is the index just after the
	 * preceding '\n', or 0.
	 */
	public static int lineStart(String textString, int position) {
		int index = position;
		while(index > 0 && textString.charAt(index) != '\n') index--;
		if(textString.charAt(index) == '\n') index++;
		return index;		
	}
	
	// case-insensitive match; '*' and '?' in the first string act as wildcards
	static boolean matchWildcard(String textString, String pattern) {
		
		int i = 0;
		int j = 0;
	    
		final int tl = textString == null ? 0 : textString.length();
		final int pl = pattern == null ? 0 : pattern.length();
			    
	    while (i < tl) {
	        char tc = Character.toLowerCase(textString.charAt(i++));
	        switch (tc) {
	            case '?' : 
	            	if (j >= pl) return false;
	            	j++;
	            	break;
	            case '*' : 
	                if (i == tl) return true;
	                // Skips runs of '*' and '?'. Each '?' still consumes one pattern character,
	                // and a trailing run matches whatever remains.
	                while ((tc = textString.charAt(i++)) == '?' || tc == '*') {
	                    if (tc == '?') {
	                    	if (j >= pl) return false;
	                    	j++;
	                    }
	                    if (i == tl) return true;
	                }
	                
	                tc = Character.toLowerCase(tc);
	                i--;
	                // Backtracks by trying each later pattern position whose character equals the
	                // next literal, matching the rest recursively.
	                while (j < pl) {
	                    final char mt = Character.toLowerCase(pattern.charAt(j));
	                    if (mt == tc &&
	                        matchWildcard(textString.substring(i), pattern.substring(j)))
	                    {
	                    	return true;
	                    }
	                    j++;
	                }
	
	                return false;
	
	            default :
	                if ((!(j < pl)) || (tc != Character.toLowerCase(pattern.charAt(j++))))
	                	return false;
	        }
	    }
	
	    return j >= pl;
	}	
}
