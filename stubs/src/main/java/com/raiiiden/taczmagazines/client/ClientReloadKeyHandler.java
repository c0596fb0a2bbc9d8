// Stand-in for TaCZ Magazines: the reload key let go asks for a reload with the magazine picked in the selector, or, on a tap, with the first usable one.
package com.raiiiden.taczmagazines.client;

import com.raiiiden.taczmagazines.item.MagazineItem;
import com.raiiiden.taczmagazines.item.MagazineReloadSource;
import com.raiiiden.taczmagazines.magazine.MagazineFamilySystem;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class ClientReloadKeyHandler {
    private ClientReloadKeyHandler() {
    }

    /** The ext level of the magazine the reload asks for, or -1 when none is usable. */
    public static int onReloadKeyReleased(LocalPlayer player) {
        ItemStack gun = player.m_21205_();
        Inventory inventory = player.m_150109_();
        int slot = MagazineSelectorOverlay.close();
        if (slot < 0) {
            return resolveFirstCompatibleExtLevel(gun, inventory);
        }
        ItemStack magazine = inventory.m_8020_(slot);
        return MagazineReloadSource.isUsable(magazine, gun) ? extLevel(magazine) : -1;
    }

    static int resolveFirstCompatibleExtLevel(ItemStack gun, Inventory inventory) {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (MagazineReloadSource.isUsable(inventory.m_8020_(i), gun)) {
                return extLevel(inventory.m_8020_(i));
            }
        }
        return -1;
    }

    private static int extLevel(ItemStack magazine) {
        return MagazineFamilySystem.getExtLevelForFamily(MagazineItem.getMagazineFamilyId(magazine));
    }
}
