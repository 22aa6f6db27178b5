/*
 * Holds the cells and edges found for one connected component.
 */
package com.alvino.regraph.layout;

import java.util.LinkedList;

class ComponentGroup {
 LinkedList cells = null;
 LinkedList edges = null;
 
 ComponentGroup() {
  cells = new LinkedList();
  edges = new LinkedList();
 }
}
