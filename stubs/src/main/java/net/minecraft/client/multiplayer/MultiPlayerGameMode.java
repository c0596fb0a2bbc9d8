// Stand-in for Minecraft: the client's requests to the server about the open menu: menu buttons and slot clicks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void m_105208_(int containerId, int buttonId) {
        host.Client.clickMenuButton(containerId, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        host.Client.clickSlot(containerId, slotId, button, type);
    }
}
