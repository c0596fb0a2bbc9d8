// Stand-in for Forge: the capabilities Forge itself offers, registered from the start.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = CapabilityManager.get(new CapabilityToken<>() {});

    static {
        ITEM_HANDLER.setRegistered();
    }

    private ForgeCapabilities() {
    }
}
