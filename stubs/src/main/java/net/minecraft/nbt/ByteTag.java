// Stand-in for Minecraft: an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(value, TAG_BYTE);
    }

    public static ByteTag m_128266_(byte value) {
        return new ByteTag(value);
    }
}
