/*
 * A step that adjusts an animatable's posed bone rotations after its animation, such as a spring
 * chain or an IK solver. Modifiers run in order, each frame, through `AzPoseContext.apply`.
 */
package mod.azure.azurelib.animation.pose;

/**
 * Adjusts the pose of one frame.
 *
 * @param <T> the animatable type
 */
@FunctionalInterface
public interface AzPoseModifier<T> {

	/** Reads and writes the posed rotations of {@code pose}'s bone cache for this frame. */
	void apply(AzPoseContext<T> pose);
}
