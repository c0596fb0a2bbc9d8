/*
 * Lets players feed TaCZ guns that take loose rounds from ammo kept in vest and belt armor
 * storage, reaching TaCZ only through reflection. ensureReflection resolves TaCZ classes and
 * methods once into static fields that the counting and consuming code relies on, and every public
 * entry point first checks that the tacz mod is loaded and that lookup succeeded. Counting goes
 * stack by stack through compatibleAmount, while consumeArmorAmmo lowers matching bullet stacks or
 * ammo box counts, then saves and syncs each changed host. Guns claimed by
 * TaczMagazinesArmorStorageCompat are refused by every public method except hasInventoryFedAmmo.
 */
package com.minefen.armor.storage;

import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.VestAccess;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;

/**
 * Allows ammo held in vest/belt armor storage to feed TaCZ guns that use loose rounds.
 *
 * <p>Guns handled by {@link TaczMagazinesArmorStorageCompat} are left to that class. Ordinary TaCZ
 * bullets count when their AmmoId matches the held gun's common-index ammo id; other ammo and ammo
 * boxes count when TaCZ reports them as compatible with the gun.</p>
 */
public final class TaczLooseAmmoArmorStorageCompat {
    /**
     * Mod id checked by loaded(); with TaCZ absent, every entry point returns false or 0 (or
     * vanillaConsumed) before touching reflection.
     */
    private static final String TACZ_ID = "tacz";
    /**
     * Compared against the exact runtime class name in isTaCZMagazine, so no class from that mod
     * is loaded here; stacks of this class are never counted or consumed.
     */
    private static final String MAGAZINE_ITEM_CLASS = "com.raiiiden.taczmagazines.item.MagazineItem";

    /**
     * Set on the first ensureReflection call whether or not lookup succeeds, so a failed lookup is
     * never retried; later calls only inspect the fields.
     */
    private static boolean reflectionTried;
    private static Class<?> iAmmoClass;
    private static Class<?> iAmmoBoxClass;
    private static Method isAmmoOfGun;
    private static Method isAmmoBoxOfGun;
    private static Method getAmmoCount;
    private static Method setAmmoCount;
    /**
     * Optional pair: both stay null when setAmmoId or DefaultAssets.EMPTY_AMMO_ID cannot be found,
     * and consumeArmorAmmo then leaves a drained box's ammo id as it was.
     */
    private static Method setAmmoId;
    private static net.minecraft.resources.ResourceLocation emptyAmmoId;
    private static Method useInventoryAmmo;
    private static Method useDummyAmmo;
    private static Method getCurrentAmmoCount;
    private static Method getGunId;
    private static Method getCommonGunIndex;
    private static Method commonIndexGetGunData;
    /**
     * Found by scanning for a static two-parameter method of this name rather than by exact
     * signature; maxAmmo calls it with the gun stack and the gun data.
     */
    private static Method getAmmoCountWithAttachment;
    private static Method gunDataGetAmmoId;

    private TaczLooseAmmoArmorStorageCompat() {
    }

