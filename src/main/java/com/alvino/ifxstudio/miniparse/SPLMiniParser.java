package com.alvino.ifxstudio.miniparse;

import java.util.Vector;

public final class SPLMiniParser {

	// Parser states, also used as statement kinds
	private static final int statementKind_none = 0;
	private static final int statementKind_one = 1;
	private static final int statementKind_two = 2;
	private static final int statementKind_three = 3;
	private static final int statementKind_four = 4;
	private static final int statementKind_five = 5;
	private static final int statementKind_six = 6;
	private static final int statementKind_seven = 7;
	private static final int statementKind_eight = 8;
	private static final int statementKind_nine = 9;
	private static final int statementKind_ten = 10;
	private static final int statementKind_eleven = 11;

	private Vector statements;

	/**
	 * Split SPL Source text into statements. Instantiates parser, parses the text 
	 * in the argument, and returns attributes. 
	 */
	public static StatementInfo[] splitStatements(String aSource) {
		SPLMiniParser localParser = new SPLMiniParser();
		localParser.parse(aSource);
		// The statements come out in the order of the source text.
		StatementInfo[] ret = (StatementInfo[]) localParser.statements
				.toArray(new StatementInfo[localParser.statements.size()]);
		return ret;
	}

	/**
	 * Constructor
	 */
	public SPLMiniParser() {
		lexer = new SPLMiniLexer();
		statements = new Vector(1);
	}

	private SPLMiniLexer lexer;
	int lastStatementEnd = 0;

	/**
	 * Determine the statement kind from the first and second token of the
	 * statement and from whether a where token was seen.
	 *
	 * @return the statement kind, 0 if the statement is not recognized
	 */
	int classifyStatement() { 
		int ret=0; 
		switch (firstToken) { 
			case 256: 
				switch (secondToken) { 
					case 257: 
					case 258: 
						ret=statementKind_four; 
					break; 
					case 262: 
						ret=statementKind_nine; 
					break; 
				} 
			break; 
			case 263: 
				switch (secondToken) { 
					case 257: 
					case 258: 
						ret=statementKind_five; 
					break; 
					case 262: 
						ret=statementKind_ten; 
					break; 
				} 
			break; 
			case 272: 
				if (secondToken == 262) { 
					ret = statementKind_eleven; 
				} 
			break; 
			case 262: 
				ret=statementKind_eight; 
			break; 
			case 273: 
				if (secondToken != 275) { 
					// Kinds 12 to 15 have no named constant. For 273 and 274 the kind depends on
					// whether a 271 token was seen before the ';'.
					ret = hasWhereToken ? 12 : 14; 
				} 
			break;
			case 274:
				ret = hasWhereToken ? 13 : 15;
			break;
			default:
			break;
		}
		return ret; 
	} 
 
 
 

