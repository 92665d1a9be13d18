package com.belmelio.fireproof;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name is prefixed with the app package so it is unique to this app.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belmelio.fireproof.permission.JPUSH_MESSAGE";
  }
}
