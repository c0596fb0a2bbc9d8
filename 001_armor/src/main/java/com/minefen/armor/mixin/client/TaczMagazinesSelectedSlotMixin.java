/*
 * Lets the TACZ Magazines reload handler, when present, use magazines held in armor storage.
 * Inventory slot reads in onReloadKeyReleased are redirected, so slot numbers outside the
 * inventory resolve through TaczMagazinesArmorStorageCompat. resolveFirstCompatibleExtLevel is
 * overridden whenever an armor magazine level is found. Both hooks read the local player from
 * Minecraft and tolerate a missing target.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.storage.TaczMagazinesArmorStorageCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.raiiiden.taczmagazines.client.ClientReloadKeyHandler", remap = false)
public abstract class TaczMagazinesSelectedSlotMixin
{
    @Redirect(method = "onReloadKeyReleased",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/entity/player/Inventory;m_8020_(I)Lnet/minecraft/world/item/ItemStack;"),
            require = 0)
    private static ItemStack minefenArmor$resolveExtendedMagazineSlot(Inventory inventory,
                                                                      int slot)
    {
        // In-range slots read the inventory as before. If m_6643_ gives 41, slot 40 is read
        // directly, while slot 45 or any negative slot goes to the armor lookup.
        if (slot >= 0 && slot < inventory.m_6643_())
        {
            return inventory.m_8020_(slot);
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player there is no armor to search, so f_41583_ is returned.
        return player == null
                ? ItemStack.f_41583_
                : TaczMagazinesArmorStorageCompat.stackAtExtendedSlot(player, slot);
    }

    @Inject(method = "resolveFirstCompatibleExtLevel",
            at = @At("RETURN"), cancellable = true, require = 0)
    private static void minefenArmor$resolveTapReloadArmorMagazine(ItemStack gun,
                                                                   Inventory inventory,
                                                                   CallbackInfoReturnable<Integer> callback)
    {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null)
        {
            return;
        }
        int armorExtLevel = TaczMagazinesArmorStorageCompat.firstArmorMagazineExtLevel(
                gun, inventory, player);
        // A negative level means no armor magazine was found, so the handler's own result stands;
        // 0 or above replaces it.
        if (armorExtLevel >= 0)
        {
            callback.setReturnValue(armorExtLevel);
        }
    }
}