	String statementParameter;
	/**
	 * Add a statement to the vector of statements. 
	 * Assumes the statement ranges from lastStatementEnd to the yyposition of the 
	 * lexer. Uses the lastStatementEnd and yyposition to compute the 
	 * range in characters for the input, then classifies the statement using 
	 * firstToken and secondToken as input. 
	 */
	void markStatement() { 
 
		// An empty input, or an input that ends right after a ';', adds no statement.
		if (lastStatementEnd >= inputTextLength) { 
			return; 
		} 
 
		int statementKind = classifyStatement(); 
 
	  String param = statementParameter; 
		// Reset before the next token arrives, because parse() counts leading tokens from zero for
		// each statement; the kind was already computed from the old values.
		tokenCounter = firstToken = secondToken = 0; 
		statementParameter = null; 
 
		// Iterate to remove whitespace at the beginning of the statement. 
		int start = lastStatementEnd; 
		while (start < inputTextLength 
				   && Character.isWhitespace(lexer.charAt(start))) { 
			++start; 
		} 
 
		// This is negative only when the lexer sits before the trimmed start; such a range is
		// dropped.
		int adjustedLength = lexer.yyposition() - start; 
		if (adjustedLength < 0) { 
			return; 
		} 
 
 
		// Iterate to remove whitespace at the end of the statement. 
		while (adjustedLength > 0 
				   && Character.isWhitespace(lexer.charAt(start + adjustedLength - 1))) { 
			--adjustedLength; 
		} 
		if (adjustedLength < 0) { 
			return; 
		} 
 
		// add the statement to the list. Set the new statementEnd 
		// to the position of the lexer (curr char after lookahead). 
		String name = lexer.getRange(start, adjustedLength); 
		String keyword = null; 
		if (firstWord == null) { 
			firstWord = secondWord = null; 
		} else { 
			keyword =  firstWord.toUpperCase(); 
			if (secondWord != null) { 
				keyword += " " + secondWord.toUpperCase(); 
				if (thirdWord != null) { 
					keyword += " " + thirdWord.toUpperCase(); 
				} 
			} 
			firstWord = secondWord = null; 
		} 
		// thirdWord is cleared on every path, while firstWord and secondWord are cleared in both
		// branches above, so no word leaks into the next statement's keyword.
		thirdWord = null; 
 
		StatementInfo adding = new StatementInfo(name, statementKind, start, adjustedLength,param); 
		adding.setKeyword(keyword); 
		statements.add(adding); 
		// The next statement starts at the lexer position, which covers the ';' just consumed; the
		// whitespace after it is skipped by the leading trim.
		lastStatementEnd = lexer.yyposition(); 
	} 
	 
	int firstToken = 0; 
	int secondToken = 0; 
	String firstWord; 
	String secondWord; 
	String thirdWord; 
	boolean hasWhereToken = false; 
	int tokenCounter=0; 
 
	void markQuote(){ 
 
	} 
 
 
 
	int inputTextLength = 0; 

