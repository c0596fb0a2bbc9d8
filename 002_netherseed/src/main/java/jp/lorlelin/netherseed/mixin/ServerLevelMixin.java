/*
 * Mixes into ServerLevel and injects at the head of m_7328_. When the level's m_46472_ is
 * Level.f_46429_, the method returns NetherSeedMod.netherSeed() and its own body does not run; for
 * any other level the original body runs unchanged.
 */
package jp.lorlelin.netherseed.mixin;

import jp.lorlelin.netherseed.NetherSeedMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
abstract class ServerLevelMixin {
    // The Nether level reports the configured seed; every other level keeps the world seed.
    @Inject(method = "m_7328_", at = @At("HEAD"), cancellable = true, remap = false)
    private void netherseed$netherSeed(CallbackInfoReturnable<Long> cir) {
        if (((ServerLevel) (Object) this).m_46472_() == Level.f_46429_) {
            // Setting a return value cancels the rest of the method, which cancellable = true
            // allows.
            cir.setReturnValue(NetherSeedMod.netherSeed());
        }
    }
}
