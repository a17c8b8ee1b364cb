/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.mirodor.google6.fileham;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mirodor.google6.fileham.permission.C2D_MESSAGE";
    }
}
