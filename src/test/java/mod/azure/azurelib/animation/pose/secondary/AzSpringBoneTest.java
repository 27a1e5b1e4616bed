/*
 * Drives AzSpringBone chains through PoseFixture frames and checks the posed rotations and bone
 * points they leave: reseeding, droop under gravity, trailing while walking, collision, constraint
 * order, missing bones and builder clamping. Most tests use the chain from tail() and run many
 * frames before asserting, since the chain only reaches its rest over time.
 */
package mod.azure.azurelib.animation.pose.secondary;

import static mod.azure.azurelib.animation.pose.PoseFixture.assertVec;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mod.azure.azurelib.animation.AzAnimationContext;
import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.animation.pose.PoseFixture;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.util.math.Vector3f;

import org.junit.jupiter.api.Test;

import net.minecraft.class_57;

class AzSpringBoneTest {

	private static final String[] TAIL = {"tail1", "tail2", "tail3"};
	private final PoseFixture f = new PoseFixture();

	private static AzSpringBone.Builder<class_57> tail() {
		return AzSpringBone.<class_57>chain(TAIL).tip(0, 0, -4).gravity(0.1f);
	}

	/**
	 * The -4 matches the tip offset (0, 0, -4) that tail() sets.
	 */
	private Vector3f tip() {
		return f.point("tail3", -4);
	}

	/**
	 * The pose counts as untouched when each bone's posed rotation equals its animated one.
	 */
	private void assertPoseIsAnimated() {
		for (String bone : TAIL) {
			Vector3f animated = f.cache.animatedRotation(bone);
			assertVec(animated.x, animated.y, animated.z, f.cache.posedRotation(bone));
		}
	}

	@Test
	void reseedsOnTheFirstAndDiscontinuousFramesAndDroopsUnderGravityUntilSettled() {
		f.cache.animatedRotation("tail1").set(0.3f, 0, 0);
		AzSpringBone<class_57> spring = tail().build();
		f.frame(spring);
		// The first frame only seeds the chain, so the spring changes nothing yet.
		assertPoseIsAnimated();
		Vector3f rest = tip();
		for (int i = 0; i < 150; i++) {
			f.frame(spring);
		}
		Vector3f settled = tip();
		assertTrue(settled.y < rest.y - 0.2f, "droops");
		f.frame(spring);
		assertVec(settled.x, settled.y, settled.z, tip());
		// A true last argument marks the frame as discontinuous, which reseeds and again leaves
		// the animated pose.
		f.pose.apply(List.of(spring), 1f, 1, true);
		assertPoseIsAnimated();
	}

	@Test
	void walkingTrailsTheChainUnlessInertiaIsZeroAndItReturnsOnceStopped() {
		PoseFixture rigid = new PoseFixture();
		AzSpringBone<class_57> trailing = tail().gravity(0).build();
		AzSpringBone<class_57> noInertia = tail().gravity(0).inertia(0).build();
		for (int i = 0; i < 10; i++) {
			f.move(0.2, 0);
			f.frame(trailing);
			rigid.move(0.2, 0);
			rigid.frame(noInertia);
			// With inertia 0 the tip keeps X 0 while the body moves 0.2 per frame, so the chain
			// moves rigidly with it.
			assertEquals(0f, rigid.point("tail3", -4).x, 1e-4f);
		}
		// After ten 0.2 steps the trailing tip lags more than 0.2 behind; 150 still frames then
		// bring it back to X 0.
		assertTrue(tip().x < -0.2f, "trails behind the walk along +X");
		for (int i = 0; i < 150; i++) {
			f.frame(trailing);
		}
		assertEquals(0f, tip().x, 1e-3f);
	}

	@Test
	void oneBoneChainMovesOnlyWithATipAndAnyAnimatableRunsInModelSpace() {
		// With a String as the animatable the chain runs in model space, and a one-bone chain
		// droops only once it has a tip.
		AzPoseContext<Object> pose = new AzPoseContext<>("not an entity", new AzAnimationContext(f.cache));
		float restY = tip().y;
		for (int i = 0; i < 20; i++) {
			pose.apply(List.of(AzSpringBone.chain("tail3").gravity(0.1f).build()), 1f, 1, false);
		}
		assertEquals(restY, tip().y);
		AzSpringBone<Object> tipped = AzSpringBone.chain("tail3").tip(0, 0, -4).gravity(0.1f).build();
		for (int i = 0; i < 20; i++) {
			pose.apply(List.of(tipped), 1f, 1, false);
		}
		assertTrue(tip().y < restY - 0.1f);
	}

