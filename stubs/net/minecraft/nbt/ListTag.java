// Stand-in for Minecraft: an ordered list of NBT tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    /**
     * This stub does no element-type check, unlike Minecraft's ListTag, which refuses a tag whose
     * type differs from the list's.
     */
    @Override
    public void add(int index, Tag tag) {
        tags.add(index, tag);
    }
}
