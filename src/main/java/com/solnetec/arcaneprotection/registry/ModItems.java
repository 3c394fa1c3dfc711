/*
 * Registers a block item for each protection stone under the same name as its block. The items are
 * kept in an EnumMap by level so that ModCreativeTabs can look them up with get.
 */
package com.solnetec.arcaneprotection.registry;

import com.solnetec.arcaneprotection.protection.ProtectionLevel;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    private ModItems() {}

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("arcane_protection");

    private static final Map<ProtectionLevel, DeferredItem<BlockItem>> PROTECTION_STONE_ITEMS =
            new EnumMap<>(ProtectionLevel.class);

    static {
        for (ProtectionLevel level : ProtectionLevel.values()) {
            DeferredItem<BlockItem> item = ITEMS.registerItem(
                    "protection_stone_" + level.id(),
                    properties -> new BlockItem(ModBlocks.get(level).get(), properties),
                    new Item.Properties().stacksTo(16)
            );
            PROTECTION_STONE_ITEMS.put(level, item);
        }
    }

    /**
     * This cannot return null for a real level, because the static loop stores an item for every
     * ProtectionLevel value.
     */
    public static DeferredItem<BlockItem> get(ProtectionLevel level) {
        return PROTECTION_STONE_ITEMS.get(level);
    }

    public static Map<ProtectionLevel, DeferredItem<BlockItem>> all() {
        return PROTECTION_STONE_ITEMS;
    }
}
