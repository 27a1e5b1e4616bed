/*
 * Checks the entity frame's yaw turn and scale in both directions, and its world conversion at a
 * partial tick, with scale 2.
 */
package mod.azure.azurelib.animation.pose;

import static mod.azure.azurelib.animation.pose.PoseFixture.assertVec;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import mod.azure.azurelib.util.math.Vec3;
import mod.azure.azurelib.util.math.Vector3f;

import org.junit.jupiter.api.Test;

import net.minecraft.class_57;

class AzEntityModelSpaceTest {

	private final class_57 entity = new PoseFixture().entity;
	private final AzEntityModelSpace space = new AzEntityModelSpace(2f);

	@Test
	void yawTurnsFrontToMinusXAndScalesBothWays() {
		entity.field_1606 = entity.field_1608 = 90;
		Vector3f v = new Vector3f().set(0, 0.5f, 1);
		space.modelToEntity(entity, 1f, v);
		// cos 0 and sin 1 send (0, 0.5, 1) to ((0 - 1) * 2, 0.5 * 2, 0).
		assertVec(-2, 1, 0, v);
		space.entityToModel(entity, 1f, v);
		assertVec(0, 0.5f, 1, v);
	}

	@Test
	void worldPointsFollowTheInterpolatedRenderPositionAndYaw() {
		entity.field_1600 = 1;
		entity.field_1601 = 65;
		entity.field_1602 = 2;
		entity.field_1638 = 64;
		entity.field_1606 = 90;
		Vec3 origin = space.modelToWorld(entity, 0.5f, new Vector3f());
		// Last-tick X, Z and yaw are zero, so half a tick gives 0.5, 64 + 0.5 and 1.
		assertArrayEquals(new double[] {0.5, 64.5, 1}, new double[] {origin.x, origin.y, origin.z}, 1e-6);
		// At half a tick the yaw is 45: the model's +Z lies between +Z and -X.
		Vec3 front = space.modelToWorld(entity, 0.5f, new Vector3f().set(0, 0, 1));
		// The unit front, scaled to 2 and turned 45 degrees, moves √2 toward -X and √2 toward +Z.
		assertArrayEquals(new double[] {0.5 - Math.sqrt(2), 64.5, 1 + Math.sqrt(2)}, new double[] {front.x, front.y, front.z}, 1e-5);
		Vector3f back = new Vector3f();
		space.worldToModel(entity, 0.5f, front.x, front.y, front.z, back);
		assertVec(0, 0, 1, back);
	}
}
