// Stand-in for the host IDE's GeneralOptions: the general settings the plug-ins touch.
package com.alvino.ifxstudio.options;

public class GeneralOptions {
    // depth of the dependency (reference) analysis
    public static final IntOption propertyDependLevel = new IntOption(2);
}
