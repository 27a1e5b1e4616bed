/*
 * An animatable's pose of its baked model. Per bone it keeps two rotations, in radians about X, Y
 * and Z: the animated rotation, which the animation or the caller sets for this frame, and the
 * posed rotation, which pose modifiers read and write and a renderer draws. `resetPose` starts a
 * frame's pose from the animated rotations.
 */
package mod.azure.azurelib.animation;

import java.util.HashMap;
import java.util.Map;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.util.math.Vector3f;

/**
 * The animated and posed bone rotations of one animatable.
 */
public final class AzBoneCache {

	private AzBakedModel bakedModel;
	private final Map<String, Vector3f> animated = new HashMap<>();
	private final Map<String, Vector3f> posed = new HashMap<>();

	/** The model being posed, or {@code null} until one is set. */
	public AzBakedModel getBakedModel() {
		return bakedModel;
	}

	/** Sets the model to pose; the rotations of the previous model are dropped. */
	public void setBakedModel(AzBakedModel bakedModel) {
		this.bakedModel = bakedModel;
		animated.clear();
		posed.clear();
	}

	/** The live animated rotation of the named bone, zero until set. */
	public Vector3f animatedRotation(String bone) {
		return animated.computeIfAbsent(bone, k -> new Vector3f());
	}

	/** The live posed rotation of the named bone, starting from its animated rotation. */
	public Vector3f posedRotation(String bone) {
		return posed.computeIfAbsent(bone, k -> {
			Vector3f rest = animatedRotation(k);
			return new Vector3f().set(rest.x, rest.y, rest.z);
		});
	}

	/** Sets every posed rotation back to the bone's animated rotation. */
	public void resetPose() {
		posed.forEach((bone, rotation) -> {
			Vector3f rest = animatedRotation(bone);
			rotation.set(rest.x, rest.y, rest.z);
		});
	}
}
