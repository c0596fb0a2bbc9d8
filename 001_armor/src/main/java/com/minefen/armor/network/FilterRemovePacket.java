/*
 * Carries a client-to-server request to remove respirator filters. The single side value is either
 * ALL or a FilterSide ordinal. handle acts only when a sending player exists; any other value is
 * ignored but the packet is still marked handled.
 */
package com.minefen.armor.network;

import com.minefen.armor.respirator.FilterService;
import com.minefen.armor.respirator.FilterSide;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.network.NetworkEvent;

public record FilterRemovePacket(int side) {

    /**
     * ALL is tested before the ordinal range. If FilterSide ever held three or more constants,
     * index 2 would mean ALL, not the third side.
     */
    public static final int ALL = 2;

    public static void encode(FilterRemovePacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.side);
    }

    public static FilterRemovePacket decode(FriendlyByteBuf buffer) {
        // readByte is signed, so a sent value of 255 arrives as -1 and fails the range check.
        return new FilterRemovePacket(buffer.readByte());
    }

    public static void handle(FilterRemovePacket packet, Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();

        if (sender != null && packet.side == ALL) {
            FilterService.removeAll(sender);
        } else if (sender != null && packet.side >= 0 && packet.side < FilterSide.values().length) {
            // The boolean flag and MAIN_HAND are fixed for every request from this packet.
            FilterService.start(sender, FilterSide.values()[packet.side], true, InteractionHand.MAIN_HAND);
        }

        context.get().setPacketHandled(true);
    }
}
