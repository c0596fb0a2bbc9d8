/*
 * Handles the game events behind equipment presets. It attaches a preset capability to every
 * player entity and carries that data over when a player is cloned. On death it spills the items
 * of inactive presets when the config calls for it, and on each hurt it records a value on the
 * player. It also registers an admin recovery command. The nested ModBus registers the capability
 * type, and every CAPABILITY lookup here depends on that. Death handling and cloning interact:
 * presets emptied during drops are what clone later copies to the new player entity.
 */
package jp.syravio.equipmentpresets;

import jp.syravio.equipmentpresets.config.CommonConfig;
import jp.syravio.equipmentpresets.data.EquipmentPresetData;
import jp.syravio.equipmentpresets.data.EquipmentPresetProvider;
import jp.syravio.equipmentpresets.network.ModNetwork;
import jp.syravio.equipmentpresets.service.EquipmentService;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = EquipmentPresetsMod.MOD_ID)
public final class CommonEvents {
    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> e) {
        // Only Player entities get a provider. The listener ties the provider's invalidate to the
        // entity's capability invalidation, so the two are released together.
        if (e.getObject() instanceof Player) { EquipmentPresetProvider p = new EquipmentPresetProvider(); e.addCapability(EquipmentPresetProvider.ID, p); e.addListener(p::invalidate); }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        // The original entity's capabilities are already invalidated when Clone fires, so they
        // must be revived before reading and invalidated again afterwards. Without the revive,
        // ifPresent would find nothing and every preset would be lost on respawn.
        e.getOriginal().reviveCaps();
        // copyFrom runs only when both the old and the new player expose the capability; otherwise
        // the new player keeps its fresh, empty data.
        e.getOriginal().getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(oldCap -> e.getEntity().getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(nowCap -> nowCap.copyFrom(oldCap)));
        e.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        // Decides whether inactive presets spill. ALWAYS_DROP and ALWAYS_KEEP ignore the world,
        // while MATCH_GAMERULE drops only when the rule GameRules.f_46133_, read through
        // p.m_9236_(), is false.
        boolean drop = switch (CommonConfig.DEATH_MODE.get()) { case ALWAYS_DROP -> true; case ALWAYS_KEEP -> false; case MATCH_GAMERULE -> !p.m_9236_().m_46469_().m_46207_(GameRules.f_46133_); };
        if (!drop) return;
        // Inactive presets spill their stored items; the active one is part of the regular inventory
        p.getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(cap -> {
            EquipmentPresetData d = cap;
            // Every index except active() spills. For example, with three presets and active 1,
            // presets 0 and 2 become ItemEntity drops at the player's coordinates.
            for (int i = 0; i < d.size(); i++) if (i != d.active()) {
                for (ItemStack s : d.preset(i).allItems()) e.getDrops().add(new ItemEntity(p.m_9236_(), p.m_20185_(), p.m_20186_(), p.m_20189_(), s));
                // Clearing after spilling matters because clone copies this capability to the
                // respawned player; without it the same items would exist both on the ground and
                // in the preset.
                d.preset(i).clearItems();
            }
        });
    }

    @SubscribeEvent
    public static void hurt(LivingHurtEvent e) { if (e.getEntity() instanceof Player p) p.getPersistentData().m_128356_("equipmentpresets:last_hurt", p.m_9236_().m_46467_()); }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        // The whole tree, used as equipmentpresets recover <player>, is available only to sources
        // passing m_6761_(2) while ADMIN_RECOVERY is enabled. Turning the option off disables the
        // command entirely.
        e.getDispatcher().register(Commands.m_82127_("equipmentpresets").requires(s -> s.m_6761_(2) && CommonConfig.ADMIN_RECOVERY.get())
                .then(Commands.m_82127_("recover")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> {
                                    ServerPlayer target = EntityArgument.m_91474_(c, "player");
                                    // The recoverAll result is sent to the target player, not the
                                    // command source. If the target lacks the capability, nothing
                                    // is recovered, yet the command still returns 1.
                                    target.getCapability(EquipmentPresetProvider.CAPABILITY).ifPresent(cap -> ModNetwork.sendResult(target, EquipmentService.recoverAll(target, cap)));
                                    return 1;
                                }))));
    }

    @Mod.EventBusSubscriber(modid = EquipmentPresetsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        /**
         * Registering the data class makes EquipmentPresetProvider.CAPABILITY resolvable; without
         * it every capability lookup in the outer class would come back empty.
         */
        @SubscribeEvent public static void capabilities(RegisterCapabilitiesEvent e) { e.register(EquipmentPresetData.class); }
    }

    private CommonEvents() {}
}
