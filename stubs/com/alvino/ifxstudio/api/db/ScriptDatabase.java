// Stand-in for the host IDE's database connection: no server here, the database is a schema script.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.miniparse.SPLMiniLexer;
import com.alvino.ifxstudio.miniparse.SPLMiniParser;
import com.alvino.ifxstudio.miniparse.StatementInfo;
import com.alvino.ifxstudio.miniparse.Token;
import com.alvino.refanalyzer.impl.SavedDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One connection (server, database, user) over a schema script, on the project's SavedDatabase (a database of
 * objects given to it, here connected): the script is split into statements
 * and each CREATE TABLE / PROCEDURE / FUNCTION / TRIGGER / VIEW becomes a DatabaseObject (types 1, 2,
 * 2, 3, 4) in script order; CREATE INDEX statements go into their table's metadata.
 */
public class ScriptDatabase extends SavedDatabase {

	private final List indexStatements = new ArrayList();
	private HashMap metaData;

	public ScriptDatabase(String serverName, String database, String userName, String script) {
		super(serverName, database, userName, true);
		StatementInfo[] statements = SPLMiniParser.splitStatements(script);
		for (int i = 0; i < statements.length; i++) {
			addStatement(statements[i].getText());
		}
	}

	/** The database named after the script file, on the server "local", for the current user. */
	public static ScriptDatabase load(File script) throws java.io.IOException {
		String name = script.getName().replaceFirst("\\.[^.]*$", "");
		return new ScriptDatabase("local", name, System.getProperty("user.name"),
				new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
	}

	private void addStatement(String text) {
		Tokens tokens = new Tokens(text);
		if (tokens.size() == 0 || tokens.code(0) != Token.CREATE) {
			return;
		}
		String body = text.substring(tokens.offset(0));
		int at = 1;
		while (at < tokens.size() && (tokens.code(at) == Token.DBA
				|| tokens.is(at, "UNIQUE", "DISTINCT", "CLUSTER", "RAW", "STANDARD", "TEMP"))) {
			at++;
		}
		if (tokens.is(at, "INDEX")) {
			indexStatements.add(body);
			return;
		}
		int code = tokens.code(at);
		int type = tokens.is(at, "TABLE") ? 1 : code == Token.PROCEDURE || code == Token.FUNCTION ? 2
				: code == Token.TRIGGER ? 3 : code == Token.VIEW ? 4 : 0;
		if (type == 0 || at + 1 >= tokens.size()) {
			return;
		}
		String[] name = tokens.name(at + 1);
		objects.add(new ScriptObject(this, name[0] != null ? name[0] : getUserName(), name[1], type, objects.size() + 1,
				body, code == Token.FUNCTION));
	}

	/** The tokens of a statement as the project's lexer reads them: code, text and offset. */
	static class Tokens {
		final String source;
		final List codes = new ArrayList();
		final List texts = new ArrayList();
		final List offsets = new ArrayList();

		Tokens(String source) {
			this.source = source;
			SPLMiniLexer lexer = new SPLMiniLexer();
			lexer.setSourceText(source);
			for (int code; (code = lexer.getNextToken()) != 0;) {
				codes.add(Integer.valueOf(code));
				texts.add(lexer.yytext());
				offsets.add(Integer.valueOf(lexer.yyoffset()));
			}
		}

		int size() {
			return codes.size();
		}

		int code(int i) {
			return i < size() ? ((Integer) codes.get(i)).intValue() : 0;
		}

		String text(int i) {
			return i < size() ? (String) texts.get(i) : "";
		}

		int offset(int i) {
			return i < size() ? ((Integer) offsets.get(i)).intValue() : source.length();
		}

		int end(int i) {
			return offset(i) + text(i).length();
		}

		boolean is(int i, String... words) {
			for (int w = 0; w < words.length; w++) {
				if (text(i).equalsIgnoreCase(words[w])) {
					return true;
				}
			}
			return false;
		}

		/** [owner.]name at i: { owner or null, name }, quotes removed. */
		String[] name(int i) {
			if (code(i + 1) == '.') {
				return new String[] { unquote(text(i)), unquote(text(i + 2)) };
			}
			return new String[] { null, unquote(text(i)) };
		}

		/** The index of the ')' that closes the '(' at i, or size(). */
		int close(int i) {
			for (int depth = 0; i < size(); i++) {
				if (code(i) == '(') {
					depth++;
				} else if (code(i) == ')' && --depth == 0) {
					return i;
				}
			}
			return size();
		}
	}

	static String unquote(String text) {
		return text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'')
				? text.substring(1, text.length() - 1) : text;
	}

	/** Drops the object: no longer in the database, nor a target of the tables' foreign keys. */
	public synchronized void drop(DatabaseObject object) {
		objects.remove(object);
		metaData = null;
	}

	/** The table of this database with the name (any case), or null. */
	ScriptObject findTable(String name) {
		for (int i = 0; i < objects.size(); i++) {
			ScriptObject object = (ScriptObject) objects.get(i);
			if (object.getType() == 1 && object.getName().equalsIgnoreCase(name)) {
				return object;
			}
		}
		return null;
	}

	public synchronized TETableMetaData getTableMetaData(DatabaseObject object) throws FunctionNotSupportedException {
		if (!(object instanceof ScriptObject) || object.getType() != 1 && object.getType() != 4 || object.getAccessor() != this) {
			throw new FunctionNotSupportedException();
		}
		if (metaData == null) {
			metaData = new HashMap();
			for (int i = 0; i < objects.size(); i++) {
				ScriptObject table = (ScriptObject) objects.get(i);
				if (table.getType() == 1 || table.getType() == 4) {
					metaData.put(table, new ScriptTableMetaData(table));
				}
			}
			Object[] tables = metaData.values().toArray();
			for (int i = 0; i < tables.length; i++) {
				((ScriptTableMetaData) tables[i]).resolve(metaData, indexStatements);
			}
		}
		return (TETableMetaData) metaData.get(object);
	}
}
