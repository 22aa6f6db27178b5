/*
 * Wraps a HashMap from keys to objects and is reached from a DiagramController through forGraph.
 * get first tries the key property of a DatabaseObject key, and on a hit also stores the result
 * under the object itself so that later lookups find it directly. databaseObjects and
 * referenceLinks pick the keys of each type out of the mixed key set.
 */
package com.alvino.regraph.util;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.regraph.DiagramController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectMap {
  /**
   * Keys can be of mixed types, and the type-filtering methods below depend on that.
   */
  private Map entries = new HashMap();
  
  private static String keyProperty = decode("");

  /**
   * Reverses the XOR masking applied to the stored key text.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // Each character is XORed with a mask chosen by its position modulo 5, using a five-value
      // sequence of its own.
      switch (i % 5) {
        case 0:
          mask = 73;
          break;
        case 1:
          mask = 14;
          break;
        case 2:
          mask = 71;
          break;
        case 3:
          mask = 88;
          break;
        default:
          mask = 101;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
  /**
   * Anything that is not a DiagramController gives null.
   */
  public static ObjectMap forGraph(Object obj) {
    if (obj instanceof DiagramController) {
      return ((DiagramController)obj).getObjectMap();
    }
    return null; 
  }
  
  public void clear() {
    entries.clear();
  }
  
  public void put(Object key,Object object) {
    entries.put(key,object);
  }
  
  public Object get(Object key) {
    if (key instanceof DatabaseObject) {
      // Database objects are first looked up by their key property
      Object obj = entries.get(((DatabaseObject)key).getProperty(keyProperty));
      // On a miss the object itself is looked up next; a hit is cached under the object through
      // put.
      if (obj != null) {
        this.put(key,obj);
        return obj;
      }
    }
    return entries.get(key);
  }
  
  public Iterator keys() {
    return entries.keySet().iterator();
  }
  
  public void remove(Object key) {
    entries.remove(key);
  }
  
  public Object[] values() {
    return entries.values().toArray();
  }
  
  public DatabaseObject[] databaseObjects() {
    // The keys are copied to an array before filtering, and the result follows HashMap order,
    // which is unspecified.
    Object[] objects = entries.keySet().toArray();
    List returnList = new ArrayList();
    for (int i = 0;objects.length > i;i++) {
      if (objects[i] instanceof DatabaseObject) {
        returnList.add(objects[i]);
      }
    }
    return (DatabaseObject[])returnList.toArray(new DatabaseObject[0]);
  }
  
  public ReferenceLink[] referenceLinks() {
    Object[] objects = entries.keySet().toArray();
    List returnList = new ArrayList();
    for (int i = 0;objects.length > i;i++) {
      if (objects[i] instanceof ReferenceLink) {
        returnList.add(objects[i]);
      }
    }
    return (ReferenceLink[])returnList.toArray(new ReferenceLink[0]);    
  }
  
}
