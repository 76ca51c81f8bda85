/*
 * Holds one permission name as a string constant that other code can refer to.
 */
package io.ixralor.ixralor_user_v2;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "io.cleancat.user.prod.permission.C2D_MESSAGE";
    }
}
