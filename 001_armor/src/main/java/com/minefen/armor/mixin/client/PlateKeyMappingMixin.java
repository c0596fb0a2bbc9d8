/*
 * Lets PlateInputGuard mute chosen key mappings. While blocksKey is true for a mapping, isDown
 * reports false, and consumeClick reports false and drops any stored clicks.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.plate.PlateInputGuard;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = KeyMapping.class, remap = false)
public abstract class PlateKeyMappingMixin
{
    /**
     * Shadow of the mapping's pending click counter, which consumeClick would otherwise count down
     * one press at a time.
     */
    @Shadow(aliases = "f_90818_", remap = false)
    private int clickCount;

    @Inject(method = { "isDown()Z", "m_90857_()Z" },
            at = @At("HEAD"), cancellable = true, require = 1)
    private void minefenArmor$plateSuppressHeldKey(CallbackInfoReturnable<Boolean> callback)
    {
        if (PlateInputGuard.blocksKey((KeyMapping) (Object) this))
        {
            callback.setReturnValue(false);
        }
    }

    @Inject(method = { "consumeClick()Z", "m_90859_()Z" },
            at = @At("HEAD"), cancellable = true, require = 1)
    private void minefenArmor$plateDiscardCombatClicks(CallbackInfoReturnable<Boolean> callback)
    {
        if (PlateInputGuard.blocksKey((KeyMapping) (Object) this))
        {
            // Zeroing the counter means presses made while blocked are not replayed once the guard
            // lifts.
            clickCount = 0;
            callback.setReturnValue(false);
        }
    }
}
