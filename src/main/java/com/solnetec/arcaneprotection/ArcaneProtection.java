/*
 * Mod entry point that wires up every registry and config before the game starts loading content.
 * The constructor attaches the block, item, block entity, sound and creative tab deferred
 * registers to the mod event bus, registers the server config spec, then logs how many stone tiers
 * exist. A nested subscriber on the game bus adds the mod's command tree to the server dispatcher
 * on each command registration pass.
 */
package com.solnetec.arcaneprotection;

import com.solnetec.arcaneprotection.command.ArcaneProtectionCommand;
import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.registry.ModBlockEntities;
import com.solnetec.arcaneprotection.registry.ModBlocks;
import com.solnetec.arcaneprotection.registry.ModCreativeTabs;
import com.solnetec.arcaneprotection.registry.ModItems;
import com.solnetec.arcaneprotection.registry.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ArcaneProtection.MOD_ID)
public class ArcaneProtection {

    /**
     * Must stay equal to the modid used by every event subscriber in the mod, including the
     * literal string in AreaVisualizer.
     */
    public static final String MOD_ID = "arcane_protection";
    public static final Logger LOGGER = LoggerFactory.getLogger(ArcaneProtection.class);

    /**
     * NeoForge passes in the mod bus and container; deferred registers have to be attached here,
     * before registration events fire, or their entries are never added.
     */
    public ArcaneProtection(IEventBus modEventBus, ModContainer container) {
        // Registrar bloques
        ModBlocks.BLOCKS.register(modEventBus);

        // Registrar items
        ModItems.ITEMS.register(modEventBus);

        // Registrar block entities
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);

        // Registrar sonidos
        ModSounds.SOUND_EVENTS.register(modEventBus);

        // Registrar pestaña creativa
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);

        // Registrar configuración del servidor
        container.registerConfig(ModConfig.Type.SERVER, ArcaneProtectionConfig.SPEC);

        // The count is the number of ProtectionLevel enum constants, one per stone tier.
        LOGGER.info("Arcane Protection inicializado ({} niveles de Piedra de Proteccion)",
                ProtectionLevel.values().length);
    }

    // --- Eventos del servidor (game bus) ---

    @EventBusSubscriber(modid = MOD_ID)
    public static class CommonEvents {

        /**
         * With no bus given, this subscriber listens on the game bus, which is where
         * RegisterCommandsEvent is posted.
         */
        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {
            ArcaneProtectionCommand.register(event.getDispatcher());
        }
    }
}
