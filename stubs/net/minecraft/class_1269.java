// Stand-in for the game's action result.
package net.minecraft;

public enum class_1269 {
    /** Pass: the action goes on as usual. */
    field_5811
}
