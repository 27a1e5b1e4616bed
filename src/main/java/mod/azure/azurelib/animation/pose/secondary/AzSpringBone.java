/*
 * Runs a per-entity particle simulation for a bone chain and writes the result back as bone
 * rotations. Each frame `apply` resolves the chain once and samples the animated pose into rest
 * targets in entity space. It then refreshes the collider spans and either reseeds or shifts for
 * inertia and runs `simulate`. Finally it aims each bone at its simulated child point and applies
 * the constraints. Per-entity data lives in a `State` obtained from the pose context. The scratch
 * vectors and the `segmentS`/`segmentT` pair belong to the modifier itself and are reused by every
 * call.
 */
package mod.azure.azurelib.animation.pose.secondary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import mod.azure.azurelib.animation.pose.AzBoneChain;
import mod.azure.azurelib.animation.pose.AzBoneConstraint;
import mod.azure.azurelib.animation.pose.AzEntityModelSpace;
import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.animation.pose.AzPoseModifier;
import mod.azure.azurelib.animation.pose.AzVectors;
import mod.azure.azurelib.util.math.Mth;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.class_57;

/**
 * A simulated secondary-motion chain for hair, ears, capes, loose clothing and similar parts.
 * Each chain joint (plus an optional tip) is a particle pulled toward the animated rest pose by a
 * damped spring, with gravity, inertia from the body's motion, rest-length constraints, colliders
 * and an optional floor. Each bone is then aimed along its simulated segment and the configured
 * constraints are applied.
 *
 * <p>The modifier is stateful: it reseeds from the current pose on the first frame and whenever
 * the pose is discontinuous.
 */
public final class AzSpringBone<T> implements AzPoseModifier<T> {

	/**
	 * Bone names root first; index 0 is the pinned root joint.
	 */
	private final String[] bones;
	private final boolean hasTip;
	private final float tipX;
	private final float tipY;
	private final float tipZ;
	private final float stiffness;
	private final float damping;
	private final float gravity;
	private final float inertia;
	private final AzEntityModelSpace space;
	private final List<AzBoneConstraint> constraints;
	/**
	 * The collider definitions, indexed the same as `State.colliderChains` and the seven-float
	 * blocks of `State.colliders`.
	 */
	private final AzSpringCollider[] colliders;
	/**
	 * Point radius in model pixels; `updateColliders` scales it into entity space each frame.
	 */
	private final float radius;
	private final boolean ground;

	// Scratch vectors, reused every frame.
	private final Vector3f scratch = new Vector3f();
	private final Vector3f scratch2 = new Vector3f();
	// Closest-segment parameters produced by closestSegmentParams.
	private float segmentS;
	/**
	 * These hold results, not configuration: `collide` must read them right after each
	 * `closestSegmentParams` call, before the next call overwrites them.
	 */
	private float segmentT;

	private AzSpringBone(Builder<T> builder) {
		this.bones = builder.bones;
		this.hasTip = builder.hasTip;
		this.tipX = builder.tipX;
		this.tipY = builder.tipY;
		this.tipZ = builder.tipZ;
		this.stiffness = builder.stiffness;
		this.damping = builder.damping;
		this.gravity = builder.gravity;
		this.inertia = builder.inertia;
		this.space = builder.space;
		// The lists are copied so that later builder calls cannot change a built modifier.
		this.constraints = Collections.unmodifiableList(new ArrayList<>(builder.constraints));
		this.colliders = builder.colliders.toArray(new AzSpringCollider[0]);
		this.radius = builder.radius;
		this.ground = builder.ground;
	}

	/**
	 * Starts building a spring chain over the given bones, root first. At least one is required
	 * (the root is pinned); a single-bone &ldquo;chain&rdquo; needs a {@link Builder#tip tip} to move.
	 */
	public static <T> Builder<T> chain(String... bones) {
		return new Builder<>(bones);
	}

	// ---------------------------------------------------------------------------
	// AzPoseModifier 
	// ---------------------------------------------------------------------------

