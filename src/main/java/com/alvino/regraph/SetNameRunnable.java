/*
 * Runnable that hands its stored host and name to ActionHost.applyName when run, so the name can
 * be applied later on whichever thread runs it.
 */
package com.alvino.regraph;

class SetNameRunnable implements Runnable {
   private final String name;
   private final ActionHost controller;

   SetNameRunnable(ActionHost controller, String name) {
      this.controller = controller;
      this.name = name;
   }

   public void run() {
	   ActionHost.applyName(this.controller, this.name);
   }
}
