// Stand-in for Minecraft: an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super(value, TAG_LONG);
    }

    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
