// Stand-in for Forge: a player's main inventory, without the armor and offhand slots, seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;

public class PlayerMainInvWrapper extends InvWrapper {
    private final Inventory inventoryPlayer;

    public PlayerMainInvWrapper(Inventory inv) {
        super(inv);
        this.inventoryPlayer = inv;
    }

    @Override
    public int getSlots() {
        return inventoryPlayer.f_35974_.size();
    }
}
