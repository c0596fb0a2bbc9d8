/*
 * Drops shoot request packets from two of another mod's network classes on the server while the
 * sending player is busy with a plate action. The check runs at the head of the enqueued handler,
 * so a rejected packet runs none of the original handling.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.plate.PlateService;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(
        targets = {
                "com.vicmatskiv.pointblank.network.HitScanFireRequestPacket",
                "com.vicmatskiv.pointblank.network.ProjectileFireRequestPacket"
        },
        remap = false
)
public abstract class PointBlankPlateShootGuardMixin {

    @Inject(
            method = "handleEnqueued(Ljava/util/function/Supplier;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void minefenArmor$rejectShootWhilePlating(Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo ci) {
        // A null sender lets the packet through unchanged.
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender != null && PlateService.isBusy(sender)) {
            // Marking the packet handled before canceling tells the network layer it was dealt
            // with, even though no shot is fired.
            context.setPacketHandled(true);
            ci.cancel();
        }
    }
}
