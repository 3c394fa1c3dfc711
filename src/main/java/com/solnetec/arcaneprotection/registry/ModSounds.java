/*
 * Registers the mod's five sound events under the arcane_protection namespace; each one's registry
 * name is also its sound id.
 */
package com.solnetec.arcaneprotection.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    private ModSounds() {}

    /**
     * This must be declared above the sound fields, because static initialisers run in source
     * order and those fields call register on it.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "arcane_protection");

    public static final DeferredHolder<SoundEvent, SoundEvent> PLACE_STONE =
            register("place_stone");

    public static final DeferredHolder<SoundEvent, SoundEvent> REMOVE_STONE =
            register("remove_stone");

    public static final DeferredHolder<SoundEvent, SoundEvent> OPEN_INTERFACE =
            register("open_interface");

    public static final DeferredHolder<SoundEvent, SoundEvent> PERMISSION_DENIED =
            register("permission_denied");

    public static final DeferredHolder<SoundEvent, SoundEvent> ACTION_BLOCKED =
            register("action_blocked");

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // Variable-range events have no fixed hearing distance; their range follows the volume
        // they are played at.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("arcane_protection", name)));
    }
}
