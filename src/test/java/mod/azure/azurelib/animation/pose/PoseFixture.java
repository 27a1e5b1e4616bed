/*
 * The caller's setup for the tests: a body with a three-bone tail running back along -Z at 12 px
 * high, in a bone cache, on a stand-in entity at the origin of a stand-in world, with a pose context.
 */
package mod.azure.azurelib.animation.pose;

import java.util.List;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.AzBoneCache;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.class_18;
import net.minecraft.class_57;

public final class PoseFixture {

	public static final AzBone BODY = new AzBone("body", null, 0, 12, 0);
	public static final AzBone TAIL1 = new AzBone("tail1", BODY, 0, 12, -4);
	public static final AzBone TAIL2 = new AzBone("tail2", TAIL1, 0, 12, -8);
	public static final AzBone TAIL3 = new AzBone("tail3", TAIL2, 0, 12, -12);

	public final class_18 world = new class_18();
	public final class_57 entity = new class_57(world, 1.5f);
	public final AzBoneCache cache = new AzBoneCache();
	public final AzPoseContext<class_57> pose = new AzPoseContext<>(entity, new AzAnimationContext(cache));

	public PoseFixture() {
		cache.setBakedModel(new AzBakedModel(BODY, TAIL1, TAIL2, TAIL3));
		entity.field_1623 = true;
	}

	/** Runs one continuous frame, a tick long, of {@code modifiers}. */
	@SafeVarargs
	public final void frame(AzPoseModifier<class_57>... modifiers) {
		pose.apply(List.of(modifiers), 1f, 1, false);
	}

	/** Moves the entity by (dx, dz) over one tick. */
	public void move(double dx, double dz) {
		entity.field_1637 = entity.field_1600;
		entity.field_1639 = entity.field_1602;
		entity.field_1600 += dx;
		entity.field_1602 += dz;
	}

	/** The model-space joint of {@code bone} as the pose stands (the pivot plus {@code z} px along the bone). */
	public Vector3f point(String bone, float z) {
		Vector3f dest = new Vector3f();
		AzBoneChain.resolve(pose, bone).pointOnBone(0, 0, 0, z, dest);
		return dest;
	}

	public static void assertVec(float x, float y, float z, Vector3f v) {
		org.junit.jupiter.api.Assertions.assertArrayEquals(new float[] {x, y, z}, new float[] {v.x, v.y, v.z}, 1e-4f);
	}
}
