// Stand-in for the host IDE's NodeExtension: a plug-in hook that adds icons and actions to matching nodes.
package com.alvino.ifxstudio.api.explorer;

import javax.swing.Icon;

public interface NodeExtension {
    boolean matchNode(StudioNode node);

    Icon getIcon(StudioNode node, Icon icon, int hint);

    // non-zero = handled
    int performCustomAction(StudioNode node, CustomActionEvent event);
}
