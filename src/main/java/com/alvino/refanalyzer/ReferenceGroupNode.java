/*
 * Tree node grouping the references found for one database object. It keeps the SqlToken array and
 * a type code, and builds the caption once from the object's caption, a suffix, the reference
 * count and a closing parenthesis. Specification, tooltip and icon come from the wrapped object.
 * getSourceSql first uses a cached SQL string. For objects of type 1 it then fetches create SQL
 * from table metadata and caches it; otherwise it falls back to the text field.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.sqlparse.SqlToken;

import java.sql.SQLException;

import javax.swing.Icon;

public class ReferenceGroupNode extends AbstractStudioNode
        implements ReferenceTreeItem {

    private SqlToken[]         references;
    private DatabaseObject databaseObject;
    private String         caption;
    private int            type;
    String text;
    String sourceSql;
    private static final String captionSuffix=decode("");


    public ReferenceGroupNode(DatabaseObject databaseObject, SqlToken[]references, int type) {
        sourceSql=null;
        this.databaseObject=databaseObject;
        this.references=references;
        this.type=type;
        // references must be non-null because its length goes into the caption; the count shown is
        // fixed at construction.
        caption=databaseObject.getCaption()+captionSuffix+references.length+")";
    }

    public int getReferenceCount() {
        return references.length;
    }

    public SqlToken getReference(int i) {
        return references[i];
    }

    public int getType() {
        return type;
    }

    public String getCaption() {
        return caption;
    }

    public String getSpecification() {
        return databaseObject.getSpecification();
    }

    public String getTooltip() {
        return databaseObject.getTooltip();
    }

    public Icon getIcon(int sizeHint) {
        return databaseObject.getIcon(sizeHint);
    }

    public DatabaseObject getDatabaseObject() {
        return databaseObject;
    }

    public String getText() {
        return text;
    }

    public String getSourceSql() {
        // The cached value is returned whenever ServerStudioUtils.isEmpty does not report it
        // empty, so the metadata lookup below runs only until a value is stored.
        if (!ServerStudioUtils.isEmpty(sourceSql)) {
            return sourceSql;
        }
        // Only type 1 objects use table metadata. The lines from getCreateSQL(0) are joined and
        // stored through setSourceSql, so later calls skip the database. On SQLException or
        // FunctionNotSupportedException the trace is printed and control falls through to getText.
        if (databaseObject.getType()==1) {
            try {
                setSourceSql(joinLines(databaseObject.getAccessor().getTableMetaData(databaseObject).getCreateSQL(0)));
                return sourceSql;
            } catch (SQLException ex) {
                ex.printStackTrace();
            } catch (FunctionNotSupportedException ex) {
                ex.printStackTrace();
            }
        }
        return getText();
    }

    protected void setSourceSql(String sourceSql) {
        this.sourceSql=sourceSql;
    }

    /**
     * Puts '\n' only between elements: {"a","b"} gives "a\nb" and an empty array gives "". Null
     * gives null, which getSourceSql then stores and returns.
     */
    private String joinLines(String []lines) {
        if (lines==null) {
            return null;
        }
        StringBuffer tmp=new StringBuffer();
        for (int i=0;i<lines.length;i++) {
            if (tmp.length()>0) {
                tmp.append('\n');
            }
            tmp.append(lines[i]);
        }
        return tmp.toString();
    }

    // the caption suffix is stored XOR-encoded
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its index mod 5, so index 7
        // uses mask 26. The result is interned, so equal strings share one instance.
        char []chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int mask;
            switch (i%5) {
                case 0:
                    mask=55;
                    break;
                case 1:
                    mask=98;
                    break;
                case 2:
                    mask=26;
                    break;
                case 3:
                    mask=36;
                    break;
                default:
                    mask=80;
                    break;
            }
            chars[i]=(char)(chars[i]^mask);
        }
        return new String(chars).intern();
    }
}