    /**
     * True only for a player holding a gun not claimed by the magazines compat, not flagged as
     * inventory-fed or dummy-fed, below its capacity, with at least one compatible round in armor
     * storage. Any reflective failure gives false.
     */
    public static boolean canReloadFromArmor(LivingEntity shooter, ItemStack gun) {
        if (!(shooter instanceof Player player) || gun == null || gun.m_41619_() || !loaded() || !ensureReflection(gun)) {
            return false;
        }
        if (TaczMagazinesArmorStorageCompat.isManagedGun(gun)) {
            return false;
        }
        try {
            // Guns TaCZ reports as using inventory ammo or dummy ammo are declined here, so armor
            // reloads apply only to the remaining guns.
            if (Boolean.TRUE.equals(useInventoryAmmo.invoke(gun.m_41720_(), gun))) {
                return false;
            }
            if (Boolean.TRUE.equals(useDummyAmmo.invoke(gun.m_41720_(), gun))) {
                return false;
            }
            int current = ((Number) getCurrentAmmoCount.invoke(gun.m_41720_(), gun)).intValue();
            // maxAmmo returns -1 when capacity is unknown, which skips the full check: current 30
            // with max 30 stops the reload, while max -1 lets any current count reach the armor
            // check.
            int max = maxAmmo(gun);
            if (max >= 0 && current >= max) {
                return false;
            }
            // A limit of 1 ends the scan at the first usable round, since only presence matters
            // here.
            return countArmorAmmo(player, gun, 1) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True when armor storage holds at least one round usable by the gun. */
    public static boolean hasInventoryFedAmmo(LivingEntity shooter, ItemStack gun) {
        // Unlike the other public methods it does not defer to TaczMagazinesArmorStorageCompat and
        // ignores the gun's current ammo and capacity.
        if (!(shooter instanceof Player player) || gun == null || gun.m_41619_() || !loaded() || !ensureReflection(gun)) {
            return false;
        }
        return countArmorAmmo(player, gun, 1) > 0;
    }


    /**
     * Counts compatible ammo in the player's item handler capability rather than armor storage,
     * stopping once limit is reached; a player without that capability gives 0.
     */
    public static int countNormalAvailable(Player player, ItemStack gun, int limit) {
        if (player == null || gun == null || gun.m_41619_() || limit <= 0 || !loaded() || !ensureReflection(gun)) {
            return 0;
        }
        if (TaczMagazinesArmorStorageCompat.isManagedGun(gun)) {
            return 0;
        }
        IItemHandler main = player.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElse(null);
        if (main == null) {
            return 0;
        }
        int amount = 0;
        // Each slot gets only the remaining budget, e.g. limit 30 with 20 already found leaves 10
        // for the next slot, so the sum stays within limit.
        for (int i = 0; i < main.getSlots() && amount < limit; i++) {
            amount += compatibleAmount(main.getStackInSlot(i), gun, limit - amount);
        }
        return Math.min(amount, limit);
    }

    /**
     * Removes up to requested rounds from armor storage hosts in the order
     * ArmorStorageProvider.collect returns them, returning how many were taken. Bullets shrink
     * their stack; ammo boxes have their stored count lowered instead.
     */
    public static int consumeArmorAmmo(Player player, ItemStack gun, int requested) {
        if (player == null || gun == null || gun.m_41619_() || requested <= 0 || !loaded() || !ensureReflection(gun)) {
            return 0;
        }
        if (TaczMagazinesArmorStorageCompat.isManagedGun(gun)) {
            return 0;
        }
        int remaining = requested;
        int consumed = 0;
        for (ArmorStorageProvider provider : ArmorStorageProvider.collect(player)) {
            if (remaining <= 0) break;
            ItemStack host = hostStack(player, provider);
            if (host.m_41619_()) continue;
            NonNullList<ItemStack> stored = ArmorStorageState.load(host, provider);
            boolean changed = false;
            for (int i = 0; i < stored.size() && remaining > 0; i++) {
                ItemStack stack = stored.get(i);
                if (stack.m_41619_() || isTaCZMagazine(stack)) continue;
                try {
                    // The expected ammo id is resolved again for each stack; null (no gun index)
                    // disables the AmmoId path and leaves only the IAmmo and IAmmoBox checks.
                    var expectedAmmo = expectedAmmoId(gun);
                    boolean ordinary = expectedAmmo != null
                            && isOrdinaryTaCZAmmoItem(stack)
                            && expectedAmmo.equals(ammoIdFromStack(stack));
                    // Bullets already matched by AmmoId skip the reflective isAmmoOfGun call; both
                    // kinds are consumed the same way below.
                    boolean taczAmmo = !ordinary && iAmmoClass != null
                            && iAmmoClass.isInstance(stack.m_41720_())
                            && Boolean.TRUE.equals(isAmmoOfGun.invoke(stack.m_41720_(), gun, stack));
                    if (ordinary || taczAmmo) {
                        // Takes the smaller of what is still needed and the stack size, e.g. 5
                        // still needed from a stack of 3 uses 3 and leaves 2 for later slots or
                        // hosts.
                        int used = Math.min(remaining, stack.m_41613_());
                        if (used > 0) {
                            stack.m_41774_(used);
                            if (stack.m_41619_()) stored.set(i, ItemStack.f_41583_);
                            remaining -= used;
                            consumed += used;
                            changed = true;
                        }
                    } else if (iAmmoBoxClass != null
                            && iAmmoBoxClass.isInstance(stack.m_41720_())
                            && Boolean.TRUE.equals(isAmmoBoxOfGun.invoke(stack.m_41720_(), gun, stack))) {
                        // A box supplies its stored round count, not its stack size; a negative
                        // count is treated as zero, so that box is passed over.
                        int available = ((Number) getAmmoCount.invoke(stack.m_41720_(), stack)).intValue();
                        int used = Math.min(remaining, Math.max(0, available));
                        if (used > 0) {
                            int left = available - used;
                            setAmmoCount.invoke(stack.m_41720_(), stack, left);
                            // A drained box gets TaCZ's empty ammo id when that constant was
                            // found: 10 available with 4 needed leaves 6 and keeps the id, while 3
                            // available with 4 needed leaves 0 and resets it.
                            if (left <= 0 && setAmmoId != null && emptyAmmoId != null) {
                                setAmmoId.invoke(stack.m_41720_(), stack, emptyAmmoId);
                            }
                            remaining -= used;
                            consumed += used;
                            changed = true;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            // Only hosts whose contents changed are written back and synced, so untouched vests or
            // belts are left alone.
            if (changed) {
                ArmorStorageState.save(host, provider, stored);
                ArmorStorageHostSync.sync(player, provider, host);
            }
        }
        if (consumed > 0) {
            player.m_150109_().m_6596_();
        }
        return consumed;
    }

    /**
     * Tops up a consumption that the normal path only partly met by drawing the shortfall from
     * armor storage. Requested 10 with vanillaConsumed 6 asks armor for 4; if armor yields 3 the
     * result is 9. Non-players, already-met requests and magazine-managed guns return
     * vanillaConsumed unchanged.
     */
    public static int supplementScriptConsume(LivingEntity shooter, ItemStack gun, int requested, int vanillaConsumed) {
        if (!(shooter instanceof Player player) || requested <= vanillaConsumed) return vanillaConsumed;
        if (TaczMagazinesArmorStorageCompat.isManagedGun(gun)) return vanillaConsumed;
        int extra = consumeArmorAmmo(player, gun, requested - vanillaConsumed);
        return Math.min(requested, vanillaConsumed + extra);
    }

    /**
     * Sums compatible rounds across armor storage hosts up to limit, using the same per-stack
     * rules as countNormalAvailable.
     */
    private static int countArmorAmmo(Player player, ItemStack gun, int limit) {
        int amount = 0;
        for (ArmorStorageProvider provider : ArmorStorageProvider.collect(player)) {
            if (amount >= limit) break;
            ItemStack host = hostStack(player, provider);
            if (host.m_41619_()) continue;
            for (ItemStack stack : ArmorStorageState.load(host, provider)) {
                if (amount >= limit) break;
                amount += compatibleAmount(stack, gun, limit - amount);
            }
        }
        return Math.min(amount, limit);
    }

    /**
     * Returns how many rounds one stack can supply, capped at limit, checking in order: a bullet
     * whose AmmoId matches the gun's, any IAmmo item TaCZ accepts for the gun, then any IAmmoBox
     * TaCZ accepts, whose stored count counts instead of stack size. Magazine items and reflection
     * failures give 0.
     */
    private static int compatibleAmount(ItemStack stack, ItemStack gun, int limit) {
        if (stack == null || stack.m_41619_() || limit <= 0) return 0;
        if (isTaCZMagazine(stack)) return 0;
        var expectedAmmo = expectedAmmoId(gun);
        // A bullet whose AmmoId does not match still falls through to the isAmmoOfGun check below.
        if (expectedAmmo != null && isOrdinaryTaCZAmmoItem(stack)) {
            var actualAmmo = ammoIdFromStack(stack);
            if (expectedAmmo.equals(actualAmmo)) {
                return Math.min(limit, stack.m_41613_());
            }
        }
        try {
            if (iAmmoClass != null && iAmmoClass.isInstance(stack.m_41720_())
                    && Boolean.TRUE.equals(isAmmoOfGun.invoke(stack.m_41720_(), gun, stack))) {
                return Math.min(limit, stack.m_41613_());
            }
            if (iAmmoBoxClass != null && iAmmoBoxClass.isInstance(stack.m_41720_())
                    && Boolean.TRUE.equals(isAmmoBoxOfGun.invoke(stack.m_41720_(), gun, stack))) {
                int count = ((Number) getAmmoCount.invoke(stack.m_41720_(), stack)).intValue();
                return Math.min(limit, Math.max(0, count));
            }
        } catch (Throwable ignored) {
            return 0;
        }
        return 0;
    }

    /**
     * Walks the superclass chain comparing names, so subclasses of AmmoItem count as well and no
     * TaCZ class has to be loaded for the test.
     */
    private static boolean isOrdinaryTaCZAmmoItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        for (Class<?> type = ((Object) stack.m_41720_()).getClass(); type != null; type = type.getSuperclass()) {
            if ("com.tacz.guns.item.AmmoItem".equals(type.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the string stored under AmmoId; a blank value gives null, which never equals a
     * non-null expected id.
     */
    private static net.minecraft.resources.ResourceLocation ammoIdFromStack(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return null;
        }
        String ammoId = stack.m_41783_().m_128461_("AmmoId");
        return ammoId == null || ammoId.isBlank() ? null : net.minecraft.resources.ResourceLocation.m_135820_(ammoId);
    }

    /**
     * Resolves the ammo id declared in the gun's common index: the GunId tag string is tried
     * first, then getGunId on the item, and the id is looked up through
     * TimelessAPI.getCommonGunIndex, whose Optional must be present. A missing method, absent
     * index or any exception gives null.
     */
    private static net.minecraft.resources.ResourceLocation expectedAmmoId(ItemStack gun) {
        if (gun == null || gun.m_41619_()) {
            return null;
        }
        try {
            net.minecraft.resources.ResourceLocation gunId = null;
            if (gun.m_41782_()) {
                String tagGunId = gun.m_41783_().m_128461_("GunId");
                if (tagGunId != null && !tagGunId.isBlank()) {
                    gunId = net.minecraft.resources.ResourceLocation.m_135820_(tagGunId);
                }
            }
            if (gunId == null && getGunId != null) {
                gunId = (net.minecraft.resources.ResourceLocation) getGunId.invoke(gun.m_41720_(), gun);
            }
            if (gunId == null || getCommonGunIndex == null || commonIndexGetGunData == null || gunDataGetAmmoId == null) {
                return null;
            }
            Object optional = getCommonGunIndex.invoke(null, gunId);
            if (!(optional instanceof java.util.Optional<?> present) || present.isEmpty()) {
                return null;
            }
            Object gunData = commonIndexGetGunData.invoke(present.get());
            Object value = gunDataGetAmmoId.invoke(gunData);
            return value instanceof net.minecraft.resources.ResourceLocation rl ? rl : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Exact class-name match, so subclasses of the magazine item are not treated as magazines.
     */
    private static boolean isTaCZMagazine(ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && MAGAZINE_ITEM_CLASS.equals(((Object) stack.m_41720_()).getClass().getName());
    }

    /**
     * Maps the provider's host kind to the worn vest or belt item; as a switch expression over the
     * enum it must cover every host value.
     */
    private static ItemStack hostStack(Player player, ArmorStorageProvider provider) {
        return switch (provider.host()) {
            case VEST -> VestAccess.findWornVest(player).orElse(ItemStack.f_41583_);
            case BELT -> BeltAccess.findWornBelt(player).orElse(ItemStack.f_41583_);
        };
    }

    /**
     * Magazine capacity including attachments, or -1 when the gun has no common index or any
     * reflective call fails; canReloadFromArmor treats -1 as unknown and skips its full check.
     */
    private static int maxAmmo(ItemStack gun) {
        try {
            net.minecraft.resources.ResourceLocation gunId = (net.minecraft.resources.ResourceLocation) getGunId.invoke(gun.m_41720_(), gun);
            Object optional = getCommonGunIndex.invoke(null, gunId);
            if (!(optional instanceof java.util.Optional<?> present) || present.isEmpty()) {
                return -1;
            }
            Object index = present.get();
            Object gunData = commonIndexGetGunData.invoke(index);
            return ((Number) getAmmoCountWithAttachment.invoke(null, gun, gunData)).intValue();
        } catch (Throwable ignored) {
            return -1;
        }
    }

    /**
     * Queried on every call rather than cached in a field.
     */
    private static boolean loaded() {
        return ModList.get().isLoaded(TACZ_ID);
    }

    /**
     * Synchronized so only one thread performs the one-time lookup and sets reflectionTried.
     */
    private static synchronized boolean ensureReflection(ItemStack gun) {
        if (reflectionTried) {
            return iAmmoClass != null && iAmmoBoxClass != null && isAmmoOfGun != null && isAmmoBoxOfGun != null
                    && getCurrentAmmoCount != null;
        }
        reflectionTried = true;
        try {
            iAmmoClass = Class.forName("com.tacz.guns.api.item.IAmmo");
            iAmmoBoxClass = Class.forName("com.tacz.guns.api.item.IAmmoBox");
            isAmmoOfGun = iAmmoClass.getMethod("isAmmoOfGun", ItemStack.class, ItemStack.class);
            isAmmoBoxOfGun = iAmmoBoxClass.getMethod("isAmmoBoxOfGun", ItemStack.class, ItemStack.class);
            getAmmoCount = iAmmoBoxClass.getMethod("getAmmoCount", ItemStack.class);
            setAmmoCount = iAmmoBoxClass.getMethod("setAmmoCount", ItemStack.class, int.class);
            // setAmmoId and EMPTY_AMMO_ID are optional; if either cannot be found both are cleared
            // without failing the rest of the lookup.
            try {
                setAmmoId = iAmmoBoxClass.getMethod("setAmmoId", ItemStack.class, net.minecraft.resources.ResourceLocation.class);
                Class<?> defaultAssets = Class.forName("com.tacz.guns.api.DefaultAssets");
                var emptyField = defaultAssets.getField("EMPTY_AMMO_ID");
                emptyAmmoId = (net.minecraft.resources.ResourceLocation) emptyField.get(null);
            } catch (Throwable ignored) {
                setAmmoId = null;
                emptyAmmoId = null;
            }

            Class<?> gunClass = Class.forName("com.tacz.guns.api.item.gun.AbstractGunItem");
            useInventoryAmmo = gunClass.getMethod("useInventoryAmmo", ItemStack.class);
            useDummyAmmo = gunClass.getMethod("useDummyAmmo", ItemStack.class);
            getCurrentAmmoCount = gunClass.getMethod("getCurrentAmmoCount", ItemStack.class);
            getGunId = gunClass.getMethod("getGunId", ItemStack.class);

            Class<?> timeless = Class.forName("com.tacz.guns.api.TimelessAPI");
            getCommonGunIndex = timeless.getMethod("getCommonGunIndex", net.minecraft.resources.ResourceLocation.class);
            Class<?> commonGunIndex = Class.forName("com.tacz.guns.resource.index.CommonGunIndex");
            commonIndexGetGunData = commonGunIndex.getMethod("getGunData");
            Class<?> gunData = Class.forName("com.tacz.guns.resource.pojo.data.gun.GunData");
            gunDataGetAmmoId = gunData.getMethod("getAmmoId");
            Class<?> attachments = Class.forName("com.tacz.guns.util.AttachmentDataUtils");
            // Takes the first public static method of that name with two parameters, whatever
            // their types, and leaves the field null if none exists.
            for (Method method : attachments.getMethods()) {
                if (Modifier.isStatic(method.getModifiers())
                        && method.getName().equals("getAmmoCountWithAttachment")
                        && method.getParameterCount() == 2) {
                    getAmmoCountWithAttachment = method;
                    break;
                }
            }
        } catch (Throwable ignored) {
            // Clearing the two interface classes makes every later ensureReflection call return
            // false, turning the compat off for good.
            iAmmoClass = null;
            iAmmoBoxClass = null;
        }
        return iAmmoClass != null && iAmmoBoxClass != null && isAmmoOfGun != null && isAmmoBoxOfGun != null
                && getCurrentAmmoCount != null && getAmmoCountWithAttachment != null;
    }
}
