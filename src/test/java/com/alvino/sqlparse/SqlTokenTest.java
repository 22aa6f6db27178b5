package com.alvino.sqlparse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlTokenTest {

	@Test
	public void namePartsKeepTheirCharacters() {
		SqlToken token = new SqlToken(0, "orders", "\"db\"", "own", null);
		assertEquals("\"db\"", token.getQualifier());
		assertEquals("own", token.getOwner());
		assertEquals(0, token.compareTo(new SqlToken(0, "ORDERS", "\"db\"", "OWN", null)));
	}
}
