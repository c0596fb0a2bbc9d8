// Stand-in for Minecraft: the vanilla attributes the mods name.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

public final class Attributes {
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0);

    /** Every attribute a living entity carries. */
    public static final List<Attribute> ALL = List.of(f_22279_);

    private Attributes() {
    }
}
