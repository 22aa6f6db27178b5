package com.alvino.ifxstudio.miniparse;

import java.util.Vector;

public class SQLCreateParser {

	SPLMiniLexer lexer = new SPLMiniLexer();
	Vector spansToRemove = new Vector();
	// contains the tokens that follow the object keyword of the
	// create statement, up to the opening '('
	Vector nameTokens = new Vector();
	
	// contains the offset of the 'create' token
	int createOffset = -1;

	
	private SQLCreateParser()
	{
	}
	
	/**
	 * This is the core of the parser, it parses the string
	 * and populates the data that is related to the string
	 */
	private void parseCreateStatement(String st)
	{
		// startup the lexer
		lexer.setSourceText(st);
		
		int token = lexer.getNextToken();
		// The first token must be CREATE; otherwise createOffset stays -1 and no spans or name
		// tokens are recorded.
		if(token != Token.CREATE)
			return; // cant parse out if this is not a create statement
		else
		{
			// we have the create token
			createOffset = lexer.yyoffset();
		}
		
		// an optional keyword may follow 'create', skip it if found
		token = lexer.getNextToken();
		// DBA is an optional word between 'create' and the object keyword and is skipped.
		if(token == Token.DBA)
			token = lexer.getNextToken();

		// only these kinds of object are handled
		switch(token)
		{
			case Token.PROCEDURE:
			case Token.FUNCTION:
			case Token.TRIGGER:
			case Token.VIEW:
				break;
			default:
				return; // not a valid possibility to have parsed this token so return
		}
		
		if(token == Token.PROCEDURE || token == Token.FUNCTION)
		{
			// collect every token up to the '(' (or the end of the text);
			// the span from the first of them to the one before the last
			// holds the schema information in front of the name
			while(true)
			{
				token = lexer.getNextToken();
				// Token 0 marks the end of the text, so collection stops there just as it does at
				// '('.
				if(token != 0 && token != '(')
				{
					// create a new token
					Token newTok = new Token(token, lexer.yyoffset(), lexer.yytext());
					
					// add the new token to the list
					nameTokens.add(newTok);
					continue;
				}
				
				if(nameTokens.size() <= 1)
					return;
				
				Token start = (Token)nameTokens.get(0);
				// The end is the second-to-last token, so the last token before '(' (the bare
				// name) stays in the text while everything in front of it is removed.
				Token end = (Token)nameTokens.get(nameTokens.size() - 2);
				
				spansToRemove.add(new Span(start,end));
				return;
			}
		}
		else if(token == Token.TRIGGER)
		{
			Token lastToken = null;
			
			while(true)
			{
				token = lexer.getNextToken();
				if(token == 0 || token == '(')
					return; // nothing changed here
					
				Token newTok = new Token(token, lexer.yyoffset(), lexer.yytext());

				// a separator removes everything from the previous token up to itself
				if(token == '@' || token == ':' || token == '.')
				{
					if(lastToken != null)
					{
						// Each separator makes a span from the token before it through the
						// separator itself, so "a@b" loses "a@".
						Span span = new Span(lastToken, newTok);
						spansToRemove.add(span);
					}
				}
				lastToken = newTok;
			}
		}
		else if(token == Token.VIEW)
		{
			Token lastToken = null;
			Token prefixStartToken = null;
			Token prefixEndToken = null;
			Token lastSeparatorToken = null;

			int tokenCount = 0;
			
			// true while another part of the name is expected
			boolean eatNext = true;
			while((token = lexer.getNextToken()) != 0)
			{
				if(token == '(')
				{
					prefixEndToken = lastSeparatorToken;
					break;
				}
					
				/*
				 * Update the current token count
				 */
				tokenCount++;
					
				Token newTok = new Token(token, lexer.yyoffset(), lexer.yytext());

				if(token == '@')				
				{
					if(prefixStartToken == null)
						prefixStartToken = lastToken;				
					lastSeparatorToken = newTok;
					eatNext = true;
				}
				else if(token == ':')		
				{
					if(prefixStartToken == null)
						prefixStartToken = lastToken;				
					lastSeparatorToken = newTok;
					eatNext = true;
				}
				else if(token == '.')
				{
					if(prefixStartToken == null)
						prefixStartToken = lastToken;
					prefixEndToken = newTok;
					break;
				}
				
				// a further token without a separator ends the name
				if(!eatNext)
					break;
				
				// not a single char token so it fills the expected name part
				if(token > 255)
					eatNext = false;
				
				lastToken = newTok;
			}
			
			if(prefixStartToken == null)
				return;
			
			// add this as a span to remove
			if(prefixEndToken != null)
			{
				// The span runs from the token before the first separator up to the '.' (or up to
				// the last separator before '('), so the name prefix and its separators are cut as one
				// piece.
				Span span = new Span(prefixStartToken, prefixEndToken);
				spansToRemove.add(span);
			}
		}
	}
	
