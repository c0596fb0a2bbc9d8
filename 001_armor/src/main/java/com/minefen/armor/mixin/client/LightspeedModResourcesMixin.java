package com.minefen.armor.mixin.client;

import com.minefen.armor.client.resource.CurrentModResources;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.resource.PathPackResources;
import net.minecraftforge.resource.ResourcePackLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ResourcePackLoader.class, remap = false, priority = 900)
public abstract class LightspeedModResourcesMixin
{
    @Inject(method = "createPackForMod", at = @At("RETURN"), cancellable = true)
    private static void minefen$currentResources(IModFileInfo info,
                                                 CallbackInfoReturnable<PathPackResources> callback)
    {
        // The pack is replaced only when lightspeed is loaded and this file contains the
        // minefen_armor mod. All other mods keep the pack the loader built.
        if (!ModList.get().isLoaded("lightspeed")
                || info.getMods().stream().noneMatch(mod -> "minefen_armor".equals(mod.getModId())))
        {
            return;
        }

        // The loader's return value is discarded in favour of a pack over the same mod file.
        callback.setReturnValue(new CurrentModResources(info.getFile()));
    }
}
