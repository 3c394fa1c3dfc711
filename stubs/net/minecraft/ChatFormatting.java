// Stand-in for the host's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    WHITE, GRAY, RED, GREEN, AQUA, YELLOW
}
