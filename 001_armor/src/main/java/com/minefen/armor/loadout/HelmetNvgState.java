/*
 * Tracks whether a helmet's night-vision goggles, or a bare flip mount, are lowered, and which
 * focus the goggles use. Both are stored as a Lowered boolean and a FocusMode string in one
 * compound on the helmet stack. An NVG is any loadout item whose attachment definition id is in a
 * fixed set; a flip mount counts only when MountResolver confirms its mount accepts it. Reads and
 * writes are gated on these checks, so after the device is removed, reads fall back to raised and
 * far focus while the stored tags stay.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularHelmetItem;

import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class HelmetNvgState {
    public static final String DEVICE_ID = "nvg";
    private static final String ROOT = "MinefenArmorNvg";
    private static final String LOWERED = "Lowered";
    private static final String FOCUS_MODE = "FocusMode";
    /**
     * Matched against definition ids rather than item ids, so any item whose definition has one of
     * these ids is treated as an NVG.
     */
    private static final Set<String> NVG_DEFINITIONS = Set.of("gpnvg", "pvs14");

    private HelmetNvgState() {
    }

    public enum FocusMode {
        FAR("far"),
        NEAR("near");

        private final String id;

        FocusMode(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        public static FocusMode fromId(String id) {
            // Case-insensitive match on near; anything else, including the empty string from a
            // missing tag, gives FAR.
            return NEAR.id.equalsIgnoreCase(id) ? NEAR : FAR;
        }
    }

    public static boolean isNvgDefinition(String definitionId) {
        return definitionId != null && NVG_DEFINITIONS.contains(definitionId);
    }

    public static boolean hasNvg(ItemStack helmet) {
        return nvgDefinitionId(helmet) != null;
    }

    public static ResourceLocation flippableItemId(ItemStack helmet) {
        // A fitted NVG is always flippable and skips the mount-acceptance check applied to the
        // bare mount below.
        ResourceLocation optic = nvgItemId(helmet);
        if (optic != null) {
            return optic;
        }
        if (!(helmet.m_41720_() instanceof ModularHelmetItem)) {
            return null;
        }
        // Without an optic, a properly mounted flip mount can still be flipped
        for (Map.Entry<String, ResourceLocation> entry : VestLoadout.read(helmet).entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(entry.getValue());
            if (!(item instanceof AttachmentItem attachment)
                    || !"l4_g24_mount".equals(attachment.getDefinition().id())) {
                continue;
            }
            // The mount at this entry's path must accept the attachment; the id of the first entry
            // that qualifies is returned.
            MountResolver.ResolvedMount mount = MountResolver.resolve(helmet, entry.getKey());
            if (mount != null && mount.accepts(attachment)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static boolean canFlip(ItemStack helmet) {
        return flippableItemId(helmet) != null;
    }

    public static ResourceLocation nvgItemId(ItemStack helmet) {
        if (!(helmet.m_41720_() instanceof ModularHelmetItem)) {
            return null;
        }
        // Returns the first NVG in the loadout's iteration order; mount acceptance is not checked
        // here.
        for (ResourceLocation id : VestLoadout.read(helmet).values()) {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item instanceof AttachmentItem attachment
                    && isNvgDefinition(attachment.getDefinition().id())) {
                return id;
            }
        }
        return null;
    }

    public static String nvgDefinitionId(ItemStack helmet) {
        ResourceLocation id = nvgItemId(helmet);
        // Resolves through nvgItemId, so the definition id and the appearance id both come from
        // that same first NVG.
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item instanceof AttachmentItem attachment ? attachment.getDefinition().id() : null;
    }

    public static String nvgAppearanceId(ItemStack helmet) {
        ResourceLocation id = nvgItemId(helmet);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item instanceof AttachmentItem attachment ? attachment.getAppearance().id() : null;
    }

    public static boolean isWhitePhosphor(ItemStack helmet) {
        ResourceLocation id = nvgItemId(helmet);
        // White phosphor is recognised only by the item id path ending in _wp.
        return id != null && id.m_135815_().endsWith("_wp");
    }

    public static boolean isLowered(ItemStack helmet) {
        if (!canFlip(helmet)) {
            return false;
        }
        // The stored flag counts only while something can flip, so removing both the optic and the
        // mount makes this read false without clearing the stored value.
        CompoundTag tag = helmet.m_41737_(ROOT);
        return tag != null && tag.m_128471_(LOWERED);
    }

    public static boolean isLoweredFor(Entity entity) {
        return entity instanceof LivingEntity living && isLowered(living.m_6844_(EquipmentSlot.HEAD));
    }

    public static void setLowered(ItemStack helmet, boolean lowered) {
        if (!(helmet.m_41720_() instanceof ModularHelmetItem) || !canFlip(helmet)) {
            return;
        }
        // Creates the root compound on the first write.
        helmet.m_41698_(ROOT).m_128379_(LOWERED, lowered);
    }

    public static boolean toggle(ItemStack helmet) {
        if (!canFlip(helmet)) {
            return false;
        }
        // The returned value is the new state: true means the device is now lowered.
        boolean lowered = !isLowered(helmet);
        setLowered(helmet, lowered);
        return lowered;
    }

    public static FocusMode focusMode(ItemStack helmet) {
        if (!hasNvg(helmet)) {
            return FocusMode.FAR;
        }
        CompoundTag tag = helmet.m_41737_(ROOT);
        return tag == null ? FocusMode.FAR : FocusMode.fromId(tag.m_128461_(FOCUS_MODE));
    }

    public static void setFocusMode(ItemStack helmet, FocusMode mode) {
        if (!(helmet.m_41720_() instanceof ModularHelmetItem) || !hasNvg(helmet)) {
            return;
        }
        // A null mode is stored as far.
        helmet.m_41698_(ROOT).m_128359_(FOCUS_MODE, (mode == null ? FocusMode.FAR : mode).id());
    }

    public static FocusMode cycleFocus(ItemStack helmet) {
        if (!hasNvg(helmet)) {
            return FocusMode.FAR;
        }
        // There are only two modes, so cycling just alternates between FAR and NEAR.
        FocusMode next = focusMode(helmet) == FocusMode.FAR ? FocusMode.NEAR : FocusMode.FAR;
        setFocusMode(helmet, next);
        return next;
    }
}