	@Override
	public void apply(AzPoseContext<T> pose) {
		// The simulation state is kept per pose context, so each rendered entity has its own
		// particles and history.
		State state = pose.state(State::new);
		if (state.chain == null) {
			// A failed resolution is remembered, so a model missing a bone costs one lookup rather
			// than one per frame.
			if (state.failed) {
				return;
			}
			state.chain = AzBoneChain.resolve(pose, bones);
			if (state.chain == null) {
				state.failed = true; // a named bone is missing from this model
				return;
			}
			// Arrays are sized once, at three floats per point. For example, three bones plus a
			// tip give four points and 12 floats.
			state.allocate(pointCount(state.chain));
			state.colliderChains = new AzBoneChain[colliders.length];
			state.colliders = new float[colliders.length * 7];
			for (int i = 0; i < colliders.length; i++) {
				// A collider whose bone is missing resolves to null and is marked inactive later
				// in `updateColliders`.
				state.colliderChains[i] = AzBoneChain.resolve(pose, colliders[i].bone());
			}
		}

		AzBoneChain chain = state.chain;
		// Read this frame's animated (pre-spring) rest pose fresh into the chain.
		chain.reset();
		int points = pointCount(chain);
		// The simulation runs in entity space (see AzEntityModelSpace): the rest pose, the
		// colliders and the body motion are all re-expressed there so gravity, inertia and
		// ground contact stay put as the body turns.
		// For an animatable that is not a `class_57`, all space conversions are skipped and the
		// entity position stays 0. The simulation then runs in model space with no inertia shift.
		class_57 entity = pose.animatable() instanceof class_57 animated ? animated : null;
		float pt = pose.partialTick();
		// Pass 1 &mdash; sample the animated rest pose (joints 0..N-1, then the tip) and
		// record it as this frame's rest targets.
		for (int i = 0; i < points; i++) {
			chainPoint(chain, i, scratch);
			if (entity != null) {
				space.modelToEntity(entity, pt, scratch);
			}
			state.target[i * 3] = scratch.x;
			state.target[i * 3 + 1] = scratch.y;
			state.target[i * 3 + 2] = scratch.z;
		}
		// The body's render position this frame.
		double entityX = 0;
		double entityY = 0;
		double entityZ = 0;
		if (entity != null) {
			entityX = AzEntityModelSpace.renderX(entity, pt);
			entityY = AzEntityModelSpace.renderY(entity, pt);
			entityZ = AzEntityModelSpace.renderZ(entity, pt);
		}
		// This must run before the reseed branch, because `collide` reads `particleRadius` and the
		// collider spans it fills in.
		updateColliders(state, entity, pt);
		// Reseed on a discontinuous pose or the first frame &mdash;
		// relax out of the new pose instead of springing from the old one.
		if (pose.isDiscontinuous() || !state.initialized) {
			// `previous` is not reset here; it is only read inside `simulate` after being written
			// in the same step.
			System.arraycopy(state.target, 0, state.position, 0, points * 3);
			Arrays.fill(state.velocity, 0f);
			collide(state, points); // start clear of colliders / the floor, not inside one
			state.initialized = true;
		} else {
			// Inertia = fictitious motion of every free point opposite the body's motion.
			float shiftX = (float) (entityX - state.lastX) * inertia;
			float shiftY = (float) (entityY - state.lastY) * inertia;
			float shiftZ = (float) (entityZ - state.lastZ) * inertia;
			for (int i = 1; i < points; i++) {
				state.position[i * 3] -= shiftX;
				state.position[i * 3 + 1] -= shiftY;
				state.position[i * 3 + 2] -= shiftZ;
			}
			simulate(state, points, (float) pose.deltaTicks());
		}
		// The position is recorded in both branches, so the first frame after a reseed measures
		// its motion from the reseed frame.
		state.lastX = entityX;
		state.lastY = entityY;
		state.lastZ = entityZ;
		// Pass 2 &mdash; convert the simulated points back to model space and aim each bone at its
		// simulated segment, parent first.
		for (int i = 0; i < points - 1; i++) {
			chainPoint(chain, i + 1, scratch);
			scratch2.set(state.position[(i + 1) * 3], state.position[(i + 1) * 3 + 1], state.position[(i + 1) * 3 + 2]);
			if (entity != null) {
				space.entityToModel(entity, pt, scratch2);
			}
			chain.aim(i, scratch, scratch2, 1f);
			// Apply the configured constraints to the aimed bone, in order.
			int m = constraints.size();
			for (int k = 0; k < m; k++) {
				chain.constrain(i, constraints.get(k));
			}
		}
		// `apply` writes the aimed and constrained rotations back to the pose after all bones are
		// done.
		chain.apply();
	}

	// ---------------------------------------------------------------------------
	// Internals
	// ---------------------------------------------------------------------------

