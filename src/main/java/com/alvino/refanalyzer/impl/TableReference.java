/*
 * Wraps a parsed SqlToken as an SqlObject and derives qualified names from it; the token's owner
 * serves as the database part and its qualifier as the owner part.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlObject;
import com.alvino.sqlparse.SqlToken;

/**
 * A table or other object that an SQL segment names: database, owner, name and alias.
 */
public class TableReference implements SqlObject {

	final SqlToken token;
	// replaces the alias of the reference when set
	String overrideAlias;

	public TableReference(SqlToken token) {
		this.token = token;
	}

	public String getName() {
		return token.getText();
	}

	public String getAlias() {
		return overrideAlias != null ? overrideAlias : token.getAlias();
	}

	/**
	 * The reference as database:owner.name, each part replaced by the argument when that is given.
	 */
	public String getRawRelativeSpec(String catalog, String schema, String table) {
		String database = catalog != null ? catalog : token.getOwner();
		String owner = schema != null ? schema : token.getQualifier();
		StringBuffer spec = new StringBuffer();
		// Empty or null parts are left out together with their separator. Example: catalog null,
		// token owner "db1", schema "own", table null and name "cust" give "db1:own.cust", while a
		// token with no owner or qualifier gives just "cust".
		if (database != null && database.length() > 0) {
			spec.append(database).append(':');
		}
		if (owner != null && owner.length() > 0) {
			spec.append(owner).append('.');
		}
		return spec.append(table != null ? table : getName()).toString();
	}

	/** A reference to the same object with its parts replaced by the arguments that are given. */
	public TableReference getRelativeReference(String catalog, String schema, String table) {
		// Changes go to a copy of the token, so this reference keeps its parts, and the alias
		// override carries over.
		SqlToken relative = token.copy();
		if (catalog != null) {
			relative.setOwner(catalog);
		}
		if (schema != null) {
			relative.setQualifier(schema);
		}
		if (table != null) {
			relative.setText(table);
		}
		TableReference reference = new TableReference(relative);
		reference.overrideAlias = overrideAlias;
		return reference;
	}

	public String toString() {
		return token.toQualifiedString();
	}
}
