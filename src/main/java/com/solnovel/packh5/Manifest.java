/*
 * Holds the name of the app's custom push-message permission as a constant.
 */
package com.solnovel.packh5;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.solnovel.h5app.permission.JPUSH_MESSAGE";
  }
}
