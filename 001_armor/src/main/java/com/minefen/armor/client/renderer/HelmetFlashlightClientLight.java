/*
 * Lights remote players' flashlight beams by placing light blocks in the client world. It only
 * does this when multiplayer lighting is enabled and HelmetFlashlightSpotlight is not in
 * world-lighting mode. Every updateIntervalTicks client ticks it casts each qualifying player's
 * beam, samples points along it into a map of desired positions and levels, and then updates the
 * world to match. ORIGINAL_STATES is shared across ticks: it records each position this class has
 * taken over and the state to put back. It is cleared when the level goes away or changes.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.VestLoadout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HelmetFlashlightClientLight {
    private static final ResourceLocation FLASHLIGHT_ITEM = new ResourceLocation("minefen_armor", "m300c_flashlight");
    /**
     * These offsets place the emitter at the same point HelmetFlashlightBeams uses for the
     * flashlight.
     */
    private static final double SIDE_OFFSET = 0.27D;
    private static final double UP_OFFSET = 0.12D;
    private static final double FORWARD_OFFSET = 0.10D;

    // Positions currently holding client-side light blocks, mapped to the state to restore.
    private static final Map<BlockPos, BlockState> ORIGINAL_STATES = new HashMap<>();
    /**
     * The level that ORIGINAL_STATES belongs to. A different level object means those positions no
     * longer apply.
     */
    private static ClientLevel trackedLevel;
    /**
     * Counts ticks since the last rebuild, so the work runs only once per updateIntervalTicks.
     */
    private static int tickCounter;

    private HelmetFlashlightClientLight() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs. HelmetFlashlightConfig.tick is therefore called once per client
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        HelmetFlashlightConfig.tick();
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // Without a level there is nothing to restore into, so the ownership map is dropped rather
        // than undone.
        if (level == null || minecraft.f_91074_ == null) {
            ORIGINAL_STATES.clear();
            trackedLevel = null;
            tickCounter = 0;
            return;
        }

        if (trackedLevel != level) {
            ORIGINAL_STATES.clear();
            trackedLevel = level;
            tickCounter = 0;
        }

        HelmetFlashlightConfig.MultiplayerThirdPerson config = HelmetFlashlightConfig.get().multiplayerThirdPerson;
        // When the feature is off or world lighting takes over, every light block placed earlier
        // is restored right away.
        if (!config.enabled || HelmetFlashlightSpotlight.useWorldLighting()) {
            clearOwnedLights(level);
            return;
        }

        tickCounter++;
        // With an interval of 4, ticks 1 to 3 return early and the fourth tick rebuilds and resets
        // the counter.
        if (tickCounter < config.updateIntervalTicks) {
            return;
        }
        tickCounter = 0;

        Map<BlockPos, Integer> desired = buildDesiredLights(minecraft, level, config);
        applyDesiredLights(level, desired);
    }

    /**
     * Collects, for each remote player within viewerDistance who has the flashlight on, the block
     * positions and light levels their beam should give. The local player is skipped.
     */
    private static Map<BlockPos, Integer> buildDesiredLights(
            Minecraft minecraft,
            ClientLevel level,
            HelmetFlashlightConfig.MultiplayerThirdPerson config) {
        Map<BlockPos, Integer> desired = new HashMap<>();
        double maxViewerDistanceSq = config.viewerDistance * config.viewerDistance;
        int handled = 0;

        for (AbstractClientPlayer player : level.m_6907_()) {
            if (player == minecraft.f_91074_
                    || player == null
                    || player.m_213877_()
                    || player.m_20145_()
                    || player.m_20280_(minecraft.f_91074_) > maxViewerDistanceSq) {
                continue;
            }

            ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
            if (!HelmetDeviceState.isFlashlightEnabled(helmet)) {
                continue;
            }

            // Only players with the flashlight on count toward the cap. The loop stops once more
            // than maxRemotePlayers have qualified.
            handled++;
            if (handled > config.maxRemotePlayers) {
                break;
            }

            addPlayerBeam(level, player, helmet, config, desired);
        }

        return desired;
    }

    private static void addPlayerBeam(
            ClientLevel level,
            AbstractClientPlayer player,
            ItemStack helmet,
            HelmetFlashlightConfig.MultiplayerThirdPerson config,
            Map<BlockPos, Integer> desired) {
        // Uses the current head angles with no partial-tick blend, because this only runs on
        // ticks.
        float pitch = player.m_146909_();
        float yaw = player.f_20885_;
        Vec3 look = Vec3.m_82498_(pitch, yaw).m_82541_();
        Vec3 globalUp = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = look.m_82537_(globalUp);
        // Looking straight up or down makes look parallel to the world up axis, so the cross
        // product is almost zero. The x axis is used instead to avoid normalizing a zero vector.
        if (right.m_82556_() < 0.000001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = right.m_82537_(look).m_82541_();

        double side = flashlightSide(helmet);
        Vec3 origin = player.m_146892_()
                .m_82549_(right.m_82490_(SIDE_OFFSET * side))
                .m_82549_(up.m_82490_(UP_OFFSET))
                .m_82549_(look.m_82490_(FORWARD_OFFSET));
        // The probe ray runs the full beamRange from the emitter to find where the beam stops.
        Vec3 probeEnd = origin.m_82549_(look.m_82490_(config.beamRange));
        BlockHitResult blocked = level.m_45547_(new ClipContext(
                origin,
                probeEnd,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));

        double usedRange = config.beamRange;
        if (blocked.m_6662_() == HitResult.Type.BLOCK) {
            // Samples stop 0.35 short of the surface that was hit. A hit at 10.0 gives usedRange
            // 9.65.
            usedRange = Math.max(0.0D, origin.m_82554_(blocked.m_82450_()) - 0.35D);
        }

        // If the beam is blocked before startDistance, it lights nothing at all, not even its tip.
        if (usedRange < config.startDistance) {
            return;
        }

        // With startDistance 2, sampleSpacing 2 and usedRange 9.65, samples fall at 2, 4, 6 and 8.
        // The 0.0001 slack lets a sample that lands exactly on usedRange through despite rounding
        // error.
        for (double distance = config.startDistance; distance <= usedRange + 0.0001D; distance += config.sampleSpacing) {
            double progress = usedRange <= 0.0D ? 0.0D : Mth.m_14008_(distance / usedRange, 0.0D, 1.0D);
            int level2 = config.lightLevel;
            if (config.distanceFalloff) {
                // Falloff lowers the level by up to a quarter at the far end. With lightLevel 12
                // and progress 0.5, 12 × 0.875 = 10.5, which rounds to 11. The result is always
                // clamped to 1 to 15.
                level2 = Mth.m_14045_((int) Math.round(config.lightLevel * (1.0D - progress * 0.25D)), 1, 15);
            }
            Vec3 sample = origin.m_82549_(look.m_82490_(distance));
            addLightSample(level, sample, level2, config.lightSize, desired);
        }

        // An extra sample 0.25 before the stop point lights the place the beam lands. It never
        // comes before startDistance. With falloff, a lightLevel of 12 gives a tip level of 9.
        double tipDistance = Math.max(config.startDistance, usedRange - 0.25D);
        int tipLevel = config.distanceFalloff
                ? Mth.m_14045_((int) Math.round(config.lightLevel * 0.75D), 1, 15)
                : config.lightLevel;
        addLightSample(level, origin.m_82549_(look.m_82490_(tipDistance)), tipLevel, config.lightSize, desired);
    }

    /**
     * Marks the center block plus lightSize blocks in each of the six axis directions, a
     * plus-shaped cluster. lightSize 2 gives 13 positions, and 0 gives only the center.
     */
    private static void addLightSample(ClientLevel level, Vec3 worldPos, int lightLevel, int lightSize, Map<BlockPos, Integer> desired) {
        BlockPos center = BlockPos.m_274561_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_);
        addIfUsable(level, center, lightLevel, desired);

        for (int step = 1; step <= lightSize; step++) {
            addIfUsable(level, center.m_7918_(step, 0, 0), lightLevel, desired);
            addIfUsable(level, center.m_7918_(-step, 0, 0), lightLevel, desired);
            addIfUsable(level, center.m_7918_(0, step, 0), lightLevel, desired);
            addIfUsable(level, center.m_7918_(0, -step, 0), lightLevel, desired);
            addIfUsable(level, center.m_7918_(0, 0, step), lightLevel, desired);
            addIfUsable(level, center.m_7918_(0, 0, -step), lightLevel, desired);
        }
    }

    private static void addIfUsable(ClientLevel level, BlockPos pos, int lightLevel, Map<BlockPos, Integer> desired) {
        BlockState state = level.m_8055_(pos);
        // A position can be used if it is air or already holds a light block that this class
        // placed. Solid or foreign blocks are never replaced.
        boolean ownedByPreviousTick = ORIGINAL_STATES.containsKey(pos) && state.m_60713_(Blocks.f_152480_);
        if (!state.m_60795_() && !ownedByPreviousTick) {
            return;
        }
        // Where samples or players overlap, the brightest level wins.
        desired.merge(pos.m_7949_(), lightLevel, Math::max);
    }

    /**
     * Makes the world match desired. Positions no longer wanted are restored first, then wanted
     * positions are claimed or updated.
     */
    private static void applyDesiredLights(ClientLevel level, Map<BlockPos, Integer> desired) {
        Iterator<Map.Entry<BlockPos, BlockState>> iterator = ORIGINAL_STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<BlockPos, BlockState> entry = iterator.next();
            BlockPos pos = entry.getKey();
            if (desired.containsKey(pos)) {
                continue;
            }
            // The saved state is put back only if our light block is still there. Either way,
            // ownership is dropped.
            if (level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
                level.m_7731_(pos, entry.getValue(), 18);
            }
            iterator.remove();
        }

        for (Map.Entry<BlockPos, Integer> entry : desired.entrySet()) {
            BlockPos pos = entry.getKey();
            int lightLevel = Mth.m_14045_(entry.getValue(), 1, 15);
            BlockState current = level.m_8055_(pos);

            // A new position is claimed only while it is air, and its current state is saved for
            // later restoring.
            if (!ORIGINAL_STATES.containsKey(pos)) {
                if (!current.m_60795_()) {
                    continue;
                }
                ORIGINAL_STATES.put(pos, current);
            } else if (!current.m_60795_() && !current.m_60713_(Blocks.f_152480_)) {
                ORIGINAL_STATES.remove(pos);
                continue;
            }

            BlockState desiredState = Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, lightLevel);
            // Writing only when the state differs avoids a block update on every rebuild for
            // unchanged lights.
            if (!current.equals(desiredState)) {
                level.m_7731_(pos, desiredState, 18);
            }
        }
    }

    /**
     * Restores every owned position that still holds a light block, then forgets all ownership.
     */
    private static void clearOwnedLights(ClientLevel level) {
        for (Map.Entry<BlockPos, BlockState> entry : ORIGINAL_STATES.entrySet()) {
            if (level.m_8055_(entry.getKey()).m_60713_(Blocks.f_152480_)) {
                level.m_7731_(entry.getKey(), entry.getValue(), 18);
            }
        }
        ORIGINAL_STATES.clear();
    }

    /**
     * Returns -1 for the first flashlight mount keyed as left and 1 for one keyed as right. Keys
     * that are neither are skipped, and an empty helmet or no match gives 1.
     */
    private static double flashlightSide(ItemStack helmet) {
        if (helmet == null || helmet.m_41619_()) {
            return 1.0D;
        }
        for (Map.Entry<String, ResourceLocation> entry : VestLoadout.read(helmet).entrySet()) {
            if (!FLASHLIGHT_ITEM.equals(entry.getValue())) {
                continue;
            }
            String key = entry.getKey().toLowerCase(Locale.ROOT);
            if (key.startsWith("left") || key.contains("/left")) {
                return -1.0D;
            }
            if (key.startsWith("right") || key.contains("/right")) {
                return 1.0D;
            }
        }
        return 1.0D;
    }
}
