/*
 * Opens the armor configurator screen for a cabinet position on the client.
 */
package com.minefen.armor.client.wardrobe;

import com.minefen.armor.client.screen.ArmorConfiguratorScreen;
import com.minefen.armor.content.wardrobe.ClothingCabinetBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class WardrobeClient {
    private WardrobeClient() {
    }

    public static void open(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // The screen only opens when a player and level are loaded and the cabinet's own use check
        // accepts them.
        if (mc.f_91074_ == null || mc.f_91073_ == null || !ClothingCabinetBlock.canUse(mc.f_91074_, mc.f_91073_, pos)) return;
        mc.m_91152_(new ArmorConfiguratorScreen(pos));
    }
}
