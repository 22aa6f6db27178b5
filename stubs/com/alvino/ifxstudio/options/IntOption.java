// Stand-in for the host IDE's option value: an integer (or flag) with a default; -1 (or never set) means unset.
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

    public void setValue(int value) {
        this.value = value;
    }

    // the same option read and set as a flag: non-zero is true
    public boolean boolValue() {
        return getValue() != 0;
    }

    public void setValue(boolean value) {
        setValue(value ? 1 : 0);
    }
}
