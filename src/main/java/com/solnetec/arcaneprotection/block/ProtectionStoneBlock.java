/*
 * Block for a protection stone of one fixed tier, linking a placed block to a protection record
 * held by the server-wide ProtectionManager. Placing it as a server player creates that record and
 * stores its UUID in the block entity. Right-clicking it later reads the UUID back, looks the
 * record up and, for allowed players, sends the sync data that opens the management screen. A
 * stone whose entity has no UUID, or whose UUID the manager does not know, reports itself as not
 * registered.
 */
package com.solnetec.arcaneprotection.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.solnetec.arcaneprotection.block.entity.ProtectionStoneBlockEntity;
import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;
import com.solnetec.arcaneprotection.network.ModNetworking;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionManager;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.registry.ModSounds;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ProtectionStoneBlock extends BaseEntityBlock {

    /**
     * Only the tier number and block properties are encoded; decoding rebuilds the level through
     * ProtectionLevel.byTier, so each tier must round-trip through tier() and byTier.
     */
    public static final MapCodec<ProtectionStoneBlock> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.INT.fieldOf("tier").forGetter(block -> block.level.tier()),
                    propertiesCodec()
            ).apply(instance, (tier, properties) -> new ProtectionStoneBlock(ProtectionLevel.byTier(tier), properties)));

    /**
     * Tier of this stone, fixed per block instance and handed to every block entity it creates.
     */
    private final ProtectionLevel level;

    public ProtectionStoneBlock(ProtectionLevel level, BlockBehaviour.Properties properties) {
        super(properties);
        this.level = level;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    public ProtectionLevel getProtectionLevel() {
        return level;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as invisible by default, so MODEL is needed for the stone's
        // model to be drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ProtectionStoneBlockEntity(pos, state, level);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No necesitamos ticker para la piedra
        return null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // On the client, or for a non-server player, nothing is checked; all lookups, permission
        // tests and screen opening happen on the server.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }

        // Buscar el BlockEntity para obtener el protection ID
        var be = level.getBlockEntity(pos);
        // A stone placed without a server player placer never gets an ID, so it lands here along
        // with a missing or foreign block entity.
        if (!(be instanceof ProtectionStoneBlockEntity stoneEntity) || stoneEntity.getProtectionId() == null) {
            serverPlayer.sendSystemMessage(Component.translatable("message.arcane_protection.stone_not_registered"));
            return InteractionResult.CONSUME;
        }

        ProtectionManager manager = ProtectionManager.get(serverPlayer.getServer());
        Optional<Protection> protectionOpt = manager.getProtection(stoneEntity.getProtectionId());

        // The block can still carry an ID that the manager has no record for; that case gives the
        // same message as an unlinked stone.
        if (protectionOpt.isEmpty()) {
            serverPlayer.sendSystemMessage(Component.translatable("message.arcane_protection.stone_not_registered"));
            return InteractionResult.CONSUME;
        }

        Protection protection = protectionOpt.get();

        // Verificar permiso: dueño o co-propietario con MANAGE_SETTINGS, o admin nivel 4
        boolean isOwner = protection.getOwner().equals(serverPlayer.getUUID());
        boolean isAdmin = protection.hasPermission(serverPlayer.getUUID(), ProtectionPermission.MANAGE_SETTINGS);
        // Level 4 is the highest operator permission level.
        boolean isOp = serverPlayer.hasPermissions(4);

        // Any one of owner, MANAGE_SETTINGS holder or level-4 operator is enough.
        if (!isOwner && !isAdmin && !isOp) {
            serverPlayer.sendSystemMessage(Component.translatable("message.arcane_protection.no_permission"));
            level.playSound(null, pos, ModSounds.PERMISSION_DENIED.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
            return InteractionResult.CONSUME;
        }

        // Abrir interfaz enviando datos de sync
        ModNetworking.sendSync(serverPlayer, protection);
        // A null player makes the server send the sound to every nearby player, including the one
        // who clicked.
        level.playSound(null, pos, ModSounds.OPEN_INTERFACE.get(), SoundSource.BLOCKS, 0.5f, 1.2f);

        // Every server-side branch returns CONSUME, whether the screen opened or not.
        return InteractionResult.CONSUME;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The base placement logic runs first, before the protection is created.
        super.setPlacedBy(level, pos, state, placer, stack);

        // Only a server player placing the stone on a server level creates a protection; any other
        // placement leaves the block entity without an ID.
        if (level.isClientSide() || !(placer instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Crear la protección y vincularla con el BlockEntity
        ProtectionManager manager = ProtectionManager.get(player.getServer());
        ResourceKey<Level> dimension = serverLevel.dimension();

        // The creation time is passed as wall-clock milliseconds.
        Protection protection = manager.createProtection(
                player.getUUID(),
                player.getGameProfile().getName(),
                dimension,
                pos,
                this.level,
                System.currentTimeMillis()
        );

        // With defaultPvpBlocked off, a new zone starts with PvP open to all until a scope is set.
        if (!ArcaneProtectionConfig.DEFAULT_PVP_BLOCKED.get()) {
            protection.setScope(ProtectionPermission.ATTACK_PLAYERS, PermissionScope.ALL);
        }

        // Vincular el ID de protección al BlockEntity
        var be = level.getBlockEntity(pos);
        // If the entity is missing here, the protection is still created but this block stays
        // unlinked to it.
        if (be instanceof ProtectionStoneBlockEntity stoneEntity) {
            stoneEntity.setProtectionId(protection.getId());
        }

        // Called after creation, the optional scope change and linking, so the manager is flagged
        // with the final state.
        manager.markDirty();

        level.playSound(null, pos, ModSounds.PLACE_STONE.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
    }
}
