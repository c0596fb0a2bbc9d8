// Stand-in for Minecraft: one end of the link between the client and the server.
package net.minecraft.network;

public class Connection {
}
