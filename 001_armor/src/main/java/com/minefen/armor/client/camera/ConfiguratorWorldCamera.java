/*
 * Client-side orbit camera for the configurator. begin saves the current camera entity and view
 * type, then switches the view to a new armor stand placed at the old camera pose, and end
 * restores what was saved. While active, repeated calls to update ease yaw, pitch, height and
 * distance toward targets set by applyPreset, rotate and zoom. Update also shortens the distance
 * when blocks lie between camera and player, and blends from the old camera pose for INTRO_MS.
 * Player movement is zeroed at begin, at end and on each movement-input event while active. All
 * state is static, so one session exists at a time.
 */
package com.minefen.armor.client.camera;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.config.MenuCameraConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MinefenArmor.MOD_ID, value = Dist.CLIENT)
public final class ConfiguratorWorldCamera {
    /**
     * Length, in milliseconds, of the blend from the captured camera pose into the orbit pose.
     */
    private static final long INTRO_MS = 480L;
    /**
     * Bounds applied by clampDistance to presets, zoom and collision results; update also keeps
     * currentDistance at or above MIN_DISTANCE.
     */
    private static final float MIN_DISTANCE = 0.55F;
    private static final float MAX_DISTANCE = 8.0F;
    /**
     * Half-size of the box whose eight corners are ray-cast in collisionLimitedDistance, so the
     * camera keeps clear of walls around it and not just at its centre point.
     */
    private static final float CAMERA_RADIUS = 0.14F;

    private static Minecraft minecraft;
    private static ArmorStand cameraEntity;

    /**
     * Saved by begin and restored by end, then cleared.
     */
    private static Entity originalCameraEntity;
    private static CameraType originalCameraType;
    private static boolean active;

    private static Vec3 introStartPos = Vec3.f_82478_;
    private static float introStartYaw;
    private static float introStartPitch;
    private static long introStartMs;
    private static long lastUpdateNs;

    /**
     * Targets are where presets and input want the camera, and the current fields chase them in
     * update. targetRelativeYaw is added to the player's yaw, so the orbit turns with the player.
     */
    private static float targetRelativeYaw;
    private static float targetPitch;
    private static float targetDistance;
    private static float targetHeight;

    private static float currentRelativeYaw;
    private static float currentPitch;
    private static float currentDistance;
    private static float currentHeight;

    private ConfiguratorWorldCamera() {
    }

