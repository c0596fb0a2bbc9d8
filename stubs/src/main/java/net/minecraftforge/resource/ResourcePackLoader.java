// Stand-in for Forge: builds the resource pack of a mod file.
package net.minecraftforge.resource;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ResourcePackLoader {
    private ResourcePackLoader() {
    }

    public static PathPackResources createPackForMod(IModFileInfo info) {
        IModFile file = info.getFile();
        return new PathPackResources(file.getFileName(), true, file.getFilePath()) {
            @Override
            protected java.nio.file.Path resolve(String... paths) {
                return file.findResource(paths);
            }
        };
    }
}
