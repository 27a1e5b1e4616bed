/*
 * Stand-in for the host game's hit type enum, not the game's code.
 */
package net.minecraft;

/** Stand-in for the game's hit type: a block or an entity. */
public enum class_212 {
	field_789,
	field_790
}
