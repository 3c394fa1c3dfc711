/*
 * Holds one member's UUID, last known name and role, and converts them to and from NBT for a
 * protection's member list.
 */
package com.solnetec.arcaneprotection.protection;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Miembro de una proteccion: nombre conocido y rol asignado. */
public class ProtectionMember {
    private final UUID uuid;
    private String lastKnownName;
    private ProtectionRole role;

    public ProtectionMember(UUID uuid, String lastKnownName, ProtectionRole role) {
        this.uuid = uuid;
        this.lastKnownName = lastKnownName;
        this.role = role;
    }

    public UUID uuid() {
        return uuid;
    }

    public String lastKnownName() {
        return lastKnownName;
    }

    public void setLastKnownName(String name) {
        this.lastKnownName = name;
    }

    public ProtectionRole role() {
        return role;
    }

    public void setRole(ProtectionRole role) {
        this.role = role;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("uuid", uuid);
        // A null name is saved as an empty string and loads back as "" rather than null.
        tag.putString("name", lastKnownName == null ? "" : lastKnownName);
        // The role is stored by its enum name, which load parses back with valueOf.
        tag.putString("role", role.name());
        return tag;
    }

    public static ProtectionMember load(CompoundTag tag) {
        UUID uuid = tag.getUUID("uuid");
        String name = tag.getString("name");
        ProtectionRole role;
        try {
            // An unknown or missing role name falls back to MEMBER instead of failing the load.
            role = ProtectionRole.valueOf(tag.getString("role"));
        } catch (IllegalArgumentException e) {
            role = ProtectionRole.MEMBER;
        }
        return new ProtectionMember(uuid, name, role);
    }
}
