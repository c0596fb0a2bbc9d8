/*
 * Keeps one NvgOperationTrack per client player wearing a flippable NVG helmet, in a map keyed
 * weakly by player. trackFor is the single way in. It drops the track when the helmet has no
 * flippable id or any of the three player checks fails, recreates the track when the helmet item
 * changes, and passes the current helmet state to observe on every call. The end-of-tick handler
 * refreshes every player in the level and prunes the rest. Local toggles call predict, and the
 * model hook reads arm strength, mechanical amount and clearance to bend the arm.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.loadout.HelmetNvgState;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Supplementary third-person pose layer for optimistic and observed interactions. */
@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class NvgThirdPersonArmAnimation {
    private static final Map<AbstractClientPlayer, EquippedTrack> TRACKS = new WeakHashMap<>();
    private record EquippedTrack(ResourceLocation itemId, NvgOperationTrack motion) {}
    private NvgThirdPersonArmAnimation() {}

    /** Starts a predicted track for a locally requested toggle. */
    public static void onLocalToggleRequested(AbstractClientPlayer player, boolean targetLowered) {
        if (player == null) return;
        NvgOperationTrack track = trackFor(player);
        if (track != null) track.predict(targetLowered, System.nanoTime());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // When either client field is null, every track is cleared, so nothing carries over to a
        // later session.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { TRACKS.clear(); return; }
        Set<AbstractClientPlayer> seen = new HashSet<>();
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            seen.add(player);
            trackFor(player);
        }
        // Players not iterated this tick lose their track here, instead of lingering until the
        // weak map's keys are collected.
        TRACKS.keySet().retainAll(seen);
    }

    private static NvgOperationTrack trackFor(AbstractClientPlayer player) {
        ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
        ResourceLocation id = HelmetNvgState.flippableItemId(helmet);
        if (id == null || !player.m_6084_() || player.m_5833_() || player.m_5803_()) {
            TRACKS.remove(player); return null;
        }
        boolean lowered = HelmetNvgState.isLowered(helmet);
        EquippedTrack state = TRACKS.get(player);
        // A different helmet item resets the track to that helmet's current state with no
        // animation, rather than continuing the old motion.
        if (state == null || !state.itemId.equals(id)) {
            state = new EquippedTrack(id, new NvgOperationTrack(lowered));
            TRACKS.put(player, state);
        }
        // Because every lookup also observes, whichever of tick, render or toggle runs first
        // brings the track up to date.
        state.motion.observe(lowered, System.nanoTime());
        return state.motion;
    }

    static float mechanicalAmount(AbstractClientPlayer player, boolean lowered) {
        NvgOperationTrack track = trackFor(player);
        // With no track the mechanism is at rest, so the end value for the given lowered flag is
        // returned.
        return track == null ? (lowered ? 1F : 0F) : track.mechanicalAmount(System.nanoTime());
    }

    /** Blends the right arm toward the NVG operating pose after the model's own setup. */
    public static void applyPoseAfterSetup(AbstractClientPlayer player, PlayerModel model) {
        if (player == null || model == null || player.m_5833_()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (ConfiguratorWorldCamera.isActive()) return;
        if (player == mc.f_91074_ && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON) return;
        NvgOperationTrack track = trackFor(player);
        if (track == null) return;
        long now = System.nanoTime();
        float strength = track.armStrength(now);
        // Below 0.001 strength the blend would not show, so the pose set up by the model is left
        // untouched.
        if (strength <= 0.001F) return;

        // Tucked arm target with bounded head-follow.
        float pitch = model.f_102808_.f_104203_;
        float yaw = model.f_102808_.f_104204_;
        float mechanical = track.mechanicalAmount(now);
        float baseRaised = -2.66F;
        float baseLowered = -2.38F;
        float tuckedX = Mth.m_14179_(mechanical, baseRaised, baseLowered);
        tuckedX += Mth.m_14036_(pitch * 0.24F, -0.3F, 0.3F);
        float tuckedY = 0.24F + Mth.m_14036_(yaw * 0.30F, -0.45F, 0.45F);
        float tuckedZ = Mth.m_14179_(mechanical, -0.32F, -0.42F);
        float clearance = track.clearance(now);
        // At the clearance peak of 1, Y and Z are pulled back by a further 0.15 and 0.18 radians.
        tuckedY -= clearance * 0.15F;
        tuckedZ -= clearance * 0.18F;

        model.f_102812_.f_104203_ = lerpRadians(strength, model.f_102812_.f_104203_, tuckedX);
        model.f_102812_.f_104204_ = lerpRadians(strength, model.f_102812_.f_104204_, tuckedY);
        model.f_102812_.f_104205_ = lerpRadians(strength, model.f_102812_.f_104205_, tuckedZ);
        model.f_103374_.m_104315_(model.f_102812_);
    }

    private static float lerpRadians(float amount, float from, float to) {
        // The difference goes to degrees for m_14177_ and back to radians. An amount of 0 keeps
        // from, and 1 adds the full adjusted delta.
        float delta = Mth.m_14177_((float) Math.toDegrees(to - from));
        return from + amount * (float) Math.toRadians(delta);
    }
}
