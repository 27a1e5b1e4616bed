/*
 * One bone of a loaded model: its name, its parent (null at the top of the hierarchy) and its
 * pivot, the point it turns about, in model pixels (16 px = 1 block).
 */
package mod.azure.azurelib.model;

/**
 * An immutable bone of an {@link AzBakedModel}.
 *
 * @param name   the bone's name, unique within its model
 * @param parent the parent bone, or {@code null} for a top-level bone
 * @param pivotX the pivot in model pixels
 * @param pivotY the pivot in model pixels
 * @param pivotZ the pivot in model pixels
 */
public record AzBone(String name, AzBone parent, float pivotX, float pivotY, float pivotZ) {
}
