/*
 * Reads and writes the items of each armor storage provider inside a compound tag on the host
 * stack, nested as ROOT, then PROVIDERS, then one tag per provider.storageKey(). load returns a
 * list of provider.slots() entries, starting from ItemStack.f_41583_ and filled from any stored
 * tag. save writes or removes one provider's entry and stamps VERSION 1, clear removes an entry,
 * and snapshot returns the stored tag through m_6426_(). Providers on the same host share ROOT and
 * are kept apart only by their keys.
 */
package com.minefen.armor.storage;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public final class ArmorStorageState {
    private static final String ROOT = "MinefenArmorStorage";
    private static final String PROVIDERS = "providers";
    private static final String VERSION = "version";

    private ArmorStorageState() {
    }

    public static NonNullList<ItemStack> load(ItemStack hostStack, ArmorStorageProvider provider) {
        // The list is sized before any check, so every early return below still hands back
        // provider.slots() entries rather than null.
        NonNullList<ItemStack> items = NonNullList.m_122780_(provider.slots(), ItemStack.f_41583_);
        if (hostStack.m_41619_()) {
            return items;
        }

        CompoundTag root = hostStack.m_41737_(ROOT);
        if (root == null) {
            return items;
        }

        CompoundTag providers = root.m_128469_(PROVIDERS);
        // 10 is the compound tag type id
        if (!providers.m_128425_(provider.storageKey(), 10)) {
            return items;
        }

        CompoundTag stored = providers.m_128469_(provider.storageKey());
        ContainerHelper.m_18980_(stored, items);
        return items;
    }

    public static void save(ItemStack hostStack, ArmorStorageProvider provider, NonNullList<ItemStack> items) {
        if (hostStack.m_41619_()) {
            return;
        }

        CompoundTag root = hostStack.m_41698_(ROOT);
        root.m_128405_(VERSION, 1);

        CompoundTag providers = root.m_128469_(PROVIDERS);
        // If every stack reports m_41619_(), the provider's key is removed instead of written, so
        // an all-empty storage leaves no entry behind; for example, three empty slots remove the
        // key.
        boolean empty = true;
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                empty = false;
                break;
            }
        }

        if (empty) {
            providers.m_128473_(provider.storageKey());
        } else {
            CompoundTag stored = new CompoundTag();
            ContainerHelper.m_18976_(stored, items, false);
            providers.m_128365_(provider.storageKey(), stored);
        }

        // Putting providers back under PROVIDERS keeps root holding the tag that was just edited.
        root.m_128365_(PROVIDERS, providers);
    }

    public static void clear(ItemStack hostStack, ArmorStorageProvider provider) {
        CompoundTag root = hostStack.m_41737_(ROOT);
        if (root == null) {
            return;
        }

        CompoundTag providers = root.m_128469_(PROVIDERS);
        providers.m_128473_(provider.storageKey());
        root.m_128365_(PROVIDERS, providers);
    }

    public static CompoundTag snapshot(ItemStack hostStack, ArmorStorageProvider provider) {
        CompoundTag root = hostStack.m_41737_(ROOT);
        if (root == null) {
            return new CompoundTag();
        }

        CompoundTag providers = root.m_128469_(PROVIDERS);
        CompoundTag stored = providers.m_128469_(provider.storageKey());
        // Callers get the m_6426_() result rather than the tag that root holds.
        return stored.m_6426_();
    }
}
