// Stand-in for the host IDE's StudioActionContainer: a component (menu item, button) that carries a StudioAction.
package com.alvino.ifxstudio.api.action;

public interface StudioActionContainer {
    StudioAction getStudioAction();
}
