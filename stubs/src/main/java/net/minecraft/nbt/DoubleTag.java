// Stand-in for Minecraft: an NBT double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(value, TAG_DOUBLE);
    }

    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }
}
