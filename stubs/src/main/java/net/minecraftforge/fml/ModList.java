// Stand-in for Forge's loader: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = new LinkedHashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /**
     * Forge's ModList offers no way to add an id.
     */
    public void add(String modId) {
        mods.add(modId);
    }

    public Set<String> ids() {
        return mods;
    }
}
