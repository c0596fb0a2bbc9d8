// Stand-in for Minecraft: an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(value, TAG_INT);
    }

    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }
}
