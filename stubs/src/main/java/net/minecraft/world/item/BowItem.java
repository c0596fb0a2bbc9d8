// Stand-in for Minecraft: a bow: drawn while an arrow is at hand, it shoots the arrow when let go; the arrow is used up unless the player is in creative or ArrowItem.isInfinite keeps it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.m_21120_(hand);
        if (!player.m_7500_() && arrow(player).m_41619_()) {
            return InteractionResultHolder.m_19098_(bow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.m_19096_(bow);
    }

    @Override
    public void m_5551_(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player) || level.m_5776_()) {
            return;
        }
        ItemStack arrow = arrow(player);
        if (arrow.m_41619_()) {
            if (!player.m_7500_()) {
                return;
            }
            arrow = new ItemStack(Items.f_42412_);
        }
        boolean kept = player.m_7500_() || arrow.m_41720_() instanceof ArrowItem item && item.isInfinite(arrow, bow, player);
        Projectile shot = new Projectile(level) {
        };
        shot.m_6034_(player.m_20185_(), player.m_20186_() + player.m_20192_(), player.m_20189_());
        shot.setDeltaMovement(player.m_20252_(1.0F).m_82490_(3.0));
        level.m_7967_(shot);
        if (!kept) {
            arrow.m_41774_(1);
        }
    }

    /** The arrow the bow shoots: one held in the off hand, then the main hand, then the first in the inventory. */
    private static ItemStack arrow(Player player) {
        for (InteractionHand hand : new InteractionHand[] {InteractionHand.OFF_HAND, InteractionHand.MAIN_HAND}) {
            if (player.m_21120_(hand).m_41720_() instanceof ArrowItem) {
                return player.m_21120_(hand);
            }
        }
        return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() instanceof ArrowItem).findFirst().orElse(ItemStack.f_41583_);
    }
}
