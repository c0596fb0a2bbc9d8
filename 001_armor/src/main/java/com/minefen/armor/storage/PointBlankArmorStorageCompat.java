/*
 * Lets a gun item from another mod draw ammo from worn vest and belt storage by calling the gun
 * class's methods through reflection. supplementCanReload and supplementReload take the mod's own
 * figure and only raise it, using ammo counted in or removed from armor storage. Each first calls
 * ensureReflection, which finds four methods and caches them in volatile fields. The unchanged
 * figure is returned whenever the mod is not loaded, a method is missing or any call throws.
 * Storage is reached through ArmorStorageProvider.collect, the worn vest or belt, and
 * ArmorStorageState load and save.
 */
package com.minefen.armor.storage;

import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.VestAccess;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class PointBlankArmorStorageCompat {
    private static final String MOD_ID = "pointblank";

    /**
     * These fields are written by ensureReflection under its lock and read without the lock by the
     * reload methods; volatile makes the stored Method objects visible to those readers.
     */
    private static volatile Class<?> reflectedGunClass;
    private static volatile Method compatibilityMethod;
    private static volatile Method maxCapacityMethod;
    private static volatile Method getAmmoMethod;
    private static volatile Method setAmmoMethod;

    private PointBlankArmorStorageCompat() {
    }

    // Adds ammo held in armor storage to the amount the gun reports as reloadable.
    public static int supplementCanReload(Object gunItem, ItemStack gunStack, Player player,
                                          Object fireModeInstance, int vanillaAvailable) {
        if (!loaded() || gunItem == null || gunStack.m_41619_() || player == null || fireModeInstance == null) {
            return vanillaAvailable;
        }
        // Any failure inside, including casting a null or non-Number result, falls back to
        // vanillaAvailable.
        try {
            if (!ensureReflection(fireModeInstance.getClass())) {
                return vanillaAvailable;
            }

            int maximum = ((Number) maxCapacityMethod.invoke(gunItem, gunStack, fireModeInstance)).intValue();
            int current = ((Number) getAmmoMethod.invoke(null, gunStack, fireModeInstance)).intValue();
            // needed is the free space in the magazine, and a vanilla stock that already covers it
            // is returned untouched.
            int needed = Math.max(0, maximum - current);
            if (needed <= vanillaAvailable) {
                return vanillaAvailable;
            }

            // Armor is only asked for the shortfall, and the total is capped at needed; for
            // example, maximum 30, current 10 and vanillaAvailable 5 give needed 20 and a request
            // for 15, so even 40 in storage yields min(20, 5 + 15) = 20.
            int armorAvailable = countCompatibleArmorAmmo(gunStack, player, fireModeInstance, needed - vanillaAvailable);
            return Math.min(needed, vanillaAvailable + armorAvailable);
        } catch (Throwable ignored) {
            return vanillaAvailable;
        }
    }

    // Tops the magazine up from armor storage, consuming the stored ammo.
    public static int supplementReload(Object gunItem, ItemStack gunStack, Player player,
                                       Object fireModeInstance, int vanillaNewAmmo) {
        if (!loaded() || gunItem == null || gunStack.m_41619_() || player == null || fireModeInstance == null) {
            return vanillaNewAmmo;
        }
        // When player.m_7500_() is true, nothing is taken from armor storage and the mod's value
        // stands.
        if (player.m_7500_()) {
            return vanillaNewAmmo;
        }

        try {
            if (!ensureReflection(fireModeInstance.getClass())) {
                return vanillaNewAmmo;
            }

            int maximum = ((Number) maxCapacityMethod.invoke(gunItem, gunStack, fireModeInstance)).intValue();
            // Taking the larger of vanillaNewAmmo and the stored count keeps ammo the mod has just
            // loaded from being requested again; for example, maximum 30, vanillaNewAmmo 12 and
            // stored 10 give current 12 and needed 18, and 18 from armor sets the gun to 30.
            int current = Math.max(vanillaNewAmmo,
                    ((Number) getAmmoMethod.invoke(null, gunStack, fireModeInstance)).intValue());
            int needed = Math.max(0, maximum - current);
            if (needed <= 0) {
                return vanillaNewAmmo;
            }

            int consumed = consumeCompatibleArmorAmmo(gunStack, player, fireModeInstance, needed);
            if (consumed <= 0) {
                return vanillaNewAmmo;
            }

            int updated = Math.min(maximum, current + consumed);
            // The new count is written onto the stack through setAmmo and is also returned as the
            // reload result.
            setAmmoMethod.invoke(null, gunStack, fireModeInstance, updated);
            return updated;
        } catch (Throwable ignored) {
            return vanillaNewAmmo;
        }
    }

    /**
     * Adds up compatible stacks across all providers and returns limit as soon as the sum reaches
     * it; for example, limit 15 with stacks of 10 and 8 returns 15 at the second stack.
     */
    private static int countCompatibleArmorAmmo(ItemStack gunStack, Player player, Object fireModeInstance, int limit)
            throws Exception {
        int found = 0;
        for (ArmorStorageProvider provider : ArmorStorageProvider.collect(player)) {
            ItemStack host = hostStack(player, provider);
            if (host.m_41619_()) {
                continue;
            }
            NonNullList<ItemStack> items = ArmorStorageState.load(host, provider);
            for (ItemStack stack : items) {
                if (stack.m_41619_() || !isCompatible(stack.m_41720_(), gunStack, fireModeInstance)) {
                    continue;
                }
                found += stack.m_41613_();
                if (found >= limit) {
                    return limit;
                }
            }
        }
        return found;
    }

    /**
     * Removes up to limit compatible items slot by slot in provider order and returns how many
     * were taken; each provider's list is loaded, edited in memory, and saved only if a slot
     * changed.
     */
    private static int consumeCompatibleArmorAmmo(ItemStack gunStack, Player player, Object fireModeInstance, int limit)
            throws Exception {
        int remaining = limit;
        int consumed = 0;
        for (ArmorStorageProvider provider : ArmorStorageProvider.collect(player)) {
            ItemStack host = hostStack(player, provider);
            if (host.m_41619_()) {
                continue;
            }
            NonNullList<ItemStack> items = ArmorStorageState.load(host, provider);
            boolean changed = false;
            // The loop also stops once remaining reaches zero, leaving later slots of this
            // provider as they were.
            for (int slot = 0; slot < items.size() && remaining > 0; slot++) {
                ItemStack stack = items.get(slot);
                if (stack.m_41619_() || !isCompatible(stack.m_41720_(), gunStack, fireModeInstance)) {
                    continue;
                }
                // take is the smaller of remaining and stack.m_41613_(); for example, remaining 18
                // against stacks of 10 and 12 takes 10, then 8.
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                if (stack.m_41619_()) {
                    // A stack that now reports m_41619_() is replaced with ItemStack.f_41583_
                    // before saving.
                    items.set(slot, ItemStack.f_41583_);
                }
                remaining -= take;
                consumed += take;
                changed = true;
            }
            if (changed) {
                ArmorStorageState.save(host, provider, items);
            }
            // sync runs for every provider visited, whether or not its list changed.
            ArmorStorageHostSync.sync(player, provider, host);
            if (remaining <= 0) {
                break;
            }
        }
        if (consumed > 0) {
            // m_6596_() is called once after all providers, and only when consumed is positive.
            player.m_150109_().m_6596_();
        }
        return consumed;
    }

    /**
     * Maps a provider to the vest or belt the player wears for its host kind, falling back to
     * ItemStack.f_41583_ when none is found.
     */
    private static ItemStack hostStack(Player player, ArmorStorageProvider provider) {
        return switch (provider.host()) {
            case VEST -> VestAccess.findWornVest(player).orElse(ItemStack.f_41583_);
            case BELT -> BeltAccess.findWornBelt(player).orElse(ItemStack.f_41583_);
        };
    }

    private static boolean isCompatible(Item ammoItem, ItemStack gunStack, Object fireModeInstance) throws Exception {
        // Any result other than Boolean.TRUE, including null, counts as incompatible.
        return Boolean.TRUE.equals(compatibilityMethod.invoke(null, ammoItem, gunStack, fireModeInstance));
    }

    private static boolean loaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    // Resolves and caches the gun methods; re-resolves if the gun class was reloaded.
    private static synchronized boolean ensureReflection(Class<?> fireModeClass) {
        // The gun class is looked up by name on every call, and the cached methods are reused only
        // when the lookup returns the identical Class object and all four are set.
        Class<?> gunClass;
        try {
            gunClass = Class.forName("com.vicmatskiv.pointblank.item.GunItem");
        } catch (Throwable ignored) {
            return false;
        }
        if (reflectedGunClass == gunClass
                && compatibilityMethod != null
                && maxCapacityMethod != null
                && getAmmoMethod != null
                && setAmmoMethod != null) {
            return true;
        }

        try {
            Method compatible = null;
            Method maxCapacity = null;
            Method getAmmo = null;
            Method setAmmo = null;
            // Only methods declared on the class itself are scanned, matched by name, static or
            // instance, and parameter count; if two methods match, the later one in the returned
            // array wins.
            for (Method method : gunClass.getDeclaredMethods()) {
                if (method.getName().equals("isCompatibleBullet")
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 3) {
                    compatible = method;
                } else if (method.getName().equals("getMaxAmmoCapacity")
                        && !Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 2) {
                    maxCapacity = method;
                } else if (method.getName().equals("getAmmo")
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 2) {
                    getAmmo = method;
                } else if (method.getName().equals("setAmmo")
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 3) {
                    setAmmo = method;
                }
            }
            // If any of the four is missing, nothing is cached, so the next call searches again.
            if (compatible == null || maxCapacity == null || getAmmo == null || setAmmo == null) {
                return false;
            }
            // setAccessible lets the later invoke calls reach methods that are not public.
            compatible.setAccessible(true);
            maxCapacity.setAccessible(true);
            getAmmo.setAccessible(true);
            setAmmo.setAccessible(true);
            // The class is stored with the methods so the identity check above can tell when a
            // different class has been loaded.
            reflectedGunClass = gunClass;
            compatibilityMethod = compatible;
            maxCapacityMethod = maxCapacity;
            getAmmoMethod = getAmmo;
            setAmmoMethod = setAmmo;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
