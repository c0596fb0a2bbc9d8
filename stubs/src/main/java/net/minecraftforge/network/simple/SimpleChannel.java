// Stand-in for Forge: a message channel looped back between the client and the server in this JVM; each message is encoded, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Unlike Forge, where messages cross a real connection and the two sides compare versions once
 * when connecting, this stub hands each message straight to the other side in the same JVM. It
 * encodes the message into a buffer, reads the id back from a copy and calls the handler for that
 * id at once. open() is tested on every send, and a refused version drops the message silently
 * instead of ending the connection.
 */
public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
    }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        register(index, type, encoder, decoder, handler, null);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        register(index, type, encoder, decoder, handler, direction.orElse(null));
    }

    private <M> void register(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
        if (byId.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate message id " + index + " on channel " + name);
        }
        Message<M> message = new Message<>(index, type, encoder, decoder, handler, direction);
        byType.put(type, message);
        byId.put(index, message);
    }

    /** Both ends run this code, so the channel is open when each accepts the other's version. */
    private boolean open() {
        return clientAccepts.test(version.get()) && serverAccepts.test(version.get());
    }

    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        if (!open() || client.f_91074_ == null || host.Host.server() == null) {
            return;
        }
        ServerPlayer sender = host.Host.server().m_6846_().m_11259_(client.f_91074_.m_20148_());
        if (sender == null) {
            return;
        }
        deliver(message, sender);
        host.Host.syncClient();
    }

    /** Delivers to each target player whose client runs here: the local player's. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        if (!open()) {
            return;
        }
        for (ServerPlayer player : target.players()) {
            // Forge sends to every player the target names; this stub skips all but the one whose
            // UUID matches the local client's player, so no other player receives the message.
            if (client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) {
                host.Client.arrive(() -> deliver(message, null));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(out.id());
        out.encoder().accept(message, buffer);
        FriendlyByteBuf received = new FriendlyByteBuf(buffer.bytes());
        Message<Object> in = (Message<Object>) byId.get(received.m_130242_());
        NetworkDirection arriving = sender != null ? NetworkDirection.PLAY_TO_SERVER : NetworkDirection.PLAY_TO_CLIENT;
        if (in.direction() != null && in.direction() != arriving) {
            System.err.println("[network] " + message.getClass().getSimpleName() + " on channel " + name + " may not travel " + arriving + "; dropped");
            return;
        }
        Object decoded = in.decoder().apply(received);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler().accept(decoded, () -> context);
    }

    /** Whether the other end of the connection has this channel: both ends run this code here, so when it accepts the version. */
    public boolean isRemotePresent(net.minecraft.network.Connection connection) {
        return connection != null && open();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Collects a message's coding and handling, then registers it on the channel with add(). */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) {
            encoder = value;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) {
            decoder = value;
            return this;
        }

        /** The handler runs as the receiving side's queued work, and the message counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            consumer = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.register(id, type, encoder, decoder, consumer, direction);
        }
    }
}
