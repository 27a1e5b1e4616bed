/*
 * Stand-in for the host game's player class, not the game's code.
 */
package net.minecraft;

/** Stand-in for the game's player. */
public class class_54 extends class_57 {

	/** A player in {@code world}. */
	public class_54(class_18 world, float eyeHeight) {
		super(world, eyeHeight);
	}
}
