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
		TextFormatter comp = new TextFormatter();
		return comp.formatLines(value);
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
		Vector startPositions = new Vector();
		int lineLength = 0;
		Token lastToken = null;
		int lastType = 0; // type of the previous token
		Token lastHeadToken = null;
		Token lastParenToken = null;
		Token lastPivotToken = null;
		int parenLevel = 0;
		Stack parenLevels = new Stack();
		int pivotParenLevel = 0;
		int brackLevel = 0;
		
		while ( (token = lexer.getNextToken()) != 0)
		{
			int pos = lexer.yyoffset();
			Token tk = new Token(token, pos, lexer.yytext());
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
				
				if (lastParenToken != null && parenLevel == 1)
				{
					if (lastPivotToken == null && lineLength > maxLineLength)
					{
						startPositions.add(new Token(0, pos + 1, keywords[1]));
						lineLength = 7;
					}
				}
				
				if (lastType != 46 && parenLevel == 0) // not after '.'
				{
					if (lastPivotToken != null && lastHeadToken == null)
					{
						if (lineLength > maxLineLength)
						{
							int len = 4 + pivotParenLevel * 3;
							startPositions.add(new Token(0, pos + 1, "\n" + indent(len)));
							lineLength = len;
						}
					}
				}
				
				break;
						
			case 264:
				if (lastType != 46 && lastPivotToken != null)
				{
					int len = pivotParenLevel * 3;
					startPositions.add(new Token(0, pos, "\n" + indent(len)));
					lineLength = len;
					lastHeadToken = tk;
				}
				break;

			case 271:
				if (lastType != 46 && lastHeadToken != null)
				{
					int len = pivotParenLevel * 3;
					startPositions.add(new Token(0, pos, "\n" + indent(len)));
					lineLength = len;
					lastHeadToken = null;
				}
				break;

			case 268:
				if (lastType == 41) // directly after ')'
				{
					startPositions.add(new Token(0, pos + tk.getLength(), keywords[0]));
					lineLength = 3;
				}
				break;

			case 269:
				lastPivotToken = tk;
				
				if (lastType == 40 && pivotParenLevel > 0) // directly after '('
				{
					parenLevels.push(new Integer(parenLevel));
					int len = 1 + pivotParenLevel * 3;
					startPositions.add(new Token(0, pos, "\n" + indent(len + (pivotParenLevel > 0 ? 2 : 0))));
					lineLength = len + (pivotParenLevel > 0 ? 2 : 0);
				}
				
				pivotParenLevel++;
				lastHeadToken = null;
				break;

			case 41: // )
				if (pivotParenLevel > 1 && !parenLevels.empty() && 
						(Integer)parenLevels.peek() == parenLevel)
				{
					parenLevels.pop();
					pivotParenLevel--;
					int len = pivotParenLevel * 3 + 1;

					startPositions.add(new Token(0, pos, "\n" + indent(len)));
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
		for (int n = startPositions.size() - 1; n >= 0; n--)
		{
			Token ch = (Token)startPositions.get(n);
			buf.insert(ch.getOffset(), ch.getText());
		}
		return buf.toString();
	}
}
