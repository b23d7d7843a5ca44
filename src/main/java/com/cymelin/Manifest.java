/*
 * Holds the custom push-receive permission name as a string constant.
 */
package com.cymelin;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.cymelin.permission.MIPUSH_RECEIVE";
    }
}
