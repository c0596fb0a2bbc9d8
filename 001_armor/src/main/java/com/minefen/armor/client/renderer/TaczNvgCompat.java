/*
 * Tells whether an item is a TaCZ gun by looking up the IGun interface by name only when the tacz
 * mod is loaded, so nothing here links against TaCZ at compile time.
 */
package com.minefen.armor.client.renderer;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Optional TaCZ compatibility without a compile-time dependency.
 */
public final class TaczNvgCompat {

    private static final boolean LOADED = ModList.get().isLoaded("tacz");
    private static Class<?> iGunClass;
    /**
     * Set before the lookup, so a failed Class.forName is never retried; iGunClass then stays null
     * and every later call returns false.
     */
    private static boolean resolved;

    private TaczNvgCompat() {
    }

    public static boolean isTaczGun(ItemStack stack) {
        if (!LOADED || stack == null || stack.m_41619_()) return false;
        try {
            if (!resolved) {
                resolved = true;
                iGunClass = Class.forName("com.tacz.guns.api.item.IGun");
            }
            return iGunClass != null && iGunClass.isInstance(stack.m_41720_());
        } catch (Throwable ignored) {
            return false;
        }
    }
}
