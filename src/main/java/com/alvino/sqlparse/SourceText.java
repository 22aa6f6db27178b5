/*
 * Static helpers over raw source text: they turn a character offset into a 1-based line number or
 * into the offset where its line begins, and do a case-insensitive wildcard match. They keep no
 * state and read the string's characters directly.
 */
package com.alvino.sqlparse;

public final class SourceText {

	
	/**
	 * Counts each '\n' at an offset up to and including position, then adds one; for "ab\ncd" with
	 * position 4 the newline at offset 2 is counted and the result is 2.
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
	 * Position must be a valid index, since charAt is read there; scanning back stops at the
	 * nearest '\n' and returns the offset after it, or 0 if there is none.
	 */
	public static int lineStart(String textString, int position) {
		int index = position;
		while(index > 0 && textString.charAt(index) != '\n') index--;
		if(textString.charAt(index) == '\n') index++;
		return index;		
	}
	
	// case-insensitive match; '*' and '?' in the first string act as wildcards
	static boolean matchWildcard(String pattern, String text) {
		
		int i = 0;
		int j = 0;
	    
		// A null pattern or text is treated as empty.
		final int patternLength = pattern == null ? 0 : pattern.length();
		final int textLength = text == null ? 0 : text.length();
			    
	    while (i < patternLength) {
	        char patternChar = Character.toLowerCase(pattern.charAt(i++));
	        switch (patternChar) {
	            case '?' : 
	            	if (j >= textLength) return false;
	            	j++;
	            	break;
	            case '*' : 
	                if (i == patternLength) return true;
	                // Skips runs of '*' and '?'. Each '?' still consumes one text character,
	                // and a trailing run matches whatever remains.
	                while ((patternChar = pattern.charAt(i++)) == '?' || patternChar == '*') {
	                    if (patternChar == '?') {
	                    	if (j >= textLength) return false;
	                    	j++;
	                    }
	                    if (i == patternLength) return true;
	                }
	                
	                patternChar = Character.toLowerCase(patternChar);
	                // Steps back onto the literal so each recursive call begins by comparing it
	                // against the current text character.
	                i--;
	                // Backtracks by trying each later text position whose character equals the
	                // next literal, matching the rest recursively.
	                while (j < textLength) {
	                    final char textChar = Character.toLowerCase(text.charAt(j));
	                    if (textChar == patternChar &&
	                        matchWildcard(pattern.substring(i), text.substring(j)))
	                    {
	                    	return true;
	                    }
	                    j++;
	                }
	
	                return false;
	
	            default :
	                if ((!(j < textLength)) || (patternChar != Character.toLowerCase(text.charAt(j++))))
	                	return false;
	        }
	    }
	
	    // The pattern must also use up the whole text, so text "ab" fails against pattern "a".
	    return j >= textLength;
	}	
}
