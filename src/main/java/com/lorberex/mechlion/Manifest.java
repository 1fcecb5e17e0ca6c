/*
 * Holds the custom permission string used for push messages.
 */
package com.lorberex.mechlion;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lorberex.mechlion.permission.JPUSH_MESSAGE";
    }
}
