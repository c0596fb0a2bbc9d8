// Stand-in for Forge's loader: the game folders; CONFIGDIR is config/ under the working directory unless pointed elsewhere.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config"), MODSDIR("mods");

    private Path path;

    FMLPaths(String relative) {
        this.path = Path.of(relative).toAbsolutePath();
    }

    public Path get() {
        return path;
    }

    public void set(Path value) {
        path = value;
    }
}
