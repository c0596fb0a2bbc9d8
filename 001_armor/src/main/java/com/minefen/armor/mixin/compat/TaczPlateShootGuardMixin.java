/*
 * Ignores a shoot message from another mod on the server while the sending player is busy with a
 * plate action. The injection targets the lambda inside the message's handle method, with the
 * message itself typed loosely as Object because only the context is used.
 */
package com.minefen.armor.mixin.compat;

import com.minefen.armor.plate.PlateService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.tacz.guns.network.message.ClientMessagePlayerShoot", remap = false)
public abstract class TaczPlateShootGuardMixin {

    @Inject(
            method = "lambda$handle$0(Lnet/minecraftforge/network/NetworkEvent$Context;Lcom/tacz/guns/network/message/ClientMessagePlayerShoot;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private static void minefenArmor$rejectShootWhilePlating(
            NetworkEvent.Context context,
            @Coerce Object packet,
            CallbackInfo ci
    ) {
        ServerPlayer sender = context.getSender();
        // A null sender passes through; otherwise the message is marked handled before canceling,
        // so the network layer treats it as processed even though no shot runs.
        if (sender != null && PlateService.isBusy(sender)) {
            context.setPacketHandled(true);
            ci.cancel();
        }
    }
}
