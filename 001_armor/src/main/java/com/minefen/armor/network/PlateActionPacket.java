/*
 * Carries a client-to-server request to remove chest plates. It is built like FilterRemovePacket
 * but goes to PlateService and PlateSide. The side is either ALL, which removes every plate, or a
 * PlateSide ordinal that starts removal on that side. Any other value is ignored.
 */
package com.minefen.armor.network;

import com.minefen.armor.plate.PlateService;
import com.minefen.armor.plate.PlateSide;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public record PlateActionPacket(int side) {

    /**
     * Tested before the ordinal range, so index 2 always means ALL.
     */
    public static final int ALL = 2;

    public static void encode(PlateActionPacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.side);
    }

    public static PlateActionPacket decode(FriendlyByteBuf buffer) {
        // readUnsignedByte yields 0 to 255, so the side is never negative after decoding.
        // writeByte keeps the low eight bits, so -1 is sent as 255 and then ignored as out of
        // range.
        return new PlateActionPacket(buffer.readUnsignedByte());
    }

    public static void handle(PlateActionPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ServerPlayer player = ctx.getSender();
        if (player != null && packet.side == ALL) {
            PlateService.removeAll(player);
        } else if (player != null && packet.side >= 0 && packet.side < PlateSide.values().length) {
            // The flag and MAIN_HAND are fixed for every request that arrives by this packet.
            PlateService.start(player, PlateSide.values()[packet.side], true, InteractionHand.MAIN_HAND);
        }
        ctx.setPacketHandled(true);
    }
}
