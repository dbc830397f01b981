/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package es.fentavex.chefparadise;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "es.fentavex.chefparadise.permission.C2D_MESSAGE";
    }
}
