/*
 * Holds this package's custom permission name as a constant.
 */
package com.dh.unity3d.loginandpaysdk;

public final class Manifest {

    public static final class permission {
        public static final String OpenAPIServer = "dianhun.permission.OpenAPIServer";
    }
}
