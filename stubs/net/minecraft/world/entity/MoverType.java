// Stand-in for Minecraft's MoverType: causes of entity movement.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
