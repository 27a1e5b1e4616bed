/*
 * A loaded model, shared by every animatable that uses it: its bones by name. Pose code compares
 * baked models by reference to notice that an animatable's model has changed.
 */
package mod.azure.azurelib.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded model's bones, looked up by name.
 */
public final class AzBakedModel {

	private final Map<String, AzBone> bones = new HashMap<>();

	/** A model made of {@code bones}; parents are given as the bones themselves. */
	public AzBakedModel(AzBone... bones) {
		for (AzBone bone : bones) {
			this.bones.put(bone.name(), bone);
		}
	}

	/** The bone named {@code name}, or {@code null} when the model has none. */
	public AzBone getBone(String name) {
		return bones.get(name);
	}
}
