/*
 * Runs timed filter changes on a worn M50 respirator on the server. start validates the request,
 * stores an Action in ACTIVE under the player's UUID, and broadcasts an animation packet. The
 * player tick then plays sounds at fixed ticks, swaps the items once at the commit tick, and at
 * the duration ends the action, possibly chaining a queued second removal. Any change that breaks
 * the action's snapshot calls cancel, which drops the entry and sends operation -1. Logout,
 * dimension change, death, clone and server stop also clear entries.
 */
package com.minefen.armor.respirator;

import com.minefen.armor.content.M50FilterItem;
import com.minefen.armor.network.FilterAnimationPacket;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.plate.PlateService;
import com.minefen.armor.registry.ModPlateSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "minefen_armor")
public final class FilterService
{
    /**
     * Holds at most one action per player UUID, and an entry's presence is what isBusy reports.
     */
    private static final Map<UUID, Action> ACTIVE = new HashMap<>();

    private FilterService() { }

    /**
     * A null player counts as not busy.
     */
    public static boolean isBusy(Player p) { return p != null && ACTIVE.containsKey(p.m_20148_()); }

    /**
     * Shows message.minefen_armor.filter.<key> to the player and always returns false, so callers
     * can return it as their failure result.
     */
    private static boolean reject(ServerPlayer p, String key)
    {
        p.m_5661_(Component.m_237115_("message.minefen_armor.filter." + key), true);
        return false;
    }

    /**
     * Requires one empty slot per occupied side. With both filters fitted, for example, it needs 2
     * free slots, starts LEFT and queues RIGHT. With only RIGHT fitted, it starts RIGHT and queues
     * nothing.
     */
    public static boolean removeAll(ServerPlayer p)
    {
        RespiratorState.Worn worn = RespiratorState.worn(p).orElse(null);
        if (worn == null) return false;
        int count = 0; FilterSide first = null;
        for (FilterSide side : FilterSide.values())
            if (!RespiratorState.filter(worn.mask(), side).m_41619_())
            {
                count++;
                if (first == null) first = side;
            }
        if (first == null) return false;
        if (freeSlots(p) < count) return reject(p, "inventory_full");
        if (!start(p, first, true, InteractionHand.MAIN_HAND)) return false;
        // A true result from start guarantees this entry exists.
        Action action = ACTIVE.get(p.m_20148_());
        action.removeAll = true;
        if (first == FilterSide.LEFT && !RespiratorState.filter(worn.mask(), FilterSide.RIGHT).m_41619_())
            action.nextRemoval = FilterSide.RIGHT;
        return true;
    }

    /**
     * Counts empty entries in the f_35974_ list.
     */
    private static int freeSlots(ServerPlayer p)
    {
        int count = 0;
        for (ItemStack stack : p.m_150109_().f_35974_) if (stack.m_41619_()) count++;
        return count;
    }

