/*
 * Drives a night-vision goggle effect for the local player's helmet: a post-processing shader, a
 * lens mask drawn over the GUI and a black fade that covers the moment the goggles are lowered or
 * raised. Each entry point first calls updateMechanicalState, which compares the helmet with the
 * last seen device and lowered flag and starts a timed transition when the flag flips. visualState
 * then turns the transition progress into shader on/off, mask alpha and black alpha, and
 * setPostEffect loads or unloads the matching post chain. When the superbwarfare mod is loaded,
 * the shader runs in a privately owned chain driven through renderCompatibilityPost instead of the
 * game renderer's chain. Live shader uniforms are pushed each frame by applyTuningUniforms, which
 * reaches the chain's passes through cached reflection.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.respirator.RespiratorOverlay;
import com.minefen.armor.loadout.HelmetNvgState;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class Pvs14NightVisionEffect {
   /**
    * Lowering runs about 0.96 s and raising about 0.79 s; the phase thresholds in visualState are
    * fractions of these durations.
    */
   private static final long LOWER_NANOS = 958_300_000L;
   private static final long RAISE_NANOS = 791_700_000L;

   private static final int PVS14_MASK_TEXTURE_WIDTH = 1920;
   private static final int PVS14_MASK_TEXTURE_HEIGHT = 1080;
   private static final int GPNVG_MASK_TEXTURE_WIDTH = 1920;
   private static final int GPNVG_MASK_TEXTURE_HEIGHT = 1080;

   /**
    * False until a player and level exist; the first update after that only takes a snapshot, so
    * the goggles do not animate when joining with them already lowered.
    */
   private static boolean initialized;
   private static Device currentDevice = Device.NONE;
   private static boolean lastLowered;
   private static boolean transitioning;
   /**
    * Direction of the running transition: true while lowering, false while raising; only read
    * while transitioning is true.
    */
   private static boolean lowering;
   private static long transitionStartNanos;
   private static long transitionDurationNanos;
   /**
    * Which device's post shader is loaded, in the vanilla chain or the isolated one; NONE means
    * nothing of ours is loaded.
    */
   private static Device loadedEffect = Device.NONE;
   // Use an isolated PostChain only when Superb Warfare is present.
   private static final boolean ISOLATED_POST = ModList.get().isLoaded("superbwarfare");
   /**
    * Owned only on the isolated path; it is closed and rebuilt whenever the wanted device changes.
    */
   private static PostChain isolatedChain;
   /**
    * Start at 0 and are set to -1 on rebuild, so the next setPostEffect always resizes the new
    * chain to the main target.
    */
   private static int isolatedWidth;
   private static int isolatedHeight;
   private static Field postPassListField;
   private static boolean postPassFieldLookupFailed;
   private static boolean postPassReflectionWarned;
   /**
    * Chain that the glow meter last ran on; a different chain, or null after a reload or resize,
    * makes the next frame reset the meter and lens motion.
    */
   private static PostChain meteredChain;
   private static long lastMeterNanos;
   private static final NvgLensMotion LENS = new NvgLensMotion();

   private Pvs14NightVisionEffect() {
   }

   @SubscribeEvent
   public static void clientTick(TickEvent.ClientTickEvent event) {
      // Only the END phase is handled, so each client tick updates once.
      if (event.phase != TickEvent.Phase.END) {
         return;
      }
      updateMechanicalState();
      // Drops the shader when the view no longer allows it (for example leaving first person),
      // even if no frame render event follows.
      if (!canRenderNow()) {
         setPostEffect(Device.NONE);
      }
   }

   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void afterLevel(RenderLevelStageEvent event) {
      if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
         return;
      }
      // Runs after the world is drawn, so the shader load and uniforms are in place before the
      // chain is processed for this frame.
      updateMechanicalState();
      VisualState state = visualState();
      setPostEffect(state.shader() ? state.device() : Device.NONE);
      // On the isolated path, renderCompatibilityPost pushes the uniforms itself right before
      // processing its own chain.
      if (state.shader() && !ISOLATED_POST) {
         applyTuningUniforms(state.device());
      }
   }

   /**
    * Processes the isolated post chain; only does anything when the isolated
    * compatibility path is in use.
    */
   public static void renderCompatibilityPost(float partialTicks) {
      if (!ISOLATED_POST) {
         return;
      }
      updateMechanicalState();
      VisualState state = visualState();
      // Loads, swaps or resizes the isolated chain before it is processed, so a device change
      // shows up in the same frame.
      setPostEffect(state.shader() ? state.device() : Device.NONE);
      if (!state.shader() || isolatedChain == null) {
         return;
      }
      Minecraft mc = Minecraft.m_91087_();
      applyTuningUniforms(state.device());
      try {
         // Blend and depth are turned off so the full-screen passes overwrite the frame instead of
         // mixing with it or failing the depth test.
         RenderSystem.disableBlend();
         RenderSystem.disableDepthTest();
         RenderSystem.resetTextureMatrix();
         isolatedChain.m_110023_(partialTicks);
      } finally {
         // Runs in finally so this call on the main target happens even when chain processing
         // throws.
         mc.m_91385_().m_83947_(true);
      }
   }

   public static void reloadCompatibilityPost() {
      if (!ISOLATED_POST) {
         return;
      }
      // Closing the chain here resets loadedEffect to NONE, so the next render call rebuilds it
      // from the reloaded resources.
      setPostEffect(Device.NONE);
   }

   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void renderOverlay(RenderGuiEvent.Post event) {
      updateMechanicalState();
      VisualState state = visualState();
      // Nothing to draw below this alpha; the respirator status is still shown on this path.
      if (state.maskAlpha() <= 0.001F && state.blackAlpha() <= 0.001F) {
         RespiratorOverlay.status(event.getGuiGraphics());
         return;
      }
      GuiGraphics gui = event.getGuiGraphics();
      int width = event.getWindow().m_85445_();
      int height = event.getWindow().m_85446_();

      if (state.maskAlpha() > 0.001F) {
         renderMask(gui, width, height, state.device(), state.maskAlpha());
      }
      if (state.blackAlpha() > 0.001F) {
         // Example: blackAlpha 0.5 rounds to 128, and shifting it into the top byte gives
         // 0x80000000, a half-transparent black with zero RGB.
         int a = Mth.m_14045_(Math.round(state.blackAlpha() * 255.0F), 0, 255);
         gui.m_280509_(0, 0, width, height, a << 24);
      }
      // Drawn last so the status sits above the mask and the black fade.
      RespiratorOverlay.status(gui);
   }

   private static void updateMechanicalState() {
      Minecraft mc = Minecraft.m_91087_();
      // Without both client references all state is cleared, so the next join starts again from a
      // fresh snapshot.
      if (mc.f_91074_ == null || mc.f_91073_ == null) {
         initialized = false;
         currentDevice = Device.NONE;
         transitioning = false;
         setPostEffect(Device.NONE);
         return;
      }

      ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
      Device device = Device.fromHelmet(helmet);
      boolean lowered = device != Device.NONE && HelmetNvgState.isLowered(helmet);

      if (!initialized) {
         initialized = true;
         currentDevice = device;
         lastLowered = lowered;
         transitioning = false;
         return;
      }

      // Taking the goggles off ends any transition at once and drops the shader without an
      // animation.
      if (device == Device.NONE) {
         currentDevice = Device.NONE;
         lastLowered = false;
         transitioning = false;
         setPostEffect(Device.NONE);
         return;
      }

      // Swapping to another device also skips the animation and jumps straight to the new device's
      // lowered or raised look.
      if (device != currentDevice) {
         currentDevice = device;
         lastLowered = lowered;
         transitioning = false;
         setPostEffect(lowered ? device : Device.NONE);
         return;
      }

      // Only a flip of the lowered flag on the same device starts a timed transition; the start
      // time is taken from the monotonic nanosecond clock.
      if (lowered != lastLowered) {
         lastLowered = lowered;
         transitioning = true;
         lowering = lowered;
         transitionStartNanos = System.nanoTime();
         transitionDurationNanos = lowering ? LOWER_NANOS : RAISE_NANOS;
      }
      // Ends the transition once progress reaches 1; until then the read-only methods keep using
      // the phase timeline.
      if (transitioning && progress() >= 1.0F) {
         transitioning = false;
      }
   }

   private static VisualState visualState() {
      Minecraft mc = Minecraft.m_91087_();
      if (!canRenderNow() || mc.f_91074_ == null) {
         return VisualState.OFF;
      }

      ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
      Device device = Device.fromHelmet(helmet);
      if (device == Device.NONE) {
         return VisualState.OFF;
      }
      boolean lowered = HelmetNvgState.isLowered(helmet);
      if (!transitioning) {
         // Outside a transition the look is all or nothing: full shader and mask when lowered, off
         // when raised.
         return lowered ? new VisualState(device, true, 1.0F, 0.0F) : VisualState.OFF;
      }

      float p = progress();
      // Lowering timeline: nothing for the first 55%, black fades in up to 70%, then shader and
      // mask switch on while black fades out. Example: 0.8 s into 0.9583 s gives p 0.835,
      // smooth(0.45) is 0.425, so black alpha is 0.575.
      if (lowering) {
         if (p < 0.55F) {
            return VisualState.OFF;
         }
         if (p < 0.70F) {
            float black = smooth((p - 0.55F) / 0.15F);
            return new VisualState(device, false, 0.0F, black);
         }
         float reveal = smooth((p - 0.70F) / 0.30F);
         return new VisualState(device, true, 1.0F, 1.0F - reveal);
      }

      // Raising timeline: black fades in over the still-active shader up to 18%, holds fully black
      // up to 34%, then the shader is off and black fades out until 55%.
      if (p < 0.18F) {
         return new VisualState(device, true, 1.0F, smooth(p / 0.18F));
      }
      if (p < 0.34F) {
         return new VisualState(device, true, 1.0F, 1.0F);
      }
      if (p < 0.55F) {
         float reveal = smooth((p - 0.34F) / 0.21F);
         return new VisualState(device, false, 0.0F, 1.0F - reveal);
      }
      return VisualState.OFF;
   }

   public static boolean isVisualActive() {
      updateMechanicalState();
      return visualState().shader();
   }

   /**
    * Looks only at the helmet's device, not at whether the goggles are lowered or visible.
    */
   public static boolean isCurrentWhitePhosphor() {
      Minecraft mc = Minecraft.m_91087_();
      if (mc.f_91074_ == null) {
         return false;
      }
      return Device.fromHelmet(mc.f_91074_.m_6844_(EquipmentSlot.HEAD)).isWhitePhosphor();
   }

   public static boolean shouldUseDarknessPreExposure() {
      updateMechanicalState();
      Minecraft mc = Minecraft.m_91087_();
      if (!canRenderNow() || mc.f_91074_ == null) {
         return false;
      }
      ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
      Device device = Device.fromHelmet(helmet);
      if (device == Device.NONE) {
         return false;
      }
      boolean lowered = HelmetNvgState.isLowered(helmet);
      if (!transitioning) {
         return lowered;
      }
      float p = progress();
      // While lowering this turns on at 64%, inside the black fade and before the shader appears
      // at 70%; while raising it stays on until 34%, when the shader switches off.
      return lowering ? p >= 0.64F : p < 0.34F;
   }

   /**
    * Whether the first-person model of the given NVG type should be hidden,
    * following the lowering/raising animation timing.
    */
   public static boolean shouldHideFirstPersonModel(String nvgType) {
      updateMechanicalState();
      Minecraft mc = Minecraft.m_91087_();
      if (!canRenderNow() || mc.f_91074_ == null) {
         return false;
      }
      ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
      Device device = Device.fromHelmet(helmet);
      if (device == Device.NONE || !device.matches(nvgType)) {
         return false;
      }
      boolean lowered = HelmetNvgState.isLowered(helmet);
      if (!transitioning) {
         return lowered;
      }
      float p = progress();
      // These thresholds match the points where visualState switches the shader, so the
      // first-person model and the shader view swap at the same frame.
      return lowering ? p >= 0.70F : p < 0.34F;
   }

   public static boolean isViewerNvgVisionActive() {
      updateMechanicalState();
      VisualState state = visualState();
      // True only when the shader is on and the mask is visible; during the raising black hold the
      // shader is on too, so this follows the same phases.
      return state.shader() && state.maskAlpha() > 0.001F;
   }

   /**
    * Needs the player checks to pass, a first-person camera and the configurator camera to be
    * inactive; the shader and overlay are suppressed otherwise.
    */
   private static boolean canRenderNow() {
      Minecraft mc = Minecraft.m_91087_();
      return mc.f_91074_ != null
         && mc.f_91074_.m_6084_()
         && !mc.f_91074_.m_5833_()
         && !mc.f_91074_.m_5803_()
         && mc.f_91073_ != null
         && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON
         && !ConfiguratorWorldCamera.isActive();
   }

   private static float progress() {
      // A zero or negative duration counts as finished rather than dividing by zero.
      if (!transitioning || transitionDurationNanos <= 0L) {
         return 1.0F;
      }
      return Mth.m_14036_((float) (System.nanoTime() - transitionStartNanos) / (float) transitionDurationNanos, 0.0F, 1.0F);
   }

   /**
    * Smoothstep: clamps to 0..1 and eases both ends, so 0.5 maps to 0.5 and 0.25 maps to about
    * 0.156.
    */
   private static float smooth(float value) {
      float t = Mth.m_14036_(value, 0.0F, 1.0F);
      return t * t * (3.0F - 2.0F * t);
   }

   /**
    * Returns the lens rectangle as fractions of the screen. PVS-14 is fitted to 16:9 inside the
    * window, while GPNVG fills it. Example: 2560x1080 has a wider aspect, so the draw width
    * becomes 1920 and sx is 0.75 times the lens scale, centred at x 0.125 plus the lens offset.
    */
   private static LensRect lensRect(int width, int height, Device device) {
      float drawWidth = width;
      float drawHeight = height;
      if (device.isPvs14()) {
         float nativeAspect = 16.0F / 9.0F;
         if ((float) width / Math.max(height, 1) >= nativeAspect) {
            drawWidth = height * nativeAspect;
         } else {
            drawHeight = width / nativeAspect;
         }
      }
      float sx = (drawWidth / Math.max(width, 1)) * LENS.scale();
      float sy = (drawHeight / Math.max(height, 1)) * LENS.scale();
      return new LensRect((1.0F - sx) * 0.5F + LENS.x(), (1.0F - sy) * 0.5F + LENS.y(), sx, sy);
   }

   /**
    * Blacks out the four screen strips outside the lens rectangle, then stretches the device's
    * mask texture over the rectangle at the given alpha.
    */
   private static void renderMask(GuiGraphics gui, int width, int height, Device device, float alpha) {
      LensRect rect = lensRect(width, height, device);
      float x = rect.x() * width;
      float y = rect.y() * height;
      float w = rect.width() * width;
      float h = rect.height() * height;
      int black = Mth.m_14045_(Math.round(alpha * 255.0F), 0, 255) << 24;
      if (x > 0.0F) {
         gui.m_280509_(0, 0, Mth.m_14167_(x), height, black);
      }
      if (x + w < width) {
         gui.m_280509_(Mth.m_14143_(x + w), 0, width, height, black);
      }
      if (y > 0.0F) {
         gui.m_280509_(0, 0, width, Mth.m_14167_(y), black);
      }
      if (y + h < height) {
         gui.m_280509_(0, Mth.m_14143_(y + h), width, height, black);
      }
      gui.m_280262_();
      gui.m_280168_().m_85836_();
      gui.m_280168_().m_252880_(x, y, 0.0F);
      // Scaling by rectangle size over texture size lets the texture be drawn at its full
      // 1920x1080 size and still land exactly on the lens rectangle.
      gui.m_280168_().m_85841_(
         w / GPNVG_MASK_TEXTURE_WIDTH,
         h / GPNVG_MASK_TEXTURE_HEIGHT,
         1.0F
      );
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
      gui.m_280163_(
         device.maskTexture,
         0, 0,
         0.0F, 0.0F,
         GPNVG_MASK_TEXTURE_WIDTH, GPNVG_MASK_TEXTURE_HEIGHT,
         GPNVG_MASK_TEXTURE_WIDTH, GPNVG_MASK_TEXTURE_HEIGHT
      );
      gui.m_280262_();
      // The shader colour is reset to opaque white so later GUI drawing is not faded by this
      // alpha.
      RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
      RenderSystem.disableBlend();
      gui.m_280168_().m_85849_();
   }

   private record LensRect(float x, float y, float width, float height) {
   }

   private static void applyTuningUniforms(Device device) {
      if (device == Device.NONE) return;
      Minecraft mc = Minecraft.m_91087_();
      // Uses whichever chain currently holds our shader; the vanilla renderer's chain can be null
      // when no effect is loaded.
      PostChain chain = ISOLATED_POST ? isolatedChain : mc.f_91063_.m_109149_();
      if (chain == null) return;
      NvgVisualTuningConfig.PhosphorSettings settings =
         NvgVisualTuningConfig.get(device.isWhitePhosphor());
      ItemStack helmet = mc.f_91074_ == null ? ItemStack.f_41583_
         : mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
      // Sent to the shader as 1 for NEAR focus and 0 for any other mode.
      float focusMode = HelmetNvgState.focusMode(helmet) == HelmetNvgState.FocusMode.NEAR
         ? 1.0F : 0.0F;
      int depthTextureId = mc.m_91385_().m_83980_();
      // Fall back to the color texture so the sampler is always bound to a valid texture.
      int safeDepthTextureId = depthTextureId > 0
         ? depthTextureId : mc.m_91385_().m_83975_();
      // Focus blur needs depth, so its strength is forced to zero when no depth texture exists.
      float focusBlurStrength = NvgVisualTuningConfig.focusBlurEnabled() && depthTextureId > 0
         ? NvgVisualTuningConfig.focusBlurStrength() : 0.0F;

      // Glow accumulation uses real frame time, clamped to at most 0.1 s.
      long now = System.nanoTime();
      boolean resetMeter = meteredChain != chain;
      // A fresh chain starts from one 60 Hz frame; otherwise real elapsed time is clamped to 0.001
      // to 0.1 s, so a long stall cannot add a huge glow step.
      float frameDelta = resetMeter
         ? 1.0F / 60.0F
         : Mth.m_14036_((now - lastMeterNanos) / 1.0E9F, 0.001F, 0.1F);
      if (resetMeter) {
         // On a meter reset the glow target, if present, is set up before its first use by the
         // shader.
         RenderTarget glow = chain.m_110036_("nvg_glow_y");
         if (glow != null) glow.m_83936_(9729);
      }
      meteredChain = chain;
      lastMeterNanos = now;
      if (resetMeter) LENS.reset();
      // Lens inertia is not advanced while the game is paused.
      if (!mc.m_91104_() && mc.f_91074_ != null) {
         float partial = mc.m_91296_();
         LENS.update(mc.f_91063_.m_109153_().m_90590_(),
            mc.f_91063_.m_109153_().m_90589_(),
            mc.f_91074_.f_267362_.m_267590_(partial),
            mc.f_91074_.f_267362_.m_267711_(partial),
            mc.f_91066_.m_231830_().m_231551_(), frameDelta);
      }
      // Computed after the lens update, so the rectangle follows this frame's lens offset and
      // scale.
      LensRect lens = lensRect(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_(), device);
      int maskTextureId = mc.m_91097_().m_118506_(device.maskTexture).m_117963_();
      // Wrap the noise time to keep float precision over long sessions.
      float noiseTime = (now % 4_096_000_000_000L) / 1.0E9F;
      // The main target's dimension ratio, used below to scale the halo step on x against y.
      float aspect = (float) mc.m_91385_().f_83916_ / Math.max(mc.m_91385_().f_83915_, 1);
      // If reflection failed this loop runs over an empty list and no uniforms are set.
      for (PostPass pass : getPostPasses(chain)) {
         // Keep each pass's projection matching its own output target size.
         if (pass.f_110053_.f_83915_ != mc.m_91385_().f_83915_
            || pass.f_110053_.f_83916_ != mc.m_91385_().f_83916_) {
            pass.m_253214_(new Matrix4f().setOrtho(
               0.0F,
               pass.f_110053_.f_83915_,
               0.0F,
               pass.f_110053_.f_83916_,
               0.1F,
               1000.0F));
         }
         EffectInstance effect = pass.m_110074_();
         String name = effect.m_172571_();
         // Only passes whose shader name has the minefen_armor namespace and contains night_vision
         // get our uniforms; other passes in the chain are left as they are.
         if (name == null || !name.startsWith("minefen_armor:") || !name.contains("night_vision")) {
            continue;
         }
         effect.m_108954_("DepthSampler", () -> safeDepthTextureId);
         effect.m_108954_("LensMaskSampler", () -> maskTextureId);
         effect.m_108960_("NvgLensRect").m_5805_(lens.x(), lens.y(), lens.width(), lens.height());
         // The lens is disabled while the option in that flag is set.
         effect.m_108960_("NvgLensEnabled").m_5985_(mc.f_91066_.f_92062_ ? 0.0F : 1.0F);
         effect.m_108960_("NvgLensOffset").m_7971_(LENS.x(), LENS.y());
         effect.m_108960_("NvgFocusMode").m_5985_(focusMode);
         effect.m_108960_("NvgFocusBlurStrength").m_5985_(focusBlurStrength);
         // Floored at 0.06 so the shader never divides by a near-zero far distance.
         effect.m_108960_("NvgDepthFar").m_5985_(Math.max(mc.f_91063_.m_172790_(), 0.06F));
         effect.m_108960_("NvgBrightness").m_5985_(settings.brightness);
         effect.m_108960_("NvgBlackPoint").m_5985_(settings.blackPoint);
         effect.m_108960_("NvgShadowLift").m_5985_(settings.shadowLift);
         effect.m_108960_("NvgContrast").m_5985_(settings.contrast);
         effect.m_108960_("NvgHighlightCompression").m_5985_(settings.highlightCompression);
         effect.m_108960_("NvgNoiseDark").m_5985_(settings.noiseDark);
         effect.m_108960_("NvgNoiseBright").m_5985_(settings.noiseBright);
         effect.m_108960_("NvgNoiseSpeed").m_5985_(settings.noiseSpeed);
         effect.m_108960_("NvgDither").m_5985_(settings.dither);
         effect.m_108960_("NvgTint").m_5889_(settings.tintR, settings.tintG, settings.tintB);
         effect.m_108960_("NvgBaseGlow").m_5889_(settings.baseR, settings.baseG, settings.baseB);
         effect.m_108960_("NvgFrameDelta").m_5985_(frameDelta);
         // Tells the shader to restart its glow accumulation on the first frame of a new chain.
         effect.m_108960_("NvgMeterReset").m_5985_(resetMeter ? 1.0F : 0.0F);
         effect.m_108960_("NvgTime").m_5985_(noiseTime);
         effect.m_108960_("NvgHaloStep").m_7971_(0.0032F * aspect, 0.0032F);
      }
   }

   @SuppressWarnings("unchecked")
   private static List<PostPass> getPostPasses(PostChain chain) {
      // Once the lookup has failed it is never retried, so live tuning stays off for the rest of
      // the session.
      if (postPassFieldLookupFailed) {
         return Collections.emptyList();
      }
      try {
         if (postPassListField != null) {
            Object value = postPassListField.get(chain);
            return value instanceof List<?> list
               ? (List<PostPass>) list : Collections.emptyList();
         }
         // The field is found by content, not by name: the first List field whose first element is
         // a PostPass. A list that is empty at that moment cannot be identified, and the lookup
         // then counts as failed.
         for (Field field : PostChain.class.getDeclaredFields()) {
            if (!List.class.isAssignableFrom(field.getType())) {
               continue;
            }
            field.setAccessible(true);
            Object value = field.get(chain);
            if (value instanceof List<?> list
               && (!list.isEmpty() && list.get(0) instanceof PostPass)) {
               postPassListField = field;
               return (List<PostPass>) list;
            }
         }
         // Do not retry deep reflection every frame once the lookup has failed.
         postPassFieldLookupFailed = true;
         warnPostPassReflection("No List<PostPass> field could be located in PostChain");
      } catch (Throwable ex) {
         postPassFieldLookupFailed = true;
         warnPostPassReflection("Unable to access PostChain passes for live NVG tuning: " + ex);
      }
      return Collections.emptyList();
   }

   /**
    * Logs at most once per session, however many frames hit the failure.
    */
   private static void warnPostPassReflection(String message) {
      if (postPassReflectionWarned) {
         return;
      }
      postPassReflectionWarned = true;
      MinefenArmor.LOGGER.warn(message);
   }

   private static void setPostEffect(Device desired) {
      Minecraft mc = Minecraft.m_91087_();
      // Isolated path: the chain is owned here, so it is closed on any device change and rebuilt
      // for the wanted device.
      if (ISOLATED_POST) {
         try {
            if (loadedEffect != desired) {
               if (isolatedChain != null) isolatedChain.close();
               isolatedChain = null;
               loadedEffect = Device.NONE;
               meteredChain = null;
               lastMeterNanos = 0L;
               LENS.reset();
               if (desired != Device.NONE) {
                  isolatedChain = new PostChain(mc.m_91097_(), mc.m_91098_(), mc.m_91385_(), desired.postShader);
                  isolatedHeight = -1;
                  isolatedWidth = -1;
                  loadedEffect = desired;
               }
            }
            // Resizes the chain whenever the main target's size differs from the last applied
            // size, and forces a meter reset because the targets were rebuilt.
            if (isolatedChain != null
               && (isolatedWidth != mc.m_91385_().f_83915_
                  || isolatedHeight != mc.m_91385_().f_83916_)) {
               isolatedWidth = mc.m_91385_().f_83915_;
               isolatedHeight = mc.m_91385_().f_83916_;
               isolatedChain.m_110025_(isolatedWidth, isolatedHeight);
               meteredChain = null;
            }
         } catch (Exception ex) {
            // On any failure the chain is closed and cleared, so the next call tries a clean
            // rebuild.
            if (isolatedChain != null) isolatedChain.close();
            isolatedChain = null;
            loadedEffect = Device.NONE;
            MinefenArmor.LOGGER.error("Failed to update NVG compatibility post effect", ex);
         }
         return;
      }
      // Vanilla path: if the renderer's chain vanished while we thought ours was loaded, our
      // record is reset so the shader can be loaded again.
      if (loadedEffect != Device.NONE && mc.f_91063_.m_109149_() == null) {
         loadedEffect = Device.NONE; // The active chain was cleared elsewhere.
         meteredChain = null;
         lastMeterNanos = 0L;
         LENS.reset();
      }
      if (desired == loadedEffect) return;
      try {
         // Our current effect is shut down before the new one is loaded, and the meter and lens
         // motion are reset along with it.
         if (loadedEffect != Device.NONE) {
            mc.f_91063_.m_109086_();
            loadedEffect = Device.NONE;
            meteredChain = null;
            lastMeterNanos = 0L;
            LENS.reset();
         }
         if (desired != Device.NONE) {
            mc.f_91063_.m_109128_(desired.postShader);
            loadedEffect = desired;
         }
      } catch (Exception ex) {
         // After a failed switch we record nothing as loaded, so the next frame tries again.
         loadedEffect = Device.NONE;
         MinefenArmor.LOGGER.error("Failed to switch NVG post effect", ex);
      }
   }

   /**
    * Each supported goggle family in green and white phosphor, with its post shader and mask
    * texture; NONE has neither, and callers guard against it before using them.
    */
   private enum Device {
      NONE(null, false, false, null, null),
      PVS14_GP("pvs14", true, false,
         new ResourceLocation("minefen_armor", "shaders/post/pvs14_night_vision.json"),
         new ResourceLocation("minefen_armor", "textures/gui/nvg/pvs14_mask.png")),
      PVS14_WP("pvs14", true, true,
         new ResourceLocation("minefen_armor", "shaders/post/pvs14_wp_night_vision.json"),
         new ResourceLocation("minefen_armor", "textures/gui/nvg/pvs14_mask.png")),
      GPNVG_GP("gpnvg", false, false,
         new ResourceLocation("minefen_armor", "shaders/post/gpnvg_night_vision.json"),
         new ResourceLocation("minefen_armor", "textures/gui/nvg/gpnvg_mask.png")),
      GPNVG_WP("gpnvg", false, true,
         new ResourceLocation("minefen_armor", "shaders/post/gpnvg_wp_night_vision.json"),
         new ResourceLocation("minefen_armor", "textures/gui/nvg/gpnvg_mask.png"));

      private final String definitionId;
      private final boolean pvs14;
      private final boolean whitePhosphor;
      private final ResourceLocation postShader;
      private final ResourceLocation maskTexture;

      Device(String definitionId, boolean pvs14, boolean whitePhosphor,
             ResourceLocation postShader, ResourceLocation maskTexture) {
         this.definitionId = definitionId;
         this.pvs14 = pvs14;
         this.whitePhosphor = whitePhosphor;
         this.postShader = postShader;
         this.maskTexture = maskTexture;
      }

      /**
       * The family comes from the NVG definition id, and the phosphor from whether the NVG item's
       * id path ends in _wp; any other definition id yields NONE.
       */
      static Device fromHelmet(ItemStack helmet) {
         if (helmet == null || helmet.m_41619_()) {
            return NONE;
         }
         ResourceLocation itemId = HelmetNvgState.nvgItemId(helmet);
         if (itemId == null) {
            return NONE;
         }
         String definitionId = HelmetNvgState.nvgDefinitionId(helmet);
         boolean wp = itemId.m_135815_().endsWith("_wp");
         if ("pvs14".equals(definitionId)) {
            return wp ? PVS14_WP : PVS14_GP;
         }
         if ("gpnvg".equals(definitionId)) {
            return wp ? GPNVG_WP : GPNVG_GP;
         }
         return NONE;
      }

      boolean matches(String id) {
         return definitionId != null && definitionId.equals(id);
      }

      boolean isPvs14() {
         return pvs14;
      }

      boolean isGpnvg() {
         return this != NONE && !pvs14;
      }

      boolean isWhitePhosphor() {
         return whitePhosphor;
      }
   }

   /**
    * shader says whether the post shader should run, maskAlpha is the lens mask opacity and
    * blackAlpha the full-screen black fade, each from 0 to 1.
    */
   private record VisualState(Device device, boolean shader, float maskAlpha, float blackAlpha) {
      private static final VisualState OFF = new VisualState(Device.NONE, false, 0.0F, 0.0F);
   }
}
