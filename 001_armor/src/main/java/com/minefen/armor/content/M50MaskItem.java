/*
 * Defines a cosmetic M50 mask that can be worn either in the HEAD armour slot or in a Curios slot
 * named "mask". Each canEquip check looks at the other location, so the mask is never worn in both
 * at once. Each inventory tick resets the stack to zero damage, and the mask grants no attribute
 * modifiers and always uses one fixed texture. A player whom FilterService reports busy cannot
 * take the mask out of its Curios slot. The tooltip is supplied only as a RespiratorTooltip
 * component, and client rendering goes through a lazily created MaskArmorRenderer.
 */
package com.minefen.armor.content;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.minefen.armor.client.renderer.MaskArmorRenderer;
import com.minefen.armor.registry.ArmorMaterials;
import com.minefen.armor.respirator.FilterService;
import com.minefen.armor.respirator.RespiratorState;
import com.minefen.armor.respirator.RespiratorTooltip;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class M50MaskItem extends ArmorItem implements GeoItem, ICurioItem {
  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

  public M50MaskItem() {
    super(ArmorMaterials.COSMETIC, ArmorItem.Type.HELMET, new Item.Properties().m_41487_(1));
  }

  /**
   * Returns 0 alongside isDamageable returning false, so nothing in this class gives the mask
   * durability.
   */
  @Override
  public int getMaxDamage(ItemStack stack) {
    return 0;
  }

  @Override
  public boolean isDamageable(ItemStack stack) {
    return false;
  }

  @Override
  public boolean m_142522_(ItemStack stack) {
    return false;
  }

  @Override
  public boolean m_8120_(ItemStack stack) {
    return false;
  }

  @Override
  public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
    // Returns the same path for every entity, slot and type, so all masks share one texture.
    return "minefen_armor:textures/respirator/m50.png";
  }

  @Override
  public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
    // Returns an empty multimap for every slot, so wearing the mask adds no attribute modifiers.
    return ImmutableMultimap.of();
  }

  @Override
  public boolean canEquip(ItemStack stack, EquipmentSlot slot, Entity entity) {
    // Requires the HEAD slot. For a living entity it also requires the stack from
    // RespiratorState.curio to pass m_41619_, while a non-living entity is checked on the slot
    // alone.
    return slot == EquipmentSlot.HEAD
        && (!(entity instanceof LivingEntity living) || RespiratorState.curio(living).m_41619_());
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    // Sends use through the same canEquip, so the Curios rule also blocks equipping from the hand.
    // On refusal, the held stack is returned with the m_19100_ result.
    return canEquip(player.m_21120_(hand), EquipmentSlot.HEAD, player)
        ? super.m_7203_(level, player, hand)
        : InteractionResultHolder.m_19100_(player.m_21120_(hand));
  }

  @Override
  public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    // Runs on every inventory tick and applies the same normalisation as
    // ModularVestItem.enforceUnbreakable. The "Unbreakable" key goes to m_41749_, and any non-zero
    // m_41773_ value is reset with m_41721_(0) before super runs.
    stack.m_41749_("Unbreakable");
    if (stack.m_41773_() != 0) {
      stack.m_41721_(0);
    }
    super.m_6883_(stack, level, entity, slot, selected);
  }

  @Override
  public boolean canEquip(SlotContext context, ItemStack stack) {
    // A null context is refused. Otherwise only the slot with identifier "mask" accepts the mask,
    // and only while the entity's HEAD slot does not already hold an M50MaskItem.
    return context != null
        && "mask".equals(context.identifier())
        && !(context.entity().m_6844_(EquipmentSlot.HEAD).m_41720_() instanceof M50MaskItem);
  }

  @Override
  public boolean canUnequip(SlotContext context, ItemStack stack) {
    // Non-player wearers can always unequip. A player can unequip only while FilterService.isBusy
    // returns false for them.
    return !(context.entity() instanceof Player player) || !FilterService.isBusy(player);
  }

  @Override
  public Optional<TooltipComponent> m_142422_(ItemStack stack) {
    // Every stack gets a RespiratorTooltip component. The empty m_7373_ below adds no text lines,
    // so this component is the whole tooltip content from this class.
    return Optional.of(RespiratorTooltip.of(stack));
  }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> text, TooltipFlag flag) {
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
      private MaskArmorRenderer renderer;

      @Override
      public HumanoidModel<?> getHumanoidArmorModel(
          LivingEntity entity,
          ItemStack stack,
          EquipmentSlot slot,
          HumanoidModel<?> original) {
        if (renderer == null) {
          renderer = new MaskArmorRenderer();
        }
        // setMask runs on every call, before prepForRender, because the single cached renderer is
        // reused for whichever stack is drawn next.
        renderer.setMask(stack);
        renderer.prepForRender(entity, stack, slot, original);
        return renderer;
      }
    });
  }
}
