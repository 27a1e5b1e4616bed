/*
 * Builds the IK targets an `AzIkTarget` can aim a chain at, each as a lambda that writes a
 * model-space point into `dest` and returns whether the target applies this frame. `model` returns
 * a constant point, and `bone` finds a named bone through `AzBoneChain` and caches it per
 * animation context. `world` converts a world point through an `AzEntityModelSpace`, and
 * `entityEyes` and `ground` both produce their world points through that conversion. Returning
 * `false` tells the caller to skip the target for the frame.
 */
package mod.azure.azurelib.animation.pose.ik;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import mod.azure.azurelib.animation.pose.AzBoneChain;
import mod.azure.azurelib.animation.pose.AzEntityModelSpace;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.util.math.Vec3;

import net.minecraft.class_212;
import net.minecraft.class_26;
import net.minecraft.class_27;
import net.minecraft.class_54;
import net.minecraft.class_57;

/**
 * Factories for the common {@link AzIkTarget} kinds.
 *
 * <p>{@link #model} and {@link #bone} place the target at a point in model space; {@link #world},
 * {@link #entityEyes} and {@link #ground} translate a fresh world-space point into model space each tick.
 */
public final class AzIkTargets {

	private AzIkTargets() {
	}

	/**
	 * A target at a fixed point in model space, given in model pixels (16 px = 1 block). The X axis is
	 * mirrored when converting to model units.
	 */
	public static <T> AzIkTarget<T> model(float pixelX, float pixelY, float pixelZ) {
		return (pose, effector, dest) -> {
			// Pixels are divided by 16 into model units, with X negated; for example (8, 4, 0) px
			// becomes (-0.5, 0.25, 0).
			dest.set(-pixelX / 16f, pixelY / 16f, pixelZ / 16f);
			return true;
		};
	}

	/**
	 * A target bound to a named bone's current model position. The bone is looked up again whenever the
	 * baked model changes.
	 *
	 * <p>Returns {@code false} from the modifier if no such bone exists in the current model,
	 * leaving the chain's existing pose untouched.
	 */
	public static <T> AzIkTarget<T> bone(String boneName) {
		// A zero offset places the target exactly on the bone's origin.
		return bone(boneName, 0f, 0f, 0f);
	}

	/**
	 * Same as {@link #bone(String)} but offset from the bone's origin by
	 * {@code offsetX, offsetY, offsetZ} model pixels in the bone's local axes.
	 */
	public static <T> AzIkTarget<T> bone(String boneName, float offsetX, float offsetY, float offsetZ) {
		Objects.requireNonNull(boneName, "boneName");
		// A fresh key per factory call gives each target its own `BoneLookup` in the context's
		// attachments, so two `bone` targets never share a cache.
		Object attachmentKey = new Object();
		return (pose, effector, dest) -> {
			BoneLookup state = (BoneLookup) pose.animationContext().attachments().computeIfAbsent(attachmentKey, k -> new BoneLookup());
			AzBakedModel model = pose.animationContext().boneCache().getBakedModel();
			// The check is by reference, so the bone is resolved again only when a different baked
			// model object appears. If the model is null on the first call, nothing is resolved,
			// `chain` stays null and the target returns `false`.
			if (state.model != model) {
				state.model = model;
				state.chain = AzBoneChain.resolve(pose, boneName);
			}
			if (state.chain == null) {
				return false;
			}
			// Place the target at the named bone's origin + the local offset.
			state.chain.reset();
			state.chain.pointOnBone(0, offsetX, offsetY, offsetZ, dest);
			return true;
		};
	}

	/**
	 * A target at a world-space point supplied by {@code position}, re-expressed in the rendered
	 * entity's model space every tick. {@code position} returns {@code null} to skip the modifier
	 * for this frame.
	 *
	 * <p>Uses {@link AzEntityModelSpace#DEFAULT} as the local frame &mdash; for custom
	 * frames call {@link #world(BiFunction, AzEntityModelSpace)} with the explicit space.
	 */
	public static <T extends class_57> AzIkTarget<T> world(BiFunction<T, Float, Vec3> position) {
		return world(position, AzEntityModelSpace.DEFAULT);
	}

