/*
 * Makes a belt that reuses the vest item's platform lookup, tooltip and rendering but can be worn
 * only in a Curios slot named "belt". Every vanilla armour slot and the use action refuse it, and
 * it contributes no attribute modifiers.
 */
package com.minefen.armor.content;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.minefen.armor.registry.ArmorMaterials;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class ModularBeltItem extends ModularVestItem implements ICurioItem {
  public ModularBeltItem(VestPlatform platform, String appearanceId, Item.Properties properties) {
    // Passes the chestplate type, the COSMETIC material and false for unbreakableArmor. As a
    // result, the parent's unbreakable normalisation is skipped and its damage checks defer to
    // ArmorItem.
    super(platform, appearanceId, ArmorItem.Type.CHESTPLATE, ArmorMaterials.COSMETIC, false, properties);
  }

  @Override
  public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
    // Returns false for every armour slot, replacing the vest's CHEST-only rule.
    return false;
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    // Right-click equipping would skip canEquip and wear the belt as a chestplate.
    return InteractionResultHolder.m_19100_(player.m_21120_(hand));
  }

  @Override
  public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
    return ImmutableMultimap.of();
  }

  @Override
  public boolean canEquip(SlotContext slotContext, ItemStack stack) {
    // A null context is refused, and so is any slot identifier other than "belt".
    return slotContext != null && "belt".equals(slotContext.identifier());
  }
}
