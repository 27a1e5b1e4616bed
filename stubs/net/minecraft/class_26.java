/*
 * Stand-in for the host game's vector class, not the game's code.
 */
package net.minecraft;

/** Stand-in for the game's vector. */
public class class_26 {

	public final double field_1585;
	public final double field_1586;
	public final double field_1587;

	private class_26(double x, double y, double z) {
		this.field_1585 = x;
		this.field_1586 = y;
		this.field_1587 = z;
	}

	/** A vector (x, y, z). */
	public static class_26 method_1293(double x, double y, double z) {
		return new class_26(x, y, z);
	}
}
