package com.alvino.ifxstudio.miniparse;

import java.util.Vector;

public final class SPLMiniParser {

	// Parser states
	private static final int STATE_START = 0;
	private static final int STATE_CREATE = 1;
	private static final int STATE_PROCEDURE = 2;
	private static final int STATE_FUNCTION = 3;
	private static final int STATE_PROCEDURE_END = 4;
	private static final int STATE_FUNCTION_END = 5;
	private static final int STATE_CREATE_DATABASE = 6;
	private static final int STATE_DATABASE = 7;
	private static final int STATE_FUNCTION_EXTERNAL = 8;
	private static final int STATE_PROCEDURE_EXTERNAL = 9;
	private static final int STATE_UPDATE = 10;
	private static final int STATE_DELETE = 11;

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
			case Token.CREATE: 
				switch (secondToken) { 
					case Token.PROCEDURE: 
					case Token.FUNCTION: 
						ret=StatementInfo.CREATE_PROCEDURE; 
					break; 
					case Token.DATABASE: 
						ret=StatementInfo.CREATE_DATABASE; 
					break; 
				} 
			break; 
			case Token.DROP: 
				switch (secondToken) { 
					case Token.PROCEDURE: 
					case Token.FUNCTION: 
						ret=StatementInfo.DROP_PROCEDURE; 
					break; 
					case Token.DATABASE: 
						ret=StatementInfo.DROP_DATABASE; 
					break; 
				} 
			break; 
			case Token.RENAME: 
				if (secondToken == Token.DATABASE) { 
					ret = StatementInfo.RENAME_DATABASE; 
				} 
			break; 
			case Token.DATABASE: 
				ret=StatementInfo.SWITCH_DATABASE; 
			break; 
			case Token.UPDATE: 
				if (secondToken != Token.STATISTICS) { 
					// For UPDATE and DELETE the kind depends on whether a WHERE token was seen
					// before the ';'.
					ret = hasWhereToken ? StatementInfo.UPDATE : StatementInfo.UPDATE_NO_WHERE; 
				} 
			break;
			case Token.DELETE:
				ret = hasWhereToken ? StatementInfo.DELETE : StatementInfo.DELETE_NO_WHERE;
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
		String text = lexer.getRange(start, adjustedLength); 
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
 
		StatementInfo adding = new StatementInfo(text, statementKind, start, adjustedLength,param); 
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
		int lastToken = 0; 
		int statementParseState=STATE_START; 
		int token=0; 
 
