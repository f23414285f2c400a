// Stand-in for Minecraft: reads and writes a compound as a gzipped file (our own typed binary format).
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NbtIo {
    private static final int LIST = 9, COMPOUND = 10;

    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            write(tag, out);
        }
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            if (read(in) instanceof CompoundTag compound) {
                return compound;
            }
            throw new IOException("Root tag is not a compound: " + file);
        }
    }

    static int typeOf(Tag tag) {
        return tag instanceof CompoundTag ? COMPOUND : tag instanceof ListTag ? LIST : ((ValueTag) tag).type();
    }

    // Each tag is its type byte followed by its payload.
    private static void write(Tag tag, DataOutputStream out) throws IOException {
        int type = typeOf(tag);
        out.writeByte(type);
        Object value = tag instanceof ValueTag v ? v.value() : null;
        switch (type) {
            case COMPOUND -> {
                Map<String, Tag> tags = ((CompoundTag) tag).tags;
                // Entries are counted up front, whereas NBT closes a compound with an end tag of
                // type 0, so real NBT files and these files cannot read each other.
                out.writeInt(tags.size());
                for (Map.Entry<String, Tag> entry : tags.entrySet()) {
                    out.writeUTF(entry.getKey());
                    write(entry.getValue(), out);
                }
            }
            case LIST -> {
                // No element type is written before the list, though NBT stores one there.
                out.writeInt(((ListTag) tag).size());
                for (Tag element : (ListTag) tag) {
                    write(element, out);
                }
            }
            // Type 1 holds a boolean here, but in NBT it is a byte.
            case ValueTag.BOOLEAN -> out.writeBoolean((Boolean) value);
            case ValueTag.LONG -> out.writeLong((Long) value);
            case ValueTag.FLOAT -> out.writeFloat((Float) value);
            case ValueTag.STRING -> out.writeUTF((String) value);
            case ValueTag.INT_ARRAY -> {
                int[] ints = (int[]) value;
                out.writeInt(ints.length);
                for (int i : ints) {
                    out.writeInt(i);
                }
            }
            // Type 12 is a long array in NBT, but here it is a UUID written as two longs.
            case ValueTag.UUID -> {
                out.writeLong(((UUID) value).getMostSignificantBits());
                out.writeLong(((UUID) value).getLeastSignificantBits());
            }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }

    private static Tag read(DataInputStream in) throws IOException {
        int type = in.readByte();
        switch (type) {
            case COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--) {
                    compound.tags.put(in.readUTF(), read(in));
                }
                return compound;
            }
            case LIST -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) {
                    list.add(read(in));
                }
                return list;
            }
            case ValueTag.BOOLEAN -> {
                return new ValueTag(type, in.readBoolean());
            }
            case ValueTag.LONG -> {
                return new ValueTag(type, in.readLong());
            }
            case ValueTag.FLOAT -> {
                return new ValueTag(type, in.readFloat());
            }
            case ValueTag.STRING -> {
                return new ValueTag(type, in.readUTF());
            }
            case ValueTag.INT_ARRAY -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                return new ValueTag(type, ints);
            }
            case ValueTag.UUID -> {
                return new ValueTag(type, new UUID(in.readLong(), in.readLong()));
            }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }
}
