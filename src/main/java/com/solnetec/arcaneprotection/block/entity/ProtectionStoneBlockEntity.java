/*
 * Block entity that stores the link from a placed stone to its protection record, plus the tier
 * handed over by the block. The UUID is set by the block at placement and written into the block's
 * saved data and client update tag. Only the UUID is written; the tier comes back from the block
 * whenever the entity is recreated.
 */
package com.solnetec.arcaneprotection.block.entity;

import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ProtectionStoneBlockEntity extends BlockEntity {

    /**
     * Null until setProtectionId is called; the block treats null as an unregistered stone.
     */
    private UUID protectionId;
    private final ProtectionLevel protectionLevel;

    public ProtectionStoneBlockEntity(BlockPos pos, BlockState state, ProtectionLevel level) {
        super(ModBlockEntities.PROTECTION_STONE.get(), pos, state);
        this.protectionLevel = level;
    }

    public UUID getProtectionId() {
        return protectionId;
    }

    public void setProtectionId(UUID protectionId) {
        this.protectionId = protectionId;
        // Marks the block entity as changed, so the new ID is included the next time its chunk is
        // saved.
        setChanged();
    }

    public ProtectionLevel getProtectionLevel() {
        return protectionLevel;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        // A null ID writes no key, so a later load leaves the field null.
        if (protectionId != null) {
            tag.putUUID("protectionId", protectionId);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        if (tag.hasUUID("protectionId")) {
            protectionId = tag.getUUID("protectionId");
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Reuses saveAdditional, so the update tag sent to clients carries the protection ID as
        // well.
        saveAdditional(tag, registries);
        return tag;
    }
}
