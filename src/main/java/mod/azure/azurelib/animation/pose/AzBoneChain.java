/*
 * Bones of the pose's baked model resolved by name, root first, with forward kinematics over the
 * bone cache. The chain keeps its own copy of its bones' rotations: `reset` reads the posed
 * rotations, `aim` and `constrain` change the copy, and `apply` writes it back. Positions follow
 * every parent, inside the chain with the copy and outside it with the posed rotations, so after
 * `aim(i, ...)` the joints below bone i have moved. A bone turns about its pivot, X first, then Y,
 * then Z, in model pixels; model space is those pixels divided by 16 with X negated.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.animation.AzBoneCache;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;

/**
 * A chain of bones, root first, that pose modifiers measure and turn.
 */
public final class AzBoneChain {

	private final AzBoneCache cache;
	private final AzBone[] bones;
	/** The chain's rotations, radians about X, Y and Z, one per bone. */
	private final Vector3f[] rotations;

	private AzBoneChain(AzBoneCache cache, AzBone[] bones) {
		this.cache = cache;
		this.bones = bones;
		this.rotations = new Vector3f[bones.length];
		for (int i = 0; i < bones.length; i++) {
			rotations[i] = new Vector3f();
		}
		reset();
	}

	/**
	 * The named bones of {@code pose}'s baked model, root first, or {@code null} when there is no
	 * model or it lacks any of them.
	 */
	public static AzBoneChain resolve(AzPoseContext<?> pose, String... bones) {
		AzBoneCache cache = pose.animationContext().boneCache();
		AzBakedModel model = cache.getBakedModel();
		if (model == null) {
			return null;
		}
		AzBone[] resolved = new AzBone[bones.length];
		for (int i = 0; i < bones.length; i++) {
			resolved[i] = model.getBone(bones[i]);
			if (resolved[i] == null) {
				return null;
			}
		}
		return new AzBoneChain(cache, resolved);
	}

	/** The number of bones. */
	public int size() {
		return bones.length;
	}

	/** Reads the bones' current posed rotations into the chain. */
	public void reset() {
		for (int i = 0; i < bones.length; i++) {
			Vector3f posed = cache.posedRotation(bones[i].name());
			rotations[i].set(posed.x, posed.y, posed.z);
		}
	}

	/** Writes the model-space position of bone {@code i}'s pivot into {@code dest}. */
	public void joint(int i, Vector3f dest) {
		pointOnBone(i, 0f, 0f, 0f, dest);
	}

	/**
	 * Writes the model-space position of the point offset from bone {@code i}'s pivot by
	 * (x, y, z) model pixels along the bone's own rotated axes into {@code dest}.
	 */
	public void pointOnBone(int i, float x, float y, float z, Vector3f dest) {
		AzBone bone = bones[i];
		double[] p = pixelPoint(bone, bone.pivotX() + x, bone.pivotY() + y, bone.pivotZ() + z);
		dest.set((float) (-p[0] / 16), (float) (p[1] / 16), (float) (p[2] / 16));
	}

	/**
	 * Turns bone {@code i} about its pivot so that its model-space point {@code from} swings toward
	 * the model-space point {@code to}; weight 1 turns it all the way.
	 */
	public void aim(int i, Vector3f from, Vector3f to, float weight) {
		AzBone bone = bones[i];
		double[] pivot = pixelPoint(bone, bone.pivotX(), bone.pivotY(), bone.pivotZ());
		// The parents' turn, so that both directions can be taken into the parent's frame.
		double[] parents = {1, 0, 0, 0, 1, 0, 0, 0, 1};
		for (AzBone b = bone.parent(); b != null; b = b.parent()) {
			parents = multiply(matrix(rotation(b)), parents);
		}
		double[] a = transposed(parents, -from.x * 16 - pivot[0], from.y * 16 - pivot[1], from.z * 16 - pivot[2]);
		double[] b = transposed(parents, -to.x * 16 - pivot[0], to.y * 16 - pivot[1], to.z * 16 - pivot[2]);
		double axisX = a[1] * b[2] - a[2] * b[1];
		double axisY = a[2] * b[0] - a[0] * b[2];
		double axisZ = a[0] * b[1] - a[1] * b[0];
		double sin = Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
		double cos = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
		// Parallel directions, or a point on the pivot, leave no turn to make.
		if (sin <= 1e-6 * Math.hypot(sin, cos)) {
			return;
		}
		double[] turn = axisAngle(axisX / sin, axisY / sin, axisZ / sin, Math.atan2(sin, cos) * weight);
		double[] r = multiply(turn, matrix(rotations[i]));
		// Back to angles for R = Rz * Ry * Rx.
		double sinY = Math.max(-1, Math.min(1, -r[6]));
		if (Math.abs(sinY) < 0.999999) {
			rotations[i].set((float) Math.atan2(r[7], r[8]), (float) Math.asin(sinY), (float) Math.atan2(r[3], r[0]));
		} else {
			rotations[i].set(0f, (float) Math.asin(sinY), (float) Math.atan2(-r[1], r[4]));
		}
	}

