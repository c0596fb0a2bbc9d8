/*
 * Draws the local player's first-person night-vision model and free left arm, and keeps
 * NvgFirstPersonTimeline in step with the helmet's flippable NVG item. The tick handler follows
 * camera-mode changes and the helmet's NVG state, then advances or resets the timeline. The
 * hand-render handler runs at highest priority, also for cancelled events. It draws the NVG proxy
 * model and, when no gun path owns the hands, the free left arm. Both handlers share static state:
 * synchronizeEquipment resets the timeline and arms a one-shot snap flag whenever the tracked
 * player or NVG id changes, and the next non-editor first-person render consumes that flag. While
 * NvgFirstPersonEditorState is active, the editor supplies the item and lowered state, and the
 * tick handler stops before touching the timeline.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.plate.PlateAnimationController;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.NvgFirstPersonProxyItem;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Objects;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;

/**
 * Renders the local first-person NVG model and the free left arm during {@link RenderHandEvent},
 * and keeps the first-person NVG timeline in step with the worn helmet.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class NvgFirstPersonAnimation {
    /**
     * One shared renderer; its current item stack is set once, in proxyItem(), before the first
     * model draw.
     */
    private static final NvgFirstPersonRenderer RENDERER = new NvgFirstPersonRenderer();
    /**
     * Filled on first use by proxyItem(); null until a render actually needs an NVG proxy.
     */
    private static NvgFirstPersonProxyItem proxyItem;
    /**
     * Guard flag set for the whole body of render and cleared in finally, so a RenderHandEvent
     * that arrives while one is being handled returns at once, and an exception cannot leave it
     * stuck on.
     */
    private static boolean rendering;
    private static boolean cameraStateInitialized;
    private static boolean lastFirstPersonCamera;
    /**
     * One-shot flag: it is set when entering first person or when the equipment changes, and it is
     * passed as the snap argument to setDesiredLowered by exactly one later non-editor render,
     * which clears it.
     */
    private static boolean snapProxyOnNextFirstPersonRender;
    /**
     * Last player and NVG id seen by synchronizeEquipment; a difference in either one counts as an
     * equipment change.
     */
    private static AbstractClientPlayer trackedPlayer;
    private static ResourceLocation trackedNvgItem;

    private NvgFirstPersonAnimation() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase does work, so the state advances once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no player or world, all tracking is cleared. The next session then re-reads the
        // camera mode, and its first synchronizeEquipment call always sees a change, because
        // trackedPlayer is null.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            NvgFirstPersonTimeline.reset();
            cameraStateInitialized = false;
            snapProxyOnNextFirstPersonRender = false;
            trackedPlayer = null;
            trackedNvgItem = null;
            return;
        }
        boolean firstPerson = mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
        // The first tick after a reset only records the camera mode, and arms the snap if that
        // mode is already first person.
        if (!cameraStateInitialized) {
            cameraStateInitialized = true;
            lastFirstPersonCamera = firstPerson;
            if (firstPerson) {
                snapProxyOnNextFirstPersonRender = true;
            }
        } else if (firstPerson != lastFirstPersonCamera) {
            if (firstPerson) {
                snapProxyOnNextFirstPersonRender = true;
            }
            lastFirstPersonCamera = firstPerson;
        }
        // While the editor is open, the tick leaves the equipment tracking and the timeline alone;
        // the render handler drives them from the editor's state instead.
        if (NvgFirstPersonEditorState.active()) {
            return;
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        // The NVG id counts only when the three player-state checks pass. Otherwise it is null,
        // which synchronizes as a change and resets the timeline.
        ResourceLocation nvgItem = mc.f_91074_.m_6084_() && !mc.f_91074_.m_5833_() && !mc.f_91074_.m_5803_()
                ? HelmetNvgState.flippableItemId(helmet) : null;
        synchronizeEquipment(mc.f_91074_, nvgItem);
        if (nvgItem != null) {
            NvgFirstPersonTimeline.update(HelmetNvgState.isLowered(helmet));
        } else {
            NvgFirstPersonTimeline.reset();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void render(RenderHandEvent event) {
        // Skips the whole frame while PlateAnimationController reports a local animation.
        if (PlateAnimationController.isLocalActive()) {
            return;
        }
        // Only the main-hand event proceeds, so the model and arm are drawn once per frame rather
        // than once per hand.
        if (rendering || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !mc.f_91074_.m_6084_() || mc.f_91074_.m_5833_() || mc.f_91074_.m_5803_()) {
            return;
        }
        // Nothing is drawn through the configurator camera or outside first person.
        if (ConfiguratorWorldCamera.isActive() || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
            return;
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        ResourceLocation editorItemId = NvgFirstPersonEditorState.editingNvgItemId();
        // The edited item wins over the helmet's. Type and colour come from the registry item's
        // definition and appearance when it is an AttachmentItem, and otherwise from ids stored on
        // the helmet.
        ResourceLocation nvgItemId = editorItemId != null
                ? editorItemId
                : HelmetNvgState.flippableItemId(helmet);
        Item nvgRawItem = nvgItemId == null ? null : ForgeRegistries.ITEMS.getValue(nvgItemId);
        String nvgType = nvgRawItem instanceof AttachmentItem attachment
                ? attachment.getDefinition().id()
                : HelmetNvgState.nvgDefinitionId(helmet);
        String nvgColor = nvgRawItem instanceof AttachmentItem attachment
                ? attachment.getAppearance().id()
                : HelmetNvgState.nvgAppearanceId(helmet);
        // Both an id and a type are required; a null colour is passed on as is.
        if (nvgItemId == null || nvgType == null) {
            return;
        }

        // Equipment sync runs only for the worn helmet, so previewing another NVG in the editor
        // does not reset the tracked player or item.
        if (editorItemId == null) {
            synchronizeEquipment(mc.f_91074_, nvgItemId);
        }
        // The timeline is advanced here every rendered frame, as well as on each tick. In the
        // editor, the editor's lowered flag replaces the helmet's.
        boolean desiredLowered = NvgFirstPersonEditorState.desiredLowered(HelmetNvgState.isLowered(helmet));
        NvgFirstPersonTimeline.update(desiredLowered);
        NvgFirstPersonProxyItem item = null;
        // The proxy item, variant and lowered target are set only for NVG definitions. For other
        // types, item stays null and the model draw below is skipped.
        if (HelmetNvgState.isNvgDefinition(nvgType)) {
            item = proxyItem();
            NvgFirstPersonProxyItem.setRenderVariant(nvgType, nvgColor);
            // The snap is consumed only outside the editor, so a flag armed before or during
            // editing is still pending for the first normal render afterwards.
            boolean snapProxy = editorItemId == null && snapProxyOnNextFirstPersonRender;
            if (snapProxy) {
                snapProxyOnNextFirstPersonRender = false;
            }
            NvgFirstPersonProxyItem.setDesiredLowered(desiredLowered, snapProxy);
        }

        rendering = true;
        try {
            MultiBufferSource buffers = event.getMultiBufferSource();
            // The model is hidden for non-NVG types. Outside the editor, it is also hidden when
            // Pvs14NightVisionEffect asks for that, so the editor always shows it for NVG types.
            boolean hideRuntimeNvgModel = !HelmetNvgState.isNvgDefinition(nvgType)
                    || (editorItemId == null && Pvs14NightVisionEffect.shouldHideFirstPersonModel(nvgType));
            if (!hideRuntimeNvgModel) {
                // The pose starts from a fresh PoseStack, not the event's, and places the model by
                // the per-item layout transform followed by the animated offset for the current
                // lowered target.
                PoseStack pose = new PoseStack();
                applyTransform(pose, ArmorLayoutConfig.nvgFirstPerson(nvgItemId).model);
                applyTransform(pose, NvgModelOffsetAnimator.current(desiredLowered));
                GeoModel<NvgFirstPersonProxyItem> geoModel = RENDERER.getGeoModel();
                BakedGeoModel baked = geoModel.getBakedModel(geoModel.getModelResource(item));
                RenderType type = RenderType.m_110470_(RENDERER.getTextureLocation(item));
                VertexConsumer consumer = buffers.m_6299_(type);
                RENDERER.actuallyRender(pose, item, baked, type, buffers, consumer, false,
                        event.getPartialTick(), event.getPackedLight(), OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
            }

            // The free left arm is drawn only when neither gun path owns the hands and
            // NvgArmAnimator is active. The editor can force the armUsesTacz decision either way,
            // and while the editor is open the PointBlankNvgCompat check is ignored.
            boolean hasTaczGun = TaczNvgCompat.isTaczGun(mc.f_91074_.m_21205_());
            boolean hasPointBlankGun = PointBlankNvgCompat.isPointBlankGun(mc.f_91074_.m_21205_());
            boolean pointBlankOwnsHands = hasPointBlankGun && !NvgFirstPersonEditorState.active();
            boolean renderFreeTrack = !NvgFirstPersonEditorState.armUsesTacz(hasTaczGun) && !pointBlankOwnsHands;
            if (renderFreeTrack && NvgArmAnimator.isActive()) {
                renderFreeLeftArm(mc, buffers, event.getPackedLight());
            }
        } finally {
            rendering = false;
        }
    }

    /**
     * Compares the player by reference and the id with equals. Any change, including to or from
     * null, resets the timeline once and arms the snap. For example, removing the NVG takes the id
     * from some value to null; later calls with null return early.
     */
    private static void synchronizeEquipment(AbstractClientPlayer player, ResourceLocation itemId) {
        if (trackedPlayer == player && Objects.equals(trackedNvgItem, itemId)) {
            return;
        }
        trackedPlayer = player;
        trackedNvgItem = itemId;
        NvgFirstPersonTimeline.reset();
        snapProxyOnNextFirstPersonRender = true;
    }

    /**
     * Draws the arm and sleeve-layer parts of the player model directly, with the free-hand base
     * from the runtime config followed by NvgArmAnimator's current free-hand frame.
     */
    private static void renderFreeLeftArm(Minecraft mc, MultiBufferSource buffers, int packedLight) {
        AbstractClientPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }
        // Returns without drawing unless the entity renderer is a PlayerRenderer, since only that
        // supplies the PlayerModel parts used below.
        EntityRenderer<?> raw = mc.m_91290_().m_114382_(player);
        if (!(raw instanceof PlayerRenderer renderer)) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
        PoseStack armPose = new PoseStack();
        applyTransform(armPose, NvgFirstPersonRuntimeConfig.current().freeHandBase);
        NvgFirstPersonPoseBridge.apply(armPose, NvgArmAnimator.currentForFreeHand());
        // The two parts' positions and rotations are saved, zeroed so that only armPose places
        // them, and restored in finally, so the model is left as it was found even if drawing
        // throws.
        float ax = model.f_102812_.f_104200_, ay = model.f_102812_.f_104201_, az = model.f_102812_.f_104202_;
        float arx = model.f_102812_.f_104203_, ary = model.f_102812_.f_104204_, arz = model.f_102812_.f_104205_;
        float sx = model.f_103374_.f_104200_,   sy = model.f_103374_.f_104201_,   sz = model.f_103374_.f_104202_;
        float srx = model.f_103374_.f_104203_, sry = model.f_103374_.f_104204_, srz = model.f_103374_.f_104205_;
        try {
            model.f_102812_.m_104227_(0f, 0f, 0f);
            model.f_102812_.f_104203_ = model.f_102812_.f_104204_ = model.f_102812_.f_104205_ = 0f;
            model.f_103374_.m_104227_(0f, 0f, 0f);
            model.f_103374_.f_104203_ = model.f_103374_.f_104204_ = model.f_103374_.f_104205_ = 0f;
            // Both parts and the wearables share one skin-textured buffer source, drawn under the
            // same arm pose.
            VertexConsumer skin = buffers.m_6299_(RenderType.m_110458_(player.m_108560_()));
            model.f_102812_.m_104301_(armPose, skin, packedLight, OverlayTexture.f_118083_);
            model.f_103374_.m_104301_(armPose, skin, packedLight, OverlayTexture.f_118083_);
            FirstPersonWearablesRenderer.render(
                    player, HumanoidArm.LEFT, model.f_102812_, armPose, buffers, packedLight);
        } finally {
            model.f_102812_.m_104227_(ax, ay, az);
            model.f_102812_.f_104203_ = arx;
            model.f_102812_.f_104204_ = ary;
            model.f_102812_.f_104205_ = arz;
            model.f_103374_.m_104227_(sx, sy, sz);
            model.f_103374_.f_104203_ = srx;
            model.f_103374_.f_104204_ = sry;
            model.f_103374_.f_104205_ = srz;
        }
    }

    /**
     * Translates first, then rotates about X, Y and Z in that order, skipping zero angles, then
     * scales uniformly with a floor of 0.05. For example, a scale of 0 becomes 0.05. A null
     * transform leaves the pose untouched.
     */
    private static void applyTransform(PoseStack pose, TransformConfig t) {
        if (t == null) {
            return;
        }
        pose.m_252880_(t.x, t.y, t.z);
        if (t.rotX != 0f) {
            pose.m_252781_(Axis.f_252529_.m_252977_(t.rotX));
        }
        if (t.rotY != 0f) {
            pose.m_252781_(Axis.f_252436_.m_252977_(t.rotY));
        }
        if (t.rotZ != 0f) {
            pose.m_252781_(Axis.f_252403_.m_252977_(t.rotZ));
        }
        float s = Math.max(0.05f, t.scale);
        pose.m_85841_(s, s, s);
    }

    /**
     * Fetches the registry item and hands it to RENDERER only on the first call; every later call
     * returns the cached item.
     */
    private static NvgFirstPersonProxyItem proxyItem() {
        if (proxyItem == null) {
            proxyItem = ModItems.NVG_FIRST_PERSON_PROXY.get();
            RENDERER.initCurrentItemStack(proxyItem);
        }
        return proxyItem;
    }
}
