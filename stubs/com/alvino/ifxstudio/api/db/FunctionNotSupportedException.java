// Stand-in for the host IDE's FunctionNotSupportedException: the database cannot do what was asked.
package com.alvino.ifxstudio.api.db;

public class FunctionNotSupportedException extends Exception {
    public FunctionNotSupportedException() {
    }

    public FunctionNotSupportedException(String message) {
        super(message);
    }
}
