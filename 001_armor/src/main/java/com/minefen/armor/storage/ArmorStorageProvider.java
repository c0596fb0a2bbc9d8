/*
 * Describes one storage-bearing attachment mounted on a vest or belt: its host, mount path,
 * attachment item id and slot count. collectHost reads a host stack's mounts through VestLoadout
 * and keeps the attachments whose definition id maps to slots. collect merges the worn vest's and
 * belt's providers into one list. Both sort with providerOrder, and that order sets the flat slot
 * layout used by ArmorStorageGunInventoryHandler.
 */
package com.minefen.armor.storage;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.VestAccess;
import com.minefen.armor.loadout.VestLoadout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public record ArmorStorageProvider(Host host, String mountPath, ResourceLocation itemId, int slots) {
    public enum Host {
        VEST,
        BELT
    }

    public String storageKey() {
        // Joins the mount path and the item id with @; for example, mount "chest/0" and item "a:b"
        // give "chest/0@a:b".
        return this.mountPath + "@" + this.itemId;
    }

    public ItemStack iconStack() {
        Item item = ForgeRegistries.ITEMS.getValue(this.itemId);
        // An unregistered id yields ItemStack.f_41583_ instead of failing.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    public static List<ArmorStorageProvider> collect(Player player) {
        List<ArmorStorageProvider> result = new ArrayList<>();
        VestAccess.findWornVest(player).ifPresent(stack -> result.addAll(collectHost(stack, Host.VEST)));
        BeltAccess.findWornBelt(player).ifPresent(stack -> result.addAll(collectHost(stack, Host.BELT)));
        // Sorting after the merge interleaves vest and belt providers by slot count, so a larger
        // belt pouch can come before a smaller vest pouch.
        result.sort(providerOrder());
        return result;
    }

    public static List<ArmorStorageProvider> collectHost(ItemStack hostStack, Host host) {
        List<ArmorStorageProvider> result = new ArrayList<>();
        // VestLoadout.read is used for belts as well; mounts whose item is not an AttachmentItem,
        // or whose definition maps to zero slots, are skipped.
        for (Map.Entry<String, ResourceLocation> entry : VestLoadout.read(hostStack).entrySet()) {
            Item raw = ForgeRegistries.ITEMS.getValue(entry.getValue());
            if (!(raw instanceof AttachmentItem attachment)) {
                continue;
            }
            int slots = slotsForDefinition(attachment.getDefinition().id());
            if (slots > 0) {
                result.add(new ArmorStorageProvider(host, entry.getKey(), entry.getValue(), slots));
            }
        }
        result.sort(providerOrder());
        return result;
    }

    public static int totalSlots(Player player) {
        // Recomputed from the worn items on every call, so the total reflects attachments changed
        // since any handler was built.
        return collect(player).stream().mapToInt(ArmorStorageProvider::slots).sum();
    }

    public static boolean hasArmorHost(Player player) {
        return VestAccess.findWornVest(player).isPresent() || BeltAccess.findWornBelt(player).isPresent();
    }

    private static Comparator<ArmorStorageProvider> providerOrder() {
        // Providers with more slots come first, then VEST before BELT by ordinal, then mount path,
        // then item id text; an 18-slot back panel module therefore precedes every 2-slot entry.
        return Comparator.comparingInt(ArmorStorageProvider::slots)
                .reversed()
                .thenComparing(provider -> provider.host().ordinal())
                .thenComparing(ArmorStorageProvider::mountPath)
                .thenComparing(provider -> provider.itemId().toString());
    }

    public static int slotsForDefinition(String definitionId) {
        if (definitionId == null) {
            return 0;
        }
        // Any id not listed gives 0 slots, which collectHost treats as no storage.
        return switch (definitionId) {
            case "back_panel_module" -> 18;
            case "belt_holster",
                    "utility_pouch",
                    "utility_mag_pouch",
                    "small_aid_medical_pouch",
                    "pewtac_jsta_utility_pouch",
                    "votagoo_ss_gp_pouch",
                    "lbt_9022b_medical_pouch" -> 2;
            default -> 0;
        };
    }
}
