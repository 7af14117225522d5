// Stand-in for Minecraft's FriendlyByteBuf: typed reads and writes (var-ints, strings, positions, items, ...) over a netty ByteBuf.
package net.minecraft.network;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // This stub throws IllegalArgumentException where Minecraft throws an EncoderException,
        // and it does not check the encoded byte length against three times the limit.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, MAX_STRING_LENGTH);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Failures here raise IllegalStateException, not the DecoderException that Minecraft's
        // reader throws.
        if (length > maxLength * 3 || length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is invalid (" + length + ")");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf m_130083_(Component component) {
        // Only the component's plain text is sent, so its styling is lost and m_130238_ reads it
        // back as a literal; Minecraft sends the component as JSON.
        return m_130072_(component.getString(), 262144);
    }

    public Component m_130238_() {
        return Component.m_237113_(m_130136_(262144));
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            source.writeBoolean(false);
        } else {
            source.writeBoolean(true);
            // The whole stack goes out as one SNBT string that TagParser reads back, while
            // Minecraft sends the item id, the count and the binary NBT separately.
            m_130072_(stack.m_41739_(new net.minecraft.nbt.CompoundTag()).toString(), 2097152);
        }
        return this;
    }

    public ItemStack m_130267_() {
        if (!source.readBoolean()) {
            return ItemStack.f_41583_;
        }
        try {
            return ItemStack.m_41712_(TagParser.m_129359_(m_130136_(2097152)));
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad item data: " + e.getMessage(), e);
        }
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] target) {
        source.readBytes(target);
        return this;
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf getBytes(int index, byte[] target) {
        source.getBytes(index, target);
        return this;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public int readerIndex() {
        return source.readerIndex();
    }

    public boolean release() {
        return source.release();
    }
}
