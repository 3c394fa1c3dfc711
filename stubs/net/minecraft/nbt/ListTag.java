// Stand-in for the host's ListTag: an ordered list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    /**
     * Accepts any tag type, whereas the host rejects one that differs from the list's type.
     */
    public boolean add(Tag tag) {
        return elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        elements.forEach(e -> copy.add(e.copy()));
        return copy;
    }
}
