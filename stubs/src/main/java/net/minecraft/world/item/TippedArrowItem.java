// Stand-in for Minecraft: an arrow carrying a potion.
package net.minecraft.world.item;

public class TippedArrowItem extends ArrowItem {
    public TippedArrowItem(Properties properties) {
        super(properties);
    }
}
