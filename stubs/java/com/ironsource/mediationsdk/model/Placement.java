/*
 * Stand-in for com.ironsource.mediationsdk.model.Placement (IronSource 7.x). No rewarded video
 * ever plays, so none is ever made.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
