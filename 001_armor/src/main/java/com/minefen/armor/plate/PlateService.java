/*
 * Runs timed plate insert, replace and remove actions on the server, with at most one Action per
 * player in a static map keyed by UUID. start validates the request, stores an Action and
 * broadcasts a start packet. The player tick handler then follows the PlateOperation schedule: it
 * plays sounds, commits the item swap once and ends the action at durationTicks. The action is
 * revalidated on every tick, and a mismatch cancels it. cancel removes the entry and broadcasts
 * operation index -1; removeAll chains a front removal into a back removal.
 */
package com.minefen.armor.plate;

import com.minefen.armor.content.ArmorPlateItem;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.network.PlateAnimationPacket;
import com.minefen.armor.registry.ModPlateSounds;
import com.minefen.armor.respirator.FilterService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "minefen_armor")
public final class PlateService {
    private static final Map<UUID, Action> ACTIVE = new HashMap<>();

    private PlateService() {
    }

    /**
     * Also busy while FilterService reports the player busy, so plate and filter actions cannot
     * overlap; start checks this first.
     */
    public static boolean isBusy(Player player) {
        return ACTIVE.containsKey(player.m_20148_()) || FilterService.isBusy(player);
    }

    /**
     * Shows message.minefen_armor.plate.<key> through m_5661_ and always returns false, so callers
     * can return it directly as their failure.
     */
    private static boolean reject(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_("message.minefen_armor.plate." + key), true);
        return false;
    }

    /**
     * Starts removal of the first side whose stack does not report m_41619_, FRONT before BACK. It
     * needs as many free slots as plates up front, so two plates need two free slots. It returns
     * false with no message when neither side holds a plate.
     */
    public static boolean removeAll(ServerPlayer player) {
        ItemStack carrier = ArmorPlateState.wornForRemoval(player);
        int removable = 0;
        PlateSide first = null;

        for (PlateSide side : PlateSide.values()) {
            if (!ArmorPlateState.get(carrier, side).m_41619_()) {
                removable++;
                if (first == null) {
                    first = side;
                }
            }
        }

        if (first == null) {
            return false;
        }

        if (freeSlots(player) < removable) {
            return reject(player, "inventory_full");
        }

        if (!start(player, first, true, InteractionHand.MAIN_HAND)) {
            return false;
        }

        // start has just stored this entry, so the lookup cannot be null here; removeAll makes
        // tick commit at the animation's end and then start nextRemoval.
        Action action = ACTIVE.get(player.m_20148_());
        action.removeAll = true;
        if (first == PlateSide.FRONT && !ArmorPlateState.get(carrier, PlateSide.BACK).m_41619_()) {
            action.nextRemoval = PlateSide.BACK;
        }

        return true;
    }

    /**
     * Counts the stacks in f_35974_ that report m_41619_; removeAll and commit use this to reserve
     * room before removing plates.
     */
    private static int freeSlots(ServerPlayer player) {
        int free = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41619_()) {
                free++;
            }
        }
        return free;
    }

    public static boolean start(
            ServerPlayer player, PlateSide side, boolean remove, InteractionHand hand) {
        // A request made during another plate or filter action is dropped silently.
        if (isBusy(player)) {
            return false;
        }

        // If any of these player checks fails, or f_36096_ is not the same object as f_36095_, the
        // request is refused without a message.
        if (!player.m_6084_()
                || player.m_5833_()
                || player.m_5803_()
                || player.m_6117_()
                || player.f_36096_ != player.f_36095_) {
            return false;
        }

        // While the stored NVG toggle tick lies ahead of the level's m_46467_ value, plate actions
        // are refused as busy.
        if (player.getPersistentData().m_128454_("minefen_armor_nvg_next_toggle_tick")
                > player.m_9236_().m_46467_()) {
            return reject(player, "busy");
        }

        // Removal and insertion look up the carrier through different ArmorPlateState accessors;
        // valid uses the same pairing to recheck it each tick.
        ItemStack vest = remove
                ? ArmorPlateState.wornForRemoval(player)
                : ArmorPlateState.worn(player);
        if (vest.m_41619_()) {
            return reject(player, "no_carrier");
        }

        ItemStack outgoing = ArmorPlateState.get(vest, side);
        ItemStack incoming = remove ? ItemStack.f_41583_ : player.m_21120_(hand);
        if (remove) {
            if (outgoing.m_41619_()) {
                return reject(player, "empty");
            }
            // A negative m_36062_ index is treated as no room; commit repeats this check because
            // the inventory can change during the animation.
            if (player.m_150109_().m_36062_() < 0) {
                return reject(player, "inventory_full");
            }
        } else {
            // Only a single ArmorPlateItem in the chosen hand can be inserted; anything else is
            // ignored without a message.
            if (!(incoming.m_41720_() instanceof ArmorPlateItem)
                    || incoming.m_41613_() != 1) {
                return false;
            }
            if (ArmorPlateState.remaining(incoming) <= 0F) {
                return reject(player, "broken");
            }
        }

        // An occupied target side turns an insert into a replace, which delays insertion, slide,
        // close and commit by 36 ticks.
        PlateOperation operation = PlateOperation.of(side, remove, !outgoing.m_41619_());
        // source keeps the held stack object itself for identity checks in valid, while incoming
        // and outgoing hold m_41777_ results used for packets and the swap.
        Action action = new Action(vest, incoming, incoming.m_41777_(), outgoing.m_41777_(),
                hand, player.m_150109_().f_35977_, operation, player.m_9236_().m_46467_());
        ACTIVE.put(player.m_20148_(), action);
        send(player, action, 0);
        return true;
    }

    /**
     * Both aborts and normal completion end here; the -1 packet is broadcast only if an entry was
     * actually removed.
     */
    public static void cancel(ServerPlayer player) {
        if (ACTIVE.remove(player.m_20148_()) != null) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new PlateAnimationPacket(player.m_19879_(), -1, ItemStack.f_41583_, ItemStack.f_41583_, 0));
        }
    }

    private static void send(ServerPlayer player, Action action, int elapsed) {
        ModNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                packet(player, action, elapsed));
    }

    /**
     * Packets carry the operation ordinal, so reordering PlateOperation constants changes what
     * clients receive.
     */
    private static PlateAnimationPacket packet(ServerPlayer player, Action action, int elapsed) {
        return new PlateAnimationPacket(player.m_19879_(), action.operation.ordinal(),
                action.incoming.m_41777_(), action.outgoing.m_41777_(), elapsed);
    }

    /**
     * The worn carrier must still be the identical object and f_35977_ must still equal selected.
     * Inserts and replaces that are not yet committed also need the hand to hold the same source
     * object, still matching incoming under m_41728_. After a commit the hand holds the old plate,
     * so the hand check is skipped.
     */
    private static boolean valid(ServerPlayer player, Action action) {
        if (!player.m_6084_()
                || player.m_5833_()
                || player.m_5803_()
                || player.f_36096_ != player.f_36095_) {
            return false;
        }

        if ((action.operation.removing()
                ? ArmorPlateState.wornForRemoval(player) : ArmorPlateState.worn(player))
                != action.carrier) {
            return false;
        }

        return player.m_150109_().f_35977_ == action.selected
                && (action.committed || action.operation.removing()
                    || (player.m_21120_(action.hand) == action.source
                    && ItemStack.m_41728_(action.source, action.incoming)));
    }

    /**
     * Swaps only if the side still holds the same item as outgoing did at start; a false result
     * makes tick cancel the action.
     */
    private static boolean commit(ServerPlayer player, Action action) {
        ItemStack old = ArmorPlateState.get(action.carrier, action.operation.side());
        if (old.m_41720_() != action.outgoing.m_41720_()) {
            return false;
        }

        if (action.operation.removing()) {
            // When a queued removal's side still holds a plate, two free slots are required now,
            // so room for the second plate is kept.
            int reservedSlots = action.nextRemoval
                    != null && !ArmorPlateState.get(action.carrier, action.nextRemoval).m_41619_()
                    ? 2 : 1;
            if (freeSlots(player) < reservedSlots) {
                return reject(player, "inventory_full");
            }
            int slot = player.m_150109_().m_36062_();
            if (slot < 0) {
                return reject(player, "inventory_full");
            }
            // The carrier side is cleared before the old plate goes into the slot that m_36062_
            // found.
            ArmorPlateState.set(action.carrier, action.operation.side(), ItemStack.f_41583_);
            player.m_150109_().m_6836_(slot, old);
        } else {
            ArmorPlateState.set(action.carrier, action.operation.side(), action.incoming);
            // The previous side stack goes into the hand; for a plain insert that is the stack
            // that reported m_41619_ at start.
            player.m_21008_(action.hand, old);
        }

        // Marking the action committed stops later ticks from committing again and from rechecking
        // the hand; ArmorPlateWeight is recalculated after each swap.
        action.committed = true;
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        ArmorPlateWeight.update(player);
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for a ServerPlayer advances actions.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        Action action = ACTIVE.get(player.m_20148_());
        if (action == null) {
            return;
        }

        if (!valid(player, action)) {
            cancel(player);
            return;
        }

        // elapsed is the difference in the level's m_46467_ values, not a count of handler calls.
        int elapsed = (int) (player.m_9236_().m_46467_() - action.started);
        PlateOperation operation = action.operation;

        // Sounds fire only on the exact tick; for REPLACE_FRONT that is open at 10, the first
        // slide at 36, the second slide at 83 and close at 101.
        if (elapsed == operation.openTick()) {
            sound(player, ModPlateSounds.OPEN.get(), 1F, 1F);
        }
        if ((operation.removing() || operation.replacing())
                && elapsed == operation.handlingTick() + 8) {
            sound(player, ModPlateSounds.SLIDE.get(), 0.95F, 0.94F);
        }
        if (!operation.removing()
                && elapsed == operation.slideTick()) {
            sound(player, ModPlateSounds.SLIDE.get(), 1F, 1F);
        }
        if (elapsed == operation.closeTick()) {
            sound(player, ModPlateSounds.CLOSE.get(), 1F, 1F);
        }

        // Chained removals commit only once the whole animation has finished.
        int commitTick = action.removeAll
                ? action.operation.durationTicks()
                : action.operation.commitTick();
        // A failed commit, such as a changed plate or no room, cancels the action instead of
        // finishing it.
        if (!action.committed
                && elapsed >= commitTick
                && !commit(player, action)) {
            cancel(player);
            return;
        }

        // Completion reuses cancel to drop the entry and notify clients, then starts the queued
        // removal only if the same carrier is still worn and that side still holds a plate. The
        // new entry has no nextRemoval, so the chain stops after two removals.
        if (elapsed >= action.operation.durationTicks()) {
            cancel(player);
            if (action.nextRemoval != null
                    && ArmorPlateState.wornForRemoval(player) == action.carrier
                    && !ArmorPlateState.get(action.carrier, action.nextRemoval).m_41619_()
                    && start(player, action.nextRemoval, true, InteractionHand.MAIN_HAND)) {
                // Setting removeAll lets the chained removal also commit at its final tick.
                ACTIVE.get(player.m_20148_()).removeAll = true;
            }
        }
    }

    private static void sound(
            ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // The sound plays at the player's position raised by 0.7 times m_20206_, in the PLAYERS
        // category.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.7,
                player.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    @SubscribeEvent
    public static void attack(AttackEntityEvent event) {
        // Attacks by a busy player, including one busy with a filter action, are cancelled
        // wherever the level reports f_46443_ false.
        if (!event.getEntity().m_9236_().f_46443_ && isBusy(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        // A viewer who starts tracking mid-action receives the current elapsed ticks rather than
        // 0.
        if (event.getEntity() instanceof ServerPlayer viewer
                && event.getTarget() instanceof ServerPlayer actor) {
            Action action = ACTIVE.get(actor.m_20148_());
            if (action != null) {
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                        packet(actor, action, (int) (actor.m_9236_().m_46467_() - action.started)));
            }
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout and dimension change go through cancel, so trackers also receive the -1 packet.
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cancel(player);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Drops the original entity's entry without sending any packet.
        ACTIVE.remove(event.getOriginal().m_20148_());
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Clears every entry with no packets.
        ACTIVE.clear();
    }

    /**
     * The constructor fixes what valid and commit compare against; committed, removeAll and
     * nextRemoval change while the action runs.
     */
    private static final class Action {
        /**
         * The exact carrier object seen at start, which valid compares by identity.
         */
        final ItemStack carrier;
        final ItemStack source;
        final ItemStack incoming;
        final ItemStack outgoing;
        /**
         * Hand that supplied the incoming plate and receives the old one on commit; chained
         * removals use MAIN_HAND.
         */
        final InteractionHand hand;
        final int selected;
        final PlateOperation operation;
        /**
         * Level m_46467_ value at start, from which elapsed is measured.
         */
        final long started;
        boolean committed;
        boolean removeAll;
        /**
         * Side to remove after this action ends; set only by removeAll, when FRONT goes first and
         * BACK holds a plate.
         */
        PlateSide nextRemoval;

        Action(ItemStack carrier, ItemStack source, ItemStack incoming, ItemStack outgoing,
                InteractionHand hand, int selected, PlateOperation operation, long started) {
            this.carrier = carrier;
            this.source = source;
            this.incoming = incoming;
            this.outgoing = outgoing;
            this.hand = hand;
            this.selected = selected;
            this.operation = operation;
            this.started = started;
        }
    }
}
