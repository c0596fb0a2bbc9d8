/*
 * Keeps M50 filters as item compounds under a per-side key on the mask. A mask can be found in a
 * curio slot, mounted on a modular helmet through its loadout, or worn directly on the head. A
 * helmet-mounted mask's data lives in the helmet's mounted tag. The filters and mounted masks
 * returned here are rebuilt stacks, so changes must be written back through setFilter and
 * Worn.save.
 */
package com.minefen.armor.respirator;

import com.minefen.armor.content.M50FilterItem;
import com.minefen.armor.content.M50MaskItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.registry.ModItems;

import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public final class RespiratorState {
    /**
     * Example: a filter with 140 spent has 10 left, and one with 200 spent has 0 because remaining
     * clamps at zero.
     */
    public static final int CAPACITY = 150;
    private static final String FILTERS = "LocknarM50Filters";
    private static final String MOUNTED = "LocknarM50Mounted";
    public static final String IDENTITY = "LocknarM50Identity";

    private RespiratorState() {
    }

    public static ResourceLocation maskId() {
        return new ResourceLocation("minefen_armor", "m50_mask");
    }

    /**
     * Returns an empty stack when the mask is not an M50 mask, the side entry is missing, or the
     * stored item is not a filter; a found filter's count is forced to 1.
     */
    public static ItemStack filter(ItemStack mask, FilterSide side) {
        if (!(mask.m_41720_() instanceof M50MaskItem)) return ItemStack.f_41583_;
        var tag = mask.m_41737_(FILTERS);
        // 10 is the compound tag type
        if (tag == null || !tag.m_128425_(side.id, 10)) return ItemStack.f_41583_;
        var stack = ItemStack.m_41712_(tag.m_128469_(side.id));
        if (!(stack.m_41720_() instanceof M50FilterItem)) return ItemStack.f_41583_;
        stack.m_41764_(1);
        return stack;
    }

    public static void setFilter(ItemStack mask, FilterSide side, ItemStack filter) {
        if (!(mask.m_41720_() instanceof M50MaskItem)) throw new IllegalArgumentException("Not an M50 mask");
        // An empty filter removes that side's entry instead of storing it.
        if (filter.m_41619_()) {
            var tag = mask.m_41737_(FILTERS);
            if (tag != null) tag.m_128473_(side.id);
            return;
        }
        if (!(filter.m_41720_() instanceof M50FilterItem)) throw new IllegalArgumentException("Not an M50 filter");
        var copy = filter.m_41777_();
        copy.m_41764_(1);
        mask.m_41698_(FILTERS).m_128365_(side.id, copy.m_41739_(new CompoundTag()));
    }

    public static int remaining(ItemStack filter) {
        return filter.m_41720_() instanceof M50FilterItem ? Math.max(0, CAPACITY - Math.max(0, filter.m_41773_())) : 0;
    }

    /**
     * An empty left slot wins first, then an empty right slot; otherwise the side with less
     * capacity left is chosen, and a tie picks the left.
     */
    public static FilterSide installSide(LivingEntity entity) {
        var mask = worn(entity).map(Worn::mask).orElse(ItemStack.f_41583_);
        var left = filter(mask, FilterSide.LEFT);
        var right = filter(mask, FilterSide.RIGHT);
        if (left.m_41619_()) return FilterSide.LEFT;
        if (right.m_41619_()) return FilterSide.RIGHT;
        return remaining(left) <= remaining(right) ? FilterSide.LEFT : FilterSide.RIGHT;
    }

    /**
     * Returns the first loadout path, in the map's iteration order, whose value is the mask id, or
     * "" when there is none.
     */
    public static String helmetPath(ItemStack helmet) {
        return VestLoadout.read(helmet).entrySet().stream()
                .filter(entry -> maskId().equals(entry.getValue())).map(Map.Entry::getKey).findFirst().orElse("");
    }

    public static ItemStack onHelmet(ItemStack helmet) {
        if (!(helmet.m_41720_() instanceof ModularHelmetItem)) return ItemStack.f_41583_;
        var path = helmetPath(helmet);
        if (path.isEmpty()) return ItemStack.f_41583_;
        var data = helmet.m_41737_(MOUNTED);
        // The stored mask is only used when it was saved for the current mount path; otherwise a
        // fresh mask with no filters is returned.
        if (data != null && path.equals(data.m_128461_("mount"))) {
            var mask = ItemStack.m_41712_(data.m_128469_("item"));
            if (mask.m_41720_() instanceof M50MaskItem) {
                mask.m_41764_(1);
                return mask;
            }
        }
        return new ItemStack(ModItems.M50_MASK.get());
    }

    public static void storeOnHelmet(ItemStack helmet, String path, ItemStack mask) {
        // An empty mask removes the whole mounted tag.
        if (mask.m_41619_()) {
            helmet.m_41749_(MOUNTED);
        } else {
            var data = helmet.m_41698_(MOUNTED);
            data.m_128359_("mount", path);
            data.m_128365_("item", mask.m_41739_(new CompoundTag()));
        }
    }

    /**
     * Returns the first curio slot holding an M50 mask, or an empty stack when there is none or
     * the entity has no curio inventory.
     */
    public static ItemStack curio(LivingEntity entity) {
        return CuriosApi.getCuriosInventory(entity).resolve()
                .flatMap(inventory -> inventory.findFirstCurio(stack -> stack.m_41720_() instanceof M50MaskItem))
                .map(SlotResult::stack).orElse(ItemStack.f_41583_);
    }

    /**
     * A curio mask takes priority over a helmet mount, which takes priority over a mask worn
     * directly on the head.
     */
    public static Optional<Worn> worn(LivingEntity entity) {
        if (entity == null) return Optional.empty();
        var mask = curio(entity);
        // A curio or head-worn mask is both host and mask with an empty path, so save does nothing
        // for it and edits apply to that stack directly.
        if (!mask.m_41619_()) return Optional.of(new Worn(mask, "", mask));
        var helmet = entity.m_6844_(EquipmentSlot.HEAD);
        var path = helmet.m_41720_() instanceof ModularHelmetItem ? helmetPath(helmet) : "";
        if (!path.isEmpty()) return Optional.of(new Worn(helmet, path, onHelmet(helmet)));
        return helmet.m_41720_() instanceof M50MaskItem ? Optional.of(new Worn(helmet, "", helmet)) :
                Optional.empty();
    }

    public record Worn(ItemStack host, String mountPath, ItemStack mask) {
        public boolean helmetMounted() {
            return !mountPath.isEmpty();
        }

        public void save() {
            if (helmetMounted()) storeOnHelmet(host, mountPath, mask);
        }
    }
}
