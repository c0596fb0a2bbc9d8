// Stand-in for Minecraft: a growable byte buffer with var-ints, UTF strings and chat components, read back in the order written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] readable;
    private int readIndex;

    public FriendlyByteBuf() {
    }

    /** A buffer to read the given bytes from. */
    public FriendlyByteBuf(byte[] bytes) {
        written.writeBytes(bytes);
    }

    public byte[] bytes() {
        return written.toByteArray();
    }

    public byte readByte() {
        if (readable == null || readable.length != written.size()) {
            readable = written.toByteArray();
        }
        if (readIndex >= readable.length) {
            throw new IndexOutOfBoundsException("Read past the end of the buffer");
        }
        return readable[readIndex++];
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            written.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // This throws IllegalArgumentException where Minecraft throws Netty's EncoderException,
        // and it only checks the character count, while Minecraft also caps the encoded byte
        // length.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        written.writeBytes(utf);
        return this;
    }

    public FriendlyByteBuf m_130070_(String text) {
        return m_130072_(text, 32767);
    }

    public String m_130136_(int maxLength) {
        // All bytes are read before any length check and the failure is an IllegalStateException;
        // Minecraft first rejects an encoded length over three bytes per allowed character and
        // throws Netty's DecoderException.
        byte[] utf = new byte[m_130242_()];
        for (int i = 0; i < utf.length; i++) {
            utf[i] = (byte) readByte();
        }
        String text = new String(utf, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string is longer than " + maxLength + " characters");
        }
        return text;
    }

    public String m_130277_() {
        return m_130136_(32767);
    }

    /** Writes the component's text or key, its arguments, siblings and formats. */
    public FriendlyByteBuf m_130083_(Component component) {
        // This byte layout belongs to the stub and is not Minecraft's component encoding, so only
        // m_130238_ can read it: a translatable flag, the text or key, tagged arguments (1
        // component, 2 int, 0 string), siblings, then format ordinals.
        MutableComponent c = (MutableComponent) component;
        written.write(c.key() == null ? 0 : 1);
        m_130070_(c.key() == null ? c.literal() : c.key());
        m_130130_(c.args().length);
        for (Object arg : c.args()) {
            if (arg instanceof Component argComponent) {
                written.write(1);
                m_130083_(argComponent);
            } else if (arg instanceof Integer number) {
                written.write(2);
                m_130130_(number);
            } else {
                written.write(0);
                m_130070_(String.valueOf(arg));
            }
        }
        m_130130_(c.m_7360_().size());
        c.m_7360_().forEach(this::m_130083_);
        m_130130_(c.styles().size());
        c.styles().forEach(format -> m_130130_(format.ordinal()));
        return this;
    }

    public Component m_130238_() {
        boolean translatable = readByte() == 1;
        String text = m_130277_();
        Object[] args = new Object[m_130242_()];
        for (int i = 0; i < args.length; i++) {
            int kind = readByte();
            args[i] = kind == 1 ? m_130238_() : kind == 2 ? (Object) m_130242_() : m_130277_();
        }
        MutableComponent c = translatable ? Component.m_237110_(text, args) : Component.m_237113_(text);
        for (int i = m_130242_(); i > 0; i--) {
            c.m_7220_(m_130238_());
        }
        for (int i = m_130242_(); i > 0; i--) {
            c.m_130940_(ChatFormatting.values()[m_130242_()]);
        }
        return c;
    }

    public FriendlyByteBuf writeByte(int value) {
        written.write(value);
        return this;
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            written.write(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | readUnsignedByte();
        }
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /** Writes the stack: whether it is empty, then its item, count and tag as NBT. */
    public FriendlyByteBuf m_130055_(net.minecraft.world.item.ItemStack stack) {
        // Minecraft sends the item's registry id as a var-int, the count as a byte and only the
        // tag as NBT, while this writes the whole saved stack as one NBT compound.
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            try {
                net.minecraft.nbt.NbtIo.m_128941_(stack.m_41739_(new net.minecraft.nbt.CompoundTag()), new java.io.DataOutputStream(written));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    public net.minecraft.world.item.ItemStack m_130267_() {
        if (!readBoolean()) {
            return net.minecraft.world.item.ItemStack.f_41583_;
        }
        java.io.InputStream in = new java.io.InputStream() {
            @Override
            public int read() {
                return readByte() & 0xFF;
            }
        };
        try {
            return net.minecraft.world.item.ItemStack.m_41712_(net.minecraft.nbt.NbtIo.m_128928_(new java.io.DataInputStream(in)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) {
        // Minecraft writes a position as one packed long of 8 bytes, while this writes three ints,
        // 12 bytes in all.
        writeInt(pos.getX());
        writeInt(pos.m_123342_());
        return writeInt(pos.getZ());
    }

    public net.minecraft.core.BlockPos m_130135_() {
        return new net.minecraft.core.BlockPos(readInt(), readInt(), readInt());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130085_(net.minecraft.resources.ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public net.minecraft.resources.ResourceLocation m_130281_() {
        return new net.minecraft.resources.ResourceLocation(m_130277_());
    }
}
