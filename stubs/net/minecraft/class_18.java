/*
 * Stand-in for the host game's world class, not the game's code: a set of solid unit blocks and a
 * ray cast through them, so the library's ground targets run outside the game.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the game's world. */
public class class_18 {

	/** Whether this is a client world. */
	public boolean field_180;
	private final Map<List<Integer>, Integer> blocks = new HashMap<>();

	/** Places block {@code id} at (x, y, z); 0 is air. */
	public void method_200(int x, int y, int z, int id) {
		if (id == 0) {
			blocks.remove(List.of(x, y, z));
		} else {
			blocks.put(List.of(x, y, z), id);
		}
	}

	/**
	 * The first solid block that the segment from {@code from} to {@code to} enters, hit at the exact
	 * entry point, or null. The segment walks the blocks one face crossing at a time.
	 */
	public class_27 method_161(class_26 from, class_26 to, boolean liquids) {
		double dx = to.field_1585 - from.field_1585;
		double dy = to.field_1586 - from.field_1586;
		double dz = to.field_1587 - from.field_1587;
		int x = (int) Math.floor(from.field_1585);
		int y = (int) Math.floor(from.field_1586);
		int z = (int) Math.floor(from.field_1587);
		double t = 0;
		while (t <= 1) {
			if (blocks.containsKey(List.of(x, y, z))) {
				return new class_27(class_212.field_789, class_26.method_1293(from.field_1585 + dx * t, from.field_1586 + dy * t, from.field_1587 + dz * t));
			}
			double tx = crossing(from.field_1585, dx, x);
			double ty = crossing(from.field_1586, dy, y);
			double tz = crossing(from.field_1587, dz, z);
			t = Math.min(tx, Math.min(ty, tz));
			if (t == tx) {
				x += dx > 0 ? 1 : -1;
			} else if (t == ty) {
				y += dy > 0 ? 1 : -1;
			} else {
				z += dz > 0 ? 1 : -1;
			}
		}
		return null;
	}

	/** The segment parameter at which the coordinate leaves block {@code cell}. */
	private static double crossing(double start, double delta, int cell) {
		if (delta == 0) {
			return Double.POSITIVE_INFINITY;
		}
		return ((delta > 0 ? cell + 1 : cell) - start) / delta;
	}
}
