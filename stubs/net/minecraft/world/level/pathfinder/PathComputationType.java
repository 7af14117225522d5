// Stand-in for Minecraft's PathComputationType: the kind of path-finding question asked of a block.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND, WATER, AIR
}