	private int pointCount(AzBoneChain chain) {
		// The tip adds one particle beyond the bone joints.
		return chain.size() + (hasTip ? 1 : 0);
	}

	/** Point {@code i} of the chain: a bone-root joint for index {@code < size}, the tip otherwise. */
	private void chainPoint(AzBoneChain chain, int i, Vector3f dest) {
		if (i < chain.size()) {
			chain.joint(i, dest);
		} else {
			// The tip is an offset in the last bone's local pixel space.
			chain.pointOnBone(chain.size() - 1, tipX, tipY, tipZ, dest);
		}
	}

	/**
	 * Integrates the free points in steps of at most one tick, then projects rest lengths and
	 * collisions. The root is pinned to its target; each child is pulled toward its relaxed spot
	 * &mdash; its target offset from the parent, carried to the parent's current position.
	 */
	private void simulate(State state, int points, float deltaTicks) {
		float[] p = state.position;
		float[] v = state.velocity;
		float[] tg = state.target;
		// The root is pinned to this frame's rest target before any step, so it follows the
		// animation exactly.
		p[0] = tg[0];
		p[1] = tg[1];
		p[2] = tg[2];

		float remaining = deltaTicks;
		// The time is split into steps of at most 1 tick; 2.5 ticks run as 1, 1 and 0.5. A
		// remainder below 1e-4 is dropped.
		while (remaining > 1e-4f) {
			float dt = Math.min(remaining, 1f); // cap each step so stiff settings never explode
			// This is the per-step velocity keep factor. With damping 0.25 it is 0.75 at dt 1 and
			// 0.875 at dt 0.5, and it never goes below 0.
			float air = Math.max(0f, 1f - damping * dt);
			// Integrate the children.
			for (int i = 1; i < points; i++) {
				int o = i * 3;
				int parent = o - 3;
				// The pre-step position is saved so the velocity can be rebuilt after lengths and
				// collisions move the point.
				state.previous[o] = p[o];
				state.previous[o + 1] = p[o + 1];
				state.previous[o + 2] = p[o + 2];
				// Relaxed spot: the target offset from the parent, carried by the parent's current position.
				float relaxedX = tg[o] - tg[parent] + p[parent];
				float relaxedY = tg[o + 1] - tg[parent + 1] + p[parent + 1];
				float relaxedZ = tg[o + 2] - tg[parent + 2] + p[parent + 2];
				// The velocity is updated first, with the spring pull, downward gravity on Y and
				// damping. The position then moves by the new velocity.
				v[o] = (v[o] + (relaxedX - p[o]) * stiffness * dt) * air;
				v[o + 1] = (v[o + 1] + (relaxedY - p[o + 1]) * stiffness * dt - gravity * dt) * air;
				v[o + 2] = (v[o + 2] + (relaxedZ - p[o + 2]) * stiffness * dt) * air;
				p[o] += v[o] * dt;
				p[o + 1] += v[o + 1] * dt;
				p[o + 2] += v[o + 2] * dt;
			}
			// Satisfy rest lengths + collisions; a chain without colliders or ground needs one pass.
			int passes = (colliders.length > 0 || ground) ? 3 : 1;
			for (int pass = 0; pass < passes; pass++) {
				for (int i = 1; i < points; i++) {
					int o = i * 3;
					int parent = o - 3;
					float rDx = tg[o] - tg[parent];
					float rDy = tg[o + 1] - tg[parent + 1];
					float rDz = tg[o + 2] - tg[parent + 2];
					// Rest lengths come from this frame's targets, so stretching in the animation
					// is followed rather than frozen.
					float restLength = (float) Math.sqrt(rDx * rDx + rDy * rDy + rDz * rDz);
					float dx = p[o] - p[parent];
					float dy = p[o + 1] - p[parent + 1];
					float dz = p[o + 2] - p[parent + 2];
					float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
					// A child sitting exactly on its parent has no direction to project along and
					// is left where it is.
					if (length > 1e-6f) {
						// The child is rescaled along its current direction. A rest length of 1
						// against a current length of 1.25 gives a correction of 0.8.
						float correction = restLength / length;
						p[o] = p[parent] + dx * correction;
						p[o + 1] = p[parent + 1] + dy * correction;
						p[o + 2] = p[parent + 2] + dz * correction;
					}
				}
				// Collisions can stretch segments, so each extra pass restores the lengths before
				// colliding again.
				collide(state, points);
			}
			// Re-derive the velocity from the solved positions so collision response carries through.
			for (int i = 1; i < points; i++) {
				int o = i * 3;
				// Velocity becomes displacement over dt, so corrections from lengths and
				// collisions carry into the next step.
				v[o] = (p[o] - state.previous[o]) / dt;
				v[o + 1] = (p[o + 1] - state.previous[o + 1]) / dt;
				v[o + 2] = (p[o + 2] - state.previous[o + 2]) / dt;
			}
			remaining -= dt;
		}
	}