    public static void begin(Minecraft mc, MenuCameraConfig preset) {
        if (mc == null || mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        // A second begin first ends the running session, so the entity and view type saved next
        // are the ones from before any configurator camera, not the armor stand.
        if (active) {
            end();
        }

        minecraft = mc;
        originalCameraEntity = mc.m_91288_();
        originalCameraType = mc.f_91066_.m_92176_();

        // The live camera pose is captured so update can blend from it during the intro.
        Camera camera = mc.f_91063_.m_109153_();
        introStartPos = camera.m_90583_();
        introStartYaw = camera.m_90590_();
        introStartPitch = camera.m_90589_();
        introStartMs = System.currentTimeMillis();
        lastUpdateNs = System.nanoTime();

        // A null preset falls back to a default-constructed MenuCameraConfig.
        MenuCameraConfig safe = preset == null ? new MenuCameraConfig() : preset;
        targetRelativeYaw = safe.yaw;
        targetPitch = safe.pitch;
        targetDistance = clampDistance(safe.distance);
        targetHeight = safe.targetHeight;

        // Current values start equal to their targets, so the orbit does not ease in by itself; at
        // first the camera moves only by the intro blend.
        currentRelativeYaw = targetRelativeYaw;
        currentPitch = targetPitch;
        currentHeight = targetHeight;
        currentDistance = targetDistance;

        cameraEntity = new ArmorStand(mc.f_91073_, introStartPos.f_82479_, introStartPos.f_82480_, introStartPos.f_82481_);
        cameraEntity.m_6842_(true);
        cameraEntity.m_20242_(true);
        // The stand starts exactly at the captured pose, so the switch of view does not jump.
        setCameraEyePosition(cameraEntity, introStartPos);
        setCameraRotation(cameraEntity, introStartYaw, introStartPitch);

        // Release held movement keys so the player does not keep walking
        // while the camera is detached from them.
        releaseMovementKeys(mc);
        clearMovement(mc);
        // First-person view is set so the picture is taken from the stand's own position.
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        mc.m_91118_(cameraEntity);
        // Set last, so isActive stays false until all setup above is done.
        active = true;
    }

    public static void end() {
        if (!active) {
            return;
        }
        Minecraft mc = minecraft;
        if (mc != null) {
            releaseMovementKeys(mc);
            clearMovement(mc);
            Entity restoreEntity = originalCameraEntity;
            // Falls back to the local player when no entity was saved or m_213877_ reports true
            // for the saved one.
            if (restoreEntity == null || restoreEntity.m_213877_()) {
                restoreEntity = mc.f_91074_;
            }
            if (restoreEntity != null) {
                mc.m_91118_(restoreEntity);
            }
            if (originalCameraType != null) {
                mc.f_91066_.m_92157_(originalCameraType);
            }
        }
        // State is cleared even when minecraft was null, leaving the class ready for a fresh
        // begin.
        cameraEntity = null;
        originalCameraEntity = null;
        originalCameraType = null;
        minecraft = null;
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Lowest priority runs after the other listeners, so any movement they set is wiped last,
        // and only for the local player.
        if (active && minecraft != null && event.getEntity() == minecraft.f_91074_) {
            clearMovement(minecraft);
        }
    }

    /**
     * Zeroes two float axes and six flags of the player's input, then three player fields and two
     * flags set through m_6862_ and m_6858_. A missing player makes it a no-op.
     */
    private static void clearMovement(Minecraft mc) {
        if (mc.f_91074_ == null) {
            return;
        }
        LocalPlayer player = mc.f_91074_;
        Input input = player.f_108618_;
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108571_ = false;
        input.f_108570_ = false;
        input.f_108569_ = false;
        input.f_108568_ = false;
        input.f_108573_ = false;
        input.f_108572_ = false;
        player.f_20902_ = 0.0F;
        player.f_20901_ = 0.0F;
        player.f_20900_ = 0.0F;
        player.m_6862_(false);
        player.m_6858_(false);
    }

    private static void releaseMovementKeys(Minecraft mc) {
        mc.f_91066_.f_92085_.m_7249_(false);
        mc.f_91066_.f_92087_.m_7249_(false);
        mc.f_91066_.f_92086_.m_7249_(false);
        mc.f_91066_.f_92088_.m_7249_(false);
        mc.f_91066_.f_92089_.m_7249_(false);
        mc.f_91066_.f_92090_.m_7249_(false);
        mc.f_91066_.f_92091_.m_7249_(false);
    }

    /**
     * Changes targets only, so update eases toward the new preset instead of snapping; null is
     * ignored.
     */
    public static void applyPreset(MenuCameraConfig preset) {
        if (preset == null) {
            return;
        }
        targetRelativeYaw = preset.yaw;
        targetPitch = preset.pitch;
        targetDistance = clampDistance(preset.distance);
        targetHeight = preset.targetHeight;
    }

    /**
     * The yaw target can grow without bound; the pitch target stays short of the poles.
     */
    public static void rotate(float deltaYaw, float deltaPitch) {
        targetRelativeYaw += deltaYaw;
        targetPitch = Mth.m_14036_(targetPitch + deltaPitch, -89.0F, 89.0F);
    }

    public static void zoom(double wheelDelta) {
        if (wheelDelta == 0.0) {
            return;
        }
        // Each wheel unit moves 0.28 blocks, and a positive delta moves closer. For example,
        // distance 3.0 with delta 2 gives 3.0 - 0.56 = 2.44, which is then clamped to 0.55..8.
        targetDistance = clampDistance(targetDistance - (float) wheelDelta * 0.28F);
    }

    public static void update() {
        // Returns without moving the camera unless a session is running with a player, a level and
        // a stand.
        if (!active || minecraft == null || minecraft.f_91074_ == null || minecraft.f_91073_ == null || cameraEntity == null) {
            return;
        }

        long nowNs = System.nanoTime();
        // Frame time in seconds, clamped to 0..0.1 so a long pause cannot snap the camera in one
        // step; a 250 ms gap counts as 0.1 s.
        float dt = Math.max(0.0F, Math.min(0.1F, (nowNs - lastUpdateNs) / 1_000_000_000.0F));
        lastUpdateNs = nowNs;

        // Distance follows at rate 15, faster than the orbit angles and height at rate 12.
        float orbitAlpha = smoothAlpha(dt, 12.0F);
        float distanceAlpha = smoothAlpha(dt, 15.0F);

        currentRelativeYaw = lerpAngle(currentRelativeYaw, targetRelativeYaw, orbitAlpha);
        currentPitch = lerpAngle(currentPitch, targetPitch, orbitAlpha);
        currentHeight = Mth.m_14179_(orbitAlpha, currentHeight, targetHeight);

        LocalPlayer player = minecraft.f_91074_;
        // The orbit centre is the player's position raised by currentHeight.
        Vec3 target = new Vec3(player.m_20185_(), player.m_20186_() + currentHeight, player.m_20189_());
        float worldYaw = player.m_146908_() + currentRelativeYaw;
        // Collision is tested at the target distance rather than the current one, so the camera
        // can move back out once the obstruction clears.
        float collisionDistance = collisionLimitedDistance(target, worldYaw, currentPitch, targetDistance);
        currentDistance = Mth.m_14179_(distanceAlpha, currentDistance, collisionDistance);
        // Capped at targetDistance so easing never overshoots after a zoom in, and floored at
        // MIN_DISTANCE.
        currentDistance = Math.max(MIN_DISTANCE, Math.min(targetDistance, currentDistance));

        Vec3 desiredPos = orbitPosition(target, worldYaw, currentPitch, currentDistance);
        float lookYaw = lookYaw(desiredPos, target);
        float lookPitch = lookPitch(desiredPos, target);

        long age = System.currentTimeMillis() - introStartMs;
        // During the intro the stand blends from the captured pose; after it, the stand sits on
        // the orbit pose directly.
        if (age < INTRO_MS) {
            float t = Mth.m_14036_(age / (float) INTRO_MS, 0.0F, 1.0F);
            // Smoothstep easing. For example t = 0.25 becomes 0.25 * 0.25 * (3 - 0.5) = 0.15625,
            // while t = 0.5 stays 0.5, so the motion starts and ends slowly.
            t = t * t * (3.0F - 2.0F * t);
            Vec3 pos = introStartPos.m_165921_(desiredPos, t);
            setCameraEyePosition(cameraEntity, pos);
            setCameraRotation(
                    cameraEntity,
                    introStartYaw + Mth.m_14177_(lookYaw - introStartYaw) * t,
                    introStartPitch + Mth.m_14177_(lookPitch - introStartPitch) * t
            );
        } else {
            setCameraEyePosition(cameraEntity, desiredPos);
            setCameraRotation(cameraEntity, lookYaw, lookPitch);
        }
    }

    /**
     * Casts eight rays from the corners of a box of half-size CAMERA_RADIUS around the target to
     * the matching corners around the desired position. It keeps the shortest hit distance minus
     * 0.18, never below MIN_DISTANCE. Without a level or player it returns the clamped request.
     * For example, a request of 4.0 with one corner hitting 2.5 blocks from its start gives 2.32.
     */
    private static float collisionLimitedDistance(Vec3 target, float yaw, float pitch, float requestedDistance) {
        if (minecraft == null || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return clampDistance(requestedDistance);
        }
        float requested = clampDistance(requestedDistance);
        Vec3 desired = orbitPosition(target, yaw, pitch, requested);
        double allowed = requested;

        for (int i = 0; i < 8; ++i) {
            // Bits 0, 1 and 2 of i pick the sign on x, y and z, so i from 0 to 7 covers every
            // corner once.
            double ox = (i & 1) == 0 ? -CAMERA_RADIUS : CAMERA_RADIUS;
            double oy = (i & 2) == 0 ? -CAMERA_RADIUS : CAMERA_RADIUS;
            double oz = (i & 4) == 0 ? -CAMERA_RADIUS : CAMERA_RADIUS;
            Vec3 from = target.m_82520_(ox, oy, oz);
            Vec3 to = desired.m_82520_(ox, oy, oz);
            BlockHitResult hit = minecraft.f_91073_.m_45547_(
                    new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, minecraft.f_91074_)
            );
            if (hit.m_6662_() != HitResult.Type.MISS) {
                allowed = Math.min(allowed, Math.max(MIN_DISTANCE, hit.m_82450_().m_82554_(from) - 0.18));
            }
        }
        return (float) Math.max(MIN_DISTANCE, Math.min(requested, allowed));
    }

