/*
 * Runs a separate channel for viewing and editing the chestplate whitelist. A client sends a
 * Request carrying a token, a save flag, a revision and an item list. process checks edit rights,
 * saves when asked and allowed, and replies with a Response that echoes the token and carries the
 * current snapshot. After a successful save it also pushes the new list to other players whose
 * clients have this channel. On the client, a Response may update the local whitelist copy and is
 * passed to an open PlateWhitelistScreen.
 */
package com.minefen.armor.network;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.screen.PlateWhitelistScreen;
import com.minefen.armor.config.PlateWhitelistEditor;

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

public final class PlateConfigNetwork {

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("minefen_armor", "plate_config"))
            .networkProtocolVersion(() -> "1")
            .clientAcceptedVersions(version -> "1".equals(version) || NetworkRegistry.ABSENT.equals(version))
            .serverAcceptedVersions(version -> "1".equals(version) || NetworkRegistry.ABSENT.equals(version))
            .simpleChannel();

    private PlateConfigNetwork() {}

    public static void register() {
        // Fixed ids 0 and 1 on this channel, independent of the ModNetwork counter.
        CHANNEL.messageBuilder(Request.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Request::encode).decoder(Request::decode).consumerMainThread(Request::handle).add();
        CHANNEL.messageBuilder(Response.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Response::encode).decoder(Response::decode).consumerMainThread(Response::handle).add();
    }

    /**
     * Reads a list with its size checked first: 0 to 512 entries are accepted. A size of 513 or a
     * negative size throws before anything is allocated, and each entry is limited to 256
     * characters.
     */
    private static List<String> read(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        if (size < 0 || size > 512) {
            throw new IllegalArgumentException("Item list exceeds limit");
        }
        List<String> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(buf.m_130136_(256));
        }
        return entries;
    }

    private static void write(FriendlyByteBuf buf, List<String> entries) {
        // Applies the same 512-entry cap as read, so encoding fails instead of producing a packet
        // the decoder would reject.
        if (entries.size() > 512) {
            throw new IllegalArgumentException("Item list exceeds limit");
        }
        buf.m_130130_(entries.size());
        for (String id : entries) {
            buf.m_130072_(id, 256);
        }
    }

    public record Request(long token, boolean save, int revision, List<String> items) {
        public Request {
            // List.copyOf makes an unmodifiable copy and throws on a null list or a null element.
            items = List.copyOf(items);
        }

        public static void encode(Request packet, FriendlyByteBuf buffer) {
            buffer.writeLong(packet.token);
            buffer.writeBoolean(packet.save);
            buffer.writeInt(packet.revision);
            write(buffer, packet.items);
        }

        public static Request decode(FriendlyByteBuf buffer) {
            return new Request(buffer.readLong(), buffer.readBoolean(), buffer.readInt(), read(buffer));
        }

        public static void handle(Request packet, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                // The reply goes only to the sender. Registration uses consumerMainThread, which
                // lets process pass its thread check.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), process(player, packet));
            }
            context.get().setPacketHandled(true);
        }
    }

    public static Response process(ServerPlayer player, Request request) {
        // process throws IllegalStateException when the player has no server or this check fails.
        if (player.m_20194_() == null || !player.m_20194_().m_18695_()) {
            throw new IllegalStateException("Server thread required");
        }
        boolean editable = PlateWhitelistEditor.canEdit(player);
        // Final status values: readonly without edit rights; ready when editable and not saving;
        // saved or conflict from the save result; invalid on IllegalArgumentException; io_error,
        // which is also logged, on IOException. A save request from a non-editor gets readonly and
        // saves nothing.
        String status = editable ? "ready" : "readonly";
        if (request.save && editable) {
            try {
                status = PlateWhitelistEditor.save(request.revision, request.items) ? "saved" : "conflict";
            } catch (IllegalArgumentException ex) {
                status = "invalid";
            } catch (IOException ex) {
                status = "io_error";
                MinefenArmor.LOGGER.warn("Cannot save chestplate whitelist", ex);
            }
        }
        // The snapshot is taken after the save attempt. A success returns the new revision, and a
        // conflict returns the server's current list for the client to reload.
        PlateWhitelistEditor.Snapshot snapshot = PlateWhitelistEditor.snapshot();
        if (status.equals("saved")) {
            // Push the saved list to every other player whose client has this channel
            for (ServerPlayer peer : player.m_20194_().m_6846_().m_11314_()) {
                // The sender is skipped because it gets its own reply with its token. Each peer
                // gets token 0, status ready and its own editable flag.
                if (peer != player && CHANNEL.isRemotePresent(peer.f_8906_.f_9742_)) {
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> peer),
                            new Response(0L, PlateWhitelistEditor.canEdit(peer), snapshot.revision(), snapshot.items(), "ready"));
                }
            }
        }
        // The token is echoed so the client can pair the reply with its request.
        return new Response(request.token, editable, snapshot.revision(), snapshot.items(), status);
    }

    public record Response(long token, boolean editable, int revision, List<String> items, String status) {
        public Response {
            items = List.copyOf(items);
        }

        public static void encode(Response packet, FriendlyByteBuf buffer) {
            buffer.writeLong(packet.token);
            buffer.writeBoolean(packet.editable);
            buffer.writeInt(packet.revision);
            write(buffer, packet.items);
            // Status is limited to 32 characters on both sides; every status set in process is
            // well under that.
            buffer.m_130072_(packet.status, 32);
        }

        public static Response decode(FriendlyByteBuf buffer) {
            return new Response(buffer.readLong(), buffer.readBoolean(), buffer.readInt(), read(buffer), buffer.m_130136_(32));
        }

        public static void handle(Response packet, Supplier<NetworkEvent.Context> context) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(packet));
            context.get().setPacketHandled(true);
        }

        private static void applyClient(Response response) {
            Minecraft mc = Minecraft.m_91087_();
            // The local whitelist copy is replaced only when mc.m_91091_() is false; the screen
            // update below runs either way.
            if (!mc.m_91091_()) {
                PlateWhitelistEditor.applySynced(response.items);
            }
            // If no PlateWhitelistScreen is open, the response only affects the local copy.
            if (mc.f_91080_ instanceof PlateWhitelistScreen screen) {
                screen.receive(response);
            }
        }
    }
}
