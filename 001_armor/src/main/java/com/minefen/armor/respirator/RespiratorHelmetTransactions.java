/*
 * Decides whether a helmet loadout change is allowed when an M50 mask is mounted on the helmet,
 * and returns a mask stored on the helmet to the player's inventory.
 */
package com.minefen.armor.respirator;

import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.loadout.VestLoadout;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class RespiratorHelmetTransactions {
    private RespiratorHelmetTransactions() {
    }

    public static boolean handle(ServerPlayer player, ItemStack helmet, String path, String requested) {
        // Requesting the mask id itself is always accepted, and a null request is treated as an
        // empty id.
        if (RespiratorState.maskId().equals(ResourceLocation.m_135820_(requested == null ? "" : requested))) return true;
        var existing = RespiratorState.helmetPath(helmet);
        // Example: with the mask at "visor", the path "visor/left" passes but "visors" fails, as
        // does any path when no mask is mounted.
        if (existing.isEmpty() || (!existing.equals(path) && !path.startsWith(existing + "/"))) return false;
        // Clearing the mask's own mount with a blank request moves the stored mask into the
        // inventory first.
        if (existing.equals(path) && (requested == null || requested.isBlank())) recoverLegacy(player, helmet);
        return true;
    }

    public static void recoverLegacy(ServerPlayer player, ItemStack helmet) {
        if (!(helmet.m_41720_() instanceof ModularHelmetItem) || !player.m_6084_()) return;
        var path = RespiratorState.helmetPath(helmet);
        if (path.isEmpty()) return;
        int slot = player.m_150109_().m_36062_();
        // A negative slot index ends the recovery and leaves the mask on the helmet.
        if (slot < 0) return;
        var mask = RespiratorState.onHelmet(helmet);
        if (mask.m_41619_()) return;
        // The mask goes into the inventory before the loadout entry and the mounted data are
        // cleared, and the inventory is then marked changed and synced.
        player.m_150109_().m_6836_(slot, mask);
        VestLoadout.clear(helmet, path);
        RespiratorState.storeOnHelmet(helmet, path, ItemStack.f_41583_);
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
    }
}
