/*
 * Wraps a found DatabaseObject as a sortable result entry. It copies the reference tokens into a
 * growable list and orders entries by their SqlToken sort key. Its caption gains the owner when it
 * differs, ignoring case, from the accessor's user name, and the database when it differs from the
 * accessor's database. Specification, tooltip, custom actions and action support come from the
 * wrapped object. When the grouped flag is set, icons come from three shared, lazily loaded
 * resources chosen by object type, and only the two database search actions are enabled.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.sqlparse.SqlToken;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ReferencedObject extends BasicDatabaseObject
        implements Comparable {

    DatabaseObject       databaseObject;
    SqlToken             sortKey;
    Vector               references;
    boolean              grouped;
    String               caption;
    String               extraInfo;
    private static Icon  tableIcon;
    private static Icon  procedureIcon;
    private static Icon  triggerIcon;
    private static final String[]resourceNames=loadResourceNames();

    public ReferencedObject(DatabaseObject databaseObject, SqlToken sortKey, DatabaseAccessor accessor, SqlToken[] references) {
        // The superclass gets the wrapped object's own accessor; the accessor argument is used
        // only for the owner and database comparisons below.
        super(databaseObject.getAccessor(), databaseObject.getOwner(), databaseObject.getName());
        this.databaseObject=databaseObject;
        this.sortKey=sortKey;
        caption=databaseObject.getCaption();

        // copy references
        this.references=new Vector(0);
        // A null array leaves an empty list, which addReference can still extend later.
        if (references!=null) {
            this.references.addAll(Arrays.asList(references));
        }

        // prefix the owner when it differs from the current user
        if (databaseObject.getOwner()==null||databaseObject.getOwner().equalsIgnoreCase(accessor.getUserName())) {
        } else {
            caption=databaseObject.getOwner()+""+caption;
        }

        // prefix the database when it differs from the current database
        if (databaseObject.getDatabase()==null||databaseObject.getDatabase().equalsIgnoreCase(accessor.getDatabase())) {
        } else {
            caption=databaseObject.getDatabase()+""+caption;
        }
    }

    int getReferenceCount() {
        return references.size();
    }

    SqlToken getReference(int i) {
        return (SqlToken)references.get(i);
    }

    void addReference(SqlToken reference) {
        references.add(reference);
    }

    public String getTypeDescription() {
        return databaseObject.getTypeDescription();
    }



    public DatabaseObject getDatabaseObject() {
        return databaseObject;
    }

    public SqlToken getSortKey() {
        return sortKey;
    }

    String getExtraInfo() {
        return extraInfo;
    }

    public int getType() {
        // Reports 0 when no wrapped object is present.
        return databaseObject==null?0:databaseObject.getType();
    }

    public Icon getIcon(int sizeHint) {

        if (!grouped) {
            return databaseObject.getIcon(sizeHint);
        }
        // Types 1, 2 and 3 map to resourceNames[2], [0] and [1]; sizeHint is ignored and any other
        // type gives null. The icon fields are static, so the first grouped object of a type loads
        // the icon and all later instances reuse it. A load that yields null is tried again on the
        // next call.
        switch (databaseObject.getType()) {
            case 1:
                if (tableIcon!=null) {
                    return tableIcon;
                }
                tableIcon=loadIcon(resourceNames[2]);
                return tableIcon;
            case 2:
                if (procedureIcon!=null) {
                    return procedureIcon;
                }
                procedureIcon=loadIcon(resourceNames[0]);
                return procedureIcon;
            case 3:
                if (triggerIcon!=null) {
                    return triggerIcon;
                }
                triggerIcon=loadIcon(resourceNames[1]);
                return triggerIcon;
        }
        return null;
    }


    /**
     * Any exception thrown while locating or loading the resource is caught, and null is returned
     * in its place.
     */
    private Icon loadIcon(String resource) {
        try {
            return new ImageIcon(getClass().getClassLoader().getResource(resource));
        } catch (Exception ex) {
            return null;
        }
    }


    public String getSpecification() {
        return databaseObject.getSpecification();
    }

    public String getCaption() {
        return caption;
    }

    public String getTooltip() {
        return databaseObject.getTooltip();
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped=grouped;
    }

    public StudioAction[] getCustomActions() {
        if (databaseObject!=null) {
            return databaseObject.getCustomActions();
        }
        return super.getCustomActions();
    }


    public boolean isActionSupported(int action) {
        if (databaseObject!=null) {
            return databaseObject.isActionSupported(action);
        }
        return super.isActionSupported(action);
    }


    /**
     * An ungrouped object defers to the wrapped object or the superclass. A grouped one enables
     * only DBSEARCH_AUTOMATIC and DBSEARCH_INTERACTIVE and reports every other action disabled.
     */
    public boolean isActionEnabled(int action) {
        if (!grouped) {
            if (databaseObject!=null) {
                return databaseObject.isActionEnabled(action);
            }
            return super.isActionEnabled(action);
        }
        if (action==Module.DBSEARCH_AUTOMATIC) {
            return true;
        }
        if (action==Module.DBSEARCH_INTERACTIVE) {
            return true;
        }
        return false;
    }


    public int performCustomAction(CustomActionEvent event) {
        if (databaseObject!=null) {
            return databaseObject.performCustomAction(event);
        }
        return super.performCustomAction(event);
    }


    /**
     * Casts the argument to ReferencedObject, so comparing with another type throws
     * ClassCastException. The order follows SqlToken.compareTo on the two sort keys.
     */
    public int compareTo(Object o) {
        ReferencedObject other=(ReferencedObject)o;
        return sortKey.compareTo(other.sortKey);
    }


    /**
     * Built once at class initialization; getIcon relies on this index order when mapping types to
     * resources.
     */
    private static String[]loadResourceNames() {
        String []tmp=new String[3];
        tmp[0]=decode("");
        tmp[1]=decode("");
        tmp[2]=decode("");
        return tmp;
    }

    // resource names are stored XOR-encoded
    private static String decode(String encoded) {
        // Each character is XORed with one of five masks chosen by its index mod 5, so index 4
        // uses mask 109. The result is interned.
        char []chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int mask;
            switch (i%5) {
                case 0:
                    mask=108;
                    break;
                case 1:
                    mask=119;
                    break;
                case 2:
                    mask=58;
                    break;
                case 3:
                    mask=17;
                    break;
                default:
                    mask=109;
                    break;
            }
            chars[i]=(char)(chars[i]^mask);
        }
        return new String(chars).intern();
    }


}
