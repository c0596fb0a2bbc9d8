/*
 * Carries a server-to-client request to start or cancel a filter animation on one entity. encode
 * and decode handle entity id, operation, two item stacks and elapsed in one fixed order, so a
 * change to either side must be mirrored in the other. handle passes the packet to apply only on
 * the client dist. There, a negative operation cancels, and an in-range operation with
 * non-negative elapsed starts playback at that offset.
 */
package com.minefen.armor.network;

import com.minefen.armor.client.renderer.respirator.FilterAnimation;
import com.minefen.armor.respirator.FilterOperation;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FilterAnimationPacket(int entityId, int operation, ItemStack incoming, ItemStack outgoing, int elapsed) {

    public static void encode(FilterAnimationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        // Operation travels as one byte, so only values from -128 to 127 survive the round trip.
        // readByte sign-extends, which keeps negative cancel codes negative on arrival.
        buffer.writeByte(packet.operation);
        buffer.m_130055_(packet.incoming);
        buffer.m_130055_(packet.outgoing);
        buffer.m_130130_(packet.elapsed);
    }

    public static FilterAnimationPacket decode(FriendlyByteBuf buffer) {
        return new FilterAnimationPacket(
                buffer.m_130242_(),
                buffer.readByte(),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130242_());
    }

    public static void handle(FilterAnimationPacket packet, Supplier<NetworkEvent.Context> context) {
        // The nested supplier delays any reference to FilterAnimation until the dist check has
        // passed.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> apply(packet));
        context.get().setPacketHandled(true);
    }

    private static void apply(FilterAnimationPacket packet) {
        if (packet.operation < 0) {
            FilterAnimation.cancel(packet.entityId);
        } else if (packet.operation < FilterOperation.values().length && packet.elapsed >= 0) {
            FilterAnimation.start(packet.entityId,
                    FilterOperation.values()[packet.operation],
                    packet.incoming, packet.outgoing, packet.elapsed);
        }
    }
}
