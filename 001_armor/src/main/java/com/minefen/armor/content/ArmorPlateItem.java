package com.minefen.armor.content;

import com.minefen.armor.client.renderer.plate.PlateItemRenderer;
import com.minefen.armor.plate.ArmorPlateState;
import com.minefen.armor.plate.ArmorPlateType;
import com.minefen.armor.plate.PlateService;
import com.minefen.armor.plate.PlateSide;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * One armor plate class. Using it while wearing a plate carrier asks PlateService to insert it on
 * the install side; the wear it takes is kept through ArmorPlateState.
 */
public final class ArmorPlateItem extends Item implements GeoItem {
    private final ArmorPlateType type;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ArmorPlateItem(ArmorPlateType type) {
        // A durability also limits the stack to one, which PlateService requires of the held plate.
        super(new Item.Properties().m_41503_(type.durability()));
        this.type = type;
    }

    public ArmorPlateType type() {
        return type;
    }

    /**
     * At most one decimal, without a trailing ".0": 3.7 gives "3.7", 15.0 gives "15" and 9.25
     * gives "9.3".
     */
    public static String number(float value) {
        String text = String.format(Locale.ROOT, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only server players reach PlateService.start; its refusals report themselves to the
        // player, and the stack is handed back unchanged.
        if (player instanceof ServerPlayer serverPlayer
                && !PlateService.start(serverPlayer, installSide(player), false, hand)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Picks an empty side, front first. With both sides fitted it picks the side with less left,
     * front on ties, so the more worn plate is replaced. Without a carrier it gives FRONT, and
     * PlateService then refuses.
     */
    private static PlateSide installSide(LivingEntity wearer) {
        ItemStack carrier = ArmorPlateState.worn(wearer);
        ItemStack front = ArmorPlateState.get(carrier, PlateSide.FRONT);
        ItemStack back = ArmorPlateState.get(carrier, PlateSide.BACK);
        if (front.m_41619_()) return PlateSide.FRONT;
        if (back.m_41619_()) return PlateSide.BACK;
        return ArmorPlateState.remaining(front) <= ArmorPlateState.remaining(back) ? PlateSide.FRONT : PlateSide.BACK;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> text, TooltipFlag flag) {
        text.add(Component.m_237110_("tooltip.minefen_armor.plate.rating", type.rating()));
        text.add(Component.m_237110_("tooltip.minefen_armor.plate.weight", number(type.weightKg())));
        // Remaining against the type's durability, e.g. a steel plate worn by 12.5 shows 47.5 of
        // 60.
        text.add(Component.m_237110_("tooltip.minefen_armor.plate.remaining",
                number(ArmorPlateState.remaining(stack)), type.durability()));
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
            private PlateItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new PlateItemRenderer();
                }
                return renderer;
            }
        });
    }
}
