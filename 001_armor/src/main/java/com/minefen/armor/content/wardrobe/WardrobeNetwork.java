/*
 * Defines the wardrobe channel and its one server-to-client message, which carries a cabinet's
 * lower position. register must run before any send and ignores repeat calls. open checks that the
 * player can still use the cabinet, then sends to that player alone. On arrival the message is
 * handled on the client main thread and passed to WardrobeClient.open.
 */
package com.minefen.armor.content.wardrobe;

import com.minefen.armor.client.wardrobe.WardrobeClient;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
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

/**
 * The single wardrobe network channel. One message: server tells a player to
 * open the wardrobe for a cabinet. {@link #open} re-checks
 * {@link ClothingCabinetBlock#canUse} before sending it.
 */
public final class WardrobeNetwork {
	
	/**
	 * Both sides accept only protocol version "1", so a peer reporting any other version string is
	 * rejected.
	 */
	private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
			.named(new ResourceLocation("minefen_armor", "wardrobe"))
			.networkProtocolVersion(() -> "1")
			.clientAcceptedVersions(version -> "1".equals(version))
			.serverAcceptedVersions(version -> "1".equals(version))
			.simpleChannel();
	
	private static boolean registered;
	
	private WardrobeNetwork() {}
	
	/**
	 * The synchronized flag check means concurrent or repeated calls add the message under id 0
	 * only once.
	 */
	public static synchronized void register() {
		if (registered) return;
		
		registered = true;
		CHANNEL.messageBuilder(Open.class, 0, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(Open::encode)
				.decoder(Open::decode)
				.consumerMainThread(Open::handle)
				.add();
	}
	
	public static void open(ServerPlayer player, BlockPos lowerPos) {
		// Uses the player's own level, so a position checked against a different level fails the
		// level test inside canUse.
		if (!ClothingCabinetBlock.canUse(player, player.m_9236_(), lowerPos)) {
			return;
		}
		
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Open(lowerPos));
	}
	
	// packet
	
	public record Open(BlockPos pos) {
		
		public static void encode(Open packet, FriendlyByteBuf buffer) {
			// The packet is a single BlockPos; encode and decode must write and read the same
			// fields in the same order.
			buffer.m_130064_(packet.pos);
		}
		
		public static Open decode(FriendlyByteBuf buffer) {
			return new Open(buffer.m_130135_());
		}
		
		public static void handle(Open packet, Supplier<NetworkEvent.Context> context) {
			// The inner lambda runs only on the client distribution, so a dedicated server never
			// calls into WardrobeClient.
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyClient(packet));
			// Marked handled on either side, so the packet counts as consumed even where nothing
			// ran.
			context.get().setPacketHandled(true);
		}
		
		private static void applyClient(Open packet) {
			WardrobeClient.open(packet.pos);
		}
	}

}