	/** 
	 *  Parse the input text, breaking  
	 *  it into statements. Implemented as a 
	 *  state machine that marks the end of each statement. 
	 */ 
	private void parse(String aStr) { 
		// A null source is treated as empty text, which yields no statements.
		aStr = (aStr==null) ? "" : aStr; 
		inputTextLength = aStr.length(); 
		lastStatementEnd = 0; 
		firstToken = secondToken = 0; 
		firstWord=secondWord=thirdWord=null; 
		tokenCounter=0; 
		hasWhereToken = false; 
		lexer.setSourceText(aStr); 
		int token = 0; 
		int statementParseState=statementKind_none; 
		int token2=0; 
 
		while ((token2=lexer.getNextToken()) != 0) { 
			token=token2; 
			if (tokenCounter == 0) { 
				firstToken = token2; 
				firstWord=lexer.yytext(); 
			} else if (tokenCounter == 1) { 
				secondToken = token2; 
				secondWord=lexer.yytext(); 
			} else if (tokenCounter == 2) { 
				thirdWord=lexer.yytext(); 
			} 
  
			// The third token is taken as the parameter when the first two are 263 and 262,
			// whatever parser state is active.
			if (tokenCounter == 2 && firstToken==263 && secondToken==262) { 
				 statementParameter=unquote(thirdWord); 
			} 
			switch (statementParseState) { 
				case statementKind_none: 
					switch (token2) { 
						case 59: // ';' 
							markStatement(); 
							// continue skips the tokenCounter increment, so the statement after
							// ';' starts counting from zero, as set in markStatement().
							continue; 
						case 256: 
							statementParseState = statementKind_one; 
						break; 
						case 262: 
							if (tokenCounter == 0) { 
								statementParseState = statementKind_seven; 
							} 
						break; 
						case 273: 
							statementParseState = statementKind_ten; 
						break; 
						case 274: 
							statementParseState = statementKind_eleven; 
						break; 
						case 1024: 
							markQuote(); 
						break; 
						default: 
						break; 
					} 
					break; 
 
				case statementKind_one: 
					switch (token2) { 
						case 257: 
							statementParseState = statementKind_two; 
						break; 
						case 258: 
							statementParseState = statementKind_three; 
						break; 
						case 262: 
							statementParseState = statementKind_six; 
						break; 
						case 259: 
						case 276: 
						case 277: 
							// these tokens do not count as leading words of the statement 
							--tokenCounter; 
						break; 
						default: 
							statementParseState = statementKind_none; 
						break; 
					} 
					break; 
				case statementKind_two: 
					if (token2==260) { 
						statementParseState = statementKind_four; 
					} else if (token2==261) { 
						statementParseState = statementKind_nine; 
					} 
					if (tokenCounter == 2) { 
						statementParameter = lexer.yytext(); 
					} 
					break; 
				case statementKind_three: 
					if (token2==260) { 
						statementParseState = statementKind_five; 
					} else if (token2==261) { 
						statementParseState = statementKind_eight; 
					} 
					if (tokenCounter == 2) { 
						statementParameter = lexer.yytext(); 
					} 
					break; 
				case statementKind_four: 
					// A second 257 closes the block opened by 256 257 and returns to the top
					// state. A 260 keeps this state, and any other token goes back to state two.
					if (token2 == 257) { 
						statementParseState = statementKind_none; 
					} else if (token2 != 260) { 
						statementParseState = statementKind_two; 
					} 
					break; 
				case statementKind_five: 
					if (token2 == 258) { 
						statementParseState = statementKind_none; 
					} else if (token2 != 260) { 
						statementParseState = statementKind_three; 
					} 
					break; 
				case statementKind_six: 
					switch (token2) { 
						case 59: // ';' 
							markStatement(); 
							statementParseState = statementKind_none; 
							continue; 
						case 1024: { 
							statementParameter = unquote(lexer.yytext()); 
							statementParseState = statementKind_none; 
						break; 
						} 
						default: 
							statementParameter = lexer.yytext(); 
							statementParseState = statementKind_none; 
						break; 
					} 
					break; 
				case statementKind_seven: 
					statementParameter = unquote(lexer.yytext()); 
					statementParseState = statementKind_none; 
					if (token2 == 59) { 
						markStatement(); 
						continue; 
					} 
					break; 
				case statementKind_eight: 
					if (token2 == 265) { 
						statementParseState = statementKind_none; 
					} else { 
						statementParseState = statementKind_three; 
					} 
					break; 
				case statementKind_nine: 
					// 265 ends the nested form. Any other token returns to the enclosing block
					// state.
					if (token2 == 265) { 
						statementParseState = statementKind_none; 
					} else { 
						statementParseState = statementKind_two; 
					} 
					break; 
 
 
				case statementKind_ten: 
					// 275 leaves the state without marking, so a later ';' is handled by the top
					// state and hasWhereToken stays as it was.
					if (token2 == 271) { 
						hasWhereToken = true; 
					} else if (token2 == 275) { 
						statementParseState = statementKind_none; 
					} 
					if (token2 == 59) { 
						markStatement(); 
						statementParseState = statementKind_none; 
						hasWhereToken = false; 
						continue; 
					} 
					break; 
				case statementKind_eleven: 
					if ( token2 == 271 ) { 
						hasWhereToken = true; 
					} 
					if (token2 == 59) { 
						markStatement(); 
						statementParseState = statementKind_none; 
						hasWhereToken = false; 
						continue; 
					} 
					break; 
				default: 
					break; 
				} 
				// end switch statementParseState 
			++tokenCounter; 
		} 
		// end nextToken!=0 
		// Mark end of statement as end of input. 
		if (token != 59) { 
			markStatement(); 
			return; 
		} 
		// After a final ';' another mark is made only if a state is still open; with nothing left
		// past the ';' it adds nothing.
		if (statementParseState != statementKind_none) { 
			markStatement(); 
		} 
	} 
 
	/**
	 * aToken must be non-empty. Only a leading quote is checked, and the last character is dropped
	 * on the assumption that it is the matching quote, so "'ab'" yields "ab".
	 */
	private String unquote(String aToken) { 
		String ret = aToken; 
		switch (aToken.charAt(0)) { 
			case '\'': 
			case '\"': 
				ret = aToken.substring(1, aToken.length() - 1); 
			default: 
		} 
		return ret; 
	} 
 
 
 
}
