// Stand-in for Minecraft's Connection: the (in-process) network connection a packet came over.
package net.minecraft.network;

public class Connection {
}
