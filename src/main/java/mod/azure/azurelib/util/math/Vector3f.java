/*
 * A mutable single-precision vector, used for model-space points and bone rotations so that the
 * pose code can write results in place without allocating.
 */
package mod.azure.azurelib.util.math;

/**
 * A mutable float vector.
 */
public final class Vector3f {

	public float x;
	public float y;
	public float z;

	/** The zero vector. */
	public Vector3f() {
	}

	/** Sets all three components and returns this vector. */
	public Vector3f set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
