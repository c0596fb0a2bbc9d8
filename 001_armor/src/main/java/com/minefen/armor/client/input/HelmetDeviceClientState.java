/*
 * Works out which helmet-menu devices the local player can use and remembers the selected one
 * across calls by its string id. available builds an ordered list from the head-slot stack, the
 * armor-storage host, and icon results for plates and filters. selectedOrFirst reconciles the
 * stored id with that list, and icon supplies the stack to display while also serving as the
 * presence test for PLATES and FILTERS. selectedId is shared static state written by both select
 * and selectedOrFirst.
 */
package com.minefen.armor.client.input;

import com.minefen.armor.client.screen.ArmorStorageUiConfig;
import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.VestAccess;
import com.minefen.armor.plate.ArmorPlateState;
import com.minefen.armor.plate.PlateSide;
import com.minefen.armor.respirator.FilterSide;
import com.minefen.armor.respirator.RespiratorState;
import com.minefen.armor.storage.ArmorStorageProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class HelmetDeviceClientState {
    /**
     * The ids of HELSTAR, FLASHLIGHT and READING_LIGHT equal the strings HelmetDeviceActions sends
     * for them, and each id is the value stored in selectedId.
     */
    public enum Device {
        NVG("nvg"),
        HELSTAR("helstar_6"),
        FLASHLIGHT("m300c_flashlight"),
        READING_LIGHT("reading_light"),
        STORAGE("armor_storage"),
        PLATES("plates"),
        FILTERS("filters");

        private final String id;

        Device(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }

        public boolean isFilter() {
            return this == FILTERS;
        }
    }

    /**
     * Starts as HELSTAR's id; selectedOrFirst replaces it when that device is not available.
     */
    private static String selectedId = "helstar_6";

    private HelmetDeviceClientState() {
    }

    /**
     * The list order is fixed: NVG, HELSTAR, FLASHLIGHT, READING_LIGHT, STORAGE, PLATES, FILTERS.
     * It is empty when f_91074_ is null, and STORAGE needs both the UI setting and an armor host.
     */
    public static List<Device> available(Minecraft mc) {
        List<Device> out = new ArrayList<>();
        if (mc.f_91074_ == null) {
            return out;
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (HelmetNvgState.hasNvg(helmet)) {
            out.add(Device.NVG);
        }
        if (HelmetDeviceState.hasHelstar(helmet)) {
            out.add(Device.HELSTAR);
        }
        if (HelmetDeviceState.hasFlashlight(helmet)) {
            out.add(Device.FLASHLIGHT);
        }
        if (HelmetDeviceState.hasReadingLight(helmet)) {
            out.add(Device.READING_LIGHT);
        }
        if (ArmorStorageUiConfig.showInHMenu() && ArmorStorageProvider.hasArmorHost(mc.f_91074_)) {
            out.add(Device.STORAGE);
        }
        // PLATES and FILTERS are listed only when icon finds an installed plate or filter rather
        // than falling back to f_41583_.
        if (!icon(mc, Device.PLATES).m_41619_()) {
            out.add(Device.PLATES);
        }
        if (!icon(mc, Device.FILTERS).m_41619_()) {
            out.add(Device.FILTERS);
        }
        return out;
    }

    /**
     * Returns null when nothing is available. Example: with selectedId "helstar_6" and a helmet
     * holding only an NVG and a reading light, NVG is returned and "nvg" is stored. The earlier
     * choice is then not restored if the Helstar comes back.
     */
    public static Device selectedOrFirst(Minecraft mc) {
        List<Device> devices = available(mc);
        if (devices.isEmpty()) {
            return null;
        }
        for (Device device : devices) {
            if (device.id.equals(selectedId)) {
                return device;
            }
        }
        selectedId = devices.get(0).id;
        return devices.get(0);
    }

    /**
     * A null device is ignored. Availability is not checked here; selectedOrFirst corrects an
     * unavailable choice later.
     */
    public static void select(Device device) {
        if (device != null) {
            selectedId = device.id;
        }
    }

    /**
     * FILTERS yields the first filter on the worn mask in FilterSide.values() order, PLATES the
     * first plate in PlateSide order on the wornForRemoval carrier, and the other devices build a
     * stack from a registry id.
     */
    public static ItemStack icon(Minecraft mc, Device device) {
        if (device == null || mc.f_91074_ == null) {
            return ItemStack.f_41583_;
        }
        if (device.isFilter()) {
            ItemStack mask = RespiratorState.worn(mc.f_91074_)
                    .map(RespiratorState.Worn::mask)
                    .orElse(ItemStack.f_41583_);
            for (FilterSide side : FilterSide.values()) {
                ItemStack filter = RespiratorState.filter(mask, side);
                if (!filter.m_41619_()) {
                    return filter;
                }
            }
            return ItemStack.f_41583_;
        }
        if (device == Device.PLATES) {
            ItemStack carrier = ArmorPlateState.wornForRemoval(mc.f_91074_);
            for (PlateSide side : PlateSide.values()) {
                ItemStack plate = ArmorPlateState.get(carrier, side);
                if (!plate.m_41619_()) {
                    return plate;
                }
            }
            return ItemStack.f_41583_;
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        // PLATES and FILTERS have already returned above and STORAGE is handled below, so all
        // three map to null.
        ResourceLocation id = switch (device) {
            case NVG -> HelmetNvgState.nvgItemId(helmet);
            case HELSTAR -> new ResourceLocation("minefen_armor", "helstar_6");
            case FLASHLIGHT -> new ResourceLocation("minefen_armor", "m300c_flashlight");
            case READING_LIGHT -> HelmetDeviceState.readingLightItem(helmet);
            case STORAGE -> null;
            case PLATES, FILTERS -> null;
        };
        // The icon is a copy of the worn vest, or the belt if no vest is worn, with m_41764_(1)
        // applied to the copy so the worn stack itself is left unchanged.
        if (device == Device.STORAGE) {
            ItemStack vest = VestAccess.findWornVest(mc.f_91074_).orElse(ItemStack.f_41583_);
            if (!vest.m_41619_()) {
                ItemStack copy = vest.m_41777_();
                copy.m_41764_(1);
                return copy;
            }
            ItemStack belt = BeltAccess.findWornBelt(mc.f_91074_).orElse(ItemStack.f_41583_);
            if (!belt.m_41619_()) {
                ItemStack copy = belt.m_41777_();
                copy.m_41764_(1);
                return copy;
            }
            return ItemStack.f_41583_;
        }
        // A null id gives f_41583_; otherwise a fresh stack is built from the registry lookup.
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
