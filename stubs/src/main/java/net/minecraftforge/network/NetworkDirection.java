// Stand-in for Forge: which way a message travels, to the server or to the client.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
