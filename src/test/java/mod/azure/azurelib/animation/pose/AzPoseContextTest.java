/*
 * Checks that pose state is kept per modifier across frames and that each frame restarts from the
 * animated rotations.
 */
package mod.azure.azurelib.animation.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_57;

class AzPoseContextTest {

	private final PoseFixture f = new PoseFixture();

	@Test
	void eachModifierKeepsItsOwnStateAcrossFrames() {
		List<List<String>> seen = new ArrayList<>();
		AzPoseModifier<class_57> a = pose -> record(pose, "a", seen);
		AzPoseModifier<class_57> b = pose -> record(pose, "b", seen);
		f.frame(a, b);
		f.frame(a, b);
		// Each modifier's list grows by one per frame and never holds the other's name.
		assertEquals(List.of(List.of("a"), List.of("b"), List.of("a", "a"), List.of("b", "b")), seen);
	}

	private static void record(AzPoseContext<class_57> pose, String name, List<List<String>> seen) {
		List<String> state = pose.state(ArrayList::new);
		state.add(name);
		// Copied, since the state list keeps growing in later frames.
		seen.add(List.copyOf(state));
	}

	@Test
	void eachFrameStartsFromTheAnimatedRotations() {
		f.cache.animatedRotation("tail1").set(0.2f, 0, 0);
		AzPoseModifier<class_57> bend = pose -> pose.animationContext().boneCache().posedRotation("tail1").x += 0.1f;
		f.frame(bend);
		f.frame(bend);
		// Each frame resets to 0.2 and adds 0.1, so two frames give 0.3, not 0.4.
		assertEquals(0.3f, f.cache.posedRotation("tail1").x, 1e-6f);
	}
}
