// Stand-in for Minecraft: the client's resource manager (only the type is needed here).
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
