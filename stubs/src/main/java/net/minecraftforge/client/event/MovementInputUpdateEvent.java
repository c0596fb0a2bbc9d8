// Stand-in for Forge: fired after the local player's movement input is read each tick, so mods can change it.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MovementInputUpdateEvent extends PlayerEvent {
    public MovementInputUpdateEvent(Player player) {
        super(player);
    }
}