	/** Caches the simulation radius (scaled to entity space) and each collider's entity-space span. */
	private void updateColliders(State state, class_57 entity, float partialTick) {
		// Size of one model pixel in entity space, used to scale the authored radii.
		scratch.set(0.0625f, 0f, 0f);
		if (entity != null) {
			space.modelToEntity(entity, partialTick, scratch);
		}
		// For example, if the space does not scale, a pixel is 0.0625 and a radius of 2 px becomes
		// 0.125.
		float pixel = AzVectors.length(scratch);
		state.particleRadius = radius * pixel;
		float[] data = state.colliders;
		for (int i = 0; i < colliders.length; i++) {
			AzSpringCollider collider = colliders[i];
			AzBoneChain chain = state.colliderChains[i];
			int o = i * 7;
			if (chain == null) {
				data[o + 6] = -1f; // mark an unresolvable bone as inactive
				continue;
			}
			chain.reset();
			// Both ends are measured on the collider chain's first bone, in its local pixel space.
			chain.pointOnBone(0, collider.startX(), collider.startY(), collider.startZ(), scratch);
			chain.pointOnBone(0, collider.endX(), collider.endY(), collider.endZ(), scratch2);
			if (entity != null) {
				space.modelToEntity(entity, partialTick, scratch);
				space.modelToEntity(entity, partialTick, scratch2);
			}
			data[o] = scratch.x;
			data[o + 1] = scratch.y;
			data[o + 2] = scratch.z;
			data[o + 3] = scratch2.x;
			data[o + 4] = scratch2.y;
			data[o + 5] = scratch2.z;
			// The radius is scaled by the same pixel size as the particles, so contact distances
			// match.
			data[o + 6] = collider.radius() * pixel;
		}
	}

	/** Pushes every free point out of every active collider and, if enabled, above the floor. */
	private void collide(State state, int points) {
		float[] p = state.position;
		float[] data = state.colliders;
		float particleRadius = state.particleRadius;
		for (int i = 1; i < points; i++) {
			int o = i * 3;
			int parent = o - 3;
			for (int c = 0; c < colliders.length; c++) {
				int o7 = c * 7;
				float colliderRadius = data[o7 + 6];
				if (colliderRadius < 0f) {
					continue; // unresolvable bone
				}
				boolean isCapsule = colliders[c].shape() == AzSpringCollider.Shape.CAPSULE;
				float aX = data[o7];
				float aY = data[o7 + 1];
				float aZ = data[o7 + 2];
				// A non-capsule collapses its core to the start point; `closestSegmentParams`
				// handles that as a degenerate second segment.
				float bX = isCapsule ? data[o7 + 3] : aX;
				float bY = isCapsule ? data[o7 + 4] : aY;
				float bZ = isCapsule ? data[o7 + 5] : aZ;

				// Closest pair between the parent-to-point segment and the collider's core segment.
				closestSegmentParams(p[parent], p[parent + 1], p[parent + 2], p[o], p[o + 1], p[o + 2], aX, aY, aZ, bX, bY, bZ);
				float chainX = p[parent] + (p[o] - p[parent]) * segmentS;
				float chainY = p[parent + 1] + (p[o + 1] - p[parent + 1]) * segmentS;
				float chainZ = p[parent + 2] + (p[o + 2] - p[parent + 2]) * segmentS;
				float coreX = aX + (bX - aX) * segmentT;
				float coreY = aY + (bY - aY) * segmentT;
				float coreZ = aZ + (bZ - aZ) * segmentT;
				float reach = colliderRadius + particleRadius;
				float dx = chainX - coreX;
				float dy = chainY - coreY;
				float dz = chainZ - coreZ;
				float distSq = dx * dx + dy * dy + dz * dz;
				// A contact is any case where the two closest points are nearer than the sum of
				// the two radii.
				if (!(distSq >= reach * reach)) {
					float dist = (float) Math.sqrt(distSq);
					float nx;
					float ny;
					float nz;
					if (dist < 1e-6f) {
						// On the core itself: push straight up.
						nx = 0f;
						ny = 1f;
						nz = 0f;
					} else {
						nx = dx / dist;
						ny = dy / dist;
						nz = dz / dist;
					}
					// A contact close to the parent end needs a larger move of the free point.
					float update = (reach - dist) / Math.max(segmentS, 0.25f);
					p[o] += nx * update;
					p[o + 1] += ny * update;
					p[o + 2] += nz * update;
				}
			}
			// The floor is entity-space Y 0, and each point is held one particle radius above it.
			if (ground && p[o + 1] < particleRadius) {
				p[o + 1] = particleRadius;
			}
		}
	}

