/*
 * Builds the list of spotlight beams to draw this frame from every player whose helmet has its
 * flashlight or reading light switched on. Players are taken nearest the camera first and filtered
 * by the local or multiplayer settings in HelmetFlashlightConfig. Each mount read through
 * VestLoadout and checked by MountResolver can add one Beam, placed beside the eye or at the pose
 * from ReadingLightEmitter. The result is sorted by distance from the camera and cut to
 * spotlight.maxLights. Nothing is cached between calls; each call reads the config and the world
 * again.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.MountResolver;
import com.minefen.armor.loadout.VestLoadout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

final class HelmetFlashlightBeams {
    /**
     * Apart from the reading light, a mounted item only gives a beam when its registry id equals
     * this one and the helmet's flashlight is on.
     */
    private static final ResourceLocation M300C = new ResourceLocation("minefen_armor", "m300c_flashlight");

    private HelmetFlashlightBeams() {
    }

    /**
     * One cone light ready to render: the owning entity id and mount key, a world-space origin and
     * direction, range and power, an RGB color in the 0 to 1 range, and inner and outer cone
     * angles in degrees.
     */
    record Beam(
            int entity,
            String mount,
            Vec3 origin,
            Vec3 direction,
            double range,
            double power,
            Vec3 color,
            double innerDegrees,
            double outerDegrees) {
    }

    static List<Beam> collect(float partialTick, Vec3 cameraPos) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level or no local player there is nothing to light, so an empty list is
        // returned.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return List.of();
        }

        HelmetFlashlightConfig.Settings settings = HelmetFlashlightConfig.get();
        HelmetFlashlightConfig.Spotlight spotlight = settings.spotlight;
        HelmetFlashlightConfig.MultiplayerThirdPerson multiplayer = settings.multiplayerThirdPerson;
        List<AbstractClientPlayer> players = new ArrayList<>(minecraft.f_91073_.m_6907_());
        // Nearest players come first, so the maxRemotePlayers cap below keeps the remote players
        // closest to the camera.
        players.sort(Comparator.comparingDouble(player -> player.m_20238_(cameraPos)));

        List<Beam> beams = new ArrayList<>();
        int remoteSeen = 0;
        for (AbstractClientPlayer player : players) {
            if (!player.m_6084_() || player.m_213877_() || player.m_5833_() || player.m_20145_()) {
                continue;
            }
            boolean local = player == minecraft.f_91074_;
            // The local player needs firstPerson enabled, minecraft.f_91080_ null, and either the
            // camera check passing or spotlight.localThirdPerson set. A remote player needs
            // multiplayer.enabled and a squared distance not above viewerDistance squared, so a
            // player exactly at viewerDistance is still allowed.
            boolean allowed = local
                    ? settings.firstPerson.enabled && minecraft.f_91080_ == null
                    && (minecraft.f_91066_.m_92176_().m_90612_() || spotlight.localThirdPerson)
                    : multiplayer.enabled
                    && !(player.m_20238_(cameraPos) > multiplayer.viewerDistance * multiplayer.viewerDistance);
            if (!allowed) {
                continue;
            }
            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            boolean flashlight = HelmetDeviceState.isFlashlightEnabled(helmet);
            HelmetDeviceState.ReadingLightMode reading = HelmetDeviceState.readingLightMode(helmet);
            if (!flashlight && reading == HelmetDeviceState.ReadingLightMode.OFF) {
                continue;
            }
            // This counter runs only after the light check, so remote players with both lights off
            // use none of the maxRemotePlayers slots.
            if (!local) {
                remoteSeen++;
                if (remoteSeen > multiplayer.maxRemotePlayers) {
                    continue;
                }
            }

            // Yaw and pitch are blended by partialTick so the beam follows the head smoothly
            // between ticks. right is built from yaw alone, so it stays level, and up is the cross
            // product of right and look.
            float yaw = Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_);
            float pitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
            Vec3 look = Vec3.m_82498_(pitch, yaw).m_82541_();
            Vec3 right = Vec3.m_82498_(0.0F, yaw - 90.0F).m_82490_(-1.0D);
            Vec3 up = right.m_82537_(look).m_82541_();
            Vec3 eye = player.m_20299_(partialTick);
            for (Map.Entry<String, ResourceLocation> entry : VestLoadout.read(helmet).entrySet()) {
                Item mounted = ForgeRegistries.ITEMS.getValue(entry.getValue());
                MountResolver.ResolvedMount mount = MountResolver.resolve(helmet, entry.getKey());
                if (!(mounted instanceof AttachmentItem attachment) || mount == null || !mount.accepts(attachment)) {
                    continue;
                }
                boolean readingLight = "reading_light".equals(attachment.getDefinition().id());
                // A reading-light mount is skipped when the reading mode is OFF. Any other mount
                // needs the flashlight on and the M300C id.
                if (readingLight
                        ? reading == HelmetDeviceState.ReadingLightMode.OFF
                        : !(flashlight && M300C.equals(entry.getValue()))) {
                    continue;
                }
                String mountName = entry.getKey().toLowerCase(Locale.ROOT);
                // Mount keys starting with "left" or containing "/left" put the emitter on the
                // negative right side; every other key uses the positive side.
                double side = mountName.startsWith("left") || mountName.contains("/left") ? -1.0D : 1.0D;
                // The default emitter sits 0.27 to the side, 0.12 up and 0.10 forward of the eye,
                // all measured along the head's own axes.
                Vec3 origin = eye.m_82549_(right.m_82490_(0.27D * side)).m_82549_(up.m_82490_(0.12D))
                        .m_82549_(look.m_82490_(0.10D));
                Vec3 direction = look;
                if (readingLight) {
                    ReadingLightEmitter.Pose pose = ReadingLightEmitter.resolve(player, helmet, entry.getKey(),
                            entry.getValue(), attachment,
                            reading == HelmetDeviceState.ReadingLightMode.RED ? "r" : "w", partialTick);
                    if (pose == null) {
                        continue;
                    }
                    origin = pose.origin();
                    direction = pose.direction();
                }
                // A ray from the eye to the emitter origin finds any collider in between, for
                // example when the head is pressed into a wall. Any hit drops this beam.
                BlockHitResult blocked = minecraft.f_91073_.m_45547_(new ClipContext(
                        eye,
                        origin,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        player));
                if (blocked.m_6662_() != HitResult.Type.MISS) {
                    continue;
                }
                double range = local ? spotlight.range : multiplayer.beamRange;
                // For remote players lightLevel is divided by 13, so a lightLevel of 13 gives the
                // full spotlight intensity and 6.5 gives half of it.
                double brightness = spotlight.intensity
                        * (local ? settings.firstPerson.strength : multiplayer.lightLevel / 13.0D);
                Vec3 color = new Vec3(0.92D, 0.96D, 1.0D);
                double innerCone = spotlight.innerDegrees;
                double outerCone = spotlight.outerDegrees;
                // The reading light is a smaller cone: a range of 32 becomes 14.4, brightness
                // drops to 65 percent and both cone angles to 72 percent. It turns red only in RED
                // mode.
                if (readingLight) {
                    range *= 0.45D;
                    brightness *= 0.65D;
                    innerCone *= 0.72D;
                    outerCone *= 0.72D;
                    if (reading == HelmetDeviceState.ReadingLightMode.RED) {
                        color = new Vec3(1.0D, 0.035D, 0.012D);
                    }
                }
                // A zero strength or zero lightLevel gives zero brightness, and no beam is added.
                if (brightness > 0.0D) {
                    beams.add(new Beam(player.m_19879_(), entry.getKey(), origin, direction, range,
                            brightness, color, innerCone, outerCone));
                }
            }
        }

        // The nearest emitters are kept: with maxLights 8 and 11 beams, the 3 farthest from the
        // camera are dropped. The list returned is a copy and cannot be changed.
        beams.sort(Comparator.comparingDouble(beam -> beam.origin().m_82557_(cameraPos)));
        return beams.size() > spotlight.maxLights
                ? List.copyOf(beams.subList(0, spotlight.maxLights))
                : List.copyOf(beams);
    }
}
