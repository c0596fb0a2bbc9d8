/*
 * Stores armor plates inside a chest carrier's tag and tracks each plate's wear. Every side is a
 * compound under the ROOT compound, keyed by side.key(). Wear is a float under WEAR on the plate's
 * own tag, and setWear also writes it through m_14143_ into m_41721_. intercept reads the plate
 * with get, adds wear and writes it back with set. supports and worn decide which chest item
 * counts as a carrier.
 */
package com.minefen.armor.plate;

import com.minefen.armor.config.PlateCarrierConfig;
import com.minefen.armor.content.ArmorPlateItem;
import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.content.ModularVestItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public final class ArmorPlateState {

    public static final String ROOT = "MinefenArmorPlates";
    public static final String WEAR = "minefen_plate_wear";

    private ArmorPlateState() {
    }

    /**
     * && binds before ||: either a chestplate-type vest that is not a belt, or an item the config
     * allows.
     */
    public static boolean supports(ItemStack carrier) {
        return carrier.m_41720_() instanceof ModularVestItem vest
                        && !(vest instanceof ModularBeltItem)
                        && vest.m_266204_() == ArmorItem.Type.CHESTPLATE
                || PlateCarrierConfig.allows(carrier);
    }

    public static ItemStack worn(LivingEntity wearer) {
        ItemStack chest = wearer.m_6844_(EquipmentSlot.CHEST);
        return supports(chest) ? chest : ItemStack.f_41583_;
    }

    /**
     * Also returns an unsupported chest item that still stores plates, so those plates can be
     * taken out.
     */
    public static ItemStack wornForRemoval(LivingEntity wearer) {
        ItemStack chest = wearer.m_6844_(EquipmentSlot.CHEST);
        return supports(chest) || hasStoredPlates(chest) ? chest : ItemStack.f_41583_;
    }

    public static boolean hasStoredPlates(ItemStack carrier) {
        return !get(carrier, PlateSide.FRONT).m_41619_()
                || !get(carrier, PlateSide.BACK).m_41619_();
    }

    /**
     * Missing entries, non-plate items and stackless carriers give an empty stack, and a valid
     * result always has count 1. Callers that change it must write it back with set, as intercept
     * does.
     */
    public static ItemStack get(ItemStack carrier, PlateSide side) {
        if (carrier.m_41619_() || !carrier.m_41782_()) {
            return ItemStack.f_41583_;
        }
        CompoundTag plates = carrier.m_41783_().m_128469_(ROOT);
        if (!plates.m_128425_(side.key(), Tag.TAG_COMPOUND)) {
            return ItemStack.f_41583_;
        }
        ItemStack plate = ItemStack.m_41712_(plates.m_128469_(side.key()));
        if (!(plate.m_41720_() instanceof ArmorPlateItem)) {
            return ItemStack.f_41583_;
        }
        plate.m_41764_(1);
        return plate;
    }

    public static void set(ItemStack carrier, PlateSide side, ItemStack plate) {
        // An unsupported carrier only accepts the removal of a plate, and only while it still
        // holds plates.
        if (!supports(carrier) && !(plate.m_41619_() && hasStoredPlates(carrier))) {
            throw new IllegalArgumentException("Not a plate carrier");
        }
        if (!plate.m_41619_() && !(plate.m_41720_() instanceof ArmorPlateItem)) {
            throw new IllegalArgumentException("Not an armor plate");
        }
        CompoundTag root = carrier.m_41784_();
        CompoundTag plates = root.m_128469_(ROOT);
        if (plate.m_41619_()) {
            plates.m_128473_(side.key());
        } else {
            ItemStack one = plate.m_41777_();
            one.m_41764_(1);
            plates.m_128365_(side.key(), one.m_41739_(new CompoundTag()));
        }
        // Removes ROOT once the last side is gone, so no empty compound is left on the carrier.
        if (plates.m_128456_()) {
            root.m_128473_(ROOT);
        } else {
            root.m_128365_(ROOT, plates);
        }
    }

    public static float wear(ItemStack plate) {
        if (!(plate.m_41720_() instanceof ArmorPlateItem item)) {
            return 0;
        }
        // The float WEAR tag, when present, takes priority over m_41773_(). The result is clamped
        // to [0, durability], and a non-finite value counts as fully worn.
        float value = plate.m_41782_()
                && plate.m_41783_().m_128425_(WEAR, Tag.TAG_ANY_NUMERIC)
                ? plate.m_41783_().m_128457_(WEAR)
                : plate.m_41773_();
        return Float.isFinite(value)
                ? Mth.m_14036_(value, 0, item.type().durability())
                : item.type().durability();
    }

    /**
     * Example: a PE plate with durability 35 and wear 30.5 has 4.5 remaining.
     */
    public static float remaining(ItemStack plate) {
        return plate.m_41720_() instanceof ArmorPlateItem item
                ? Math.max(0, item.type().durability() - wear(plate))
                : 0;
    }

    public static void setWear(ItemStack plate, float value) {
        if (!(plate.m_41720_() instanceof ArmorPlateItem item)) {
            return;
        }
        float wear = Float.isFinite(value)
                ? Mth.m_14036_(value, 0, item.type().durability())
                : item.type().durability();
        plate.m_41784_().m_128350_(WEAR, wear);
        plate.m_41721_(Mth.m_14143_(wear));
    }

    /**
     * Absorbs min(incoming, maxIntercept, remaining). Example: an ARAMID plate (intercept 5,
     * durability 25) that is unworn, facing 8 damage, stops 5 and ends with wear 5. An unsupported
     * carrier or a non-positive amount stops nothing.
     */
    public static float intercept(ItemStack carrier, PlateSide side, float incoming) {
        if (!supports(carrier) || !Float.isFinite(incoming) || incoming <= 0) {
            return 0;
        }
        ItemStack plate = get(carrier, side);
        if (!(plate.m_41720_() instanceof ArmorPlateItem item)) {
            return 0;
        }
        float stopped = Math.min(incoming, Math.min(item.type().maxIntercept(),
                remaining(plate)));
        if (stopped > 0) {
            setWear(plate, wear(plate) + stopped);
            set(carrier, side, plate);
        }
        return stopped;
    }

    /**
     * Sums the type weight of each stored side. A carrier with no plates weighs 0.
     */
    public static float weightKg(ItemStack carrier) {
        float total = 0;
        for (PlateSide side : PlateSide.values()) {
            ItemStack plate = get(carrier, side);
            if (plate.m_41720_() instanceof ArmorPlateItem item) {
                total += item.type().weightKg();
            }
        }
        return total;
    }
}
