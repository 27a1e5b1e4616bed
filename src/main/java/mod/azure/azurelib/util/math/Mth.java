/*
 * Small scalar helpers shared by the pose code.
 */
package mod.azure.azurelib.util.math;

/**
 * Scalar math helpers.
 */
public final class Mth {

	private Mth() {
	}

	/** {@code value} limited to {@code [min, max]}. */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
