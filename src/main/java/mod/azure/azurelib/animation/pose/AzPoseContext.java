/*
 * One rendered animatable's pose, kept across frames. `apply` runs a frame: it records the frame's
 * timing, resets the posed rotations to the animated ones, so no modifier reads last frame's
 * output as its rest pose, then runs each modifier in order. Each modifier gets a state object of
 * its own in this context through `state`.
 */
package mod.azure.azurelib.animation.pose;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import mod.azure.azurelib.animation.AzAnimationContext;

/**
 * The pose of one animatable, and the frame being posed.
 *
 * @param <T> the animatable type
 */
public final class AzPoseContext<T> {

	private final T animatable;
	private final AzAnimationContext animationContext;
	private final Map<AzPoseModifier<T>, Object> states = new IdentityHashMap<>();
	private AzPoseModifier<T> current;
	private float partialTick;
	private double deltaTicks;
	private boolean discontinuous;

	/** The pose of {@code animatable}, posed through {@code animationContext}. */
	public AzPoseContext(T animatable, AzAnimationContext animationContext) {
		this.animatable = Objects.requireNonNull(animatable, "animatable");
		this.animationContext = Objects.requireNonNull(animationContext, "animationContext");
	}

	/**
	 * Runs one frame: resets the posed rotations to the animated ones, then applies each modifier
	 * in order.
	 *
	 * @param partialTick   the fraction of a tick since the last tick, 0-1
	 * @param deltaTicks    ticks since the last frame
	 * @param discontinuous whether the pose jumped since the last frame (teleport, new model)
	 */
	public void apply(List<? extends AzPoseModifier<T>> modifiers, float partialTick, double deltaTicks, boolean discontinuous) {
		this.partialTick = partialTick;
		this.deltaTicks = deltaTicks;
		this.discontinuous = discontinuous;
		animationContext.boneCache().resetPose();
		for (AzPoseModifier<T> modifier : modifiers) {
			current = modifier;
			modifier.apply(this);
		}
		current = null;
	}

	/** The animatable being posed. */
	public T animatable() {
		return animatable;
	}

	/** The animatable's animation context. */
	public AzAnimationContext animationContext() {
		return animationContext;
	}

	/** The fraction of a tick since the last tick, 0-1. */
	public float partialTick() {
		return partialTick;
	}

	/** Ticks since the last frame. */
	public double deltaTicks() {
		return deltaTicks;
	}

	/** Whether this frame does not follow on from the last one. */
	public boolean isDiscontinuous() {
		return discontinuous;
	}

	/**
	 * The running modifier's state in this context, made by {@code factory} on first use and kept
	 * across frames.
	 */
	@SuppressWarnings("unchecked")
	public <S> S state(Supplier<S> factory) {
		return (S) states.computeIfAbsent(current, k -> factory.get());
	}
}
