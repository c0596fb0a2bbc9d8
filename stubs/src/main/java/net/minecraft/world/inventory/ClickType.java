// Stand-in for Minecraft: the kinds of slot click the host sends: a plain click and a shift-click.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