	/** Runs {@code constraint} on bone {@code i}'s rotation. */
	public void constrain(int i, AzBoneConstraint constraint) {
		constraint.apply(rotations[i]);
	}

	/** Writes the chain's rotations back as the bones' posed rotations. */
	public void apply() {
		for (int i = 0; i < bones.length; i++) {
			Vector3f r = rotations[i];
			cache.posedRotation(bones[i].name()).set(r.x, r.y, r.z);
		}
	}

	/** The rotation {@code bone} stands at: the chain's own for its bones, the posed one otherwise. */
	private Vector3f rotation(AzBone bone) {
		for (int i = 0; i < bones.length; i++) {
			if (bones[i] == bone) {
				return rotations[i];
			}
		}
		return cache.posedRotation(bone.name());
	}

	/** The pixel point (x, y, z) of {@code bone}, carried through the bone and all its parents. */
	private double[] pixelPoint(AzBone bone, double x, double y, double z) {
		double[] p = {x, y, z};
		for (AzBone b = bone; b != null; b = b.parent()) {
			double[] m = matrix(rotation(b));
			double dx = p[0] - b.pivotX();
			double dy = p[1] - b.pivotY();
			double dz = p[2] - b.pivotZ();
			p[0] = b.pivotX() + m[0] * dx + m[1] * dy + m[2] * dz;
			p[1] = b.pivotY() + m[3] * dx + m[4] * dy + m[5] * dz;
			p[2] = b.pivotZ() + m[6] * dx + m[7] * dy + m[8] * dz;
		}
		return p;
	}

	/** The row-major matrix Rz * Ry * Rx of {@code r}. */
	private static double[] matrix(Vector3f r) {
		double cx = Math.cos(r.x), sx = Math.sin(r.x);
		double cy = Math.cos(r.y), sy = Math.sin(r.y);
		double cz = Math.cos(r.z), sz = Math.sin(r.z);
		return new double[] {
				cz * cy, cz * sy * sx - sz * cx, cz * sy * cx + sz * sx,
				sz * cy, sz * sy * sx + cz * cx, sz * sy * cx - cz * sx,
				-sy, cy * sx, cy * cx};
	}

	/** The turn by {@code angle} about the unit axis (x, y, z). */
	private static double[] axisAngle(double x, double y, double z, double angle) {
		double c = Math.cos(angle), s = Math.sin(angle), t = 1 - c;
		return new double[] {
				c + x * x * t, x * y * t - z * s, x * z * t + y * s,
				y * x * t + z * s, c + y * y * t, y * z * t - x * s,
				z * x * t - y * s, z * y * t + x * s, c + z * z * t};
	}

	private static double[] multiply(double[] a, double[] b) {
		double[] r = new double[9];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				r[row * 3 + col] = a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col] + a[row * 3 + 2] * b[6 + col];
			}
		}
		return r;
	}

	/** (x, y, z) turned by the inverse (the transpose) of the rotation {@code m}. */
	private static double[] transposed(double[] m, double x, double y, double z) {
		return new double[] {m[0] * x + m[3] * y + m[6] * z, m[1] * x + m[4] * y + m[7] * z, m[2] * x + m[5] * y + m[8] * z};
	}
}
