// Stand-in for Minecraft's ParticleTypes: the two that the mod spawns.
package net.minecraft;

public enum class_2398 implements class_2394 {
    /**
     * Enum names become these effects' toString; Minecraft's are registry fields.
     */
    field_11205,
    field_11209
}