    /**
     * Spherical offset from the target. Yaw 0 with pitch 0 puts the camera distance blocks toward
     * negative z, yaw 90 puts it toward positive x, and positive pitch raises it.
     */
    private static Vec3 orbitPosition(Vec3 target, float yawDegrees, float pitchDegrees, float distance) {
        double yaw = Math.toRadians(yawDegrees);
        double pitch = Math.toRadians(pitchDegrees);
        double cosPitch = Math.cos(pitch);
        double x = Math.sin(yaw) * cosPitch * distance;
        double y = Math.sin(pitch) * distance;
        double z = -Math.cos(yaw) * cosPitch * distance;
        return target.m_82520_(x, y, z);
    }

    private static float lookYaw(Vec3 camera, Vec3 target) {
        double dx = target.f_82479_ - camera.f_82479_;
        double dz = target.f_82481_ - camera.f_82481_;
        // A target straight toward positive z from the camera gives dx 0 and dz above 0, hence yaw
        // 0.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    private static float lookPitch(Vec3 camera, Vec3 target) {
        double dx = target.f_82479_ - camera.f_82479_;
        double dy = target.f_82480_ - camera.f_82480_;
        double dz = target.f_82481_ - camera.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Negated, so a target below the camera gives a positive pitch.
        return (float) -Math.toDegrees(Math.atan2(dy, horizontal));
    }

