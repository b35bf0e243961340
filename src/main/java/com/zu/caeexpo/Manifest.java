/*
 * Holds the custom permission name string used for push messages.
 */
package com.zu.caeexpo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zu.caeexpo.permission.JPUSH_MESSAGE";
    }
}
