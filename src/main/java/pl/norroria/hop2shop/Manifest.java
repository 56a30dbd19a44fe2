/*
 * Holds two permission names as string constants, nested the same way as the platform's generated
 * Manifest class.
 */
package pl.norroria.hop2shop;

// permission name constants
public final class Manifest {
	public static final class permission {
        public static final String C2D_MESSAGE="com.parse.tutorials.pushnotifications.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE="pl.norroria.hop2shop.permission.MAPS_RECEIVE";
    }
}
