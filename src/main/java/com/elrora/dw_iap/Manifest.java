package com.elrora.dw_iap;

public final class Manifest {

    public static final class permission {
        //
        // Permission for registering and receiving messages
        //
        public static final String C2D_MESSAGE = "com.cardking.dw_iap.permission.C2D_MESSAGE";
    }
}
