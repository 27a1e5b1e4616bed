/*
 * Stand-in for the host game's entity class, not the game's code: only the members this library
 * calls, so the library builds and runs outside the game.
 */
package net.minecraft;

/** Stand-in for the game's entity. */
public class class_57 {

	/** The world the entity is in. */
	public class_18 field_1596;
	/** Position. */
	public double field_1600;
	public double field_1601;
	public double field_1602;
	/** Position at the last tick. */
	public double field_1637;
	public double field_1638;
	public double field_1639;
	/** Yaw and the last tick's yaw, in degrees. */
	public float field_1606;
	public float field_1608;
	/** Whether the entity stands on the ground. */
	public boolean field_1623;
	private final float eyeHeight;

	/** An entity in {@code world} whose eyes are {@code eyeHeight} above its feet. */
	public class_57(class_18 world, float eyeHeight) {
		this.field_1596 = world;
		this.eyeHeight = eyeHeight;
	}

	/** The eye height. */
	public float method_1378() {
		return eyeHeight;
	}

	/** Whether the entity is alive; the stand-in's entities never die. */
	public boolean method_1318() {
		return true;
	}
}
