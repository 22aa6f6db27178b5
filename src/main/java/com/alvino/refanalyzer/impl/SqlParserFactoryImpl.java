/*
 * Supplies SQL parsers through SqlParserRegistry. register() registers one lazily created factory
 * instance under a name decoded when the class loads. Each createParser call then returns a new
 * SqlParserImpl.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlParser;
import com.alvino.sql.SqlParserFactory;
import com.alvino.sql.SqlParserRegistry;

public class SqlParserFactoryImpl  implements  SqlParserFactory{
   static SqlParserFactoryImpl instance;
   private static String parserName = new String(toXorChars("")).intern();

  /**
   * connectionId is not used, so every call gets its own new parser.
   */
  public SqlParser createParser(long connectionId) {
    return new SqlParserImpl();
  }

  public static SqlParserFactoryImpl getInstance() {
    if (instance == null) {
      instance = new SqlParserFactoryImpl();
    }
    return instance;
  }

  public static void register() {
    SqlParserRegistry.registerParser(parserName, getInstance());
  }

  // XORs each character with a key repeating every five positions
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    // Keys cycle 96, 95, 103, 123, 9 by index % 5; index 6 gives 6 % 5 = 1, so key 95.
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 96;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 103;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 9;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return chars;
  }

}
