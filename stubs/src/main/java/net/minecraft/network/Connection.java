// Stand-in for Minecraft: the connection between the client and the integrated server in this JVM.
package net.minecraft.network;

public class Connection {
}
