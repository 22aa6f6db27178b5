// Stand-in for the host IDE's SqlObject: an object (e.g. a table) referenced from a parsed SQL segment.
package com.alvino.sql;

public interface SqlObject {
}
