// Stand-in for Minecraft: where an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI
}
