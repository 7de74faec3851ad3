/*
 * Exposes one permission name string as a compile-time constant.
 */
package selrodex.metrarail;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="selrodex.metrarail.permission.MAPS_RECEIVE";
    }
}
