package com.minefen.armor.client.wardrobe;

import com.minefen.armor.client.renderer.ConfiguratorPreviewArmPose;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class WardrobePreview {
    private Avatar avatar;
    /**
     * Holds the last curios tag applied to the avatar, so its curios are reloaded only when the
     * source changes.
     */
    private Tag curiosSnapshot;
    private final long started = System.nanoTime();
    /**
     * Zero until the first update, which makes the first time step 0.
     */
    private long previousFrame;
    private float focusHeight = 0.96F;
    private float magnification = 1.0F;
    private Frame frame;

    public Avatar avatar() {
        return avatar;
    }

    public Frame frame() {
        return frame;
    }

    public void update(LocalPlayer source, int width, int height, int panelWidth, String section, float zoom, float yaw, float pitch, float inspection) {
        // A new avatar is made when there is none, the level changed or the source player differs.
        // Clearing the snapshot forces its curios to load.
        if (avatar == null || avatar.m_9236_() != source.m_9236_() || avatar.source != source) {
            avatar = new Avatar(source);
            curiosSnapshot = null;
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                avatar.m_8061_(slot, source.m_6844_(slot).m_41777_());
            }
        }
        CuriosApi.getCuriosInventory(source).ifPresent(from -> {
            CuriosApi.getCuriosInventory(avatar).ifPresent(to -> {
                Tag current = from.writeTag();
                // The source curios are written out every frame, but the avatar is reset and
                // reloaded only when the tag differs from the last one applied.
                if (!current.equals(curiosSnapshot)) {
                    to.reset();
                    to.readTag(current.m_6426_());
                    curiosSnapshot = current.m_6426_();
                }
            });
        });
        long now = System.nanoTime();
        float seconds = (now - started) / 1_000_000_000F;
        // The step is capped at 0.1 s, so a stall does not make the camera jump.
        float dt = previousFrame == 0L ? 0F : Math.min(0.1F, (now - previousFrame) / 1_000_000_000F);
        previousFrame = now;
        // Any other section name falls back to the whole-body view.
        float desiredFocus = switch (section) {
            case "helmet" -> 1.57F;
            case "vest" -> 1.14F;
            case "belt" -> 0.86F;
            default -> 0.96F;
        };
        float desiredMagnification = switch (section) {
            case "helmet" -> 2.2F;
            case "vest" -> 1.35F;
            case "belt" -> 1.55F;
            default -> 1.0F;
        };
        // Frame-rate independent easing. At 60 fps, blend = 1 − e^(−0.183) ≈ 0.168, so focus
        // moving from 0.96 toward the helmet's 1.57 reaches about 1.062 after one frame.
        float blend = 1F - (float) Math.exp(-dt * 11F);
        focusHeight = Mth.m_14179_(blend, focusHeight, desiredFocus);
        magnification = Mth.m_14179_(blend, magnification, desiredMagnification);

        avatar.time = seconds;
        avatar.inspection = inspection;
        avatar.f_19797_ = (int) (seconds * 20F);
        // Each angle is set to 180 along with its companion field, so nothing is interpolated
        // between frames.
        avatar.f_20884_ = 180F;
        avatar.f_20883_ = 180F;
        avatar.m_146922_(180F);
        avatar.f_19859_ = 180F;
        float headYaw = 1.3F * (float) Math.sin(seconds * 0.43F);
        float headPitch = 0.6F * (float) Math.sin(seconds * 0.71F);
        avatar.f_20885_ = avatar.f_20886_ = 180F + headYaw;
        avatar.m_146926_(headPitch);
        avatar.f_19860_ = headPitch;
        // The previous position is set equal to the new one so partial-tick interpolation stays
        // still.
        avatar.m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
        avatar.f_19854_ = avatar.m_20185_();
        avatar.f_19855_ = avatar.m_20186_();
        avatar.f_19856_ = avatar.m_20189_();

        // For example, width 800, height 400 and panel 300 give min(162, 245) = 162, which is then
        // multiplied by magnification and zoom.
        float scale = Math.min(height * 0.405F, (width - panelWidth) * 0.49F) * magnification * zoom;
        // With the same numbers, max(520, 550) puts the center at x = 550.
        float centerX = Math.max(width * 0.65F, panelWidth + (width - panelWidth) * 0.5F);
        // Moves the figure vertically by the gap between the focus height and the avatar's
        // mid-height, in scaled units.
        float centerY = height * 0.51F + (focusHeight - avatar.m_20206_() / 2F) * scale;
        float breathing = 0.0035F * (float) Math.sin(seconds * 1.45F);
        float sway = 0.5F * (float) Math.sin(seconds * 0.53F);
        // The half-turn about Z flips the model upright for GUI coordinates, where y grows
        // downward.
        Quaternionf rotation = new Quaternionf()
                .rotateZ((float) Math.PI)
                .rotateX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(yaw + sway));
        frame = new Frame(centerX, centerY - breathing * scale, scale, rotation,
                (float) Math.toRadians(headYaw), (float) Math.toRadians(headPitch));
    }

    public void render(GuiGraphics graphics, int panelWidth, int width, int height) {
        // Nothing is drawn until update has produced a frame.
        if (avatar == null || frame == null) return;
        Minecraft mc = Minecraft.m_91087_();
        graphics.m_280262_();
        graphics.m_280588_(panelWidth, 0, width, height);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(frame.x, frame.y, 100F);
        graphics.m_280168_().m_252931_(new Matrix4f().scaling(frame.scale, frame.scale, -frame.scale));
        graphics.m_280168_().m_252781_(frame.rotation);
        // Centers the model on its mid-height, so rotation turns it around its middle.
        graphics.m_280168_().m_252880_(0F, -avatar.m_20206_() / 2F, 0F);

        EntityRenderDispatcher dispatcher = mc.m_91290_();
        // The dispatcher's orientation is saved here and restored in the finally block, so world
        // rendering is not left rotated.
        Quaternionf orientation = new Quaternionf(dispatcher.m_253208_());
        Lighting.m_166384_();
        RenderSystem.enableDepthTest();
        try {
            dispatcher.m_252923_(new Quaternionf(frame.rotation).conjugate());
            PlayerRenderer renderer = (PlayerRenderer) dispatcher.m_114382_(avatar);
            // Read by WardrobeArmorRenderer while this call runs, and cleared in finally so later
            // armor renders use other buffers.
            avatar.renderBuffers = WardrobeLighting.wrap(graphics.m_280091_());
            // 0xF000F0 is passed as the light value for the whole model.
            RenderSystem.runAsFancy(() -> renderer.m_7392_(avatar, 0F, 1F, graphics.m_280168_(), avatar.renderBuffers, 0xF000F0));
            graphics.m_280262_();
        } finally {
            avatar.renderBuffers = null;
            dispatcher.m_252923_(orientation);
            graphics.m_280168_().m_85849_();
            graphics.m_280618_();
            Lighting.m_84931_();
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }
    }

    public record Frame(float x, float y, float scale, Quaternionf rotation, float headYaw, float headPitch) {
        /**
         * Applies the transforms that render pushes: optional head rotation about a pivot 0.6 up,
         * then the frame rotation, scale with z flipped and the offset to the frame position at
         * depth 100.
         */
        public Vector3f point(float localX, float localY, float localZ, boolean helmet) {
            Vector3f point = new Vector3f(-localX, -localY, -localZ);
            if (helmet) {
                point.y -= 0.6F;
                point.rotateX(-headPitch).rotateY(-headYaw);
                point.y += 0.6F;
            }
            return point.rotate(rotation).mul(scale, scale, -scale).add(x, y, 100F);
        }

        /**
         * Same rotations as point, with y kept and x and z negated, and no scale or translation.
         */
        public Vector3f normal(float x, float y, float z, boolean helmet) {
            Vector3f normal = new Vector3f(-x, y, -z);
            if (helmet) {
                normal.rotateX(-headPitch).rotateY(-headYaw);
            }
            return normal.rotate(rotation).mul(1F, 1F, -1F);
        }
    }

    public static final class Avatar extends RemotePlayer {
        private final LocalPlayer source;
        private float time;
        private float inspection;
        MultiBufferSource renderBuffers;

        private Avatar(LocalPlayer source) {
            super(source.f_108545_, new GameProfile(UUID.randomUUID(), "WardrobePreview"));
            this.source = source;
            m_20234_(-2147483544);
        }

        @Override
        public ResourceLocation m_108560_() {
            return source.m_108560_();
        }

        @Override
        public String m_108564_() {
            return source.m_108564_();
        }

        @Override
        public boolean m_36170_(PlayerModelPart part) {
            return source.m_36170_(part);
        }

        public HumanoidArm m_5737_() {
            return source.m_5737_();
        }

        public boolean m_6052_() {
            return false;
        }

        @Override
        public boolean m_5833_() {
            return false;
        }
    }

    /**
     * Sets idle arm sway from the avatar's time, then overlays the inspection pose at 40%
     * strength. The last two parts copy the arms' final pose, so they must come after that
     * overlay.
     */
    public static void applyPose(Avatar avatar, PlayerModel<?> model) {
        float t = avatar.time;
        model.f_102811_.f_104203_ = -0.055F + 0.016F * (float) Math.sin(t * 1.45F);
        model.f_102812_.f_104203_ = -0.045F - 0.012F * (float) Math.sin(t * 1.45F + 0.3F);
        model.f_102811_.f_104204_ = model.f_102812_.f_104204_ = 0F;
        model.f_102811_.f_104205_ = 0.075F + 0.009F * (float) Math.sin(t * 0.83F);
        model.f_102812_.f_104205_ = -0.075F - 0.009F * (float) Math.sin(t * 0.83F + 0.6F);
        ConfiguratorPreviewArmPose.applyInspectionArmPose(model, avatar.inspection * 0.4F);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
    }

    @SubscribeEvent
    public static void nameTag(RenderNameTagEvent event) {
        // Denies the name tag only for the preview avatar.
        if (event.getEntity() instanceof Avatar) {
            event.setResult(Event.Result.DENY);
        }
    }
}
