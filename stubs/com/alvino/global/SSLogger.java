// Stand-in for the host IDE's SSLogger: debug lines go to System.err only when -Dstudio.debug is set.
package com.alvino.global;

public class SSLogger {
    private final String owner;

    private SSLogger(String owner) {
        this.owner = owner;
    }

    public static SSLogger getLogger(Object owner) {
        String name = owner == null ? "" : owner instanceof Class ? ((Class) owner).getName() : owner.getClass().getName();
        return new SSLogger(name);
    }

    public void debug(String message) {
        if (System.getProperty("studio.debug") != null) {
            System.err.println("[debug] " + owner + ": " + message);
        }
    }
}
