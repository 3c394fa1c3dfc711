/*
 * Models one protected region anchored at a stone block: its owner, optional custom name, tier,
 * member roles, per-permission scopes, activity and mob-blocking flags, and optional custom
 * extents. The region's box comes either from the custom extents or from the tier radius, and
 * containsPos, overlaps and horizontalArea all derive from that one box. Permission checks combine
 * getRoleOf with the stored or default scope of each permission. save and load round-trip the
 * whole state through an NBT CompoundTag. Nothing here marks the manager dirty or updates its
 * chunk index, so that falls to the code that changes a protection.
 */
package com.solnetec.arcaneprotection.protection;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Una proteccion concreta asociada a una Piedra de Proteccion.
 * Incluye estado (activa o desactivada), bloqueo de mobs, miembros
 * con roles y los scopes de permisos.
 */
public class Protection {
    /**
     * Fixed at construction; the manager uses it as the key in its map and in its chunk index.
     */
    private final UUID id;
    private UUID owner;
    /**
     * A null owner name is saved as an empty string, so after load it reads back as "" rather than
     * null.
     */
    private String ownerName;
    /**
     * Never holds a blank string: setCustomDisplayName stores null instead, which is what lets
     * save skip the key.
     */
    private String customDisplayName;
    private ResourceKey<Level> dimension;
    private BlockPos stonePos;
    /**
     * Its radius shapes the box whenever no custom bounds are set.
     */
    private ProtectionLevel level;
    /**
     * Keyed by player UUID, so adding the same player again replaces the earlier entry and role.
     */
    private final Map<UUID, ProtectionMember> members = new HashMap<>();
    /**
     * Holds only the scopes set explicitly; absent permissions fall back to their default in
     * getScopeFor, and only these explicit entries are saved.
     */
    private final Map<ProtectionPermission, PermissionScope> permissionScopes =
            new EnumMap<>(ProtectionPermission.class);
    private long createdAt;
    /** Las protecciones inactivas no se tienen en cuenta en las busquedas por posicion. */
    private boolean active = true;
    private boolean blockHostileMobs = false;
    private boolean blockPassiveMobs = false;

    /** Limites personalizados (nullable = campo no usado). */
    private Integer customPosX;
    /**
     * Each X/Z extent counts blocks from the stone on one side; the four are always set together,
     * so hasCustomBounds checks customPosX alone. The Y pair may stay null on its own, which
     * leaves that side unbounded.
     */
    private Integer customNegX;
    private Integer customPosZ;
    private Integer customNegZ;
    private Integer customPosY;
    private Integer customNegY;

    /**
     * Members, scopes and custom bounds start empty and the flags at their defaults; load fills
     * them in after construction.
     */
    public Protection(UUID id, UUID owner, String ownerName, ResourceKey<Level> dimension,
                      BlockPos stonePos, ProtectionLevel level, long createdAt) {
        this.id = id;
        this.owner = owner;
        this.ownerName = ownerName;
        this.dimension = dimension;
        this.stonePos = stonePos;
        this.level = level;
        this.createdAt = createdAt;
    }

    public UUID getId() {
        return id;
    }

