/*
 * Reflows query text by lexing it once with SPLMiniLexer and recording text to insert, without
 * changing any existing characters. It tracks paren, bracket and SELECT nesting as tokens pass.
 * FROM and WHERE start new lines, long comma lists wrap, and a sub-select opened right after '('
 * is indented and closed on its own line. The recorded insertions are applied afterward, from last
 * to first.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.miniparse.SPLMiniLexer;
import com.alvino.ifxstudio.miniparse.Token;

import java.util.Stack;
import java.util.Vector;

class TextFormatter
{
	static int maxLineLength;
	
	public static String format(String value)
	{
		// Each call builds a fresh instance because the lexer is instance state.
		return new TextFormatter().formatLines(value);
	}

	private TextFormatter()
	{
	}

	SPLMiniLexer lexer = new SPLMiniLexer();
	private static final String indentChunk;
	private static String[] keywords;

	static
	{
		indentChunk = decode("");
		keywords = new String[] { decode(""), decode("") };
		// maxLineLength is static and not final, so changing it affects every later call.
		maxLineLength = 60;
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			
			switch (n % 5)
			{
			case 0:
				key = 88;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 72;
				break;
			}
			
			chars[n] = (char)(chars[n] ^ key);
		}
		
		return new String(chars).intern();
	}

	/**
	 * Above 20, it appends the whole chunk count/20 times and then a prefix of count%20, clamped
	 * to the chunk length. For example, 45 gives two chunks plus a prefix of up to 5 characters.
	 */
	private static String indent(int count)
	{
		if (count <= 20)
		{
			return indentChunk.substring(0, Math.min(count, indentChunk.length()));
		}
		else
		{
			StringBuffer buf = new StringBuffer(count);
			int cnt = count / 20;
			
			for (int i = 0; i < cnt; i++)
			{
				buf.append(indentChunk);
			}
			
			int remainder = count % 20;
			buf.append(indentChunk.substring(0, Math.min(remainder, indentChunk.length())));
			return buf.toString();
		}
	}

	private String formatLines(String value)
	{
		lexer.setSourceText(value);

		int token;
		Vector insertPositions = new Vector();
		int lineLength = 0;
		Token lastToken = null;
		int lastType = 0; // type of the previous token
		Token lastFrom = null;
		Token lastParenToken = null;
		Token lastSelect = null;
		int parenLevel = 0;
		Stack parenLevels = new Stack();
		int indentLevel = 0;
		int brackLevel = 0;
		
		while ( (token = lexer.getNextToken()) != 0)
		{
			int pos = lexer.yyoffset();
			Token tk = new Token(token, pos, lexer.yytext());
			// Adds the distance from the previous token's end to this token's end, so whitespace
			// between tokens counts too.
			lineLength += tk.end() - (lastToken != null ? lastToken.end() : 0);
			
			switch (token)
			{
			case 40: // (
				parenLevel++;
				lastParenToken = tk;
				break;

			case 91: // [
				brackLevel++;
				break;

			case 93: // ]
				if (brackLevel > 0)
				{
					brackLevel--;
				}
				break;
				
			case 44: // ,
				if (brackLevel > 0)
				{
					break;
				}
				
				// Inside the outermost parentheses, before any SELECT, a line past maxLineLength
				// gets an insertion just after the comma.
				if (lastParenToken != null && parenLevel == 1)
				{
					if (lastSelect == null && lineLength > maxLineLength)
					{
						insertPositions.add(new Token(0, pos + 1, keywords[1]));
						lineLength = 7;
					}
				}
				
				if (lastType != 46 && parenLevel == 0) // not after '.'
				{
					// In a select list before FROM, a long line breaks after the comma with 4 plus
					// 3 per SELECT level; one level gives 7.
					if (lastSelect != null && lastFrom == null)
					{
						if (lineLength > maxLineLength)
						{
							int len = 4 + indentLevel * 3;
							insertPositions.add(new Token(0, pos + 1, "\n" + indent(len)));
							lineLength = len;
						}
					}
				}
				
				break;
						
			case Token.FROM:
				// The break goes before the keyword and is indented 3 per SELECT level. It is
				// skipped when the keyword follows a '.'.
				if (lastType != 46 && lastSelect != null)
				{
					int len = indentLevel * 3;
					insertPositions.add(new Token(0, pos, "\n" + indent(len)));
					lineLength = len;
					lastFrom = tk;
				}
				break;

			case Token.WHERE:
				if (lastType != 46 && lastFrom != null)
				{
					int len = indentLevel * 3;
					insertPositions.add(new Token(0, pos, "\n" + indent(len)));
					lineLength = len;
					// Clearing lastFrom stops a later WHERE from breaking again until the next
					// FROM.
					lastFrom = null;
				}
				break;

			case Token.AS:
				if (lastType == 41) // directly after ')'
				{
					insertPositions.add(new Token(0, pos + tk.getLength(), keywords[0]));
					lineLength = 3;
				}
				break;

			case Token.SELECT:
				lastSelect = tk;
				
				// A nested SELECT right after '(' pushes the current paren depth so its matching
				// ')' can end it. At indentLevel 1 the indent is 1+3+2 = 6.
				if (lastType == 40 && indentLevel > 0) // directly after '('
				{
					parenLevels.push(new Integer(parenLevel));
					int len = 1 + indentLevel * 3;
					insertPositions.add(new Token(0, pos, "\n" + indent(len + (indentLevel > 0 ? 2 : 0))));
					lineLength = len + (indentLevel > 0 ? 2 : 0);
				}
				
				indentLevel++;
				lastFrom = null;
				break;

			case 41: // )
				// The check runs before parenLevel is decremented, so it matches the depth pushed
				// after the '(' increment.
				if (indentLevel > 1 && !parenLevels.empty() && 
						(Integer)parenLevels.peek() == parenLevel)
				{
					parenLevels.pop();
					indentLevel--;
					int len = indentLevel * 3 + 1;

					insertPositions.add(new Token(0, pos, "\n" + indent(len)));
					lineLength = len;
				}

				if (parenLevel > 0)
				{
					parenLevel--;
				}
				
				if (parenLevel == 0)
				{
					lastParenToken = null;
				}
				break;
			}

			lastToken = tk;
			lastType = tk.getCode();
		}

		StringBuffer buf = new StringBuffer(value);
		// Tokens arrive in offset order, so the list is ascending, and walking it backward keeps
		// the earlier offsets valid.
		for (int n = insertPositions.size() - 1; n >= 0; n--)
		{
			Token insertion = (Token)insertPositions.get(n);
			buf.insert(insertion.getOffset(), insertion.getText());
		}
		return buf.toString();
	}
}