	private String stripSchema(String st)
	{
		parseCreateStatement(st);
		
		// return
		if(spansToRemove == null || spansToRemove.size() == 0)
			return st;
		
		// modify it here
		StringBuffer buf = new StringBuffer(st);
		
		// remove the tokens from the buffer (backwards so the postions do not change)
		for(int i=spansToRemove.size()-1;i>=0;i--)
		{
			Span span = (Span)spansToRemove.get(i);

			// Spans of zero length are skipped, which leaves the buffer unchanged.
			if(span.length > 0)
				buf.replace(span.offset, span.offset+span.length, "");
		}

			
		return buf.toString();	
	}
	
	private String qualifyProcName(String statement, String owner)
	{
		parseCreateStatement(statement);

		// we need to determine if the name of the procedure has a '.' in it
		
		// return
		if(nameTokens == null || nameTokens.size() == 0)
			return statement;
		
		// look for a '.' among the name tokens
		boolean explicitNameGiven = false;
		Token nameToken = null;
		
		for(int i=nameTokens.size()-1; i>=0; i--)
		{
			nameToken = (Token)nameTokens.get(i);
			
			// get out of the loop on name
			if(".".equals(nameToken.text))
			{
				explicitNameGiven = true;
				break;
			}
		}
		
		// If there is no '.', the last name token is replaced by the quoted owner plus the name,
		// e.g. owner bob and name foo give "bob".foo.
		if(!explicitNameGiven)
		{
			// we must take this name and add our owner string to it
			nameToken = (Token)nameTokens.get(nameTokens.size()-1);
			
			StringBuffer replacementStringBuffer = new StringBuffer();
			replacementStringBuffer.append('"').append(owner).append('"');
			replacementStringBuffer.append('.').append(nameToken.text); 
			
			StringBuffer strBuf = new StringBuffer(statement);
			
			strBuf.replace(nameToken.offset, nameToken.offset + nameToken.getLength(), 
							replacementStringBuffer.toString());
			
			statement = strBuf.toString();
		}
		
		return statement;
	}
	
	private String stripFrontComments(String statement)
	{
		// find the first create statement and cut off everything in front of it
		parseCreateStatement(statement);
		
		if(createOffset <= -1)
			return statement;
		
		// An offset of 0 means nothing precedes 'create', so the statement is returned as is; -1
		// means it did not start with 'create'.
		if(createOffset > 0)
		{
			statement = statement.substring(createOffset);
		}
		
		return statement;
	}
	
	public static String stripSchemaInformation(String statement)
	{
		// A fresh parser is needed for each call because the parse state is kept in fields and
		// would build up across statements.
		SQLCreateParser parser = new SQLCreateParser();
		
		return parser.stripSchema(statement);
	}
	
	public static String addProcOwner(String statement, String owner)
	{
		SQLCreateParser parser = new SQLCreateParser();
		
		return parser.qualifyProcName(statement, owner);
	}

	public static String stripFrontCommentsFromCreateProc(String statement)
	{
		SQLCreateParser parser = new SQLCreateParser();
		
		return parser.stripFrontComments(statement);		
	}
}