    private static void setCameraEyePosition(ArmorStand stand, Vec3 eyePosition) {
        // The given point is the eye position, so m_20192_() is subtracted to get the Y at which
        // the stand itself is placed.
        double baseY = eyePosition.f_82480_ - stand.m_20192_();
        stand.m_6034_(eyePosition.f_82479_, baseY, eyePosition.f_82481_);
        stand.f_19854_ = stand.m_20185_();
        stand.f_19855_ = stand.m_20186_();
        stand.f_19856_ = stand.m_20189_();
        stand.f_19790_ = stand.m_20185_();
        stand.f_19791_ = stand.m_20186_();
        stand.f_19792_ = stand.m_20189_();
    }

    private static void setCameraRotation(ArmorStand stand, float yaw, float pitch) {
        stand.m_146922_(yaw);
        stand.m_146926_(pitch);
        stand.f_19859_ = yaw;
        stand.f_19860_ = pitch;
        stand.m_5616_(yaw);
        stand.f_20886_ = yaw;
        stand.m_5618_(yaw);
        stand.f_20884_ = yaw;
    }

    private static float smoothAlpha(float dt, float speed) {
        // Easing factor 1 - e^(-dt * speed), which closes the same share of the gap per second at
        // any frame rate. For example, dt 0.016 and speed 12 give 1 - e^-0.192, about 0.175 of the
        // gap closed that frame.
        return 1.0F - (float) Math.exp(-Math.max(0.0F, dt) * speed);
    }

    private static float lerpAngle(float from, float to, float alpha) {
        // Moves the fraction alpha of the difference, after that difference passes through
        // m_14177_.
        return from + Mth.m_14177_(to - from) * alpha;
    }

    private static float clampDistance(float distance) {
        return Mth.m_14036_(distance, MIN_DISTANCE, MAX_DISTANCE);
    }
}
