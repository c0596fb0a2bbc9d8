/*
 * Static shared state that drives the inspection arm preview from two sources: a configurator
 * render bracketed by begin and end, and a world inspection set by setWorldInspection and cleared
 * by clearWorldInspection. progress and skinTexture answer for whichever player matches either
 * source. applyInspectionArmPose moves the arm rotations toward fixed targets by that amount.
 * Forge render events hide the model's arms and sleeves before a matching player is drawn and
 * empty that player's hands in the world case. The Post event, end or clearWorldInspection puts
 * both back.
 */
package com.minefen.armor.client.renderer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class ConfiguratorPreviewArmPose {
  /**
   * Rotation targets reached at full progress. The two Z values are equal in size and opposite in
   * sign, so the arms mirror each other.
   */
  private static final float INSPECTION_TARGET_X_ROT = -0.18f;
  private static final float INSPECTION_RIGHT_Z_ROT = 1.12f;
  private static final float INSPECTION_LEFT_Z_ROT = -1.12f;

  private static AbstractClientPlayer activePlayer;
  /**
   * Set by the pre-render event for any player with progress and returned for either source, so it
   * holds the skin of whichever matching player was rendered last.
   */
  private static ResourceLocation activeSkinTexture;
  private static float progress;
  private static LocalPlayer worldPlayer;
  private static float worldProgress;
  private static ItemStack worldMainHand = ItemStack.f_41583_;
  private static ItemStack worldOffHand = ItemStack.f_41583_;
  private static boolean worldHandsCaptured;
  private static PlayerModel<?> hiddenModel;
  private static boolean leftArmVisible;
  private static boolean rightArmVisible;
  private static boolean leftSleeveVisible;
  private static boolean rightSleeveVisible;
  private static boolean visibilityCaptured;

  private ConfiguratorPreviewArmPose() {}

  /**
   * Returns null when there is nothing to do: no dispatcher or player, progress at or below 0.001,
   * or a renderer that is not a PlayerRenderer. Otherwise both hands are emptied, and their stacks
   * travel in the returned State, which must be passed to end to restore them.
   */
  public static State begin(
      EntityRenderDispatcher dispatcher, LocalPlayer player, float raiseProgress) {
    if (dispatcher == null || player == null || raiseProgress <= 0.001F) {
      return null;
    }
    EntityRenderer<? super LocalPlayer> renderer = dispatcher.m_114382_(player);
    if (!(renderer instanceof PlayerRenderer)) {
      return null;
    }
    State state = new State(player.m_21205_(), player.m_21206_());
    player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
    activePlayer = player;
    // Clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
    progress = clamp01(raiseProgress);
    return state;
  }

  public static void end(LocalPlayer player, State state) {
    // Visibility and the active fields are reset even when player or state is null. Only the hand
    // restore depends on both being present.
    restoreHiddenModelVisibility();
    if (player != null && state != null) {
      player.m_21008_(InteractionHand.MAIN_HAND, state.mainHand);
      player.m_21008_(InteractionHand.OFF_HAND, state.offHand);
    }
    activePlayer = null;
    activeSkinTexture = null;
    progress = 0.0F;
  }

  public static void setWorldInspection(LocalPlayer player, float raiseProgress) {
    worldPlayer = player;
    worldProgress = clamp01(raiseProgress);
  }

  public static void clearWorldInspection() {
    restoreWorldHands();
    worldPlayer = null;
    worldProgress = 0.0F;
  }

  public static float progress(AbstractClientPlayer player) {
    if (player == null) {
      return 0.0F;
    }
    // The configurator source wins. If one player is both activePlayer and worldPlayer, the
    // configurator progress is returned.
    if (player == activePlayer) {
      return progress;
    }
    return player == worldPlayer ? worldProgress : 0.0F;
  }

  public static ResourceLocation skinTexture(AbstractClientPlayer player) {
    return player != null && (player == activePlayer || player == worldPlayer)
        ? activeSkinTexture
        : null;
  }

  /**
   * Each rotation of both arm parts is combined with its target through Mth.m_14179_, using the
   * clamped amount. A null model, or an amount at or below 0.001, leaves the model untouched.
   */
  public static void applyInspectionArmPose(HumanoidModel<?> model, float raiseProgress) {
    if (model == null) {
      return;
    }
    float amount = clamp01(raiseProgress);
    if (amount <= 0.001F) {
      return;
    }
    model.f_102811_.f_104203_ =
        Mth.m_14179_(amount, model.f_102811_.f_104203_, INSPECTION_TARGET_X_ROT);
    model.f_102811_.f_104204_ = Mth.m_14179_(amount, model.f_102811_.f_104204_, 0.0F);
    model.f_102811_.f_104205_ =
        Mth.m_14179_(amount, model.f_102811_.f_104205_, INSPECTION_RIGHT_Z_ROT);
    model.f_102812_.f_104203_ =
        Mth.m_14179_(amount, model.f_102812_.f_104203_, INSPECTION_TARGET_X_ROT);
    model.f_102812_.f_104204_ = Mth.m_14179_(amount, model.f_102812_.f_104204_, 0.0F);
    model.f_102812_.f_104205_ =
        Mth.m_14179_(amount, model.f_102812_.f_104205_, INSPECTION_LEFT_Z_ROT);
  }

  @SubscribeEvent
  public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
    // Players with no progress from either source render unchanged.
    if (!(event.getEntity() instanceof AbstractClientPlayer player)
        || progress(player) <= 0.001F) {
      return;
    }
    PlayerModel<?> model = event.getRenderer().m_7200_();
    activeSkinTexture = event.getRenderer().m_5478_(player);
    // Visibility left captured by an earlier Pre without a Post is restored first. Otherwise the
    // capture below would save values that are already hidden.
    restoreHiddenModelVisibility();
    // Hands are emptied here only in the world-only case, because begin has already emptied them
    // for the configurator player. restoreWorldHands runs first so an earlier capture is not
    // overwritten with empty stacks.
    if (player == worldPlayer && player != activePlayer && player instanceof LocalPlayer localPlayer) {
      restoreWorldHands();
      worldMainHand = localPlayer.m_21205_();
      worldOffHand = localPlayer.m_21206_();
      localPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
      localPlayer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
      worldHandsCaptured = true;
    }
    // Hide the regular arms and sleeves while the preview layer draws them; the post event
    // restores the captured visibility.
    hiddenModel = model;
    leftArmVisible = model.f_102812_.f_104207_;
    rightArmVisible = model.f_102811_.f_104207_;
    leftSleeveVisible = model.f_103374_.f_104207_;
    rightSleeveVisible = model.f_103375_.f_104207_;
    visibilityCaptured = true;
    model.f_102812_.f_104207_ = false;
    model.f_102811_.f_104207_ = false;
    model.f_103374_.f_104207_ = false;
    model.f_103375_.f_104207_ = false;
  }

  @SubscribeEvent
  public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
    // Matched by identity against either source, so Post events for other players leave the
    // captured state alone.
    if (event.getEntity() == activePlayer || event.getEntity() == worldPlayer) {
      restoreHiddenModelVisibility();
      restoreWorldHands();
    }
  }

  private static void restoreHiddenModelVisibility() {
    // The flag is cleared after restoring, so further calls do nothing until the next capture.
    if (!visibilityCaptured || hiddenModel == null) {
      return;
    }
    hiddenModel.f_102812_.f_104207_ = leftArmVisible;
    hiddenModel.f_102811_.f_104207_ = rightArmVisible;
    hiddenModel.f_103374_.f_104207_ = leftSleeveVisible;
    hiddenModel.f_103375_.f_104207_ = rightSleeveVisible;
    hiddenModel = null;
    visibilityCaptured = false;
  }

  private static void restoreWorldHands() {
    // Writes back the stacks saved by the pre-render event and resets the saved copies, so a
    // second call does nothing.
    if (!worldHandsCaptured || worldPlayer == null) {
      return;
    }
    worldPlayer.m_21008_(InteractionHand.MAIN_HAND, worldMainHand);
    worldPlayer.m_21008_(InteractionHand.OFF_HAND, worldOffHand);
    worldMainHand = ItemStack.f_41583_;
    worldOffHand = ItemStack.f_41583_;
    worldHandsCaptured = false;
  }

  private static float clamp01(float value) {
    return Math.max(0.0F, Math.min(1.0F, value));
  }

  /**
   * Holds the hand stacks taken by begin. Only this class can build or read it, so callers just
   * hand it back to end.
   */
  public static final class State {
    private final ItemStack mainHand;
    private final ItemStack offHand;

    private State(ItemStack mainHand, ItemStack offHand) {
      this.mainHand = mainHand;
      this.offHand = offHand;
    }
  }
}