    public static boolean start(ServerPlayer p, FilterSide side, boolean remove, InteractionHand hand)
    {
        // These checks fail without a message, including when f_36096_ differs from f_36095_.
        if (PlateService.isBusy(p) || !p.m_6084_() || p.m_5833_() || p.m_5803_() || p.m_6117_()
                || p.f_36096_ != p.f_36095_) return false;
        // While the stored minefen_armor_nvg_next_toggle_tick is later than the level time, filter
        // work cannot begin.
        if (p.getPersistentData().m_128454_("minefen_armor_nvg_next_toggle_tick") > p.m_9236_().m_46467_())
        { return false; }
        RespiratorState.Worn worn = RespiratorState.worn(p).orElse(null);
        if (worn == null) return reject(p, "no_mask");
        ItemStack old = RespiratorState.filter(worn.mask(), side);
        ItemStack source = remove ? ItemStack.f_41583_ : p.m_21120_(hand);
        if (remove)
        {
            if (old.m_41619_()) return false;
            // A removal is refused up front when m_36062_ reports a negative slot index.
            if (p.m_150109_().m_36062_() < 0) return reject(p, "inventory_full");
        }
        else
        {
            // An install needs exactly one M50FilterItem with filter left; a stack of two is also
            // rejected as "empty".
            if (!(source.m_41720_() instanceof M50FilterItem) || source.m_41613_() != 1
                    || RespiratorState.remaining(source) <= 0) return reject(p, "empty");
        }
        CompoundTag tag = worn.mask().m_41784_();
        // The mask gets a persistent UUID once, so that tick can detect a different mask swapped
        // in; worn.save() writes it back.
        if (!tag.m_128403_("LocknarM50Identity")) tag.m_128362_("LocknarM50Identity", UUID.randomUUID());
        worn.save();
        // source is kept by identity for later checks, while incoming and outgoing are copies.
        // Installing on an occupied left side yields REPLACE_LEFT.
        Action action = new Action(worn.host(), tag.m_128342_("LocknarM50Identity"), source, source.m_41777_(),
                old.m_41777_(), hand, p.m_150109_().f_35977_,
                FilterOperation.of(side, remove, !old.m_41619_()), p.m_9236_().m_46467_());
        ACTIVE.put(p.m_20148_(), action); send(p, action, 0); return true;
    }