	/** {@link #world(BiFunction)} with an explicit {@link AzEntityModelSpace}. */
	public static <T extends class_57> AzIkTarget<T> world(BiFunction<T, Float, Vec3> position, AzEntityModelSpace space) {
		// Both arguments are checked once, when the target is created, rather than on every frame
		// inside the lambda.
		Objects.requireNonNull(position, "position");
		Objects.requireNonNull(space, "space");
		return (pose, effector, dest) -> {
			T animatable = pose.animatable();
			// The supplier gets the animatable and the boxed partial tick, so it can interpolate
			// the point it returns.
			Vec3 world = position.apply(animatable, pose.partialTick());
			if (world == null) {
				return false;
			}
			space.worldToModel(animatable, pose.partialTick(), world.x, world.y, world.z, dest);
			return true;
		};
	}

	/**
	 * A target at another entity's eye position. {@code lookTarget} supplies the entity to look
	 * at; when it returns {@code null}, or an entity whose {@code method_1318()} is false, the
	 * modifier is skipped for that frame.
	 *
	 * <p>Backed by {@link #world}, so the eye position is re-read every tick.
	 */
	public static <T extends class_57> AzIkTarget<T> entityEyes(Function<T, class_57> lookTarget) {
		Objects.requireNonNull(lookTarget, "lookTarget");
		// `lookTarget` runs on every frame, so the target entity can change between frames. A null
		// result becomes a null point, which `world` treats as a skipped frame.
		return world((animatable, partialTick) -> {
			class_57 target = lookTarget.apply(animatable);
			return target == null || !target.method_1318() ? null : eyePosition(target);
		});
	}

	/**
	 * The world-space eye position of {@code entity}: its position raised by
	 * {@link class_57#method_1378()}.
	 */
	public static Vec3 eyePosition(class_57 entity) {
		double eyeY = entity.method_1378();
		// Players in a client-side world get no extra eye offset.
		if (entity.field_1596.field_180 && entity instanceof class_54) {
			eyeY -= entity.method_1378();
		}
		// X and Z come straight from `field_1600` and `field_1602`, and only Y is raised by
		// `eyeY`.
		return new Vec3(entity.field_1600, entity.field_1601 + eyeY, entity.field_1602);
	}

	/**
	 * A ground target: casts a ray from {@code maxStepUp} above to {@code maxDrop} below the
	 * effector's world position and moves the effector vertically by the hit height relative to the
	 * entity's rendered position. The modifier is skipped when the entity's {@code field_1623} flag
	 * is unset or the ray does not hit a block.
	 */
	public static <T extends class_57> AzIkTarget<T> ground(float maxStepUp, float maxDrop) {
		// Delegates with `AzEntityModelSpace.DEFAULT` as the frame.
		return ground(maxStepUp, maxDrop, AzEntityModelSpace.DEFAULT);
	}

	/** {@link #ground(float, float)} with an explicit {@link AzEntityModelSpace}. */
	public static <T extends class_57> AzIkTarget<T> ground(float maxStepUp, float maxDrop, AzEntityModelSpace space) {
		Objects.requireNonNull(space, "space");
		return (pose, effector, dest) -> {
			T animatable = pose.animatable();
			if (!animatable.field_1623) {
				return false;
			}
			// The effector's current position in world space; the ray runs vertically through it.
			float partialTick = pose.partialTick();
			Vec3 effectorWorld = space.modelToWorld(animatable, partialTick, effector);
			// The ray is vertical through the effector. For an effector at Y 64.3 with maxStepUp
			// 0.5 and maxDrop 1, it runs from 64.8 down to 63.3.
			class_26 from = class_26.method_1293(effectorWorld.x, effectorWorld.y + maxStepUp, effectorWorld.z);
			class_26 to = class_26.method_1293(effectorWorld.x, effectorWorld.y - maxDrop, effectorWorld.z);
			class_27 hit = animatable.field_1596.method_161(from, to, false);
			// Only a result whose `field_1983` equals `class_212.field_789` is used; any other
			// result type skips the frame like a miss.
			if (hit == null || hit.field_1983 != class_212.field_789) {
				return false;
			}
			// The offset is the hit's `field_1586` minus the render Y, applied to the effector's
			// Y. With a hit at 63.0, a render Y of 63.5 and an effector at 63.8, the offset is
			// -0.5 and the target Y is 63.3.
			double groundYOffset = hit.field_1988.field_1586 - AzEntityModelSpace.renderY(animatable, partialTick);
			space.worldToModel(animatable, partialTick, effectorWorld.x, effectorWorld.y + groundYOffset, effectorWorld.z, dest);
			return true;
		};
	}

	/**
	 * Holds the model the chain was resolved against and the resolved chain, which is null when
	 * the bone is absent.
	 */
	private static final class BoneLookup {
		private AzBakedModel model;
		private AzBoneChain chain;
	}
}
