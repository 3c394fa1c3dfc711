// Stand-in for the host's ChestBlockEntity (plain vanilla container, a MenuProvider).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * A private, unregistered type, unlike Minecraft's BlockEntityType.CHEST.
     */
    private static final BlockEntityType<ChestBlockEntity> TYPE =
            BlockEntityType.Builder.of(ChestBlockEntity::new, Blocks.CHEST).build(null);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }
}