	/**
	 * Closest points between segments {@code [p1,q1]} and {@code [p2,q2]}. Leaves the clamped
	 * parameters along each segment in {@link #segmentS} / {@link #segmentT}; the closest points
	 * derive from them.
	 */
	private void closestSegmentParams(
			float p1x, float p1y, float p1z, float q1x, float q1y, float q1z,
			float p2x, float p2y, float p2z, float q2x, float q2y, float q2z
	) {
		final float epsilon = 1e-12f;
		float d1x = q1x - p1x, d1y = q1y - p1y, d1z = q1z - p1z; // direction of segment 1
		float d2x = q2x - p2x, d2y = q2y - p2y, d2z = q2z - p2z; // direction of segment 2
		float rx = p1x - p2x, ry = p1y - p2y, rz = p1z - p2z;
		float a = d1x * d1x + d1y * d1y + d1z * d1z; // squared length of segment 1
		float e = d2x * d2x + d2y * d2y + d2z * d2z; // squared length of segment 2
		// `f` is the projection of the start offset onto segment 2, used for its parameter.
		float f = d2x * rx + d2y * ry + d2z * rz;
		float s;
		float t;
		if (a <= epsilon && e <= epsilon) {
			s = 0f; // both degenerate to points
			t = 0f;
		}
		else if (a <= epsilon) {
			s = 0f; // first degenerates to a point
			t = clamp01(f / e);
		}
		else {
			// `c` is the projection of the start offset onto segment 1. For example, segment 1
			// from (0,0,0) to (1,0,0) against the point (0.5,1,0) gives c = -0.5, a = 1 and s =
			// 0.5.
			float c = d1x * rx + d1y * ry + d1z * rz;
			if (e <= epsilon) {
				s = clamp01(-c / a); // second degenerates to a point
				t = 0f;
			}
			else {
				float b = d1x * d2x + d1y * d2y + d1z * d2z;
				float denom = a * e - b * b; // always >= 0
				s = denom > epsilon ? clamp01((b * f - c * e) / denom) : 0f; // parallel segments -> arbitrary s = 0
				// The parameter t follows from s. If it falls outside [0,1], it is clamped and s
				// is recomputed against the clamped end.
				t = (b * s + f) / e;
				if (t < 0f) {
					t = 0f;
					s = clamp01(-c / a);
				}
				else if (t > 1f) {
					t = 1f;
					s = clamp01((b - c) / a);
				}
			}
		}
		segmentS = s;
		segmentT = t;
	}

	private static float clamp01(float value) {
		return Mth.clamp(value, 0f, 1f);
	}

	/** Per-model simulation state: the resolved chain plus all the arrays the solver reuses. */
	private static final class State {
		private AzBoneChain chain;
		/**
		 * Set once a bone cannot be resolved; `apply` then returns at once on every later frame.
		 */
		private boolean failed;
		/**
		 * False until the first reseed; it forces that frame to copy the targets instead of
		 * simulating.
		 */
		private boolean initialized;

		private float[] position;
		private float[] previous;
		private float[] velocity;
		/** Animated rest pose per point, three floats each. */
		private float[] target;

		// The entity's render position on the previous frame.
		private double lastX;
		private double lastY;
		private double lastZ;

		// Collider spans in entity space, seven floats each: start, end, radius (negative when inactive).
		private AzBoneChain[] colliderChains;
		private float[] colliders;
		private float particleRadius;

		State() {
		}

		/**
		 * Called once after the chain resolves; the point count stays fixed for this State from
		 * then on.
		 */
		void allocate(int points) {
			this.position = new float[points * 3];
			this.previous = new float[points * 3];
			this.velocity = new float[points * 3];
			this.target = new float[points * 3];
		}
	}

