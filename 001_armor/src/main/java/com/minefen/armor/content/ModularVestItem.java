/*
 * Defines the wearable armour item built from a VestPlatform and one of its appearances, which the
 * constructor resolves at once. The two shorter constructors use the IRON material with
 * unbreakableArmor set. With that flag set, both a default stack and every inventory-ticked stack
 * are normalised to zero damage, and the damage checks return false. On the server, the inventory
 * tick also calls RespiratorHelmetTransactions.recoverLegacy with the player's stack. Tooltips
 * show plate weight and penalty when ArmorPlateState supports the stack and the platform id
 * otherwise, and on the client the storage tooltip is appended.
 */
package com.minefen.armor.content;

import com.minefen.armor.client.renderer.ModularVestArmorRenderer;
import com.minefen.armor.client.screen.ArmorStorageTooltip;
import com.minefen.armor.plate.ArmorPlateState;
import com.minefen.armor.plate.ArmorPlateWeight;
import com.minefen.armor.plate.PlateTooltip;
import com.minefen.armor.respirator.RespiratorHelmetTransactions;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ModularVestItem extends ArmorItem implements GeoItem {
  private final VestPlatform platform;
  private final VestAppearance appearance;
  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
  /**
   * Set once at construction. When false, enforceUnbreakable does nothing, and isDamageable and
   * m_142522_ defer to ArmorItem.
   */
  private final boolean unbreakableArmor;

  public ModularVestItem(VestPlatform platform, String appearanceId, Item.Properties properties) {
    this(platform, appearanceId, ArmorItem.Type.CHESTPLATE, ArmorMaterials.IRON, true, properties);
  }

  protected ModularVestItem(VestPlatform platform, String appearanceId, ArmorItem.Type armorType, Item.Properties properties) {
    this(platform, appearanceId, armorType, ArmorMaterials.IRON, true, properties);
  }

  protected ModularVestItem(
      VestPlatform platform,
      String appearanceId,
      ArmorItem.Type armorType,
      ArmorMaterial material,
      boolean unbreakableArmor,
      Item.Properties properties) {
    super(material, armorType, properties);
    this.platform = platform;
    // Throws IllegalArgumentException for an appearance id the platform lacks, so a bad id fails
    // as soon as the item is constructed.
    this.appearance = platform.appearance(appearanceId);
    this.unbreakableArmor = unbreakableArmor;
  }

  public VestPlatform getPlatform() {
    return platform;
  }

  public VestAppearance getAppearance() {
    return appearance;
  }

  private void enforceUnbreakable(ItemStack stack) {
    // Returns early when the flag is off, when the stack is null, or when m_41619_ is true.
    // Otherwise it removes the "Unbreakable" key and resets any non-zero m_41773_ value to 0.
    if (!unbreakableArmor || stack == null || stack.m_41619_()) {
      return;
    }
    stack.m_41749_("Unbreakable");
    if (stack.m_41773_() != 0) {
      stack.m_41721_(0);
    }
  }

  @Override
  public ItemStack m_7968_() {
    ItemStack stack = super.m_7968_();
    // Normalises the stack that super builds, so a fresh stack starts in the same state the
    // inventory tick enforces.
    enforceUnbreakable(stack);
    return stack;
  }

  @Override
  public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    enforceUnbreakable(stack);
    // recoverLegacy runs only on the server and only for a ServerPlayer, while the normalisation
    // above runs on both sides.
    if (!level.f_46443_ && entity instanceof ServerPlayer player) {
      RespiratorHelmetTransactions.recoverLegacy(player, stack);
    }
    super.m_6883_(stack, level, entity, slotId, isSelected);
  }

  @Override
  public boolean isDamageable(ItemStack stack) {
    // With unbreakableArmor true, this method and m_142522_ both return false whatever ArmorItem
    // would return.
    return !unbreakableArmor && super.isDamageable(stack);
  }

  @Override
  public boolean m_142522_(ItemStack stack) {
    return !unbreakableArmor && super.m_142522_(stack);
  }

  @Override
  public boolean canEquip(ItemStack stack, EquipmentSlot armorType, Entity entity) {
    // Only CHEST is accepted; ModularBeltItem overrides this method to refuse every slot.
    return armorType == EquipmentSlot.CHEST;
  }

  @Override
  public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    super.m_7373_(stack, level, tooltip, flag);
    if (ArmorPlateState.supports(stack)) {
      // The penalty is scaled by 100 before formatting. For example, 12 kg with a penalty of 0.15
      // passes 12.0 and 15.0 to ArmorPlateItem.number.
      float kg = ArmorPlateState.weightKg(stack);
      tooltip.add(Component.m_237110_(
          "tooltip.minefen_armor.plate.total_weight",
          ArmorPlateItem.number(kg),
          ArmorPlateItem.number((float) (ArmorPlateWeight.penalty(kg) * 100.0))));
    } else {
      tooltip.add(Component.m_237110_("tooltip.minefen_armor.platform", platform.id()));
    }
    // Only a client distribution calls ArmorStorageTooltip, which lives in the client screen
    // package, so a dedicated server never reaches it.
    if (FMLEnvironment.dist == Dist.CLIENT) {
      ArmorStorageTooltip.append(stack, tooltip);
    }
  }

  @Override
  public Optional<TooltipComponent> m_142422_(ItemStack stack) {
    // Uses the same supports test as the tooltip text. Plate stacks get a PlateTooltip component,
    // and other stacks get whatever ArmorItem returns.
    return ArmorPlateState.supports(stack)
        ? Optional.of(PlateTooltip.of(stack))
        : super.m_142422_(stack);
  }

  @OnlyIn(Dist.CLIENT)
  @Override
  public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    consumer.accept(new IClientItemExtensions() {
      private ModularVestArmorRenderer renderer;

      @Override
      @NotNull
      public HumanoidModel<?> getHumanoidArmorModel(
          LivingEntity livingEntity,
          ItemStack itemStack,
          EquipmentSlot equipmentSlot,
          HumanoidModel<?> original) {
        // The renderer is created on the first model request and then reused. prepForRender
        // receives the current entity, stack, slot and original model each time.
        if (renderer == null) {
          renderer = new ModularVestArmorRenderer();
        }
        renderer.prepForRender(livingEntity, itemStack, equipmentSlot, original);
        return renderer;
      }
    });
  }

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return cache;
  }
}
