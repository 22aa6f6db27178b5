// Stand-in for the host IDE's AbstractStudioNode: an explorer node with plain defaults for all but caption and specification.
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.util.IconLoader;

import java.util.HashMap;

import javax.swing.Icon;

public abstract class AbstractStudioNode implements StudioNode {
    private final HashMap properties = new HashMap();

    public AbstractStudioNode() {
    }

    public abstract String getCaption();

    public abstract String getSpecification();

    public Icon getIcon(int hint) { return IconLoader.getIcon(null); }

    public Icon getIcon() { return getIcon(0); }

    public boolean allowsChildren() { return false; }

    public String getTooltip() { return getCaption(); }

    public Object getProperty(Object key) { return properties.get(key); }

    public void putProperty(Object key, Object value) { properties.put(key, value); }

    public StudioAction[] getCustomActions() { return new StudioAction[0]; }

    public boolean isActionSupported(int action) { return false; }

    public boolean isActionEnabled(int action) { return false; }

    public int performCustomAction(CustomActionEvent event) { return 0; }

    public StudioNode[] getChildren(boolean refresh) { return null; }

    public int processEvent(NodeEvent event) { return 0; }

    public Class getDocumentClass(int type) { return null; }

    // the stand-in keeps no profile: nothing asks for it
    public void setLoginProfile(LoginProfile profile) { }
}
