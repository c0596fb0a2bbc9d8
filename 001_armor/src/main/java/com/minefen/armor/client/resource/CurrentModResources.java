/*
 * Presents the mod's own file as a resource pack. Every path lookup goes through the mod file's
 * findResource rather than the base class's root path. The single-file lookup returns null for a
 * missing path. The listing override validates the requested directory and hands the walk to the
 * vanilla path-pack helper, rooted at the pack-type folder plus the namespace. The namespace
 * override returns the names of the folders directly under the pack-type root.
 */
package com.minefen.armor.client.resource;

import com.minefen.armor.MinefenArmor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.FileUtil;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraftforge.forgespi.locating.IModFile;
import net.minecraftforge.resource.PathPackResources;

public final class CurrentModResources extends PathPackResources {
    private final IModFile modFile;

    public CurrentModResources(IModFile modFile) {
        super(modFile.getFileName(), true, modFile.getFilePath());
        this.modFile = modFile;
    }

    @Override
    protected Path resolve(String... paths) {
        return modFile.findResource(paths);
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... paths) {
        Path path = resolve(paths);
        // A null supplier is how absence is reported to the caller. No exception is thrown for a
        // missing file.
        return Files.exists(path) ? IoSupplier.m_246697_(path) : null;
    }

    @Override
    public void m_8031_(PackType type, String namespace, String directory, PackResources.ResourceOutput output) {
        // On the success side, the split path is listed under the absolute namespace root. An
        // invalid directory string only logs an error and yields no entries.
        FileUtil.m_245538_(directory).get()
                .ifLeft(path -> net.minecraft.server.packs.PathPackResources.m_246914_(namespace, resolve(type.m_10305_(), namespace).toAbsolutePath(), path, output))
                .ifRight(error -> MinefenArmor.LOGGER.error("Invalid resource path {}: {}", directory, error.message()));
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Path root = resolve(type.m_10305_());
        // A depth-1 walk also returns the root itself, which relativizes to an empty string and is
        // filtered out. For example, assets containing a minefen_armor folder gives
        // {"minefen_armor"}.
        try (Stream<Path> stream = Files.walk(root, 1)) {
            return stream.filter(Files::isDirectory)
                    .map(root::relativize)
                    .map(Path::toString)
                    .filter(value -> !value.isEmpty())
                    .collect(Collectors.toSet());
        } catch (IOException ignored) {
            // If the walk fails, server data falls back to the client-resource namespaces, and
            // client resources fall back to an empty set.
            return type == PackType.SERVER_DATA
                    ? m_5698_(PackType.CLIENT_RESOURCES)
                    : Set.of();
        }
    }
}
