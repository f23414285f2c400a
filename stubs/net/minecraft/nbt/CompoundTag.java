// Stand-in for Minecraft: an NBT compound, a map from names to tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public void m_128365_(String key, Tag value) {
        tags.put(key, value);
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, new ValueTag(ValueTag.INT_ARRAY, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new ValueTag(ValueTag.FLOAT, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new ValueTag(ValueTag.STRING, value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ValueTag(ValueTag.BOOLEAN, value));
    }

    public void m_128362_(String key, UUID value) {
        // A UUID has its own tag type here, whereas Minecraft stores it as an array of four ints.
        tags.put(key, new ValueTag(ValueTag.UUID, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new ValueTag(ValueTag.LONG, value));
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public int[] m_128465_(String key) {
        return (int[]) value(key, ValueTag.INT_ARRAY, new int[0]);
    }

    public float m_128457_(String key) {
        // Only a float tag is read here, whereas Minecraft's getFloat also converts other numeric
        // tags.
        return (Float) value(key, ValueTag.FLOAT, 0f);
    }

    public String m_128461_(String key) {
        return (String) value(key, ValueTag.STRING, "");
    }

    /** The list under key if all its elements have the given type id (10 = compound), else an empty list. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && list.stream().allMatch(t -> NbtIo.typeOf(t) == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128471_(String key) {
        // Minecraft stores booleans as byte tags, and any nonzero number there reads as true.
        return (Boolean) value(key, ValueTag.BOOLEAN, false);
    }

    public UUID m_128342_(String key) {
        UUID id = (UUID) value(key, ValueTag.UUID, null);
        if (id == null) {
            throw new IllegalArgumentException("No UUID under key " + key);
        }
        return id;
    }

    public long m_128454_(String key) {
        return (Long) value(key, ValueTag.LONG, 0L);
    }

    private Object value(String key, int type, Object fallback) {
        return tags.get(key) instanceof ValueTag tag && tag.type() == type ? tag.value() : fallback;
    }
}