		while ((token=lexer.getNextToken()) != 0) { 
			lastToken=token; 
			if (tokenCounter == 0) { 
				firstToken = token; 
				firstWord=lexer.yytext(); 
			} else if (tokenCounter == 1) { 
				secondToken = token; 
				secondWord=lexer.yytext(); 
			} else if (tokenCounter == 2) { 
				thirdWord=lexer.yytext(); 
			} 
  
			// The third token is taken as the parameter when the first two are DROP and DATABASE,
			// whatever parser state is active.
			if (tokenCounter == 2 && firstToken==Token.DROP && secondToken==Token.DATABASE) { 
				 statementParameter=unquote(thirdWord); 
			} 
			switch (statementParseState) { 
				case STATE_START: 
					switch (token) { 
						case ';': 
							markStatement(); 
							// continue skips the tokenCounter increment, so the statement after
							// ';' starts counting from zero, as set in markStatement().
							continue; 
						case Token.CREATE: 
							statementParseState = STATE_CREATE; 
						break; 
						case Token.DATABASE: 
							if (tokenCounter == 0) { 
								statementParseState = STATE_DATABASE; 
							} 
						break; 
						case Token.UPDATE: 
							statementParseState = STATE_UPDATE; 
						break; 
						case Token.DELETE: 
							statementParseState = STATE_DELETE; 
						break; 
						case Token.STRING: 
							markQuote(); 
						break; 
						default: 
						break; 
					} 
					break; 
 
				case STATE_CREATE: 
					switch (token) { 
						case Token.PROCEDURE: 
							statementParseState = STATE_PROCEDURE; 
						break; 
						case Token.FUNCTION: 
							statementParseState = STATE_FUNCTION; 
						break; 
						case Token.DATABASE: 
							statementParseState = STATE_CREATE_DATABASE; 
						break; 
						case Token.DBA: 
						case Token.REPLACE: 
						case Token.OR: 
							// these tokens do not count as leading words of the statement 
							--tokenCounter; 
						break; 
						default: 
							statementParseState = STATE_START; 
						break; 
					} 
					break; 
				case STATE_PROCEDURE: 
					if (token==Token.END) { 
						statementParseState = STATE_PROCEDURE_END; 
					} else if (token==Token.EXTERNAL) { 
						statementParseState = STATE_PROCEDURE_EXTERNAL; 
					} 
					if (tokenCounter == 2) { 
						statementParameter = lexer.yytext(); 
					} 
					break; 
				case STATE_FUNCTION: 
					if (token==Token.END) { 
						statementParseState = STATE_FUNCTION_END; 
					} else if (token==Token.EXTERNAL) { 
						statementParseState = STATE_FUNCTION_EXTERNAL; 
					} 
					if (tokenCounter == 2) { 
						statementParameter = lexer.yytext(); 
					} 
					break; 
				case STATE_PROCEDURE_END: 
					// A second PROCEDURE closes the block opened by CREATE PROCEDURE and returns to
					// the top state. An END keeps this state, and any other token goes back to the
					// procedure state.
					if (token == Token.PROCEDURE) { 
						statementParseState = STATE_START; 
					} else if (token != Token.END) { 
						statementParseState = STATE_PROCEDURE; 
					} 
					break; 
				case STATE_FUNCTION_END: 
					if (token == Token.FUNCTION) { 
						statementParseState = STATE_START; 
					} else if (token != Token.END) { 
						statementParseState = STATE_FUNCTION; 
					} 
					break; 
				case STATE_CREATE_DATABASE: 
					switch (token) { 
						case ';': 
							markStatement(); 
							statementParseState = STATE_START; 
							continue; 
						case Token.STRING: { 
							statementParameter = unquote(lexer.yytext()); 
							statementParseState = STATE_START; 
						break; 
						} 
						default: 
							statementParameter = lexer.yytext(); 
							statementParseState = STATE_START; 
						break; 
					} 
					break; 
				case STATE_DATABASE: 
					statementParameter = unquote(lexer.yytext()); 
					statementParseState = STATE_START; 
					if (token == ';') { 
						markStatement(); 
						continue; 
					} 
					break; 
				case STATE_FUNCTION_EXTERNAL: 
					if (token == Token.NAME) { 
						statementParseState = STATE_START; 
					} else { 
						statementParseState = STATE_FUNCTION; 
					} 
					break; 
				case STATE_PROCEDURE_EXTERNAL: 
					// NAME ends the nested form. Any other token returns to the enclosing block
					// state.
					if (token == Token.NAME) { 
						statementParseState = STATE_START; 
					} else { 
						statementParseState = STATE_PROCEDURE; 
					} 
					break; 
 
 
				case STATE_UPDATE: 
					// STATISTICS leaves the state without marking, so a later ';' is handled by the top
					// state and hasWhereToken stays as it was.
					if (token == Token.WHERE) { 
						hasWhereToken = true; 
					} else if (token == Token.STATISTICS) { 
						statementParseState = STATE_START; 
					} 
					if (token == ';') { 
						markStatement(); 
						statementParseState = STATE_START; 
						hasWhereToken = false; 
						continue; 
					} 
					break; 
				case STATE_DELETE: 
					if ( token == Token.WHERE ) { 
						hasWhereToken = true; 
					} 
					if (token == ';') { 
						markStatement(); 
						statementParseState = STATE_START; 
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
		if (lastToken != ';') { 
			markStatement(); 
			return; 
		} 
		// After a final ';' another mark is made only if a state is still open; with nothing left
		// past the ';' it adds nothing.
		if (statementParseState != STATE_START) { 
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
