/*
 * Registers one protection stone block per ProtectionLevel, named protection_stone_ followed by
 * the level id, and keeps the handles in an EnumMap keyed by level. The static initialiser scales
 * each block's hardness, blast resistance and light with the level's tier. ModItems and
 * ModBlockEntities look these blocks up through get and all.
 */
package com.solnetec.arcaneprotection.registry;

import com.solnetec.arcaneprotection.block.ProtectionStoneBlock;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    private ModBlocks() {}

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("arcane_protection");

    private static final Map<ProtectionLevel, DeferredBlock<ProtectionStoneBlock>> PROTECTION_STONES =
            new EnumMap<>(ProtectionLevel.class);

    static {
        for (ProtectionLevel level : ProtectionLevel.values()) {
            // For example, tier 2 gives hardness 15, resistance 50 and light 5; light stops at 10
            // from tier 7 upward.
            float hardness = 5.0F + level.tier() * 5.0F;
            float resistance = 10.0F + level.tier() * 20.0F;
            int light = Math.min(3 + level.tier(), 10);

            DeferredBlock<ProtectionStoneBlock> block = BLOCKS.register(
                    "protection_stone_" + level.id(),
                    () -> new ProtectionStoneBlock(
                            level,
                            BlockBehaviour.Properties.of()
                                    .mapColor(MapColor.COLOR_BLACK)
                                    .strength(hardness, resistance)
                                    .sound(SoundType.NETHERITE_BLOCK)
                                    .lightLevel(state -> light)
                                    .noOcclusion()
                                    .requiresCorrectToolForDrops()
                                    .isValidSpawn((state, blockGetter, pos, entity) -> false)
                    )
            );
            PROTECTION_STONES.put(level, block);
        }
    }

    public static DeferredBlock<ProtectionStoneBlock> get(ProtectionLevel level) {
        return PROTECTION_STONES.get(level);
    }

    /**
     * This returns the map itself, not a copy; EnumMap iterates in ProtectionLevel declaration
     * order.
     */
    public static Map<ProtectionLevel, DeferredBlock<ProtectionStoneBlock>> all() {
        return PROTECTION_STONES;
    }
}
