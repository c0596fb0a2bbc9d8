// Stand-in for Cosmetic Armor: a player's four cosmetic armor slots, each with its skin flag.
package lain.mods.cos.api.inventory;

import net.minecraftforge.items.ItemStackHandler;

public class CAStacksBase extends ItemStackHandler {
    private final boolean[] skinArmor = new boolean[4];

    public CAStacksBase() {
        super(4);
    }

    public boolean isSkinArmor(int slot) {
        return skinArmor[slot];
    }

    public void setSkinArmor(int slot, boolean value) {
        skinArmor[slot] = value;
    }
}
