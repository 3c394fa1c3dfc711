// Stand-in for the host's HolderLookup: only the Provider type that save and load pass on.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
