/*
 * Carries one float strength to the client, where handle passes it to PlateImpactOverlay.hit;
 * encode and decode write and read that single float in the same order.
 */
package com.minefen.armor.network;

import com.minefen.armor.client.renderer.plate.PlateImpactOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PlateImpactPacket(float strength) {
    public static void encode(PlateImpactPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.strength);
    }

    public static PlateImpactPacket decode(FriendlyByteBuf buffer) {
        return new PlateImpactPacket(buffer.readFloat());
    }

    public static void handle(PlateImpactPacket packet, Supplier<NetworkEvent.Context> context) {
        // The double lambda keeps applyClient and its client overlay class from being loaded on a
        // dedicated server. The packet is marked handled on either side.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(packet));
        context.get().setPacketHandled(true);
    }

    private static void applyClient(PlateImpactPacket packet) {
        PlateImpactOverlay.hit(packet.strength);
    }
}
