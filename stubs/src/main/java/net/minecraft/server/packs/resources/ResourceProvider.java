// Stand-in for Minecraft: where resources are read from (only the type is needed here).
package net.minecraft.server.packs.resources;

public interface ResourceProvider {
}
