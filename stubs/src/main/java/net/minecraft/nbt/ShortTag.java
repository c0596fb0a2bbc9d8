// Stand-in for Minecraft: an NBT short.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) {
        super(value, TAG_SHORT);
    }

    public static ShortTag m_129258_(short value) {
        return new ShortTag(value);
    }
}
