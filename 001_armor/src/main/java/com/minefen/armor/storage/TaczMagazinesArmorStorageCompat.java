/*
 * Lets magazines kept in armor storage take part in reloads, the magazine selector and
 * extended-magazine level lookups, by reaching the optional magazines addon and TACZ through
 * reflection. ensureReflection resolves every class and method once and caches them in static
 * fields. Each entry point first checks that the mod is loaded and that reflection succeeded. Any
 * reflective failure ends in false, 0 or -1 rather than an exception. Storage slots come from
 * ArmorStorageInventoryBridge, whose extended handler numbers armor slots after the normal ones.
 */
package com.minefen.armor.storage;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;

/**
 * Optional reflection bridge to the TACZ Magazines addon's reload helper and magazine APIs.
 */
public final class TaczMagazinesArmorStorageCompat {

    /**
     * Checked through ModList on every entry point, so a missing addon short-circuits before any
     * reflection is attempted.
     */
    private static final String MOD_ID = "taczmagazines";
    private static final String MAGAZINE_ITEM = "com.raiiiden.taczmagazines.item.MagazineItem";
    private static final String RELOAD_SOURCE = "com.raiiiden.taczmagazines.item.MagazineReloadSource";
    private static final String FAMILY_SYSTEM = "com.raiiiden.taczmagazines.magazine.MagazineFamilySystem";

    /**
     * Set on the first ensureReflection call and never reset, so a failed lookup is not retried
     * for the rest of the process.
     */
    private static volatile boolean reflectionTried;
    /**
     * This and the method handles below are written only inside the synchronized ensureReflection
     * and read after it has returned true.
     */
    private static Class<?> magazineClass;
    private static Method hasUsableMagazine;
    private static Method isAmmoBoxOfGun;
    private static Method getAmmoCount;
    private static Method getMagazineFamilyId;
    private static Method isExtendedFamily;
    private static Method getExtLevelForFamily;
    private static Method getFamilyForGun;
    private static Method taczGetCommonGunIndex;
    private static Method taczCommonIndexGetGunData;
    private static Method taczGunDataGetReloadData;
    private static Method taczGunDataGetScriptParam;
    private static Method taczReloadDataGetType;

    private TaczMagazinesArmorStorageCompat() {
    }

