/*
 * A limit on a bone's rotation, handed in by the library's caller and run after a pose modifier has
 * turned the bone.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Vector3f;

/**
 * Constrains a bone's rotation in place.
 */
@FunctionalInterface
public interface AzBoneConstraint {

	/** Changes {@code rotation} (radians about X, Y and Z) in place as the constraint requires. */
	void apply(Vector3f rotation);
}
