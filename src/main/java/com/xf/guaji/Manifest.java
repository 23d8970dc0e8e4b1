/*
 * Declares the C2D_MESSAGE permission name as a constant for code lookups.
 */
package com.xf.guaji;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.yoyo.sqdl.permission.C2D_MESSAGE";
    }
}
