// Stand-in for TaCZ: a gun's magazine size with its attachments; no attachment changes it here.
package com.tacz.guns.util;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.world.item.ItemStack;

public final class AttachmentDataUtils {
    private AttachmentDataUtils() {
    }

    public static int getAmmoCountWithAttachment(ItemStack gunItem, GunData gunData) {
        return gunData.getAmmoAmount();
    }
}
