/*
 * A collider that keeps a spring chain out of the rest of the model: a sphere at a point on a bone,
 * or a capsule between two points on it, all in that bone's model pixels.
 */
package mod.azure.azurelib.animation.pose.secondary;

/**
 * A sphere or capsule on a bone, for {@link AzSpringBone.Builder#collider}.
 *
 * @param bone   the bone it moves with
 * @param shape  a sphere around the start, or a capsule from start to end
 * @param startX the start, in model pixels on the bone
 * @param startY the start, in model pixels on the bone
 * @param startZ the start, in model pixels on the bone
 * @param endX   the capsule's end, in model pixels on the bone
 * @param endY   the capsule's end, in model pixels on the bone
 * @param endZ   the capsule's end, in model pixels on the bone
 * @param radius the radius in model pixels
 */
public record AzSpringCollider(String bone, Shape shape, float startX, float startY, float startZ, float endX, float endY, float endZ, float radius) {

	/** The collider's shape. */
	public enum Shape {
		SPHERE,
		CAPSULE
	}
}