    public static void cancel(ServerPlayer p)
    {
        // The packet goes out only if an action existed, with operation -1 and empty stacks so
        // clients stop the animation.
        if (ACTIVE.remove(p.m_20148_()) != null)
            ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                    new FilterAnimationPacket(p.m_19879_(), -1, ItemStack.f_41583_, ItemStack.f_41583_, 0));
    }

    private static FilterAnimationPacket packet(ServerPlayer p, Action a, int elapsed)
    { return new FilterAnimationPacket(p.m_19879_(), a.operation.ordinal(), a.incoming, a.outgoing, elapsed); }

    private static void send(ServerPlayer p, Action a, int elapsed)
    { ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p), packet(p, a, elapsed)); }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e)
    {
        // Only the END phase on the server side is processed.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        Action a = ACTIVE.get(p.m_20148_());
        if (a == null) return;
        RespiratorState.Worn worn = RespiratorState.worn(p).orElse(null);
        // The action is cancelled if the host stack object, the mask UUID or the selected slot
        // changed. Before commit, an install or replace also needs the same held stack, still
        // matching incoming; after commit the hand holds the old filter, so that check is skipped.
        if (!p.m_6084_() || p.m_5833_() || p.m_5803_() || p.f_36096_ != p.f_36095_
                || worn == null || worn.host() != a.host
                || !worn.mask().m_41784_().m_128403_("LocknarM50Identity")
                || !a.maskId.equals(worn.mask().m_41783_().m_128342_("LocknarM50Identity"))
                || p.m_150109_().f_35977_ != a.selected
                || !a.committed && !a.operation.removing
                && (p.m_21120_(a.hand) != a.source || !ItemStack.m_41728_(a.source, a.incoming)))
        { cancel(p); return; }
        // t counts ticks since start from the level time.
        int t = (int) (p.m_9236_().m_46467_() - a.started);
        FilterOperation op = a.operation;
        // A replace plays the turn sound twice: at t 8 with pitch 1.25 and at 50 with pitch 1.0. A
        // remove plays it only at 8, an install only at 16.
        if (((op.removing || op.replacing) && t == 8) || (!op.removing && t == op.screwStart()))
        { p.m_9236_().m_5594_(null, p.m_20183_(), ModPlateSounds.FILTER_TURN.get(), SoundSource.PLAYERS, 0.85F, t == 8 ? 1.25F : 1.0F); }
        if (((op.removing || op.replacing) && t == 21) || (!op.removing && t == op.commitTick()))
        { p.m_9236_().m_5594_(null, p.m_20183_(), ModPlateSounds.FILTER_SEAL.get(), SoundSource.PLAYERS, 0.85F, 1.0F); }
        // Within a remove-all, the commit is pushed to the end, 42 instead of 28.
        int commitTick = a.removeAll ? op.duration() : op.commitTick();
        if (!a.committed && t >= commitTick)
        {
            ItemStack old = RespiratorState.filter(worn.mask(), op.side);
            // If the socket no longer holds the item type captured at start, the action is
            // cancelled.
            if (old.m_41720_() != a.outgoing.m_41720_()) { cancel(p); return; }
            if (op.removing)
            {
                // Two slots are reserved when a queued second removal is still pending, so the
                // chained removal will not fail for space.
                int needed = a.nextRemoval != null && !RespiratorState.filter(worn.mask(), a.nextRemoval).m_41619_() ? 2 : 1;
                if (freeSlots(p) < needed)
                { reject(p, "inventory_full"); cancel(p); return; }
                int free = p.m_150109_().m_36062_();
                if (free < 0) { reject(p, "inventory_full"); cancel(p); return; }
                RespiratorState.setFilter(worn.mask(), op.side, ItemStack.f_41583_);
                p.m_150109_().m_6836_(free, old);
            }
            else
            {
                // The socket takes the incoming copy and the hand gets the old filter, which is
                // empty for an install.
                RespiratorState.setFilter(worn.mask(), op.side, a.incoming);
                p.m_21008_(a.hand, old);
            }
            // committed stops the swap from repeating while ticks continue until the duration.
            worn.save(); a.committed = true; p.m_150109_().m_6596_(); p.f_36095_.m_38946_();
        }
        // cancel must come first: it removes the finished entry and sends the end packet before
        // start stores and announces the new Action, which then needs removeAll set again.
        if (t >= op.duration()) { cancel(p); if (a.nextRemoval != null
                && !RespiratorState.filter(worn.mask(), a.nextRemoval).m_41619_()
                && start(p, a.nextRemoval, true, InteractionHand.MAIN_HAND))
            ACTIVE.get(p.m_20148_()).removeAll = true; }
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking e)
    {
        // A player who starts tracking receives the current elapsed ticks, so their animation
        // joins midway.
        if (e.getEntity() instanceof ServerPlayer viewer && e.getTarget() instanceof ServerPlayer actor)
        {
            Action a = ACTIVE.get(actor.m_20148_());
            if (a != null) ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), packet(actor, a, (int) (actor.m_9236_().m_46467_() - a.started)));
        }
    }

    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e)
    { if (e.getEntity() instanceof ServerPlayer p) cancel(p); }

    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e)
    { if (e.getEntity() instanceof ServerPlayer p) cancel(p); }

    @SubscribeEvent public static void death(LivingDeathEvent e)
    { if (e.getEntity() instanceof ServerPlayer p) cancel(p); }

    /**
     * The entry is dropped by the original's UUID without a packet.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e)
    { ACTIVE.remove(e.getOriginal().m_20148_()); }

    @SubscribeEvent public static void stop(ServerStoppedEvent e) { ACTIVE.clear(); }

    /**
     * A per-player snapshot taken at start; committed, removeAll and nextRemoval are the only
     * fields that change afterwards.
     */
    private static final class Action
    {
        final ItemStack host, source, incoming, outgoing;
        final UUID maskId;
        final InteractionHand hand;
        final int selected;
        final FilterOperation operation;
        final long started;
        boolean committed;
        boolean removeAll;
        FilterSide nextRemoval;

        Action(ItemStack host, UUID maskId, ItemStack source, ItemStack incoming, ItemStack outgoing,
               InteractionHand hand, int selected, FilterOperation op, long started)
        {
            this.host = host; this.maskId = maskId; this.source = source; this.incoming = incoming;
            this.outgoing = outgoing; this.hand = hand; this.selected = selected;
            operation = op; this.started = started;
        }
    }
}
