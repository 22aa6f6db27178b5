/*
 * Pairs a vertex view with a rank, layer, hit count and a running mean of samples; sorting these
 * puts the highest average first.
 */
package com.alvino.regraph.layout;

import org.jgraph.graph.VertexView;

class VertexAverage implements Comparable { int rank = 0;
 int layer = 0;
 int hits = 0;
 VertexView vertex = null;
 private double total = 0;
 private int count = 0;
 
 VertexAverage(int rank, double total, VertexView vertex) {
  this.rank = rank;
  this.total = total;
  this.vertex = vertex;
  // The constructor's total counts as the first sample: built with 6.0 and then given
  // addSample(2.0), the average is 4.0.
  count++;
 }
 
 VertexView getVertex() {
  return vertex;
 }
 
 void reset() {
  total = 0;
  count = 0;
 }
 
 double  average() {
  if (count != 0) {
   return total/count;
  }
  return 0;
 }
 
 void addSample(double total) {
  this.total += total;
  count++;
 }
 
 int getRank() {
  return rank;
 }
 
 int getLayer() {
  return layer;
 }
 
 void setLayer(int layer) {
  this.layer = layer;
 }
 
 void addHit() {
  hits++;
 }
 
 int getHits() {
  return hits;
 }
 
 public int compareTo(Object o) { 
  return Double.compare(((VertexAverage)o).average(), average());
 }
}
