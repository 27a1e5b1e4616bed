/*
 * An immutable world-space point in double precision, as the IK targets produce and convert.
 */
package mod.azure.azurelib.util.math;

/**
 * An immutable double-precision vector.
 */
public final class Vec3 {

	public final double x;
	public final double y;
	public final double z;

	/** The vector (x, y, z). */
	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
