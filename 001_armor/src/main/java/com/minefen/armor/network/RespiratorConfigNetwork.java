/*
 * Runs a request and response exchange for the respirator effect whitelist on its own channel. The
 * client sends a Request to read or save the list. On the server thread, process checks edit
 * rights, tries the save when asked, and answers with the current snapshot and a status word. The
 * Response goes only to the sender and is passed to the open RespiratorWhitelistScreen, if there
 * is one. Both messages share read and write, which cap the list at 128 entries.
 */
package com.minefen.armor.network;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.screen.RespiratorWhitelistScreen;
import com.minefen.armor.config.RespiratorEffectConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class RespiratorConfigNetwork {
    private static final String VER = "1";
    /**
     * A peer is accepted if it speaks version "1" or lacks this channel entirely (ABSENT), so a
     * side without the channel can still connect.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("minefen_armor", "respirator_config"))
            .networkProtocolVersion(() -> VER)
            .clientAcceptedVersions(v -> VER.equals(v) || NetworkRegistry.ABSENT.equals(v))
            .serverAcceptedVersions(v -> VER.equals(v) || NetworkRegistry.ABSENT.equals(v))
            .simpleChannel();

    private RespiratorConfigNetwork() {
    }

    /**
     * Call this once before any send. Ids 0 and 1 fix each message's tag on the wire.
     * consumerMainThread makes both handlers run on the main thread, which process requires.
     */
    public static void register() {
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Request::encode).decoder(Request::decode).consumerMainThread(Request::handle).add();
        CHANNEL.messageBuilder(Response.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Response::encode).decoder(Response::decode).consumerMainThread(Response::handle).add();
    }

    private static List<String> read(FriendlyByteBuf buf) {
        // The count is checked before the list is sized, so a corrupt count such as -1 or 1000000
        // fails at once instead of allocating.
        int size = buf.m_130242_();
        if (size < 0 || size > 128) {
            throw new IllegalArgumentException("Effect list exceeds limit");
        }
        List<String> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            result.add(buf.m_130136_(256));
        }
        return result;
    }

    /**
     * Mirrors read: the count comes first, then each entry with the same 256 bound. It applies the
     * same 128-entry limit, so nothing is sent that read would reject.
     */
    private static void write(FriendlyByteBuf buf, List<String> entries) {
        if (entries.size() > 128) {
            throw new IllegalArgumentException("Effect list exceeds limit");
        }
        buf.m_130130_(entries.size());
        for (String entry : entries) {
            buf.m_130072_(entry, 256);
        }
    }

    public record Request(long token, boolean save, int revision, List<String> effects) {
        /**
         * Freezes the list so the record cannot change after it is built; a null list or a null
         * entry throws here.
         */
        public Request {
            effects = List.copyOf(effects);
        }

        public static void encode(Request r, FriendlyByteBuf buf) {
            buf.writeLong(r.token);
            buf.writeBoolean(r.save);
            buf.writeInt(r.revision);
            write(buf, r.effects);
        }

        public static Request decode(FriendlyByteBuf buf) {
            return new Request(buf.readLong(), buf.readBoolean(), buf.readInt(), read(buf));
        }

        /**
         * A null sender ends the request without a reply; otherwise the Response goes only to that
         * player.
         */
        public static void handle(Request request, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), process(player, request));
            }
            context.get().setPacketHandled(true);
        }
    }

    public static Response process(ServerPlayer player, Request request) {
        // Refuses to run off the server thread, as its exception says. Request.handle meets this
        // because register uses consumerMainThread.
        if (player.m_20194_() == null || !player.m_20194_().m_18695_()) {
            throw new IllegalStateException("Server thread required");
        }
        boolean editable = RespiratorEffectConfig.canEdit(player);
        String status = editable ? "ready" : "readonly";
        // Status starts as "ready" or "readonly". With save set, a player who cannot edit stays
        // "readonly". An editor gets "saved", "conflict" when save returns false, "invalid" on
        // IllegalArgumentException, or "io_error" on IOException.
        if (request.save) {
            if (!editable) {
                status = "readonly";
            } else {
                try {
                    status = RespiratorEffectConfig.save(request.revision, request.effects) ? "saved" : "conflict";
                } catch (IllegalArgumentException ignored) {
                    status = "invalid";
                } catch (IOException ex) {
                    status = "io_error";
                    MinefenArmor.LOGGER.warn("Cannot save respirator effect whitelist", ex);
                }
            }
        }
        // The snapshot is taken after any save, so the client gets the stored list and revision
        // whatever the status. The request token is echoed back unchanged.
        RespiratorEffectConfig.Snapshot snapshot = RespiratorEffectConfig.snapshot();
        return new Response(request.token, editable, snapshot.revision(), snapshot.effects(), status);
    }

    public record Response(long token, boolean editable, int revision, List<String> effects, String status) {
        public Response {
            effects = List.copyOf(effects);
        }

        public static void encode(Response r, FriendlyByteBuf buf) {
            buf.writeLong(r.token);
            buf.writeBoolean(r.editable);
            buf.writeInt(r.revision);
            write(buf, r.effects);
            // The status is written last with a 32 bound; the longest status process produces,
            // eight characters, fits.
            buf.m_130072_(r.status, 32);
        }

        public static Response decode(FriendlyByteBuf buf) {
            return new Response(buf.readLong(), buf.readBoolean(), buf.readInt(), read(buf), buf.m_130136_(32));
        }

        public static void handle(Response response, Supplier<NetworkEvent.Context> context) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(response));
            context.get().setPacketHandled(true);
        }

        private static void applyClient(Response response) {
            // A response that arrives while no RespiratorWhitelistScreen is open is dropped.
            if (Minecraft.m_91087_().f_91080_ instanceof RespiratorWhitelistScreen screen) {
                screen.receive(response);
            }
        }
    }
}
