/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package hu.brilador.helysegkalauz;

public final class Manifest {
    public static final class permission {
        //noinspection deprecation
        public static final String C2D_MESSAGE="hu.helysegkalauz.hajduboszormeny.permission.C2D_MESSAGE";
    }
}
