/*
 * Checks chain lookup, joint positions through parents inside and outside the chain, and that aim
 * then apply moves the posed bones.
 */
package mod.azure.azurelib.animation.pose;

import static mod.azure.azurelib.animation.pose.PoseFixture.assertVec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import mod.azure.azurelib.util.math.Vector3f;

import org.junit.jupiter.api.Test;

class AzBoneChainTest {

	private final PoseFixture f = new PoseFixture();

	@Test
	void resolvesOnlyWhenTheModelHasEveryBone() {
		assertNull(AzBoneChain.resolve(f.pose, "tail1", "wing"));
		f.cache.setBakedModel(null);
		assertNull(AzBoneChain.resolve(f.pose, "tail1"));
	}

	@Test
	void positionsFollowParentsOutsideTheChainAndTheBonesOwnRotation() {
		f.cache.posedRotation("body").set(0, (float) Math.PI / 2, 0);
		AzBoneChain chain = AzBoneChain.resolve(f.pose, "tail1");
		Vector3f v = new Vector3f();
		// Turning the body a quarter about Y carries the tail's root from -Z to -X in pixels.
		chain.joint(0, v);
		// X is negated in model space, so -4 px becomes +0.25, and 12 px high is 0.75.
		assertVec(0.25f, 0.75f, 0, v);
		f.cache.posedRotation("body").set(0, 0, 0);
		f.cache.posedRotation("tail1").set((float) Math.PI / 2, 0, 0);
		// tail1 is in the chain, so reset is needed to see its new rotation; the body, outside it,
		// is read live.
		chain.reset();
		chain.pointOnBone(0, 0, 0, -4, v);
		// The point 4 px back along -Z, turned a quarter about X, rises to 16 px.
		assertVec(0, 1f, -0.25f, v);
	}

	@Test
	void aimPutsTheChildJointOnTheLineToTheTargetAndApplyWritesThePose() {
		f.cache.posedRotation("body").set(0.3f, -0.7f, 0.2f);
		AzBoneChain chain = AzBoneChain.resolve(f.pose, "tail1", "tail2");
		Vector3f root = new Vector3f();
		Vector3f child = new Vector3f();
		Vector3f target = new Vector3f().set(0.4f, 0.1f, -0.6f);
		chain.joint(0, root);
		chain.joint(1, child);
		chain.aim(0, child, target, 1f);
		chain.joint(1, child);
		float dx = target.x - root.x, dy = target.y - root.y, dz = target.z - root.z;
		float scale = 0.25f / (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		// tail2's pivot is 4 px, or 0.25 units, from tail1's, so it lands 0.25 along the
		// root-to-target line.
		assertVec(root.x + dx * scale, root.y + dy * scale, root.z + dz * scale, child);
		// aim changes only the chain's copy until apply.
		assertEquals(0f, f.cache.posedRotation("tail1").x);
		chain.apply();
		AzBoneChain.resolve(f.pose, "tail1", "tail2").joint(1, root);
		assertVec(child.x, child.y, child.z, root);
	}
}
