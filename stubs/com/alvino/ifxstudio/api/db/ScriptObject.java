// Stand-in for the host IDE's database objects: one object per CREATE statement of the schema script.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;

public class ScriptObject extends BasicDatabaseObject {

	static final String[] TYPE_NAMES = { "Object", "Table", "Procedure", "Trigger", "View" };

	final int type;
	final int id;
	final String text;
	final boolean function;

	ScriptObject(ScriptDatabase database, String owner, String name, int type, int id, String text, boolean function) {
		super(database, owner, name);
		this.type = type;
		this.id = id;
		this.text = text;
		this.function = function;
	}

	public int getType() {
		return type;
	}

	public int getID() {
		return id;
	}

	public String getTypeDescription() {
		return function ? "Function" : TYPE_NAMES[type];
	}

	public String getSyntax(int options, int flags) {
		return text;
	}

	public StudioAction[] getCustomActions() {
		return new StudioAction[] { ActionPool.objectOpen, ActionPool.objectSyntax, ActionPool.objectProperties,
				ActionPool.separator, ActionPool.objectCopyName, ActionPool.objectRefresh, ActionPool.objectDrop };
	}

	public boolean isActionSupported(int code) {
		StudioAction[] actions = getCustomActions();
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].getCode() == code) {
				return true;
			}
		}
		return false;
	}

	public boolean isActionEnabled(int code) {
		return isActionSupported(code);
	}

	public String toString() {
		return getName();
	}
}
