/*
 * The frame between an entity's model space and its entity space. Entity space is world-aligned
 * with its origin at the entity's render position (the feet, so the floor is Y 0); model space is
 * scaled by `scale` and turned about Y by the entity's interpolated yaw on the way to entity space,
 * with no translation. The model's front is +Z: yaw 0 leaves the axes as they are, and yaw 90 turns
 * +Z to -X. World space is entity space plus the render position.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Vec3;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.class_57;

/**
 * Converts points between an entity's model, entity and world spaces.
 */
public final class AzEntityModelSpace {

	/** The frame with scale 1. */
	public static final AzEntityModelSpace DEFAULT = new AzEntityModelSpace(1f);

	private final float scale;

	/** A frame in which one model unit is {@code scale} blocks. */
	public AzEntityModelSpace(float scale) {
		this.scale = scale;
	}

	/** Turns the model-space point {@code v} into entity space, in place. */
	public void modelToEntity(class_57 entity, float partialTick, Vector3f v) {
		double yaw = Math.toRadians(yaw(entity, partialTick));
		float cos = (float) Math.cos(yaw);
		float sin = (float) Math.sin(yaw);
		v.set((v.x * cos - v.z * sin) * scale, v.y * scale, (v.x * sin + v.z * cos) * scale);
	}

	/** Turns the entity-space point {@code v} into model space, in place; the inverse of {@link #modelToEntity}. */
	public void entityToModel(class_57 entity, float partialTick, Vector3f v) {
		double yaw = Math.toRadians(yaw(entity, partialTick));
		float cos = (float) Math.cos(yaw);
		float sin = (float) Math.sin(yaw);
		v.set((v.x * cos + v.z * sin) / scale, v.y / scale, (v.z * cos - v.x * sin) / scale);
	}

	/** The world-space position of the model-space point {@code v}, which is left unchanged. */
	public Vec3 modelToWorld(class_57 entity, float partialTick, Vector3f v) {
		Vector3f p = new Vector3f().set(v.x, v.y, v.z);
		modelToEntity(entity, partialTick, p);
		return new Vec3(renderX(entity, partialTick) + p.x, renderY(entity, partialTick) + p.y, renderZ(entity, partialTick) + p.z);
	}

	/** Writes the model-space position of the world point (x, y, z) into {@code dest}. */
	public void worldToModel(class_57 entity, float partialTick, double x, double y, double z, Vector3f dest) {
		dest.set((float) (x - renderX(entity, partialTick)), (float) (y - renderY(entity, partialTick)), (float) (z - renderZ(entity, partialTick)));
		entityToModel(entity, partialTick, dest);
	}

	/** The entity's X interpolated from its last-tick position. */
	public static double renderX(class_57 entity, float partialTick) {
		return entity.field_1637 + (entity.field_1600 - entity.field_1637) * partialTick;
	}

	/** The entity's Y interpolated from its last-tick position. */
	public static double renderY(class_57 entity, float partialTick) {
		return entity.field_1638 + (entity.field_1601 - entity.field_1638) * partialTick;
	}

	/** The entity's Z interpolated from its last-tick position. */
	public static double renderZ(class_57 entity, float partialTick) {
		return entity.field_1639 + (entity.field_1602 - entity.field_1639) * partialTick;
	}

	private static float yaw(class_57 entity, float partialTick) {
		return entity.field_1608 + (entity.field_1606 - entity.field_1608) * partialTick;
	}
}
