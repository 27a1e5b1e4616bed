/*
 * Vector helpers for the pose code.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Vector3f;

/**
 * Helpers on {@link Vector3f}.
 */
public final class AzVectors {

	private AzVectors() {
	}

	/** The Euclidean length of {@code v}. */
	public static float length(Vector3f v) {
		return (float) Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
	}
}
