/*
 * Implements a respirator filter item with a GeckoLib client renderer. Using it on the server
 * passes the player, the install side from RespiratorState and the hand to FilterService.start,
 * and that call decides whether the use fails. The tooltip reads the remaining amount from
 * RespiratorState and shows it against 150.
 */
package com.minefen.armor.content;

import com.minefen.armor.client.renderer.respirator.FilterItemRenderer;
import com.minefen.armor.respirator.FilterService;
import com.minefen.armor.respirator.RespiratorState;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class M50FilterItem extends Item implements GeoItem {
  /**
   * GeckoLib instance cache for this item, returned as is by getAnimatableInstanceCache.
   */
  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

  public M50FilterItem() {
    // The same 150 appears as the second tooltip argument in m_7373_ below.
    super(new Item.Properties().m_41503_(150));
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    // FilterService.start is called only for a ServerPlayer. When it returns false, the stack
    // comes back with the m_19100_ result. Any other player, such as the one on the client, skips
    // the call and reaches the final return.
    if (player instanceof ServerPlayer serverPlayer
        && !FilterService.start(serverPlayer, RespiratorState.installSide(player), false, hand)) {
      return InteractionResultHolder.m_19100_(stack);
    }
    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
  }

  @Override
  public boolean m_8120_(ItemStack stack) {
    return false;
  }

  @Override
  public boolean m_6832_(ItemStack stack, ItemStack other) {
    return false;
  }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> text, TooltipFlag flag) {
    // The arguments fill the translation key's placeholders in order: the remaining count first,
    // then the fixed 150. For example, 37 remaining gives the arguments 37 and 150.
    text.add(Component.m_237110_(
        "tooltip.minefen_armor.filter.remaining",
        RespiratorState.remaining(stack),
        150));
    text.add(Component.m_237115_("tooltip.minefen_armor.filter.controls"));
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return cache;
  }

  @Override
  public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    consumer.accept(new IClientItemExtensions() {
      private FilterItemRenderer renderer;

      @Override
      public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // The renderer is built on the first getCustomRenderer call, not when initializeClient
        // runs, and that one instance is returned on every later call.
        if (renderer == null) {
          renderer = new FilterItemRenderer();
        }
        return renderer;
      }
    });
  }
}