    public UUID getOwner() {
        return owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /** Cambia el owner de la proteccion. */
    public void setOwner(UUID owner, String ownerName) {
        this.owner = owner;
        this.ownerName = ownerName;
    }

    /** Nombre de display efectivo: el personalizado si existe, si no el nombre del owner. */
    public String getEffectiveDisplayName() {
        return customDisplayName != null && !customDisplayName.isBlank() ? customDisplayName : ownerName;
    }

    public String getCustomDisplayName() {
        return customDisplayName;
    }

    public void setCustomDisplayName(String name) {
        // Null or blank clears the custom name, so getEffectiveDisplayName falls back to the owner
        // name again.
        this.customDisplayName = name == null || name.isBlank() ? null : name;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getStonePos() {
        return stonePos;
    }

    public ProtectionLevel getLevel() {
        return level;
    }

    public void setLevel(ProtectionLevel level) {
        // Changing the level changes the radius-based box, which the manager's chunk index was
        // built from.
        this.level = level;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Inactive protections stay in the manager's index; the position searches skip them by
     * checking this flag.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean blocksHostileMobs() {
        return blockHostileMobs;
    }

    public boolean blocksPassiveMobs() {
        return blockPassiveMobs;
    }

    public void toggleBlockHostileMobs() {
        this.blockHostileMobs = !blockHostileMobs;
    }

    public void toggleBlockPassiveMobs() {
        this.blockPassiveMobs = !blockPassiveMobs;
    }

    /**
     * Returns the live map, not a copy, so changes made through it apply to this protection
     * directly.
     */
    public Map<UUID, ProtectionMember> getMembers() {
        return members;
    }

    public void addMember(UUID uuid, String name, ProtectionRole role) {
        // put replaces any existing entry for the UUID, so this also changes a current member's
        // name or role.
        members.put(uuid, new ProtectionMember(uuid, name, role));
    }

    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    /** Indica si la proteccion tiene limites personalizados en lugar de radio. */
    public boolean hasCustomBounds() {
        return customPosX != null;
    }

    /** Asigna los limites personalizados (los valores negativos se ajustan a 0). */
    public void setCustomBounds(int posX, int negX, int posZ, int negZ, Integer posY, Integer negY) {
        // Clamping keeps every extent at 0 or more, so the box always contains the stone's own
        // column; for example posX=-3 becomes 0 and the box ends at stoneX+1.
        this.customPosX = Math.max(0, posX);
        this.customNegX = Math.max(0, negX);
        this.customPosZ = Math.max(0, posZ);
        this.customNegZ = Math.max(0, negZ);
        // A null Y extent stays null and means no limit on that side.
        this.customPosY = posY == null ? null : Math.max(0, posY);
        this.customNegY = negY == null ? null : Math.max(0, negY);
    }

    public Integer getCustomPosX() {
        return customPosX;
    }

    public Integer getCustomNegX() {
        return customNegX;
    }

    public Integer getCustomPosZ() {
        return customPosZ;
    }

    public Integer getCustomNegZ() {
        return customNegZ;
    }

    public Integer getCustomPosY() {
        return customPosY;
    }

    public Integer getCustomNegY() {
        return customNegY;
    }

    /**
     * Caja unica: cubre toda su base en XZ. En Y, si hay limites
     * personalizados la acota, si no cubre todos los pisos.
     */
    public AABB getBoundingBox() {
        // Example: stone at (10,64,20) with posX=5, negX=2, posZ=negZ=0, posY=3 and negY null
        // gives half-open ranges x 8..16, z 20..21, y -infinity..68, covering blocks x 8-15, z 20
        // and y up to 67.
        if (hasCustomBounds()) {
            double minY = customNegY != null ? stonePos.getY() - customNegY : Double.NEGATIVE_INFINITY;
            // The +1 on each upper side puts the last block inside, because containsPos tests the
            // maximum with a strict less-than.
            double maxY = customPosY != null ? stonePos.getY() + customPosY + 1 : Double.POSITIVE_INFINITY;
            return new AABB(
                    stonePos.getX() - customNegX, minY, stonePos.getZ() - customNegZ,
                    stonePos.getX() + customPosX + 1, maxY, stonePos.getZ() + customPosZ + 1);
        }
        // The radius box spans 2r+1 blocks per axis centred on the stone, e.g. r=3 at x=10 covers
        // x 7 to 13 (maximum 14 exclusive), and always every Y.
        int r = level.radius();
        return new AABB(
                stonePos.getX() - r, Double.NEGATIVE_INFINITY, stonePos.getZ() - r,
                stonePos.getX() + r + 1, Double.POSITIVE_INFINITY, stonePos.getZ() + r + 1);
    }

    /** Indica si la posicion cae dentro de la caja protegida. */
    public boolean containsPos(BlockPos pos) {
        AABB box = getBoundingBox();
        // Half-open comparisons match the +1 upper edges; against infinite Y bounds the Y test
        // always passes.
        return pos.getX() >= box.minX && pos.getX() < box.maxX
                && pos.getZ() >= box.minZ && pos.getZ() < box.maxZ
                && pos.getY() >= box.minY && pos.getY() < box.maxY;
    }

    /** Indica si la caja de esta proteccion se solapa con la de otra. */
    public boolean overlaps(Protection other) {
        // Both boxes come from getBoundingBox, so a protection with custom bounds is compared by
        // its custom extents, not its radius.
        return getBoundingBox().intersects(other.getBoundingBox());
    }

    /** Area horizontal (XZ) de la proteccion, usada para elegir la mas especifica. */
    public long horizontalArea() {
        AABB box = getBoundingBox();
        // Width times depth in blocks: r=3 gives 7*7=49, while custom posX=5, negX=2, posZ=negZ=0
        // gives 8*1=8. Infinite Y never enters the product.
        return Math.round((box.maxX - box.minX) * (box.maxZ - box.minZ));
    }

    /** Rol del jugador dentro de la proteccion, o null si no es ni owner ni miembro. */
    public ProtectionRole getRoleOf(UUID playerId) {
        // The owner is checked before the member map, so an owner who is also listed as a member
        // still gets OWNER.
        if (playerId.equals(owner)) {
            return ProtectionRole.OWNER;
        }
        ProtectionMember member = members.get(playerId);
        // Null means no role; PermissionScope.allows lets a null role meet only ALL.
        return member == null ? null : member.role();
    }

    /** Indica si el jugador es owner o miembro. */
    public boolean isMemberOrOwner(UUID playerId) {
        return getRoleOf(playerId) != null;
    }

    /** Scope configurado para una permiso, con fallback al default de fabrica. */
    public PermissionScope getScopeFor(ProtectionPermission permission) {
        return permissionScopes.getOrDefault(permission, permission.defaultScope());
    }

    public void setScope(ProtectionPermission permission, PermissionScope scope) {
        permissionScopes.put(permission, scope);
    }

    /** Snapshot de todos los scopes efectivos. */
    public Map<ProtectionPermission, PermissionScope> getAllScopes() {
        // Builds a fresh map over every permission, so callers also see defaults, and editing the
        // result does not change this protection.
        Map<ProtectionPermission, PermissionScope> all = new EnumMap<>(ProtectionPermission.class);
        for (ProtectionPermission permission : ProtectionPermission.values()) {
            all.put(permission, getScopeFor(permission));
        }
        return all;
    }

    /** El owner siempre tiene permiso en todo. El resto se rige por el scope de la permiso. */
    public boolean hasPermission(UUID playerId, ProtectionPermission permission) {
        // The owner passes before any scope is read, even under NOBODY.
        if (playerId.equals(owner)) {
            return true;
        }
        PermissionScope scope = getScopeFor(permission);
        // Under ALL the role lookup is skipped and non-members pass.
        if (scope == PermissionScope.ALL) {
            return true;
        }
        // Otherwise the role's rank must reach the scope's minimum; a non-member has a null role
        // and fails.
        return scope.allows(getRoleOf(playerId));
    }

    /**
     * Writes each field under a fixed key; optional values such as the custom name, custom bounds
     * and Y extents are written only when set, and load uses the presence of those keys to restore
     * them.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("id", id);
        tag.putUUID("owner", owner);
        tag.putString("ownerName", ownerName == null ? "" : ownerName);
        if (customDisplayName != null) {
            tag.putString("customDisplayName", customDisplayName);
        }
        tag.putString("dimension", dimension.location().toString());
        // The position is packed into one long with BlockPos.asLong and unpacked in load with
        // BlockPos.of.
        tag.putLong("pos", stonePos.asLong());
        // The level is stored by tier number and read back through ProtectionLevel.byTier, which
        // throws on an unknown tier.
        tag.putInt("level", level.tier());
        tag.putLong("createdAt", createdAt);
        tag.putBoolean("active", active);
        tag.putBoolean("blockHostileMobs", blockHostileMobs);
        tag.putBoolean("blockPassiveMobs", blockPassiveMobs);
        if (hasCustomBounds()) {
            tag.putInt("customPosX", customPosX);
            tag.putInt("customNegX", customNegX);
            tag.putInt("customPosZ", customPosZ);
            tag.putInt("customNegZ", customNegZ);
            if (customPosY != null) {
                tag.putInt("customPosY", customPosY);
            }
            if (customNegY != null) {
                tag.putInt("customNegY", customNegY);
            }
        }
        ListTag membersTag = new ListTag();
        for (ProtectionMember member : members.values()) {
            membersTag.add(member.save());
        }
        tag.put("members", membersTag);
        CompoundTag scopesTag = new CompoundTag();
        // Only explicit scopes are written, as permission name mapped to scope name.
        for (Map.Entry<ProtectionPermission, PermissionScope> entry : permissionScopes.entrySet()) {
            scopesTag.putString(entry.getKey().name(), entry.getValue().name());
        }
        tag.put("permissionScopes", scopesTag);
        return tag;
    }

    public static Protection load(CompoundTag tag) {
        UUID id = tag.getUUID("id");
        UUID owner = tag.getUUID("owner");
        String ownerName = tag.getString("ownerName");
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
                ResourceLocation.parse(tag.getString("dimension")));
        BlockPos pos = BlockPos.of(tag.getLong("pos"));
        ProtectionLevel level = ProtectionLevel.byTier(tag.getInt("level"));
        long createdAt = tag.getLong("createdAt");

        Protection protection = new Protection(id, owner, ownerName, dimension, pos, level, createdAt);
        // A missing "active" key loads as true, matching the field default, while the two mob
        // flags load false when absent.
        protection.active = !tag.contains("active") || tag.getBoolean("active");
        protection.blockHostileMobs = tag.getBoolean("blockHostileMobs");
        protection.blockPassiveMobs = tag.getBoolean("blockPassiveMobs");
        if (tag.contains("customDisplayName")) {
            protection.customDisplayName = tag.getString("customDisplayName");
        }
        // Custom bounds are restored only when customPosX is present; each Y extent stays null
        // when its key is absent.
        if (tag.contains("customPosX")) {
            protection.customPosX = tag.getInt("customPosX");
            protection.customNegX = tag.getInt("customNegX");
            protection.customPosZ = tag.getInt("customPosZ");
            protection.customNegZ = tag.getInt("customNegZ");
            protection.customPosY = tag.contains("customPosY") ? tag.getInt("customPosY") : null;
            protection.customNegY = tag.contains("customNegY") ? tag.getInt("customNegY") : null;
        }
        // Members are read as a list of compounds; if two share a UUID the later one replaces the
        // earlier.
        ListTag membersTag = tag.getList("members", Tag.TAG_COMPOUND);
        for (int i = 0; i < membersTag.size(); i++) {
            ProtectionMember member = ProtectionMember.load(membersTag.getCompound(i));
            protection.members.put(member.uuid(), member);
        }
        if (tag.contains("permissionScopes")) {
            CompoundTag scopesTag = tag.getCompound("permissionScopes");
            for (String key : scopesTag.getAllKeys()) {
                // Each scope entry is parsed on its own, so an unknown permission or scope name
                // skips just that entry and the permission keeps its default.
                try {
                    ProtectionPermission permission = ProtectionPermission.valueOf(key);
                    PermissionScope scope = PermissionScope.valueOf(scopesTag.getString(key));
                    protection.permissionScopes.put(permission, scope);
                } catch (IllegalArgumentException ignored) {
                    // permisos o scopes desconocidos: se omiten
                }
            }
        }
        return protection;
    }
}
