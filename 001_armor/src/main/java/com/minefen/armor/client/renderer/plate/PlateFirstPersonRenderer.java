/*
 * Takes over first-person hand rendering while the plate controller owns the local player's arms.
 * The hand event is cancelled for both hands. On the main-hand pass, both arms are drawn from
 * fixed shoulder points toward the sampled grip points, followed by the plate itself. The static
 * rendering flag stops a nested hand event from drawing again. drawArm borrows the shared player
 * model parts, so it saves their pose and visibility and restores them in a finally block.
 */
package com.minefen.armor.client.renderer.plate;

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

/**
 * Replaces the vanilla first-person hands while a plate operation controls them: both arms are
 * drawn reaching for their grip points, together with the plate being handled.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class PlateFirstPersonRenderer {

    /**
     * Set only for the span of one render pass; a hand event raised while it is true returns at
     * once instead of drawing the arms a second time.
     */
    private static boolean rendering;

    private PlateFirstPersonRenderer() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void render(RenderHandEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Only first-person view with the controller owning the hands is handled; in every other
        // case the vanilla hands render unchanged.
        if (rendering || player == null || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON
                || !PlateAnimationController.controlsHands(player)) {
            return;
        }

        // Both hand events are cancelled, so the off-hand pass draws nothing and all drawing
        // happens once in the main-hand pass; an invisible player gets no hands at all.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND || player.m_20145_()) return;

        PlateAnimationController.Track track = PlateAnimationController.track(player);
        PlateMotion.Frame pose = PlateMotion.sample(track, event.getPartialTick());
        rendering = true;
        try {
            MultiBufferSource source = event.getMultiBufferSource();
            // The shoulder anchors are mirrored in x; the left arm reaches for the support grip
            // and the right arm for the hand grip.
            drawArm(player, HumanoidArm.LEFT, new Vector3f(-0.49F, -0.91F, -0.10F),
                    pose.support(), source, event.getPackedLight());
            drawArm(player, HumanoidArm.RIGHT, new Vector3f(0.49F, -0.91F, -0.10F),
                    pose.hand(), source, event.getPackedLight());
            if (!pose.plate().m_41619_()) {
                PoseStack poseStack = new PoseStack();
                Vector3f c = pose.centre();
                poseStack.m_252880_(c.x, c.y, c.z);
                // The plate is moved to the sampled centre, then rotated by -8 degrees minus the
                // sampled tilt about one axis and by -3 degrees about another before the centred
                // model is drawn.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(-8.0F - pose.tilt()));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-3.0F));
                PlateGeoRenderer.renderCentered(
                        poseStack, pose.plate(), source, event.getPackedLight());
            }
        } finally {
            rendering = false;
        }
    }

    /**
     * Draws one arm and its sleeve stretched from the shoulder toward the grip point, then the
     * wearables on that arm, restoring the model parts afterwards.
     */
    private static void drawArm(AbstractClientPlayer player, HumanoidArm side, Vector3f shoulder,
            Vector3f hand, MultiBufferSource source, int light) {
        // The model is borrowed from the player's own renderer; if that renderer isn't a
        // PlayerRenderer, the arm is skipped.
        EntityRenderer<? super AbstractClientPlayer> renderer =
                Minecraft.m_91087_().m_91290_().m_114382_(player);
        if (!(renderer instanceof PlayerRenderer playerRenderer)) return;
        PlayerModel<AbstractClientPlayer> model = playerRenderer.m_7200_();
        ModelPart arm = side == HumanoidArm.LEFT ? model.f_102812_ : model.f_102811_;
        ModelPart sleeve = side == HumanoidArm.LEFT ? model.f_103374_ : model.f_103375_;
        // These model parts are shared with normal player rendering, so their pose and visibility
        // are saved here and restored in the finally block.
        PartPose oldArm = arm.m_171308_();
        PartPose oldSleeve = sleeve.m_171308_();
        boolean oldArmVisible = arm.f_104207_;
        boolean oldSleeveVisible = sleeve.f_104207_;

        PoseStack pose = new PoseStack();
        Vector3f forward = new Vector3f(hand).sub(shoulder);
        // Reach is floored at 0.05 so the division below never divides by zero when the grip
        // coincides with the shoulder; a grip 0.3 units away simply yields a unit forward vector.
        float reach = Math.max(0.05F, forward.length());
        forward.div(reach);
        // The origin sits 0.5625 units back from the grip along forward, so the drawn arm ends
        // near the grip point.
        Vector3f origin = new Vector3f(hand).sub(new Vector3f(forward).mul(0.5625F));
        pose.m_252880_(origin.x, origin.y, origin.z);
        // Rotates the model's +Y axis onto forward, so the arm points along the shoulder-to-grip
        // line.
        pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0.0F, 1.0F, 0.0F), forward));
        float direction = side == HumanoidArm.LEFT ? 1.0F : -1.0F;
        // Shifts the arm one sixteenth sideways: toward negative x for the left arm and positive x
        // for the right.
        pose.m_85837_(-direction / 16.0D, 0.0D, 0.0D);
        try {
            // Zeroing position and rotation lets the pose stack alone place the part; visibility
            // is forced on in case the model had hidden it.
            arm.m_104227_(0.0F, 0.0F, 0.0F);
            arm.f_104203_ = arm.f_104204_ = arm.f_104205_ = 0.0F;
            arm.f_104207_ = true;
            sleeve.m_104227_(0.0F, 0.0F, 0.0F);
            sleeve.f_104203_ = sleeve.f_104204_ = sleeve.f_104205_ = 0.0F;
            sleeve.f_104207_ = true;
            // Arm and sleeve draw into one skin vertex consumer, and then the wearables on that
            // arm are drawn with the same pose.
            VertexConsumer skin =
                    source.m_6299_(RenderType.m_110458_(player.m_108560_()));
            arm.m_104301_(pose, skin, light, OverlayTexture.f_118083_);
            sleeve.m_104301_(pose, skin, light, OverlayTexture.f_118083_);
            FirstPersonWearablesRenderer.render(
                    player, side, arm, pose, source, light);
        } finally {
            arm.m_171322_(oldArm);
            sleeve.m_171322_(oldSleeve);
            arm.f_104207_ = oldArmVisible;
            sleeve.f_104207_ = oldSleeveVisible;
        }
    }
}
