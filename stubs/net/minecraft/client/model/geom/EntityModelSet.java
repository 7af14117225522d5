// Stand-in for Minecraft's EntityModelSet: the baked entity model layers; holds none here.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
