// Stand-in for Forge: fired before a player's bare first-person arm is drawn; cancelling it skips the arm.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class RenderArmEvent extends PlayerEvent {
    public RenderArmEvent(Player player) {
        super(player);
    }
}
