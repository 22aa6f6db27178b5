/*
 * Explorer tree node that wraps a DatabaseObject with an icon and caption fixed at construction.
 * The caption doubles as the specification, the same icon is returned for every mode, and the node
 * reports that it allows children.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;

import javax.swing.Icon;

class DatabaseObjectNode extends AbstractStudioNode{
    DatabaseObject object;
    Icon icon;
    String caption;
    private final ActionHost host;
    public DatabaseObjectNode(ActionHost host,DatabaseObject object,final Icon icon,final String caption){
        this.host = host;
        this.icon = icon;
        this.caption = caption;
        this.object = object;
        
        
    }

    public DatabaseObject getObject() {
        return object;
    }

    @Override
    public String getSpecification() {
        return caption;
    }
    
    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public Icon getIcon(int mode) {
       return icon;
    }

    @Override
    public boolean allowsChildren(){
        return true;
    }
    
}
