/*
 * The caller's part, in short: a model with a body and a three-bone tail, a stand-in world with a
 * floor, and an entity on it that walks and turns, then stops. Each tick runs a spring chain over
 * the tail and a modifier that resolves one IK target of each kind, and prints the tail's posed
 * rotations and each target's model-space point. Run it against the built classes:
 * java -cp target/classes example/PoseExample.java
 */
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.AzBoneCache;
import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.animation.pose.AzPoseModifier;
import mod.azure.azurelib.animation.pose.ik.AzIkTarget;
import mod.azure.azurelib.animation.pose.ik.AzIkTargets;
import mod.azure.azurelib.animation.pose.secondary.AzSpringBone;
import mod.azure.azurelib.animation.pose.secondary.AzSpringCollider;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vec3;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.class_18;
import net.minecraft.class_57;

public class PoseExample {

	public static void main(String[] args) {
		AzBone body = new AzBone("body", null, 0, 12, 0);
		AzBone tail1 = new AzBone("tail1", body, 0, 12, -4);
		AzBone tail2 = new AzBone("tail2", tail1, 0, 12, -8);
		AzBone tail3 = new AzBone("tail3", tail2, 0, 12, -12);
		class_18 world = new class_18();
		for (int x = -8; x < 16; x++) {
			for (int z = -8; z < 8; z++) {
				world.method_200(x, 63, z, 1);
			}
		}
		class_57 entity = new class_57(world, 1.5f);
		entity.field_1601 = entity.field_1638 = 64;
		entity.field_1623 = true;
		class_57 watcher = new class_57(world, 1.6f);
		watcher.field_1600 = 4;
		watcher.field_1601 = 64;

		AzBoneCache boneCache = new AzBoneCache();
		boneCache.setBakedModel(new AzBakedModel(body, tail1, tail2, tail3));
		AzPoseContext<class_57> pose = new AzPoseContext<>(entity, new AzAnimationContext(boneCache));

		AzSpringBone<class_57> tail = AzSpringBone.<class_57>chain("tail1", "tail2", "tail3")
				.tip(0, 0, -4).gravity(0.02f).radius(1).ground(true)
				.collider(new AzSpringCollider("body", AzSpringCollider.Shape.SPHERE, 0, 0, 0, 0, 0, 0, 2))
				.build();
		Map<String, AzIkTarget<class_57>> targets = new TreeMap<>(Map.of(
				"model", AzIkTargets.model(8, 4, 0),
				"bone", AzIkTargets.bone("body", 0, 8, 0),
				"world", AzIkTargets.world((e, partialTick) -> new Vec3(2, 65, 2)),
				"eyes", AzIkTargets.entityEyes(e -> watcher),
				"ground", AzIkTargets.ground(0.5f, 1f)));
		StringBuilder line = new StringBuilder();
		AzPoseModifier<class_57> solver = p -> {
			Vector3f effector = new Vector3f().set(0, 0.25f, -1);
			Vector3f dest = new Vector3f();
			targets.forEach((name, target) -> line.append(target.resolve(p, effector, dest)
					? String.format(" %s(%.2f %.2f %.2f)", name, dest.x, dest.y, dest.z) : " " + name + "(skip)"));
		};

		for (int tick = 0; tick < 100; tick++) {
			entity.field_1637 = entity.field_1600;
			entity.field_1639 = entity.field_1602;
			entity.field_1608 = entity.field_1606;
			if (tick < 25) {
				entity.field_1600 += 0.25;
				entity.field_1606 += 3;
			}
			line.setLength(0);
			pose.apply(List.of(tail, solver), 1f, 1, false);
			if (tick % 10 == 9) {
				System.out.printf("tick %2d x %.2f yaw %3.0f tail", tick, entity.field_1600, entity.field_1606);
				for (String bone : new String[] {"tail1", "tail2", "tail3"}) {
					Vector3f r = boneCache.posedRotation(bone);
					System.out.printf(" (%.2f %.2f %.2f)", r.x, r.y, r.z);
				}
				System.out.println();
				System.out.println("  targets" + line);
			}
		}
	}
}
