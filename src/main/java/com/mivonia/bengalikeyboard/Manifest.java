/*
 * Holds the name of one custom permission as a string constant.
 */
package com.mivonia.bengalikeyboard;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mivonia.bengalikeyboard.permission.C2D_MESSAGE";
    }
}
