// Stand-in for Forge: makes the mods' network channels, one a name.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Unlike Forge, where newSimpleChannel records the channel and rejects a name already taken, this
 * stub builds the channel without putting it in CHANNELS, so only ChannelBuilder.simpleChannel()
 * catches a repeated name.
 */
public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
    }

    /** The version a side reports for a channel it does not have. */
    public static final String ABSENT = "ABSENT";

    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    /** Builds a channel from its name, version and the versions each side accepts; a name makes one channel only. */
    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> networkProtocolVersion;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation channelName) {
            return new ChannelBuilder(channelName);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            clientAcceptedVersions = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            serverAcceptedVersions = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            synchronized (CHANNELS) {
                if (CHANNELS.containsKey(name)) {
                    throw new IllegalArgumentException("Network channel " + name + " is already registered");
                }
                SimpleChannel channel = newSimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
                CHANNELS.put(name, channel);
                return channel;
            }
        }
    }
}
