// Stand-in for Forge: a mod's file, whose resources are found by path.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    String getFileName();

    Path getFilePath();

    Path findResource(String... pathName);
}
