// Stand-in for Minecraft: the folder-backed resource pack; here only its listing of a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources {
    private PathPackResources() {
    }

    /** Lists every file under root/path..., giving each its location in the namespace, relative to root. */
    public static void m_246914_(String namespace, Path root, List<String> path, PackResources.ResourceOutput output) {
        Path start = root;
        for (String segment : path) {
            start = start.resolve(segment);
        }
        if (!Files.isDirectory(start)) {
            return;
        }
        try (Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                String relative = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                ResourceLocation location = ResourceLocation.m_214293_(namespace, relative);
                if (location != null) {
                    output.accept(location, IoSupplier.m_246697_(file));
                }
            });
        } catch (IOException ignored) {
            // An unreadable folder lists nothing.
        }
    }
}
