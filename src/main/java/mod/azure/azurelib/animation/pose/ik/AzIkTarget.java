/*
 * Where an IK chain should reach this frame. The caller's solver resolves the target inside its
 * pose modifier; `AzIkTargets` builds the common kinds.
 */
package mod.azure.azurelib.animation.pose.ik;

import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.util.math.Vector3f;

/**
 * A target for an IK chain's effector.
 *
 * @param <T> the animatable type
 */
@FunctionalInterface
public interface AzIkTarget<T> {

	/**
	 * Writes the model-space target for {@code effector}, the chain's end in model space, into
	 * {@code dest}.
	 *
	 * @return {@code false} to skip the target this frame
	 */
	boolean resolve(AzPoseContext<T> pose, Vector3f effector, Vector3f dest);
}
