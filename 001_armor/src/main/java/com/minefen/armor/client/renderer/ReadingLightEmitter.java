/*
 * Records where the north face of each named helmet attachment bone sits in the world during a
 * frame, and hands that pose back later through resolve. tick empties the per-frame map and
 * disarms capture at the start of each render tick. stage arms capture at AFTER_SOLID_BLOCKS for
 * the game renderer's camera by inverting the view matrix, and disarms it at AFTER_PARTICLES.
 * capture, when called inside that window, stores a pose keyed by entity, mount and bone. resolve
 * prefers that stored pose; otherwise it rebuilds one from the baked model, the helmet layout
 * placement and the player's blended head orientation.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.model.HelmetAttachmentModel;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.util.RenderUtils;

/**
 * Captures the world-space pose of an attachment bone's north face while the level renders,
 * and falls back to a pose computed from the helmet layout when nothing was captured.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class ReadingLightEmitter {

    /**
     * A point plus a direction; face and resolve normalize the direction, so it has unit length.
     */
    record Pose(Vec3 origin, Vec3 direction) {
    }

    /**
     * At most one pose per entity id, mount and bone name per frame; a later capture for the same
     * triple overwrites the earlier one.
     */
    private record Key(int entity, String mount, String bone) {
    }

    /**
     * Holds only poses captured since the last START render tick.
     */
    private static final Map<Key, Pose> FRAME = new HashMap<>();
    /**
     * Used only by the fallback in resolve, to look up baked bones.
     */
    private static final HelmetAttachmentModel MODEL = new HelmetAttachmentModel();
    /**
     * Set only when stage saw an invertible view matrix; capturing is true from AFTER_SOLID_BLOCKS
     * until AFTER_PARTICLES.
     */
    private static Matrix4f inverseView;
    private static boolean capturing;

    @SubscribeEvent
    public static void tick(TickEvent.RenderTickEvent event) {
        // Resetting at START means a frame in which stage never arms capture leaves nothing behind
        // from the previous frame.
        if (event.phase == TickEvent.Phase.START) {
            FRAME.clear();
            inverseView = null;
            capturing = false;
        }
    }

    @SubscribeEvent
    public static void stage(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // The reference check skips passes drawn with any camera other than the game renderer's,
        // and configurator passes are skipped too, so they never write poses.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS
                && event.getCamera() == mc.f_91063_.m_109153_()
                && !ConfiguratorWorldCamera.isActive()) {
            // JOML's invert() changes the matrix it is called on, so the copy leaves the event's
            // pose matrix untouched.
            Matrix4f view = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
            // A NaN, infinite or near-zero determinant (magnitude at or below 1e-8) leaves
            // capturing false for this frame.
            if (Float.isFinite(view.determinant()) && Math.abs(view.determinant()) > 1.0E-8f) {
                inverseView = view.invert();
                capturing = true;
            }
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            capturing = false;
        }
    }

    static void capture(PoseStack pose, GeoBone bone, Entity entity, String mount) {
        // Capture needs an armed frame, a mount name and a client player; anything else is
        // ignored.
        if (!capturing || inverseView == null || mount == null || !(entity instanceof AbstractClientPlayer)) return;
        pose.m_85836_();
        try {
            RenderUtils.prepMatrixForBone(pose, bone);
            // Passing inverseView as the base matrix gives a camera-relative point; the put below
            // adds the camera's m_90583_ vector to it.
            Pose face = face(pose, bone, inverseView);
            if (face != null) {
                FRAME.put(new Key(entity.m_19879_(), mount, bone.getName()), new Pose(
                        Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82549_(face.origin),
                        face.direction));
            }
        } finally {
            // Runs even when the bone transform or face throws, pairing with m_85836_ above.
            pose.m_85849_();
        }
    }

    /**
     * Takes the first non-null NORTH quad in cube order. Its origin is the mean of its vertices,
     * and for corners (0,0,0),(2,0,0),(2,2,0),(0,2,0) that mean is (1,1,0). It is then transformed
     * and pushed 0.003 along the normal. Returns null when no north quad exists.
     */
    private static Pose face(PoseStack pose, GeoBone bone, Matrix4f before) {
        for (GeoCube cube : bone.getCubes()) {
            for (GeoQuad quad : cube.quads()) {
                if (quad == null || quad.direction() != Direction.NORTH) continue;
                pose.m_85836_();
                try {
                    RenderUtils.translateToPivotPoint(pose, cube);
                    RenderUtils.rotateMatrixAroundCube(pose, cube);
                    RenderUtils.translateAwayFromPivotPoint(pose, cube);
                    // Composes before × current pose, so the cube's own rotation applies first and
                    // the base matrix applies last.
                    Matrix4f transform = new Matrix4f(before).mul(pose.m_85850_().m_252922_());
                    Vector3f center = new Vector3f();
                    for (GeoVertex vertex : quad.vertices()) center.add(vertex.position());
                    center.div(quad.vertices().length);
                    transform.transformPosition(center);
                    // transformDirection ignores translation, so only the rotation and scale of
                    // the transform turn the normal.
                    Vector3f normal = transform.transformDirection(new Vector3f(quad.normal())).normalize();
                    center.fma(0.003f, normal);
                    return new Pose(new Vec3(center.x, center.y, center.z), new Vec3(normal.x, normal.y, normal.z));
                } finally {
                    pose.m_85849_();
                }
            }
        }
        return null;
    }

    static Pose resolve(AbstractClientPlayer player, ItemStack helmet, String mount, ResourceLocation id,
                        AttachmentItem item, String boneName, float partial) {
        Pose captured = FRAME.get(new Key(player.m_19879_(), mount, boneName));
        if (captured != null) return captured;
        // Without a stored pose, only a ModularHelmetItem can supply the layout the fallback
        // needs.
        if (!(helmet.m_41720_() instanceof ModularHelmetItem host)) return null;

        GeoBone bone = MODEL.getBakedModel(item.getAppearance().model()).getBone(boneName).orElse(null);
        if (bone == null) return null;
        PoseStack local = new PoseStack();
        local.m_85837_(0.0, 1.5, 0.0);
        local.m_85841_(-1.0f, -1.0f, 1.0f);
        // An identity base matrix keeps this result in the local model frame set up just above.
        Pose model = face(local, bone, new Matrix4f());
        if (model == null) return null;

        TransformConfig t = ArmorLayoutConfig.placement(host.getPlatform().id(), helmet, mount, id);
        float radians = (float) (Math.PI / 180.0);
        // Placement offsets are divided by 16 and the angles are degrees, so t.x = 8 becomes 0.5
        // and rotX = 90 becomes π/2. Scale is clamped to at least 0.01.
        Matrix4f transform = new Matrix4f().translation(t.x / 16.0f, t.y / 16.0f, t.z / 16.0f)
                .rotateX(t.rotX * radians).rotateY(t.rotY * radians).rotateZ(t.rotZ * radians)
                .scale(Math.max(0.01f, t.scale));
        Vector3f p = transform.transformPosition(model.origin.m_252839_());
        Vector3f d = transform.transformDirection(model.direction.m_252839_()).normalize();

        // Yaw and pitch are each blended by partial, so the fallback follows the head between
        // ticks.
        float yaw = Mth.m_14189_(partial, player.f_20886_, player.f_20885_);
        float pitch = Mth.m_14179_(partial, player.f_19860_, player.m_146909_());
        Vec3 forward = Vec3.m_82498_(pitch, yaw).m_82541_();
        // Right is the negated pitch-0 direction at yaw − 90, and up is right × forward, giving a
        // head-aligned basis.
        Vec3 right = Vec3.m_82498_(0.0f, yaw - 90.0f).m_82490_(-1.0);
        Vec3 up = right.m_82537_(forward).m_82541_();
        // For example, p.x = 0.5 becomes 0.46875.
        p.mul(0.9375f);
        // Picks one of two downward offsets from the eye position, depending on m_6047_.
        double eyeToHead = player.m_6047_() ? 0.23390625 : 0.2128125;
        Vec3 head = player.m_20299_(partial).m_82520_(0.0, -eyeToHead, 0.0);
        // Each local axis maps with a minus sign: x along right, y along up, z along forward. So p
        // = (0.1, 0, 0) lands 0.1 opposite right from head, and the direction is mapped the same
        // way and renormalized.
        return new Pose(head.m_82549_(right.m_82490_(-p.x)).m_82549_(up.m_82490_(-p.y)).m_82549_(forward.m_82490_(-p.z)),
                right.m_82490_(-d.x).m_82549_(up.m_82490_(-d.y)).m_82549_(forward.m_82490_(-d.z)).m_82541_());
    }

    private ReadingLightEmitter() {
    }
}
