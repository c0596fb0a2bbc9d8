/*
 * Builds the item handlers that expose armor storage alongside a player's normal inventory. extend
 * and extendedCapability wrap the player's item-handler capability in
 * ArmorStorageGunInventoryHandler when worn attachments provide slots, and storageOnly returns
 * just the storage slots. EMPTY is returned wherever there is no player, no handler or no storage:
 * it has zero slots, hands back every inserted stack and returns ItemStack.f_41583_ on extract.
 */
package com.minefen.armor.storage;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.jetbrains.annotations.Nullable;

public final class ArmorStorageInventoryBridge {
    /**
     * Shared handler with zero slots; storageOnly also uses it as the base, so every slot of that
     * handler is a storage slot.
     */
    private static final IItemHandlerModifiable EMPTY = new IItemHandlerModifiable() {
        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
        }

        @Override
        public int getSlots() {
            return 0;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return ItemStack.f_41583_;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    };

    private ArmorStorageInventoryBridge() {
    }

    public static IItemHandler extendedHandler(Player player) {
        if (player == null) {
            return EMPTY;
        }
        // A player without the capability still gets storage slots, added on top of EMPTY.
        IItemHandler normal = player.getCapability(ForgeCapabilities.ITEM_HANDLER)
                .resolve()
                .orElse(EMPTY);
        return extend(player, normal);
    }

    public static IItemHandler storageOnly(Player player) {
        if (player == null || ArmorStorageProvider.totalSlots(player) <= 0) {
            return EMPTY;
        }
        // With a base of zero slots, flat slot 0 is the first storage slot.
        return new ArmorStorageGunInventoryHandler(player, EMPTY);
    }

    public static IItemHandler extend(Player player, IItemHandler normal) {
        if (player == null || normal == null) {
            return normal == null ? EMPTY : normal;
        }
        // An already wrapped handler is returned as is, so wrapping twice cannot duplicate the
        // storage slots.
        if (normal instanceof ArmorStorageGunInventoryHandler) {
            return normal;
        }
        // With no storage the original handler comes back unchanged, which lets extendedCapability
        // detect by identity that nothing was added.
        if (ArmorStorageProvider.totalSlots(player) <= 0) {
            return normal;
        }
        return new ArmorStorageGunInventoryHandler(player, normal);
    }

    public static <T> LazyOptional<T> extendedCapability(LivingEntity entity, Capability<T> capability, @Nullable Direction side) {
        LazyOptional<T> original = entity.getCapability(capability, side);
        // Only the item-handler capability on players is altered; every other query returns the
        // entity's own result.
        if (capability != ForgeCapabilities.ITEM_HANDLER || !(entity instanceof Player player)) {
            return original;
        }
        IItemHandler normal = (IItemHandler) original.cast().resolve().orElse(null);
        if (normal == null) {
            return original;
        }
        IItemHandler extended = extend(player, normal);
        // When nothing was added, the entity's own LazyOptional instance is returned; otherwise a
        // new LazyOptional wraps the extended handler.
        if (extended == normal) {
            return original;
        }
        return LazyOptional.of(() -> extended).cast();
    }

    /**
     * Counts only the player's raw capability slots, which equals the index where storage slots
     * begin in a handler built by extendedHandler.
     */
    public static int normalHandlerSlotCount(Player player) {
        if (player == null) {
            return 0;
        }
        return player.getCapability(ForgeCapabilities.ITEM_HANDLER)
                .map(IItemHandler::getSlots)
                .orElse(0);
    }
}
