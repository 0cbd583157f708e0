/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package net.welvitro.cocktailer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.welvitro.cocktailer.permission.C2D_MESSAGE";
    }
}
