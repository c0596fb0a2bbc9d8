/*
 * Injects at the head of ArrowItem.isInfinite and feeds three checks into InfinityRules: Endless
 * Quiver on the bow, the Enchantments field on the bow, and whether the arrow is the Items field.
 */
package jp.syravio.arrowinfinitycompat.mixin;

import jp.syravio.arrowinfinitycompat.ArrowInfinityCompat;
import jp.syravio.arrowinfinitycompat.InfinityRules;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ArrowItem.class, priority = 500)
abstract class ArrowItemMixin {
	// Only forces a true result; otherwise the original check runs unchanged
	@Inject(method = "isInfinite", at = @At("HEAD"), cancellable = true, remap = false)
	private void arrowInfinityCompat$combineResults(ItemStack arrow, ItemStack bow, Player player, CallbackInfoReturnable<Boolean> cir) {
		// For example, Endless Quiver with any arrow gives true; the second enchantment with a
		// non-matching arrow gives false, and the original result stands.
		boolean finalResult = InfinityRules.shouldForceInfinite(ArrowInfinityCompat.hasEndlessQuiver(bow),
				EnchantmentHelper.m_44843_(Enchantments.f_44952_, bow) > 0,
				arrow.m_150930_(Items.f_42412_));
		if (finalResult) {
			// On a cancellable callback, setting the return value also skips the rest of the
			// original method.
			cir.setReturnValue(true);
		}
	}
}
