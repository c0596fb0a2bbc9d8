/*
 * Owns the main channel, registers every packet on it, and offers client-side helpers that send
 * requests to the server. register is synchronized and guarded by a flag, so repeat calls do
 * nothing. It first registers two other channels, then gives each packet class the next packetId
 * in call order. Ids depend only on that order, so client and server must run the same list:
 * reordering or inserting an entry shifts every later id. The helpers turn null attachment ids
 * into empty strings before sending.
 */
package com.minefen.armor.network;

import com.minefen.armor.plate.PlateSide;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {

    /**
     * Both sides require exactly this string. Unlike the plate_config channel, a peer without this
     * channel is not accepted, because the ABSENT marker does not equal it.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("minefen_armor", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(PROTOCOL_VERSION::equals)
            .serverAcceptedVersions(PROTOCOL_VERSION::equals)
            .simpleChannel();
    /**
     * Starts at 0 and holds 11 after register: ids 0 through 10 are handed out in the order below.
     */
    private static int packetId;
    private static boolean registered;

    private ModNetwork() {}

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // The flag is set before any registration. If one throws, later calls still return early
        // and do not retry.
        registered = true;
        RespiratorConfigNetwork.register();
        // PlateConfigNetwork registers on its own channel with fixed ids, so it takes no packetId
        // values.
        PlateConfigNetwork.register();
        // Worked numbering: this vest packet gets 0, HelmetDeviceActionPacket gets 4,
        // PlateActionPacket gets 6, FilterRemovePacket gets 9 and FilterAnimationPacket gets 10.
        CHANNEL.messageBuilder(SetVestAttachmentPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetVestAttachmentPacket::encode)
                .decoder(SetVestAttachmentPacket::decode)
                .consumerMainThread(SetVestAttachmentPacket::handle)
                .add();
        CHANNEL.messageBuilder(SetHelmetAttachmentPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetHelmetAttachmentPacket::encode)
                .decoder(SetHelmetAttachmentPacket::decode)
                .consumerMainThread(SetHelmetAttachmentPacket::handle)
                .add();
        CHANNEL.messageBuilder(SetBeltAttachmentPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetBeltAttachmentPacket::encode)
                .decoder(SetBeltAttachmentPacket::decode)
                .consumerMainThread(SetBeltAttachmentPacket::handle)
                .add();
        CHANNEL.messageBuilder(ToggleHelmetNvgPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleHelmetNvgPacket::encode)
                .decoder(ToggleHelmetNvgPacket::decode)
                .consumerMainThread(ToggleHelmetNvgPacket::handle)
                .add();
        CHANNEL.messageBuilder(HelmetDeviceActionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(HelmetDeviceActionPacket::encode)
                .decoder(HelmetDeviceActionPacket::decode)
                .consumerMainThread(HelmetDeviceActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenArmorStoragePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpenArmorStoragePacket::encode)
                .decoder(OpenArmorStoragePacket::decode)
                .consumerMainThread(OpenArmorStoragePacket::handle)
                .add();
        CHANNEL.messageBuilder(PlateActionPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PlateActionPacket::encode)
                .decoder(PlateActionPacket::decode)
                .consumerMainThread(PlateActionPacket::handle)
                .add();
        // This entry, PlateImpactPacket and FilterAnimationPacket are the only server-to-client
        // packets on this channel. Their handlers expect to run on the client.
        CHANNEL.messageBuilder(PlateAnimationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlateAnimationPacket::encode)
                .decoder(PlateAnimationPacket::decode)
                .consumerMainThread(PlateAnimationPacket::handle)
                .add();
        CHANNEL.messageBuilder(PlateImpactPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlateImpactPacket::encode)
                .decoder(PlateImpactPacket::decode)
                .consumerMainThread(PlateImpactPacket::handle)
                .add();
        CHANNEL.messageBuilder(FilterRemovePacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(FilterRemovePacket::encode)
                .decoder(FilterRemovePacket::decode)
                .consumerMainThread(FilterRemovePacket::handle)
                .add();
        CHANNEL.messageBuilder(FilterAnimationPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(FilterAnimationPacket::encode)
                .decoder(FilterAnimationPacket::decode)
                .consumerMainThread(FilterAnimationPacket::handle)
                .add();
    }

    public static void setAttachment(String mountId, ResourceLocation attachmentId) {
        // A null attachment id is sent as an empty string, so the packet never carries null.
        CHANNEL.sendToServer(new SetVestAttachmentPacket(mountId, attachmentId == null ? "" : attachmentId.toString()));
    }

    public static void setHelmetAttachment(String mountId, ResourceLocation attachmentId) {
        CHANNEL.sendToServer(new SetHelmetAttachmentPacket(mountId, attachmentId == null ? "" : attachmentId.toString()));
    }

    public static void setBeltAttachment(String mountId, ResourceLocation attachmentId) {
        CHANNEL.sendToServer(new SetBeltAttachmentPacket(mountId, attachmentId == null ? "" : attachmentId.toString()));
    }

    public static void toggleHelmetNvg() {
        CHANNEL.sendToServer(new ToggleHelmetNvgPacket());
    }

    public static void helmetDeviceAction(String attachmentId, int action) {
        CHANNEL.sendToServer(new HelmetDeviceActionPacket(attachmentId, action));
    }

    public static void openArmorStorage() {
        CHANNEL.sendToServer(new OpenArmorStoragePacket());
    }

    public static void removePlate(PlateSide side) {
        // This helper sends only a PlateSide ordinal, never PlateActionPacket.ALL.
        CHANNEL.sendToServer(new PlateActionPacket(side.ordinal()));
    }
}
