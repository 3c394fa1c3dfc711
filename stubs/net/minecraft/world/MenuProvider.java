// Stand-in for the host's MenuProvider: a block entity that opens a container menu.
package net.minecraft.world;

/**
 * Empty here; the host's interface declares getDisplayName and createMenu.
 */
public interface MenuProvider {
}
