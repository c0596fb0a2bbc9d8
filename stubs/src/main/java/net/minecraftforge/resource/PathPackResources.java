// Stand-in for Forge: a resource pack over a mod's folder, each lookup resolved through resolve().
package net.minecraftforge.resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String packId;
    private final boolean isBuiltin;
    private final Path source;

    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        this.packId = packId;
        this.isBuiltin = isBuiltin;
        this.source = source;
    }

    public Path getSource() {
        return source;
    }

    public boolean isBuiltin() {
        return isBuiltin;
    }

    protected Path resolve(String... paths) {
        Path path = source;
        for (String name : paths) {
            path = path.resolve(name);
        }
        return path;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... paths) {
        Path path = resolve(paths);
        return Files.exists(path) ? IoSupplier.m_246697_(path) : null;
    }

    @Override
    public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return m_8017_(type.m_10305_(), location.m_135827_(), location.m_135815_());
    }

    @Override
    public void m_8031_(PackType type, String namespace, String directory, PackResources.ResourceOutput output) {
        net.minecraft.server.packs.PathPackResources.m_246914_(namespace, resolve(type.m_10305_(), namespace), List.of(directory.split("/")), output);
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Path folder = resolve(type.m_10305_());
        try (Stream<Path> entries = Files.list(folder)) {
            return entries.filter(Files::isDirectory).map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        } catch (IOException e) {
            return Set.of();
        }
    }

    @Override
    public String packId() {
        return packId;
    }

    @Override
    public void close() {
    }
}