	/** Fluent configurator for an {@link AzSpringBone}. */
	public static final class Builder<T> {

		private final String[] bones;
		private boolean hasTip;
		private float tipX;
		private float tipY;
		private float tipZ;

		/**
		 * Defaults give a soft spring with moderate damping, full inertia, no gravity, no radius
		 * and no floor.
		 */
		private float stiffness = 0.2f;
		private float damping = 0.25f;
		private float gravity;
		private float inertia = 1f;
		private AzEntityModelSpace space = AzEntityModelSpace.DEFAULT;
		private final List<AzBoneConstraint> constraints = new ArrayList<>();
		private final List<AzSpringCollider> colliders = new ArrayList<>();
		private float radius;
		private boolean ground;

		private Builder(String[] bones) {
			// A null array fails here too, because `length` is read.
			if (bones.length == 0) {
				throw new IllegalArgumentException("A spring chain needs at least one bone");
			}
			// The array is copied, so later changes by the caller do not affect the chain.
			this.bones = bones.clone();
		}

		/**
		 * Adds a simulated point on the last bone, in that bone's local pixel space &mdash;
		 * needed for one-bone chains and for any point not marked by a bone.
		 */
		public Builder<T> tip(float offsetX, float offsetY, float offsetZ) {
			this.hasTip = true;
			this.tipX = offsetX;
			this.tipY = offsetY;
			this.tipZ = offsetZ;
			return this;
		}

		/**
		 * How strongly each point snaps back to the animated rest pose (0-1). High values stay
		 * glued to the animation; low values trail and overshoot. Uniform across the chain.
		 * Default {@code 0.2}.
		 */
		public Builder<T> stiffness(float value) {
			// Out-of-range values are clamped into [0,1] rather than rejected.
			this.stiffness = clamp01(value);
			return this;
		}

		/**
		 * Velocity removed per tick (0-1): {@code 0} rings forever, {@code 1} is dead weight.
		 * The main control for how &ldquo;floppy&rdquo; versus &ldquo;boinky&rdquo; the strand is.
		 * Default {@code 0.25}.
		 */
		public Builder<T> damping(float value) {
			this.damping = clamp01(value);
			return this;
		}

		/**
		 * Downward acceleration per tick squared, applied in entity space. {@code 0} disables
		 * gravity. Default {@code 0}.
		 */
		public Builder<T> gravity(float value) {
			// Gravity is not clamped; it is subtracted from Y velocity, so a negative value pushes
			// points upward.
			this.gravity = value;
			return this;
		}

		/**
		 * Fraction of body motion the strand keeps (0-1) &mdash; the <i>trailing</i> knob.
		 * {@code 1} hangs fully in the world, {@code 0} moves rigidly with the body. Default {@code 1}.
		 */
		public Builder<T> inertia(float value) {
			this.inertia = clamp01(value);
			return this;
		}

		/** The frame gravity and inertia use. Default {@link AzEntityModelSpace#DEFAULT}. */
		public Builder<T> space(AzEntityModelSpace value) {
			this.space = Objects.requireNonNull(value, "space");
			return this;
		}

		/** Constraints applied, in order, to each bone after it is aimed along its simulated segment. */
		public Builder<T> constraint(AzBoneConstraint... constraints) {
			// Repeated calls append, so constraints accumulate in call order.
			this.constraints.addAll(Arrays.asList(constraints));
			return this;
		}

		/** Colliders that keep the strand out of the rest of the model. */
		public Builder<T> collider(AzSpringCollider... colliders) {
			this.colliders.addAll(Arrays.asList(colliders));
			return this;
		}

		/**
		 * The simulated radius of every point, in model pixels (16 px = 1 block), used against the
		 * colliders and the floor. Negative values count as {@code 0}. Default {@code 0}.
		 */
		public Builder<T> radius(float pixels) {
			// Negative input is raised to 0, so `particleRadius` is never negative.
			this.radius = Math.max(0f, pixels);
			return this;
		}

		/** Keeps every free point above the entity-space floor. */
		public Builder<T> ground(boolean value) {
			this.ground = value;
			return this;
		}

		/**
		 * `build` copies the lists, so one builder can produce several independent modifiers.
		 */
		public AzSpringBone<T> build() {
			return new AzSpringBone<>(this);
		}

		private static float clamp01(float value) {
			return Mth.clamp(value, 0f, 1f);
		}
	}
}
