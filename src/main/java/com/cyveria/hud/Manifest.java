/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.cyveria.hud;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyveria.hud.permission.C2D_MESSAGE";
    }
}
