/*
 * Registers a single block entity type valid for every protection stone block under the
 * arcane_protection namespace. Its factory casts the block at the placed state to
 * ProtectionStoneBlock and passes that block's protection level into each new
 * ProtectionStoneBlockEntity.
 */
package com.solnetec.arcaneprotection.registry;

import com.solnetec.arcaneprotection.block.ProtectionStoneBlock;
import com.solnetec.arcaneprotection.block.entity.ProtectionStoneBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    private ModBlockEntities() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "arcane_protection");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ProtectionStoneBlockEntity>> PROTECTION_STONE =
            BLOCK_ENTITY_TYPES.register("protection_stone",
                    () -> BlockEntityType.Builder.of(
                            (pos, state) -> new ProtectionStoneBlockEntity(pos, state,
                                    ((ProtectionStoneBlock) state.getBlock()).getProtectionLevel()),
                            ModBlocks.all().values().stream()
                                    .map(DeferredBlock::get)
                                    .toArray(Block[]::new)
                    ).build(null));
}
