// Stand-in for Cosmetic Armor: each player's cosmetic armor, kept by the running server's world and looked up by player id.
package lain.mods.cos.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import lain.mods.cos.api.inventory.CAStacksBase;
import net.minecraft.server.MinecraftServer;

public final class CosArmorAPI {
    private static final Map<MinecraftServer, Map<UUID, CAStacksBase>> WORLDS = new WeakHashMap<>();

    private CosArmorAPI() {
    }

    public static synchronized CAStacksBase getCAStacks(UUID playerId) {
        return WORLDS.computeIfAbsent(host.Host.server(), s -> new HashMap<>()).computeIfAbsent(playerId, id -> new CAStacksBase());
    }
}
