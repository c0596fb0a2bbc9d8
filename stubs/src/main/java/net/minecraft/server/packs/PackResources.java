// Stand-in for Minecraft: a resource pack, looked up by path and listed by namespace and folder.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    IoSupplier<InputStream> m_8017_(String... paths);

    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    void m_8031_(PackType type, String namespace, String directory, ResourceOutput output);

    Set<String> m_5698_(PackType type);

    String packId();

    @Override
    void close();

    @FunctionalInterface
    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
