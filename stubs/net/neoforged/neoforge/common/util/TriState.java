// Stand-in for NeoForge's TriState: yes, no, or leave it to the host.
package net.neoforged.neoforge.common.util;

/**
 * Has no TRUE, unlike NeoForge's TriState.
 */
public enum TriState {
    DEFAULT,
    FALSE
}