    public static boolean loaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * A gun counts as managed only if TACZ knows its id, it has no round-by-round script params,
     * its reload type is MAGAZINE, and the addon maps it to a magazine family.
     */
    public static boolean isManagedGun(ItemStack gun) {
        if (!loaded() || gun == null || gun.m_41619_() || !ensureReflection()) {
            return false;
        }
        if (getFamilyForGun == null) {
            return false;
        }
        try {
            ResourceLocation gunId = null;
            // The GunId tag is tried first; only when it is absent or blank is the item's own
            // getGunId looked up reflectively, on every call.
            if (gun.m_41782_()) {
                String raw = gun.m_41783_().m_128461_("GunId");
                if (raw != null && !raw.isBlank()) {
                    gunId = ResourceLocation.m_135820_(raw);
                }
            }
            if (gunId == null) {
                Method getGunId = gun.m_41720_().getClass().getMethod("getGunId", ItemStack.class);
                gunId = (ResourceLocation) getGunId.invoke(gun.m_41720_(), gun);
            }
            if (gunId == null) {
                return false;
            }
            // getCommonGunIndex returns an Optional, and an empty one means TACZ has no data for
            // this id.
            Object optionalObj = taczGetCommonGunIndex.invoke(null, gunId);
            if (!(optionalObj instanceof Optional<?> optional) || optional.isEmpty()) {
                return false;
            }
            Object gunData = taczCommonIndexGetGunData.invoke(optional.get());
            // Incremental feeders are rejected before the feed type is read, so a gun with
            // loop_feed params is unmanaged even if its type is MAGAZINE.
            if (isIncrementalReloadGunData(gunData)) {
                return false;
            }
            Object reloadData = taczGunDataGetReloadData.invoke(gunData);
            Object feedType = taczReloadDataGetType.invoke(reloadData);
            // The type is compared through its string form, so it matches an enum constant named
            // MAGAZINE.
            if (feedType == null || !"MAGAZINE".equals(String.valueOf(feedType))) {
                return false;
            }
            return getFamilyForGun.invoke(null, gunId) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Detects script params that mark round-by-round (looped, clip or per-round) feeding.
    private static boolean isIncrementalReloadGunData(Object gunData) {
        if (gunData == null || taczGunDataGetScriptParam == null) {
            return false;
        }
        try {
            Object paramsObj = taczGunDataGetScriptParam.invoke(gunData);
            if (!(paramsObj instanceof Map<?, ?> params) || params.isEmpty()) {
                return false;
            }
            // For example, loop_feed_2 and round3_feed both match, but round_feed does not,
            // because the pattern needs at least one digit.
            for (Object keyObj : params.keySet()) {
                if (keyObj == null) {
                    continue;
                }
                String key = String.valueOf(keyObj);
                if ("loop_feed".equals(key) || key.startsWith("loop_feed_")) {
                    return true;
                }
                if ("clip_load_feed".equals(key)) {
                    return true;
                }
                if (key.matches("round\\d+_feed")) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Only the armor storage handler, not the regular inventory, is handed to the addon's static
     * hasUsableMagazine together with the gun.
     */
    public static boolean hasUsableArmorMagazine(LivingEntity shooter, ItemStack gun) {
        if (!loaded() || !(shooter instanceof Player player)) {
            return false;
        }
        IItemHandler storage = ArmorStorageInventoryBridge.storageOnly(player);
        if (storage.getSlots() <= 0 || !ensureReflection()) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(hasUsableMagazine.invoke(null, storage, gun));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Appends in place and returns how many entries were added. Each slot index is offset by the
     * normal handler's slot count, so with a base of 36, storage slot 2 is recorded as 38, which
     * stackAtExtendedSlot can resolve.
     */
    public static int appendSelectorArmorMagazines(LocalPlayer player, List<Integer> magazineSlots, List<ItemStack> magazineStacks) {
        if (!loaded() || player == null || !ensureReflection()) {
            return 0;
        }
        IItemHandler storage = ArmorStorageInventoryBridge.storageOnly(player);
        int baseSlots = ArmorStorageInventoryBridge.normalHandlerSlotCount(player);
        int added = 0;
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack stack = storage.getStackInSlot(i);
            if (isCompatibleDirectMagazine(stack, player.m_21205_())) {
                magazineSlots.add(baseSlots + i);
                // A copy is stored, so the selector's list does not share the live stack held in
                // storage.
                magazineStacks.add(stack.m_41777_());
                added++;
            }
        }
        return added;
    }

    /**
     * Resolves indices built by appendSelectorArmorMagazines against the extended handler; a
     * negative or out-of-range index yields f_41583_.
     */
    public static ItemStack stackAtExtendedSlot(Player player, int slot) {
        if (player == null || slot < 0) {
            return ItemStack.f_41583_;
        }
        IItemHandler handler = ArmorStorageInventoryBridge.extendedHandler(player);
        return slot < handler.getSlots() ? handler.getStackInSlot(slot) : ItemStack.f_41583_;
    }

    /**
     * Returns -1 when the regular inventory already holds a compatible magazine or when none is
     * found anywhere. Otherwise it returns the level of the first compatible storage magazine in
     * slot order, which is 0 when that magazine is not extended.
     */
    public static int firstArmorMagazineExtLevel(ItemStack gun, Inventory inventory, Player player) {
        if (!loaded() || !ensureReflection() || gun.m_41619_() || inventory == null || player == null) {
            return -1;
        }
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (isCompatibleDirectMagazine(inventory.m_8020_(i), gun)) {
                return -1;
            }
        }
        IItemHandler storage = ArmorStorageInventoryBridge.storageOnly(player);
        for (int i = 0; i < storage.getSlots(); i++) {
            ItemStack stack = storage.getStackInSlot(i);
            if (isCompatibleDirectMagazine(stack, gun)) {
                return resolveExtLevel(stack);
            }
        }
        return -1;
    }

    /**
     * A magazine qualifies only if it is the addon's magazine item, isAmmoBoxOfGun accepts it for
     * this gun, and it still holds at least one round.
     */
    private static boolean isCompatibleDirectMagazine(ItemStack stack, ItemStack gun) {
        if (stack == null || stack.m_41619_() || gun == null || gun.m_41619_() || !ensureReflection()) {
            return false;
        }
        if (!magazineClass.isInstance(stack.m_41720_())) {
            return false;
        }
        try {
            boolean compatible = Boolean.TRUE.equals(isAmmoBoxOfGun.invoke(stack.m_41720_(), gun, stack));
            int ammo = ((Number) getAmmoCount.invoke(stack.m_41720_(), stack)).intValue();
            return compatible && ammo > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns 0 for a missing or blank family and for a family the addon does not mark as
     * extended, so only extended magazines give a positive level.
     */
    private static int resolveExtLevel(ItemStack magazine) {
        if (magazine == null || magazine.m_41619_() || !ensureReflection()) {
            return 0;
        }
        try {
            Object familyObj = getMagazineFamilyId.invoke(null, magazine);
            if (!(familyObj instanceof String family) || family.isBlank()) {
                return 0;
            }
            boolean extended = Boolean.TRUE.equals(isExtendedFamily.invoke(null, family));
            if (!extended) {
                return 0;
            }
            return ((Number) getExtLevelForFamily.invoke(null, family)).intValue();
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Synchronized so that concurrent first calls resolve the handles only once. The result
     * depends only on magazineClass and hasUsableMagazine, and the catch clears both.
     */
    private static synchronized boolean ensureReflection() {
        if (reflectionTried) {
            return magazineClass != null && hasUsableMagazine != null;
        }
        reflectionTried = true;
        try {
            magazineClass = Class.forName(MAGAZINE_ITEM);
            Class<?> reloadSource = Class.forName(RELOAD_SOURCE);
            Class<?> familySystem = Class.forName(FAMILY_SYSTEM);
            // Takes the first declared static two-argument method with this name and makes it
            // accessible. If none matches, it stays null and reflection reports failure even when
            // every other lookup succeeds.
            for (Method method : reloadSource.getDeclaredMethods()) {
                if (method.getName().equals("hasUsableMagazine")
                        && method.getParameterCount() == 2
                        && Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    hasUsableMagazine = method;
                    break;
                }
            }
            isAmmoBoxOfGun = magazineClass.getMethod("isAmmoBoxOfGun", ItemStack.class, ItemStack.class);
            getAmmoCount = magazineClass.getMethod("getAmmoCount", ItemStack.class);
            getMagazineFamilyId = magazineClass.getMethod("getMagazineFamilyId", ItemStack.class);
            isExtendedFamily = familySystem.getMethod("isExtendedFamily", String.class);
            getExtLevelForFamily = familySystem.getMethod("getExtLevelForFamily", String.class);
            getFamilyForGun = familySystem.getMethod("getFamilyForGun", ResourceLocation.class);

            // The TACZ core lookups run last; if any of them throws, magazineClass is cleared and
            // every entry point reports false.
            Class<?> timelessApi = Class.forName("com.tacz.guns.api.TimelessAPI");
            taczGetCommonGunIndex = timelessApi.getMethod("getCommonGunIndex", ResourceLocation.class);
            Class<?> commonIndex = Class.forName("com.tacz.guns.resource.index.CommonGunIndex");
            taczCommonIndexGetGunData = commonIndex.getMethod("getGunData");
            Class<?> gunData = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");
            taczGunDataGetReloadData = gunData.getMethod("getReloadData");
            taczGunDataGetScriptParam = gunData.getMethod("getScriptParam");
            Class<?> reloadData = Class.forName("com.tacz.guns.resource.pojo.data.gun.ReloadData");
            taczReloadDataGetType = reloadData.getMethod("getType");
        } catch (Throwable ignored) {
            magazineClass = null;
            hasUsableMagazine = null;
            return false;
        }
        return magazineClass != null && hasUsableMagazine != null;
    }
}
