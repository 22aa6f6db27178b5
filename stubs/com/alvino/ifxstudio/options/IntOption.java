// Stand-in for the host IDE's integer option: a value with a default; -1 (or never set) means unset.
package com.alvino.ifxstudio.options;

public class IntOption {
    private final int defaultValue;
    private int value = -1;

    public IntOption(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getValue() {
        return value == -1 ? defaultValue : value;
    }

    public int getDefault() {
        return defaultValue;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
