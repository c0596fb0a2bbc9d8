// Stand-in for Forge: the client hooks an item hands out for its rendering.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
}
