// Stand-in for the host's NBT Tag: the common type of compound and list tags.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;

    Tag copy();
}