	@Test
	void collidersAndTheGroundKeepEveryPointClear() {
		// The wing collider has radius 50 on a bone the fixture's model lacks, so the chain could
		// never clear it; it must be skipped for the test to pass.
		AzSpringBone<class_57> spring = tail().gravity(0.3f).radius(1).ground(true)
				.collider(new AzSpringCollider("body", AzSpringCollider.Shape.SPHERE, 0, -3, -10, 0, 0, 0, 2))
				.collider(new AzSpringCollider("body", AzSpringCollider.Shape.CAPSULE, -6, -3, -14, 6, -3, -14, 1))
				.collider(new AzSpringCollider("wing", AzSpringCollider.Shape.SPHERE, 0, 0, 0, 0, 0, 0, 50))
				.build();
		// The sphere and the capsule's core, in model units: pixels / 16 with X negated.
		Vector3f sphere = new Vector3f().set(0, 0.5625f, -0.625f);
		// Capsule ends at X -6 and 6 pixels flip to 0.375 and -0.375, and Z -14 gives -0.875.
		Vector3f capsuleA = new Vector3f().set(0.375f, 0.5625f, -0.875f);
		Vector3f capsuleB = new Vector3f().set(-0.375f, 0.5625f, -0.875f);
		boolean touched = false;
		for (int i = 0; i < 60; i++) {
			f.frame(spring);
			List<Vector3f> points = List.of(f.point("tail1", 0), f.point("tail2", 0), f.point("tail3", 0), tip());
			// Eleven samples along each of the three segments from tail1 to the tip check the
			// bones' whole length, not only their ends.
			for (int s = 0; s < 3; s++) {
				for (int k = 0; k <= 10; k++) {
					Vector3f p = lerp(points.get(s), points.get(s + 1), k / 10f);
					float toSphere = distance(p, sphere, sphere);
					// Clearances add the point radius 1 to the collider radius: 2 + 1 = 3 pixels
					// for the sphere and 1 + 1 = 2 for the capsule, over 16, with 0.01 slack.
					assertTrue(toSphere > 3 / 16f - 0.01f, "sphere " + toSphere);
					assertTrue(distance(p, capsuleA, capsuleB) > 2 / 16f - 0.01f, "capsule");
					// Coming within 0.01 of the sphere's clearance at some sample proves the chain
					// reached it rather than staying far off.
					touched |= toSphere < 3 / 16f + 0.01f;
				}
			}
		}
		assertTrue(touched, "the chain rests on the sphere");
		PoseFixture floor = new PoseFixture();
		AzSpringBone<class_57> heavy = tail().gravity(0.2f).radius(2).ground(true).build();
		for (int i = 0; i < 60; i++) {
			floor.frame(heavy);
			// The bones keep their lengths, so the tip may dip a little below its particle.
			assertTrue(floor.point("tail3", -4).y > 2 / 16f - 0.02f, "above the floor");
		}
	}

	private static Vector3f lerp(Vector3f a, Vector3f b, float t) {
		return new Vector3f().set(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
	}

	/** The distance from {@code p} to the segment from {@code a} to {@code b}. */
	private static float distance(Vector3f p, Vector3f a, Vector3f b) {
		float dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		float lengthSq = dx * dx + dy * dy + dz * dz;
		// The projection onto the segment is clamped to [0, 1]; a zero-length segment, as when the
		// sphere centre is passed as both ends, uses t 0 and measures to that point.
		float t = lengthSq == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / lengthSq));
		Vector3f c = lerp(a, b, t);
		return (float) Math.sqrt((p.x - c.x) * (p.x - c.x) + (p.y - c.y) * (p.y - c.y) + (p.z - c.z) * (p.z - c.z));
	}

	@Test
	void constraintsRunInOrderAfterEachBoneIsAimed() {
		// Setting X to 0.5 and then halving it gives 0.25 on every bone; the reverse order would
		// give 0.5.
		AzSpringBone<class_57> spring = tail().constraint(r -> r.x = 0.5f, r -> r.x *= 0.5f).build();
		for (int i = 0; i < 5; i++) {
			f.frame(spring);
		}
		for (String bone : TAIL) {
			assertEquals(0.25f, f.cache.posedRotation(bone).x, 1e-6f);
		}
	}

	@Test
	void aModelMissingABoneLeavesThePoseAnimatedAndIsNotLookedUpAgain() {
		AzSpringBone<class_57> spring = AzSpringBone.<class_57>chain("tail1", "wing").tip(0, 0, -4).gravity(0.1f).build();
		f.cache.animatedRotation("tail1").set(0.3f, 0, 0);
		// Two frames cover both the seeding frame and a stepping one.
		f.frame(spring);
		f.frame(spring);
		assertPoseIsAnimated();
		f.cache.setBakedModel(new AzBakedModel(PoseFixture.BODY, PoseFixture.TAIL1, new AzBone("wing", PoseFixture.TAIL1, 0, 12, -8)));
		f.frame(spring);
		f.frame(spring);
		assertEquals(0f, f.cache.posedRotation("tail1").x);
	}

	@Test
	void builderClampsRefusesAnEmptyChainAndBuildsIndependentModifiers() {
		assertThrows(IllegalArgumentException.class, () -> AzSpringBone.chain());
		// Out-of-range values must walk identically to the ends they clamp to: at these values
		// stiffness, damping and inertia behave as if held to 0..1, and radius -3 as the default.
		// assertEquals on Float lists needs bit-identical rotations.
		assertEquals(walk(tail().stiffness(1).damping(0).inertia(1).build()), walk(tail().stiffness(5).damping(-1).inertia(3).build()));
		assertEquals(walk(tail().stiffness(0).damping(1).inertia(0).build()), walk(tail().stiffness(-5).damping(4).inertia(-1).build()));
		assertEquals(walk(tail().ground(true).build()), walk(tail().ground(true).radius(-3).build()));
		AzSpringBone.Builder<class_57> builder = tail();
		AzSpringBone<class_57> first = builder.build();
		builder.constraint(r -> r.set(0, 0, 0));
		// The constraint added after build does not reach first, which walks the same as a fresh
		// build.
		assertEquals(walk(tail().build()), walk(first));
	}

	/** The tail's posed rotations after walking 20 ticks with {@code spring}, the body bent so the tail reaches the floor. */
	private static List<Float> walk(AzSpringBone<class_57> spring) {
		PoseFixture walker = new PoseFixture();
		walker.cache.animatedRotation("body").set(-1.2f, 0, 0);
		for (int i = 0; i < 20; i++) {
			walker.move(0.2, 0.1);
			walker.frame(spring);
		}
		List<Float> pose = new ArrayList<>();
		for (String bone : TAIL) {
			Vector3f r = walker.cache.posedRotation(bone);
			pose.addAll(List.of(r.x, r.y, r.z));
		}
		return pose;
	}
}
