/*
 * Holds the C2D_MESSAGE permission name as a constant for this package.
 */
package com.peltabex.android.unitybinding;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.cardking.dw_iap.permission.C2D_MESSAGE";
  }
}
