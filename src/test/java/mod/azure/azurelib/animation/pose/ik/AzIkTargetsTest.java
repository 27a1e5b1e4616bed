/*
 * Resolves each target kind from AzIkTargets inside one PoseFixture frame and compares the written
 * vector with expected model-space coordinates. Every resolve call overwrites the shared field
 * dest, so each assertVec reads the newest result, and a false return means resolve produced no
 * target.
 */
package mod.azure.azurelib.animation.pose.ik;

import static mod.azure.azurelib.animation.pose.PoseFixture.assertVec;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.azure.azurelib.animation.pose.AzEntityModelSpace;
import mod.azure.azurelib.animation.pose.PoseFixture;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vec3;
import mod.azure.azurelib.util.math.Vector3f;

import org.junit.jupiter.api.Test;

import net.minecraft.class_54;
import net.minecraft.class_57;

class AzIkTargetsTest {

	private final PoseFixture f = new PoseFixture();
	private final Vector3f dest = new Vector3f();

	/** Resolves {@code target} inside a pose modifier, as the caller's solver does. */
	private boolean resolve(AzIkTarget<class_57> target, Vector3f effector) {
		// A one-element array carries the answer out of the lambda, which cannot assign a local;
		// reading it afterwards relies on f.frame running the lambda before it returns.
		boolean[] result = new boolean[1];
		f.frame(pose -> result[0] = target.resolve(pose, effector, dest));
		return result[0];
	}

	private boolean resolve(AzIkTarget<class_57> target) {
		return resolve(target, new Vector3f());
	}

	@Test
	void modelPointIsInModelUnitsWithXNegated() {
		assertTrue(resolve(AzIkTargets.model(8, 4, 0)));
		// 8 and 4 pixels divide by 16 to 0.5 and 0.25, and X flips sign, giving (-0.5, 0.25, 0).
		assertVec(-0.5f, 0.25f, 0, dest);
	}

	@Test
	void boneTargetFollowsThePoseAndIsLookedUpAgainForAnotherModel() {
		f.cache.animatedRotation("body").set(0, (float) Math.PI / 2, 0);
		f.cache.animatedRotation("tail1").set((float) Math.PI / 2, 0, 0);
		AzIkTarget<class_57> tail = AzIkTargets.bone("tail1", 0, 0, -4);
		// The body turns the tail's root to -X in pixels; the tail's own turn points the offset up.
		assertTrue(resolve(tail));
		assertVec(0.25f, 1f, 0, dest);
		assertTrue(resolve(AzIkTargets.bone("body")));
		assertVec(0, 0.75f, 0, dest);
		assertFalse(resolve(AzIkTargets.bone("wing")));
		// The same tail target is resolved against a new baked model, so its bone is found by name
		// again; with no baked model at all it resolves to false.
		f.cache.setBakedModel(new AzBakedModel(new AzBone("tail1", null, 8, 0, 0)));
		assertTrue(resolve(tail));
		assertVec(-0.5f, 0, -0.25f, dest);
		f.cache.setBakedModel(null);
		assertFalse(resolve(tail));
	}

	@Test
	void worldPointFollowsTheEntityAndTheSpace() {
		f.entity.field_1600 = 10;
		f.entity.field_1601 = 64;
		f.entity.field_1606 = 90;
		assertTrue(resolve(AzIkTargets.world((entity, partialTick) -> new Vec3(10, 65, -2), new AzEntityModelSpace(2))));
		// The point sits 1 above and 2 toward -Z from the entity; the expected result halves both
		// offsets and moves the horizontal one onto X, so the yaw of 90 and the space's argument 2
		// both enter the conversion.
		assertVec(-1, 0.5f, 0, dest);
		assertFalse(resolve(AzIkTargets.world((entity, partialTick) -> null)));
	}

	@Test
	void eyesOfALivingEntityAndNoExtraOffsetForAClientPlayer() {
		class_57 other = new class_57(f.world, 1.5f);
		other.field_1600 = 3;
		other.field_1601 = 1;
		assertTrue(resolve(AzIkTargets.entityEyes(entity -> other)));
		// Y is the other entity's feet at 1 plus its eye height of 1.5.
		assertVec(3, 2.5f, 0, dest);
		class_57 dead = new class_57(f.world, 1.5f) {
			@Override
			public boolean method_1318() {
				return false;
			}
		};
		assertFalse(resolve(AzIkTargets.entityEyes(entity -> dead)));
		assertFalse(resolve(AzIkTargets.entityEyes(entity -> null)));
		f.world.field_180 = true;
		class_54 player = new class_54(f.world, 1.62f);
		player.field_1601 = 1;
		assertTrue(resolve(AzIkTargets.entityEyes(entity -> player)));
		// With field_180 set on the world, a class_54 at Y 1 with eye height 1.62 resolves to Y 1,
		// so no eye height is added.
		assertVec(0, 1, 0, dest);
	}

	@Test
	void groundMovesTheEffectorByTheHitHeightAboveTheFeet() {
		f.world.method_200(0, 62, 0, 1);
		f.entity.field_1600 = 0.5;
		f.entity.field_1601 = 63.5;
		f.entity.field_1602 = 0.5;
		// The effector is at Y 63.8 and the block's top at 63.0, so the target is at 63.3.
		Vector3f effector = new Vector3f().set(0, 0.3f, 0);
		AzIkTarget<class_57> ground = AzIkTargets.ground(0.5f, 1f);
		assertTrue(resolve(ground, effector));
		// Relative to the feet at 63.5, 63.3 is -0.2: the effector's 0.3 plus the hit's -0.5.
		assertVec(0, -0.2f, 0, dest);
		f.entity.field_1623 = false;
		// Clearing field_1623 makes the target refuse, and so does removing the block, since id 0
		// is air and the ray then hits nothing.
		assertFalse(resolve(ground, effector));
		f.entity.field_1623 = true;
		f.world.method_200(0, 62, 0, 0);
		assertFalse(resolve(ground, effector));
	}
}
