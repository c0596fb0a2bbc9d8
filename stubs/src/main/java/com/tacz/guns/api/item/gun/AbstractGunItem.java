// Stand-in for TaCZ: a gun whose GunId tag names its gun-pack data and whose GunCurrentAmmoCount tag holds the loaded rounds; reloads draw on the shooter's inventory.
package com.tacz.guns.api.item.gun;

import java.util.Optional;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.util.AttachmentDataUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public class AbstractGunItem extends Item {
    public AbstractGunItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public ResourceLocation getGunId(ItemStack gun) {
        return gun.m_41782_() ? ResourceLocation.m_135820_(gun.m_41783_().m_128461_("GunId")) : null;
    }

    public int getCurrentAmmoCount(ItemStack gun) {
        return gun.m_41782_() ? gun.m_41783_().m_128451_("GunCurrentAmmoCount") : 0;
    }

    public boolean useDummyAmmo(ItemStack gun) {
        return gun.m_41782_() && gun.m_41783_().m_128441_("DummyAmmo");
    }

    /** Guns fed INVENTORY shoot straight from the inventory and never reload. */
    public boolean useInventoryAmmo(ItemStack gun) {
        return gunData(gun).map(data -> "INVENTORY".equals(data.getReloadData().getType())).orElse(false);
    }

    /** A reload can start while the magazine is not full and the shooter carries rounds for it; a creative player always does. */
    public boolean canReload(LivingEntity shooter, ItemStack gun) {
        Optional<GunData> data = gunData(gun);
        if (data.isEmpty() || useInventoryAmmo(gun)
                || getCurrentAmmoCount(gun) >= AttachmentDataUtils.getAmmoCountWithAttachment(gun, data.get())) {
            return false;
        }
        return hasInventoryAmmo(shooter, gun, shooter instanceof Player player && player.m_7500_());
    }

    /** Whether the shooter's inventory holds rounds for the gun, loose or in ammo boxes; always with ignoreAmmo. */
    public boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean ignoreAmmo) {
        return ignoreAmmo || shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                .map(handler -> takeInventoryAmmo(handler, gun, 1, true) > 0).orElse(false);
    }

    /** A reload as the gun's script runs it: when the gun can reload, its magazine is filled with the rounds the script takes from the shooter. Returns the rounds loaded now. */
    public int reload(LivingEntity shooter, ItemStack gun) {
        int current = getCurrentAmmoCount(gun);
        if (!canReload(shooter, gun)) {
            return current;
        }
        int capacity = AttachmentDataUtils.getAmmoCountWithAttachment(gun, gunData(gun).orElseThrow());
        int loaded = current + new ModernKineticGunScriptAPI(shooter, gun).consumeAmmoFromPlayer(capacity - current);
        gun.m_41784_().m_128405_("GunCurrentAmmoCount", loaded);
        return loaded;
    }

    /** Takes up to amount rounds for the gun from the handler's slots in order: loose rounds shrink, ammo boxes lose count; simulate changes nothing. Returns the rounds taken. */
    public static int takeInventoryAmmo(IItemHandler handler, ItemStack gun, int amount, boolean simulate) {
        int taken = 0;
        for (int i = 0; i < handler.getSlots() && taken < amount; i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (stack.m_41720_() instanceof IAmmo ammo && ammo.isAmmoOfGun(gun, stack)) {
                taken += handler.extractItem(i, amount - taken, simulate).m_41613_();
            } else if (stack.m_41720_() instanceof IAmmoBox box && box.isAmmoBoxOfGun(gun, stack)) {
                int used = Math.min(amount - taken, box.getAmmoCount(stack));
                if (!simulate) {
                    box.setAmmoCount(stack, box.getAmmoCount(stack) - used);
                }
                taken += used;
            }
        }
        return taken;
    }

    /** The ammo id the gun's data names, or null for a stack that is no known gun. */
    public static ResourceLocation ammoIdOf(ItemStack gun) {
        return gun.m_41720_() instanceof AbstractGunItem item ? item.gunData(gun).map(GunData::getAmmoId).orElse(null) : null;
    }

    private Optional<GunData> gunData(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).map(CommonGunIndex::getGunData);
    }
}
