// Stand-in for Minecraft: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String name() {
        return name;
    }

    public Class<T> valueClass() {
        return clazz;
    }

    public abstract Collection<T> values();

    @Override
    public String toString() {
        return name;
    }
}
