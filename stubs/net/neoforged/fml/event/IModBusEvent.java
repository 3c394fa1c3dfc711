// Stand-in for NeoForge's IModBusEvent: the mark of an event posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
