/*
 * Tree node for one reference location inside a ReferenceGroupNode. It takes its database object
 * from the parent group, keeps the token and its index, and copies the token's line and column at
 * construction. The caption is a prefix followed by the line number, no action is reported as
 * supported, and the source SQL is just the text field.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.sqlparse.SqlToken;

public class ReferenceLocationNode extends AbstractStudioNode
        implements ReferenceTreeItem {

    DatabaseObject        databaseObject;
    SqlToken              location;
    int                   index;
    int                   line;
    int                   column;
    String                caption;
    String                text;
    ReferenceGroupNode    parent;
    private static final String captionPrefix=decode("");

    public ReferenceLocationNode(ReferenceGroupNode parent, SqlToken location, int index) {
        this.parent=parent;
        this.databaseObject=parent.getDatabaseObject();
        this.location=location;
        this.index=index;
        // line and column are snapshots taken here, whereas getLine reads the line from the token
        // again on each call.
        line=location.getLine();
        column=location.getColumn();
        caption=captionPrefix+line;
    }

    public ReferenceGroupNode getParent() {
        return parent;
    }

    public int getIndex() {
        return index;
    }

    public int getLine() {
        return location.getLine();
    }

    public SqlToken getLocation() {
        return location;
    }

    public String getCaption() {
        return caption;
    }

    public String getSpecification() {
        return databaseObject.getSpecification();
    }

    public DatabaseObject getDatabaseObject() {
        return databaseObject;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns false for every action code.
     */
    public boolean isActionSupported(int action) {
        return false;
    }

    public String getSourceSql() {
        return getText();
    }

    // the caption prefix is stored XOR-encoded
    private static String decode(String encoded) {
        // Same cycling XOR as in the group node but with its own five masks: index 5 wraps back to
        // mask 15. The result is interned.
        char []chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int mask;
            switch (i%5) {
                case 0:
                    mask=15;
                    break;
                case 1:
                    mask=49;
                    break;
                case 2:
                    mask=24;
                    break;
                case 3:
                    mask=57;
                    break;
                default:
                    mask=1;
                    break;
            }
            chars[i]=(char)(chars[i]^mask);
        }
        return new String(chars).intern();
    }

}
