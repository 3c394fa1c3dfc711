// Stand-in for the host's DimensionDataStorage: a level's saved data, loaded on first use, saved when dirty.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> savedTags;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> savedTags, HolderLookup.Provider registries) {
        this.savedTags = new HashMap<>(savedTags);
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> savedTags.containsKey(n)
                ? factory.deserializer().apply(savedTags.get(n).copy(), registries)
                : factory.constructor().get());
    }

    /** Writes the dirty data over what was saved before, and returns all that is saved. */
    public Map<String, CompoundTag> save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                savedTags.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
        return new HashMap<>(savedTags);
    }
}
