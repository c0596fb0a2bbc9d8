// Stand-in for PointBlank: a gun shooting in its fire mode, its rounds hurting by its damage, holding its rounds per fire mode in its tag; a reload loads compatible ammo from the player's inventory, taken outside creative.
package com.vicmatskiv.pointblank.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends HurtingItem {
    private final FireModeInstance fireMode;

    public GunItem(FireModeInstance fireMode, float damage) {
        super(new Item.Properties().m_41487_(1), damage);
        this.fireMode = fireMode;
    }

    /** The fire mode the gun shoots in. */
    public FireModeInstance fireMode() {
        return fireMode;
    }

    /** A shot in the gun's fire mode takes a round from its magazine; false when it is empty. */
    public boolean fire(ItemStack gunStack) {
        int ammo = getAmmo(gunStack, fireMode);
        if (ammo <= 0) {
            return false;
        }
        setAmmo(gunStack, fireMode, ammo - 1);
        return true;
    }

    public static boolean isCompatibleBullet(Item ammoItem, ItemStack gunStack, FireModeInstance fireMode) {
        return ammoItem == fireMode.ammo;
    }

    public int getMaxAmmoCapacity(ItemStack gunStack, FireModeInstance fireMode) {
        return fireMode.maxAmmoCapacity;
    }

    public static int getAmmo(ItemStack gunStack, FireModeInstance fireMode) {
        return gunStack.m_41782_() ? gunStack.m_41783_().m_128469_("ammo").m_128451_(fireMode.name) : 0;
    }

    public static void setAmmo(ItemStack gunStack, FireModeInstance fireMode, int ammo) {
        CompoundTag counts = gunStack.m_41784_().m_128469_("ammo");
        counts.m_128405_(fireMode.name, ammo);
        gunStack.m_41784_().m_128365_("ammo", counts);
    }

    /** How many rounds a reload would load: what the magazine lacks, as far as the inventory holds compatible ammo. */
    public int canReloadGun(ItemStack gunStack, Player player, FireModeInstance fireMode) {
        int needed = Math.max(0, getMaxAmmoCapacity(gunStack, fireMode) - getAmmo(gunStack, fireMode));
        return player.m_7500_() ? needed : Math.min(needed, takeAmmo(gunStack, player, fireMode, needed, true));
    }

    /** Loads the magazine from the inventory's compatible ammo; returns the rounds now loaded. */
    public int reloadGun(ItemStack gunStack, Player player, FireModeInstance fireMode) {
        int current = getAmmo(gunStack, fireMode);
        int needed = Math.max(0, getMaxAmmoCapacity(gunStack, fireMode) - current);
        int loaded = current + (player.m_7500_() ? needed : takeAmmo(gunStack, player, fireMode, needed, false));
        setAmmo(gunStack, fireMode, loaded);
        return loaded;
    }

    private static int takeAmmo(ItemStack gunStack, Player player, FireModeInstance fireMode, int amount, boolean simulate) {
        int taken = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (taken < amount && !stack.m_41619_() && isCompatibleBullet(stack.m_41720_(), gunStack, fireMode)) {
                int used = Math.min(amount - taken, stack.m_41613_());
                if (!simulate) {
                    stack.m_41774_(used);
                }
                taken += used;
            }
        }
        return taken;
    }
}
