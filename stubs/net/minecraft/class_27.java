/*
 * Stand-in for the host game's ray hit class, not the game's code.
 */
package net.minecraft;

/** Stand-in for the game's ray hit. */
public class class_27 {

	/** What was hit. */
	public final class_212 field_1983;
	/** Where it was hit. */
	public final class_26 field_1988;

	/** A hit of {@code type} at {@code point}. */
	public class_27(class_212 type, class_26 point) {
		this.field_1983 = type;
		this.field_1988 = point;
	}
}
