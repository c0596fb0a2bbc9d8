/*
 * Replaces the first-person hands while the local player has an active filter track. render
 * cancels the hand event and samples FilterFirstPersonMotion. It then draws the right arm reaching
 * to the grip with the wrist roll, the left arm at a fixed pose, and the held filter through
 * FilterGeoRenderer. drawArm borrows the player renderer's model parts and zeroes their pose so
 * its own PoseStack places them. It then restores the saved poses and visibility, so later
 * rendering sees the model unchanged.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.client.renderer.FirstPersonWearablesRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** First-person filter motion: animation owns posing, shared armor owns appearance. */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class FilterFirstPersonRenderer {
    /**
     * True only while a draw is in progress. A hand event fired during that time returns at once.
     */
    private static boolean rendering;
    private FilterFirstPersonRenderer() {}

    /**
     * HIGHEST priority with receiveCanceled, so this listener runs first and still runs when
     * another listener has cancelled the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void render(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Other camera types, and players without an active track, fall through untouched.
        if (rendering || player == null || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) return;
        if (!FilterAnimation.active(player)) return;

        // Both hand events are cancelled, but drawing happens only on MAIN_HAND, so the scene is
        // drawn once and not once per hand. When player.m_20145_() is true, both hands just
        // disappear.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND || player.m_20145_()) return;

        FilterAnimation.Track track = FilterAnimation.track(player);
        // track is non-null here because active just returned true for the same player.
        FilterFirstPersonMotion.Frame frame = FilterFirstPersonMotion.sample(track, event.getPartialTick());
        rendering = true;
        try {
            Vector3f grip = frame.grip();
            MultiBufferSource buffers = event.getMultiBufferSource();
            // Shoulder points are fixed in view space. The left arm always aims at the same point,
            // with no wrist turn.
            drawArm(player, HumanoidArm.RIGHT, new Vector3f(0.52f, -0.86f, -0.10f), grip,
                    frame.wristTurn(), buffers, event.getPackedLight());
            drawArm(player, HumanoidArm.LEFT, new Vector3f(-0.52f, -0.90f, -0.10f),
                    new Vector3f(-0.62f, -0.72f, -0.30f), 0f, buffers, event.getPackedLight());
            if (!frame.heldFilter().m_41619_()) {
                Vector3f position = frame.filterPosition();
                // A fresh PoseStack places the filter directly in these coordinates. It is rotated
                // 65 degrees about Axis.f_252436_, then by filterTurn about Axis.f_252529_.
                PoseStack stack = new PoseStack();
                stack.m_252880_(position.x, position.y, position.z);
                stack.m_252781_(Axis.f_252436_.m_252977_(65f));
                stack.m_252781_(Axis.f_252529_.m_252977_(frame.filterTurn()));
                FilterGeoRenderer.draw(stack, frame.heldFilter(), buffers, event.getPackedLight());
            }
        } finally { rendering = false; }
    }

    /**
     * The pose transforms are applied in order: translate to the arm origin, align +Y with the
     * aim, roll by wristTurn degrees, then shift sideways.
     */
    private static void drawArm(AbstractClientPlayer player, HumanoidArm side, Vector3f shoulder,
            Vector3f grip, float wristTurn, MultiBufferSource buffers, int light) {
        EntityRenderer<? super AbstractClientPlayer> raw =
                Minecraft.m_91087_().m_91290_().m_114382_(player);
        // If the renderer for the player is not a PlayerRenderer, nothing is drawn for that arm.
        if (!((Object) raw instanceof PlayerRenderer renderer)) return;
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        ModelPart arm = side == HumanoidArm.LEFT ? model.f_102812_ : model.f_102811_;
        ModelPart sleeve = side == HumanoidArm.LEFT ? model.f_103374_ : model.f_103375_;
        // The parts belong to the shared player renderer, so their pose and visibility are saved
        // here and restored in the finally block.
        PartPose oldArm = arm.m_171308_();
        PartPose oldSleeve = sleeve.m_171308_();
        boolean armVisible = arm.f_104207_;
        boolean sleeveVisible = sleeve.f_104207_;

        // Aim the arm from the shoulder at the grip point, then roll it by the wrist turn.
        PoseStack pose = new PoseStack();
        // The length is floored at 0.05 before dividing, so a grip very close to the shoulder
        // still yields finite numbers.
        Vector3f direction = new Vector3f(grip).sub(shoulder);
        float length = Math.max(0.05f, direction.length());
        direction.div(length);
        // The origin sits 0.65625 back along direction from the grip, so the whole arm follows the
        // grip point.
        Vector3f originLocal = new Vector3f(grip).sub(new Vector3f(direction).mul(0.65625f));
        pose.m_252880_(originLocal.x, originLocal.y, originLocal.z);
        pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0f, 1f, 0f), direction));
        pose.m_252781_(Axis.f_252436_.m_252977_(wristTurn));
        float center = side == HumanoidArm.LEFT ? 1f : -1f;
        // Sideways shift of 1/16: +1/16 on x for RIGHT and -1/16 for LEFT.
        pose.m_85837_(-center / 16.0, 0, 0);

        try {
            // Zeroing the part pose and forcing it visible lets the PoseStack alone decide where
            // the arm appears.
            arm.m_104227_(0, 0, 0); arm.f_104205_ = 0; arm.f_104204_ = 0; arm.f_104203_ = 0; arm.f_104207_ = true;
            sleeve.m_104227_(0, 0, 0); sleeve.f_104205_ = 0; sleeve.f_104204_ = 0; sleeve.f_104203_ = 0;
            sleeve.f_104207_ = true;
            VertexConsumer vertices = buffers.m_6299_(RenderType.m_110458_(player.m_108560_()));
            arm.m_104301_(pose, vertices, light, OverlayTexture.f_118083_);
            sleeve.m_104301_(pose, vertices, light, OverlayTexture.f_118083_);
            // Wearables on the arm use the same pose and parts, so they stay aligned with the
            // drawn arm.
            FirstPersonWearablesRenderer.render(player, side, arm, pose, buffers, light);
        } finally {
            // Runs even if drawing throws, so the shared model never keeps the zeroed pose.
            arm.m_171322_(oldArm); sleeve.m_171322_(oldSleeve);
            arm.f_104207_ = armVisible; sleeve.f_104207_ = sleeveVisible;
        }
    }
}
