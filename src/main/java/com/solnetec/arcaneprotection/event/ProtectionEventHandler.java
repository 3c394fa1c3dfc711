package com.solnetec.arcaneprotection.event;

import com.solnetec.arcaneprotection.block.ProtectionStoneBlock;
import com.solnetec.arcaneprotection.block.entity.ProtectionStoneBlockEntity;
import com.solnetec.arcaneprotection.config.ArcaneProtectionConfig;
import com.solnetec.arcaneprotection.network.ModNetworking;
import com.solnetec.arcaneprotection.permission.PermissionUtil;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionLevel;
import com.solnetec.arcaneprotection.protection.ProtectionManager;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Núcleo de la protección. Escucha eventos del juego y, si el jugador no está autorizado
 * por la zona que lo afecta, CANCELA la acción, avisa y reproduce un sonido.
 *
 * <p>Las zonas se consultan en {@link ProtectionManager}, no en las piedras físicas.
 */
@EventBusSubscriber(modid = "arcane_protection")
public final class ProtectionEventHandler {

    private ProtectionEventHandler() {}

    // ---------- Romper bloques ----------

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return; // solo nos importan los jugadores
        }
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Romper una Piedra de Proteccion: solo el propietario, quien tenga MANAGE_STONE o un
        // admin. La zona queda liberada al destruirse la piedra.
        if (state.getBlock() instanceof ProtectionStoneBlock) {
            // Stones never fall through to the BREAK check; only the owner, MANAGE_STONE holders
            // or level-4 operators may break a registered stone.
            handleStoneBreak(event, player, pos);
            return;
        }

        if (!PermissionUtil.isAllowed(player, ProtectionPermission.BREAK, pos)) {
            deny(player, pos);
            event.setCanceled(true);
        }
    }

    private static void handleStoneBreak(BlockEvent.BreakEvent event, ServerPlayer player, BlockPos pos) {
        BlockEntity be = player.level().getBlockEntity(pos);
        // A stone with no block entity or no recorded id is not guarded and breaks normally.
        if (!(be instanceof ProtectionStoneBlockEntity stoneEntity) || stoneEntity.getProtectionId() == null) {
            // Piedra sin zona registrada: se deja romper sin más.
            return;
        }
        ProtectionManager manager = ProtectionManager.get(player.getServer());
        Optional<Protection> opt = manager.getProtection(stoneEntity.getProtectionId());
        // Unknown ids are also let through, so a stone whose zone was already removed can still be
        // broken.
        if (opt.isEmpty()) {
            return;
        }
        Protection protection = opt.get();
        boolean allowed = protection.getOwner().equals(player.getUUID())
                || protection.hasPermission(player.getUUID(), ProtectionPermission.MANAGE_STONE)
                || player.hasPermissions(4);
        if (!allowed) {
            deny(player, pos);
            event.setCanceled(true);
            return;
        }
        // Se permite romper: borramos la zona del registro y avisamos al cliente para que
        // quite el área de su caché.
        manager.removeProtection(protection.getId());
        player.level().playSound(null, pos, ModSounds.REMOVE_STONE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        // Without this message clients would keep drawing the area of a zone that no longer
        // exists.
        ModNetworking.sendAreaCleared(protection.getId());
    }

    // ---------- Colocar bloques ----------

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        BlockPos pos = event.getPos();

        // Colocar una Piedra de Proteccion: valida spawn, límite y solape.
        if (event.getState().getBlock() instanceof ProtectionStoneBlock stoneBlock) {
            // Stones skip the BUILD check entirely; their placement rules are spawn, limit and
            // overlap.
            validateStonePlacement(event, player, pos, stoneBlock);
            return;
        }

        if (!PermissionUtil.isAllowed(player, ProtectionPermission.BUILD, pos)) {
            deny(player, pos);
            event.setCanceled(true);
        }
    }

    /**
     * Una zona solapada con otra solo se acepta si la mayor contiene por completo a la menor
     * (vista en planta: solo X/Z, la altura no cuenta). Dos zonas del mismo área que se
     * solapan se deniegan.
     */
    private static void validateStonePlacement(BlockEvent.EntityPlaceEvent event, ServerPlayer player,
                                               BlockPos pos, ProtectionStoneBlock stoneBlock) {
        ProtectionManager manager = ProtectionManager.get(player.getServer());
        ResourceKey<Level> dimension = player.level().dimension();
        // The place event fires after the block is set, so this position may already have a
        // registered zone; that zone is excluded from the limit and overlap checks below.
        Optional<Protection> selfOpt = manager.findByStonePos(dimension, pos);
        UUID selfId = selfOpt.map(Protection::getId).orElse(null);

        // El spawn es territorio reservado: ninguna piedra de jugador puede meterse en él.
        if (dimension.equals(Level.OVERWORLD) && manager.getSpawnProtection().contains(pos)) {
            // Spawn is checked only in the overworld and only at the stone's own position, not
            // across the whole radius.
            rejectPlacement(event, manager, selfOpt);
            player.sendSystemMessage(redMessage("message.arcane_protection.overlap_denied_spawn"));
            return;
        }

        // Límite de piedras por jugador.
        int max = ArcaneProtectionConfig.MAX_STONES_PER_PLAYER.get();
        int owned = manager.countByOwner(player.getUUID());
        if (selfOpt.isPresent() && selfOpt.get().getOwner().equals(player.getUUID())) {
            // Skips counting the zone already registered at this spot, so re-validating one of
            // your own stones does not count it twice.
            owned--;
        }
        // With max 10 and 10 zones already owned, the 11th stone is rejected.
        if (max > 0 && owned >= max) {
            rejectPlacement(event, manager, selfOpt);
            player.displayClientMessage(redMessage("message.arcane_protection.max_stones_reached", max), true);
            return;
        }

        // Comprobación de solape con las demás zonas.
        ProtectionLevel newLevel = stoneBlock.getProtectionLevel();
        List<Protection> overlaps = manager.findOverlapping(dimension, pos, newLevel);
        int r = newLevel.radius();
        // Y is unbounded, so only the X/Z footprint matters; the +1 makes the box cover whole
        // blocks, e.g. r = 5 gives 11 x 11 = 121.
        AABB newBox = new AABB(pos.getX() - r, Double.NEGATIVE_INFINITY, pos.getZ() - r,
                pos.getX() + r + 1, Double.POSITIVE_INFINITY, pos.getZ() + r + 1);
        // Área horizontal (solo X/Z) redondeada a entero para compararla con exactitud.
        long newArea = Math.round((newBox.maxX - newBox.minX) * (newBox.maxZ - newBox.minZ));
        for (Protection other : overlaps) {
            // Skips this position's own earlier registration.
            if (other.getId().equals(selfId)) continue;
            // A same owner's zones may overlap each other while allowOverlapSameOwner is on.
            if (ArcaneProtectionConfig.ALLOW_OVERLAP_SAME_OWNER.get() && other.getOwner().equals(player.getUUID())) continue;
            long otherArea = other.horizontalArea();
            // Equal areas are refused even with identical boxes, because nesting needs one zone
            // strictly larger.
            if (otherArea == newArea) {
                // Mismo tamaño: ninguna puede contener a la otra, así que se deniega.
                denyOverlap(event, manager, selfOpt, player, pos, other);
                return;
            }
            AABB otherBox = other.getBoundingBox();
            boolean otherIsBigger = otherArea > newArea;
            // Only the larger box can contain the smaller one, so the two roles are chosen by
            // area.
            AABB bigBox = otherIsBigger ? otherBox : newBox;
            AABB smallBox = otherIsBigger ? newBox : otherBox;
            if (!fullyContainsXZ(bigBox, smallBox)) {
                // Se cortan a medias o la menor desborda a la mayor.
                denyOverlap(event, manager, selfOpt, player, pos, other);
                return;
            }
        }
    }

    /** Cancela la colocación y, si la piedra ya tenía zona registrada, la borra. */
    private static void rejectPlacement(BlockEvent.EntityPlaceEvent event, ProtectionManager manager,
                                        Optional<Protection> selfOpt) {
        // Cancelling alone would leave a stale zone behind for a stone that never stays placed.
        event.setCanceled(true);
        // Hay registro previo: se borra su zona y se avisa al cliente.
        selfOpt.ifPresent(self -> {
            manager.removeProtection(self.getId());
            ModNetworking.sendAreaCleared(self.getId());
        });
    }

    /**
     * {@code small} cabe entera dentro de {@code big} vista en planta (solo X/Z); los bordes
     * pueden tocarse.
     */
    private static boolean fullyContainsXZ(AABB big, AABB small) {
        // Inclusive comparisons, so a small zone touching the big zone's edge still counts as
        // contained.
        return small.minX >= big.minX && small.maxX <= big.maxX
                && small.minZ >= big.minZ && small.maxZ <= big.maxZ;
    }

    private static void denyOverlap(BlockEvent.EntityPlaceEvent event, ProtectionManager manager,
                                    Optional<Protection> selfOpt, ServerPlayer player, BlockPos pos,
                                    Protection other) {
        rejectPlacement(event, manager, selfOpt);
        player.sendSystemMessage(
                redMessage("message.arcane_protection.overlap_denied", other.getEffectiveDisplayName()));
        player.level().playSound(null, pos, ModSounds.ACTION_BLOCKED.get(), SoundSource.BLOCKS, 0.4F, 1.0F);
    }

    // ---------- Interacción con bloques (click derecho) ----------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Este evento se dispara en ambos lados; solo se procesa en el servidor.
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();
        Level level = event.getLevel();
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();

        // La Piedra de Proteccion en sí no se regula por esta vía.
        if (block instanceof ProtectionStoneBlock) {
            return;
        }

        // Null means this interaction is not regulated.
        ProtectionPermission permission = categoryFor(block, level, pos, event);
        if (permission == null) {
            return;
        }
        if (!PermissionUtil.isAllowed(player, permission, pos)) {
            deny(player, pos);
            event.setCanceled(true);
            // FAIL, not just cancel, so the item in hand is not used on the block either.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Deduce a qué categoría de permiso pertenece una interacción con este bloque. */
    private static ProtectionPermission categoryFor(Block block, Level level, BlockPos pos,
                                                    PlayerInteractEvent.RightClickBlock event) {
        // Más específico primero: las puertas/trampillas/vallas cuentan como DOORS aunque
        // tengan lógica de redstone propia.
        if (block instanceof DoorBlock || block instanceof TrapDoorBlock || block instanceof FenceGateBlock) {
            return ProtectionPermission.USE_DOORS;
        }
        if (block instanceof ButtonBlock) {
            return ProtectionPermission.USE_BUTTONS;
        }
        if (block instanceof LeverBlock) {
            return ProtectionPermission.USE_LEVERS;
        }
        if (block instanceof DiodeBlock || block instanceof RedStoneWireBlock) {
            return ProtectionPermission.USE_REDSTONE;
        }
        // Contenedores: la entidad de bloque es un proveedor de menú (cofre, horno, barril...).
        BlockEntity be = level.getBlockEntity(pos);
        // Any block entity that is a MenuProvider counts as a container, not just chests.
        if (be instanceof MenuProvider) {
            return ProtectionPermission.OPEN_CONTAINERS;
        }
        // Baldes de líquidos sobre el bloque.
        if (event.getItemStack().getItem() instanceof BucketItem) {
            return ProtectionPermission.USE_LIQUIDS;
        }
        // Resto de bloques.
        return ProtectionPermission.USE_BLOCKS;
    }

    // ---------- Combate ----------

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Entity target = event.getTarget();
        BlockPos pos = target.blockPosition();
        // The check is made at the target's position, not the attacker's, so hitting into a zone
        // from outside is still checked.
        ProtectionPermission permission = (target instanceof Player)
                ? ProtectionPermission.ATTACK_PLAYERS
                : ProtectionPermission.ATTACK_ENTITIES;
        if (!PermissionUtil.isAllowed(player, permission, pos)) {
            deny(player, pos);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Solo los animales están regulados por este permiso.
        if (!(event.getTarget() instanceof Animal)) {
            return;
        }
        BlockPos pos = event.getTarget().blockPosition();
        if (!PermissionUtil.isAllowed(player, ProtectionPermission.INTERACT_ANIMALS, pos)) {
            deny(player, pos);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // Refused silently: the event repeats every tick while the player touches the item.
        BlockPos pos = event.getItemEntity().blockPosition();
        if (!PermissionUtil.isAllowed(player, ProtectionPermission.PICKUP_ITEMS, pos)) {
            event.setCanPickup(TriState.FALSE);
        }
    }

    // ---------- Explosiones (config) ----------

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!ArcaneProtectionConfig.PROTECT_AGAINST_EXPLOSIONS.get()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Quitar de la lista de bloques afectados los que caen en una zona protegida.
        ProtectionManager manager = ProtectionManager.get(level.getServer());
        // The list is edited in place, which removes those blocks from the explosion's effect; the
        // explosion itself still happens.
        List<BlockPos> affected = event.getAffectedBlocks();
        Iterator<BlockPos> it = affected.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            // Uses == on the dimension key; the spawn zone only applies in the overworld.
            if (manager.findProtectionAt(level.dimension(), pos).isPresent()
                    || (level.dimension() == Level.OVERWORLD
                        && manager.getSpawnProtection().contains(pos))) {
                it.remove();
            }
        }
    }

    // ---------- Spawn especial ----------

    /** Al arrancar el servidor, liga la zona del spawn al spawn actual del mundo. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        ServerLevel overworld = event.getServer().overworld();
        ProtectionManager manager = ProtectionManager.get(event.getServer());
        // Spawn can move between sessions, so the zone is reattached on every start and saved.
        manager.getSpawnProtection().followWorldSpawn(overworld.getSharedSpawnPos());
        manager.getSpawnProtection().setSize(ArcaneProtectionConfig.SPAWN_PROTECTION_SIZE_X.get(),
                ArcaneProtectionConfig.SPAWN_PROTECTION_SIZE_Z.get());
        manager.markDirty();
    }

    // ---------- Zonas: mensajes y corrección tras ENTER ----------

    /**
     * Última posición permitida de cada jugador. Cuando le deniegan ENTER, se le devuelve
     * a esa posición.
     */
    private static final Map<UUID, SafePos> lastSafePos = new HashMap<>();

    /** The position keeps its dimension, so a player refused after a portal trip goes back to that world. */
    private record SafePos(ResourceKey<Level> dimension, Vec3 pos) {}

    /** Ticks consecutivos en zona nueva antes de anunciar el cambio. */
    private static final int ZONE_DEBOUNCE_TICKS = 6;

    /**
     * Última zona anunciada a cada jugador. Los mensajes de entrar/salir siguen a esto, no a
     * la zona instantánea, para no avisar por cambios momentáneos.
     */
    private static final Map<UUID, UUID> lastZone = new HashMap<>();

    /** Cambio de zona aún sin consolidar: cuánto lleva estable en la zona nueva. */
    private static final Map<UUID, PendingZoneChange> pendingZone = new HashMap<>();

    private record PendingZoneChange(UUID targetZoneId, int ticksStable) {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        ProtectionManager manager = ProtectionManager.get(event.getServer());

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            UUID playerId = player.getUUID();
            ResourceKey<Level> dim = player.level().dimension();
            BlockPos pos = player.blockPosition();

            // Entrada denegada: se devuelve al jugador a su última posición permitida.
            Optional<Protection> current = manager.findProtectionAt(dim, pos);
            if (current.isPresent()
                    && !player.hasPermissions(4)
                    && !current.get().hasPermission(playerId, ProtectionPermission.ENTER)) {
                SafePos safe = lastSafePos.get(playerId);
                // A player with no saved position, e.g. one who logs in inside a zone, is not
                // moved; only the message is shown.
                if (safe != null) {
                    player.teleportTo(event.getServer().getLevel(safe.dimension()), safe.pos().x, safe.pos().y,
                            safe.pos().z, player.getYRot(), player.getXRot());
                }
                player.displayClientMessage(
                        coloredNameMessage("message.arcane_protection.enter_denied",
                                current.get().getEffectiveDisplayName(), ChatFormatting.RED),
                        true);
                // Skips saving the position, so the denied spot never becomes the safe point.
                continue;
            }
            // Solo se guarda la posición una vez ACEPTADA la entrada.
            lastSafePos.put(playerId, new SafePos(dim, player.position()));

            UUID currentId = current.map(Protection::getId).orElse(null);
            UUID shownId = lastZone.get(playerId);

            // Back in the announced zone, so any pending change is dropped; brief trips out are
            // never announced.
            if (Objects.equals(currentId, shownId)) {
                pendingZone.remove(playerId);
                continue;
            }
            PendingZoneChange pending = pendingZone.get(playerId);
            // The counter continues only while the target stays the same; changing target restarts
            // it at 1.
            if (pending != null && Objects.equals(pending.targetZoneId(), currentId)) {
                int stable = pending.ticksStable() + 1;
                // With 6 ticks the message comes after six ticks in a row in the new zone, about
                // 0.3 s at 20 ticks per second.
                if (stable >= ZONE_DEBOUNCE_TICKS) {
                    announceZoneChange(manager, player, shownId, currentId, current);
                    lastZone.put(playerId, currentId);
                    pendingZone.remove(playerId);
                } else {
                    pendingZone.put(playerId, new PendingZoneChange(currentId, stable));
                }
            } else {
                pendingZone.put(playerId, new PendingZoneChange(currentId, 1));
            }
        }

        // Una vez por segundo se expulsan los mobs bloqueados de las zonas.
        if (event.getServer().getTickCount() % 20 == 0) {
            evictBlockedMobs(manager, event.getServer());
        }
    }

    private static void announceZoneChange(ProtectionManager manager, ServerPlayer player,
                                           UUID previousId, UUID currentId, Optional<Protection> current) {
        if (previousId != null) {
            // If the previous zone has since been removed, no leaving message is sent.
            manager.getProtection(previousId).ifPresent(prev ->
                    player.displayClientMessage(coloredNameMessage(
                            "message.arcane_protection.leaving_land", prev.getEffectiveDisplayName(),
                            ChatFormatting.RED), true));
        }
        current.ifPresent(protection ->
                player.displayClientMessage(coloredNameMessage(
                        "message.arcane_protection.entering_land", protection.getEffectiveDisplayName(),
                        ChatFormatting.GREEN), true));
    }

    // ---------- Mobs hostiles y pasivos ----------

    /** Cancela la aparición de mobs bloqueados dentro de una zona activa. */
    @SubscribeEvent
    public static void onMobFinalizeSpawn(FinalizeSpawnEvent event) {
        ServerLevel level = event.getLevel().getLevel();
        BlockPos pos = BlockPos.containing(event.getX(), event.getY(), event.getZ());
        ProtectionManager manager = ProtectionManager.get(level.getServer());

        manager.findProtectionAt(level.dimension(), pos).ifPresent(protection -> {
            // Inactive zones never block spawns; only the zone at the spawn block position counts.
            if (!protection.isActive()) return;
            // Anything that is not an Enemy is treated as passive.
            boolean hostile = event.getEntity() instanceof Enemy;
            boolean blocked = (hostile && protection.blocksHostileMobs())
                    || (!hostile && protection.blocksPassiveMobs());
            if (blocked) {
                event.setSpawnCancelled(true);
            }
        });
    }

    /** Saca de cada zona activa los mobs bloqueados que ya estén dentro (sin matarlos). */
    private static void evictBlockedMobs(ProtectionManager manager, MinecraftServer server) {
        for (Protection p : manager.getAllProtections()) {
            if (!p.isActive()) continue;
            if (!p.blocksHostileMobs() && !p.blocksPassiveMobs()) continue;
            ServerLevel level = server.getLevel(p.getDimension());
            if (level == null) continue;

            AABB box = p.getBoundingBox();
            // Y is clamped to build height because zone boxes may span unbounded Y, which would
            // make the entity query unusable.
            AABB queryBox = new AABB(box.minX, Math.max(box.minY, level.getMinBuildHeight()),
                    box.minZ, box.maxX,
                    Math.min(box.maxY, level.getMaxBuildHeight()), box.maxZ);

            for (Mob mob : level.getEntitiesOfClass(Mob.class, queryBox)) {
                boolean hostile = mob instanceof Enemy;
                boolean blocked = (hostile && p.blocksHostileMobs())
                        || (!hostile && p.blocksPassiveMobs());
                if (blocked) {
                    pushOutside(mob, box);
                }
            }
        }
    }

    /** Lleva al mob un bloque fuera del borde del área más cercano (solo X/Z). */
    private static void pushOutside(Mob mob, AABB box) {
        double x = mob.getX();
        double z = mob.getZ();
        double dxMin = x - box.minX;
        double dxMax = box.maxX - x;
        double dzMin = z - box.minZ;
        double dzMax = box.maxZ - z;

        // On a tie, X edges win over Z, minimum before maximum.
        double best = Math.min(Math.min(dxMin, dxMax), Math.min(dzMin, dzMax));
        double tx = x, tz = z;
        // Places the mob one block past the nearest edge so the next check does not catch it
        // again.
        if (best == dxMin) tx = box.minX - 1.0;
        else if (best == dxMax) tx = box.maxX + 1.0;
        else if (best == dzMin) tz = box.minZ - 1.0;
        else tz = box.maxZ + 1.0;

        // Se conserva la altura.
        mob.teleportTo(tx, mob.getY(), tz);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears all per-player tracking so the maps do not grow, and a player who logs back in
        // gets a fresh announcement.
        lastZone.remove(event.getEntity().getUUID());
        pendingZone.remove(event.getEntity().getUUID());
        lastSafePos.remove(event.getEntity().getUUID());
    }

    // ---------- Retroalimentación ----------

    /** Mensaje neutral (sin decir quién lo prohíbe) + sonido de denegación. */
    private static void deny(ServerPlayer player, BlockPos pos) {
        player.sendSystemMessage(
                Component.translatable("message.arcane_protection.no_permission"));
        player.level().playSound(null, pos,
                ModSounds.ACTION_BLOCKED.get(), SoundSource.BLOCKS, 0.4F, 1.0F);
    }

    /** Mensaje traducible en ROJO con sus argumentos. */
    private static Component redMessage(String key, Object... args) {
        return Component.translatable(key, args).withStyle(ChatFormatting.RED);
    }

    /** Mensaje en blanco con el nombre del terreno resaltado en {@code nameColor}. */
    private static Component coloredNameMessage(String key, String name, ChatFormatting nameColor) {
        return Component.translatable(key, Component.literal(name).withStyle(nameColor))
                .withStyle(ChatFormatting.WHITE);
    }
}
