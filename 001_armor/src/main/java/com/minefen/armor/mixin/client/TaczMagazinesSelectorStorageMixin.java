/*
 * Extends another mod's magazine selector overlay at the end of its open method by appending
 * magazines held in armor storage to the overlay's shadowed slot and stack lists. When at least
 * one armor magazine is added, the open flag is forced on, so the selector shows even when its own
 * scan found nothing to list.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.storage.TaczMagazinesArmorStorageCompat;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.raiiiden.taczmagazines.client.MagazineSelectorOverlay", remap = false)
public abstract class TaczMagazinesSelectorStorageMixin {
    @Shadow @Final private static List<Integer> magazineSlots;
    @Shadow @Final private static List<ItemStack> magazineStacks;
    @Shadow private static boolean open;

    @Inject(method = "open", at = @At("TAIL"), require = 0)
    private static void minefenArmor$appendArmorMagazines(LocalPlayer player, CallbackInfo ci) {
        // The compat helper writes into both shadowed lists and returns how many entries it added;
        // a count of zero leaves the overlay's open state exactly as the original method set it.
        int added = TaczMagazinesArmorStorageCompat.appendSelectorArmorMagazines(player, magazineSlots, magazineStacks);
        if (added > 0) {
            open = true;
        }
    }
}
