// Stand-in for Minecraft's Packet: a message for a packet listener (delivered in-process here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
