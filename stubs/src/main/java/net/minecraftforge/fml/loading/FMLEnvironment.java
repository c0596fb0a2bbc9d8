// Stand-in for Forge's loader: the side this JVM plays (the launcher plays the client).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static final boolean production = false;

    private FMLEnvironment() {
    }
}
