/*
 * Picks the NVG item id being edited, or else the NVG id on the helmet that HelmetAccess finds on
 * the local player, and looks up its first-person config in ArmorLayoutConfig.
 * NvgFirstPersonAnimation and NvgFirstPersonPoseBridge read the free-hand base from this config.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.NvgFirstPersonConfig;
import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetNvgState;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves the first-person NVG config for the NVG being edited, or else the one on the worn helmet.
 */
public final class NvgFirstPersonRuntimeConfig {
    private NvgFirstPersonRuntimeConfig() {
    }

    public static ResourceLocation currentItemId() {
        ResourceLocation editing = NvgFirstPersonEditorState.editingNvgItemId();
        if (editing != null) {
            return editing;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            // With no local player, the id is null, and current() then passes null on to
            // ArmorLayoutConfig.nvgFirstPerson.
            return null;
        }
        // A missing helmet becomes the ItemStack fallback constant. The id comes from
        // HelmetNvgState.nvgItemId, not the flippableItemId used by the animation class.
        ItemStack helmet = HelmetAccess.findWornHelmet(mc.f_91074_).orElse(ItemStack.f_41583_);
        return HelmetNvgState.nvgItemId(helmet);
    }

    public static NvgFirstPersonConfig current() {
        return ArmorLayoutConfig.nvgFirstPerson(currentItemId());
    }
}
