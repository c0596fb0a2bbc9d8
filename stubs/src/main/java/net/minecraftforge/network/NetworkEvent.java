// Stand-in for Forge: what a message handler is told: the sending player (null on the client) and a queue for its work.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** The host runs on one thread: the work runs on the receiving side at once, on the client's as the client takes work from the network. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            if (sender == null) {
                net.minecraft.client.Minecraft.m_91087_().queue(work);
            } else {
                work.run();
            }
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean value) {
            packetHandled = value;
        }
    }
}
