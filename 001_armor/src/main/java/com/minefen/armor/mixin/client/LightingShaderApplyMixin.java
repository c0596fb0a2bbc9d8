/*
 * After a ShaderInstance applies itself, hands its m_108943_ value to
 * LightingMaterialBuffer.selectProgram, so the buffer follows programs bound through this path as
 * well as through ProgramManager.
 */
package com.minefen.armor.mixin.client;

import com.minefen.armor.client.renderer.LightingMaterialBuffer;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShaderInstance.class)
public abstract class LightingShaderApplyMixin
{
    @Inject(method = { "apply", "m_173363_" },
            remap = false, at = @At("RETURN"), require = 1)
    private void minefen$materialOutput(CallbackInfo callback)
    {
        LightingMaterialBuffer.selectProgram(((ShaderInstance) (Object) this).m_108943_());
    }
}
