/*
 * Serves as the DatabaseAccessor for objects loaded from a saved graph. It reports the server,
 * database and user recorded in the file and builds a Session from them, which the package
 * constructor marks as not connected. ObservableGraph.loadXML fills its objects vector, and only
 * SavedObjects of type 1 or 4 yield table metadata.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.Session;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;

import java.util.Vector;

/**
 * The objects of a saved reference graph, standing for the database they came from (not connected).
 */
public class SavedDatabase implements DatabaseAccessor {
	private final String database;
	private final String userName;
	private final Session session;
	protected final Vector objects = new Vector();

	SavedDatabase(String serverName, String database, String userName) {
		this(serverName, database, userName, false);
	}

	/** A database of the server for the user, its objects given after. */
	protected SavedDatabase(String serverName, String database, String userName, boolean connected) {
		this.database = database;
		this.userName = userName;
		// The user name also makes the login profile, and the flag sets the session's connected
		// state.
		session = new Session(serverName, new LoginProfile(userName), new LoginParameters(), connected);
	}

	public String getUserName() {
		return userName;
	}

	public String getDatabase() {
		return database;
	}

	public Session getSession() {
		return session;
	}

	public DatabaseObject[] getObjects() {
		return (DatabaseObject[]) objects.toArray(new DatabaseObject[objects.size()]);
	}

	public TETableMetaData getTableMetaData(DatabaseObject object) throws FunctionNotSupportedException {
		// Example: a SavedObject of type 4 passes and is returned as its own metadata, while one
		// of type 2, or an object of any other class, throws.
		if (!(object instanceof SavedObject) || object.getType() != 1 && object.getType() != 4) {
			throw new FunctionNotSupportedException();
		}
		return (SavedObject) object;
	}
}
