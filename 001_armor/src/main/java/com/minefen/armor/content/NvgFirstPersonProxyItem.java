/*
 * Drives the first-person proxy model's open and closed animation from static state that other
 * code sets through the static setters. Each instance's single controller reads desiredLowered
 * every time it is evaluated. On its first evaluation, or after a snap request, it jumps straight
 * to the looping end pose; after that, a change of the flag plays the opening or closing clip
 * first. The variant and colour strings are limited to two values each and are read back through
 * the static getters.
 */
package com.minefen.armor.content;

import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class NvgFirstPersonProxyItem extends Item implements GeoItem {
  private static final RawAnimation OPENED = RawAnimation.begin().thenLoop("opened");
  private static final RawAnimation CLOSED = RawAnimation.begin().thenLoop("closed");
  private static final RawAnimation OPEN = RawAnimation.begin().thenPlay("opening").thenLoop("opened");
  private static final RawAnimation CLOSE = RawAnimation.begin().thenPlay("closing").thenLoop("closed");

  /**
   * Written by the static setters and read by every instance's controller; volatile makes each
   * write visible to the next read.
   */
  private static volatile boolean desiredLowered;
  private static volatile boolean snapToDesiredEndpoint;
  private static volatile String renderVariant = "gpnvg";
  private static volatile String renderColor = "black";

  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
  /**
   * Per-instance record of what the controller last applied. While initialized is false, no pose
   * has been chosen yet.
   */
  private boolean initialized;
  private boolean lastLowered;

  public NvgFirstPersonProxyItem(Properties properties) {
    super(properties);
  }

  public static void setDesiredLowered(boolean lowered) {
    // Never requests a snap, so a change of the flag is animated.
    setDesiredLowered(lowered, false);
  }

  public static void setDesiredLowered(boolean lowered, boolean snapToEndpoint) {
    desiredLowered = lowered;
    // Passing false leaves an earlier pending snap in place. Only the controller clears the flag,
    // when it consumes the snap.
    if (snapToEndpoint) {
      snapToDesiredEndpoint = true;
    }
  }

  public static void setRenderVariant(String id, String color) {
    // Any id other than "pvs14", null included, falls back to "gpnvg". Any colour other than "tan"
    // falls back to "black".
    renderVariant = "pvs14".equals(id) ? "pvs14" : "gpnvg";
    renderColor = "tan".equals(color) ? "tan" : "black";
  }

  public static String renderVariant() {
    return renderVariant;
  }

  public static String renderColor() {
    return renderColor;
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // Uses 0 transition ticks. Every path of the handler returns CONTINUE, so the controller never
    // stops.
    controllers.add(new AnimationController<>(this, 0, state -> {
      boolean lowered = desiredLowered;
      // A snap, like the first evaluation below, sets the looping end pose directly: lowered gives
      // CLOSED and raised gives OPENED.
      if (snapToDesiredEndpoint) {
        snapToDesiredEndpoint = false;
        initialized = true;
        lastLowered = lowered;
        state.setAnimation(lowered ? CLOSED : OPENED);
        return PlayState.CONTINUE;
      }
      if (!initialized) {
        initialized = true;
        lastLowered = lowered;
        state.setAnimation(lowered ? CLOSED : OPENED);
        return PlayState.CONTINUE;
      }
      // For example, with lastLowered false and desiredLowered now true, "closing" plays once and
      // then "closed" loops. With no change, the current animation is left alone.
      if (lowered != lastLowered) {
        lastLowered = lowered;
        state.setAnimation(lowered ? CLOSE : OPEN);
      }
      return PlayState.CONTINUE;
    }));
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return cache;
  }
}
