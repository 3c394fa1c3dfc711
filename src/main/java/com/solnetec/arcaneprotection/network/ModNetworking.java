/*
 * Registers the mod's network payloads and runs the server side of every client request. Each
 * client-to-server handler is moved onto the main thread with enqueueWork, looks up the protection
 * by id and silently stops if it is gone, checks the sender's rights (sending a no-permission
 * message on refusal), mutates the protection, marks the manager dirty and sends a fresh
 * ProtectionScreenData back to the sender. Server-to-client payloads are handed to
 * ClientProtectionHandler, and sendSync and sendAreaCleared let other server code push state out.
 */
package com.solnetec.arcaneprotection.network;

import com.solnetec.arcaneprotection.client.ClientProtectionHandler;
import com.solnetec.arcaneprotection.menu.ProtectionScreenData;
import com.solnetec.arcaneprotection.network.payload.AddMemberPayload;
import com.solnetec.arcaneprotection.network.payload.ChangeMemberRolePayload;
import com.solnetec.arcaneprotection.network.payload.ClearAreaPayload;
import com.solnetec.arcaneprotection.network.payload.CyclePermissionScopePayload;
import com.solnetec.arcaneprotection.network.payload.ProtectionSyncPayload;
import com.solnetec.arcaneprotection.network.payload.RemoveMemberPayload;
import com.solnetec.arcaneprotection.network.payload.SetActivePayload;
import com.solnetec.arcaneprotection.network.payload.SetCustomBoundsPayload;
import com.solnetec.arcaneprotection.network.payload.SetDisplayNamePayload;
import com.solnetec.arcaneprotection.network.payload.ToggleMobRulePayload;
import com.solnetec.arcaneprotection.protection.PermissionScope;
import com.solnetec.arcaneprotection.protection.Protection;
import com.solnetec.arcaneprotection.protection.ProtectionManager;
import com.solnetec.arcaneprotection.protection.ProtectionMember;
import com.solnetec.arcaneprotection.protection.ProtectionPermission;
import com.solnetec.arcaneprotection.protection.ProtectionRole;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registro central de todos os payloads de rede da mod.
 *
 * Como adicionar um novo payload:
 *   1. Crie o record em network/payload/ implementando CustomPacketPayload
 *   2. Registre o payload em register() seguindo o padrão existente
 *   3. Se for C2S: adicione o handler handle*(...) abaixo
 *   4. Se for S2C: implemente handleXxx(...) em client/ClientProtectionHandler
 *
 * Cada tipo de pacote usa a conexão correreta:
 *   playToClient -> servidor envia para o cliente
 *   playToServer -> cliente envia para o servidor
 *   playBidirectional -> envo bidirecional na mesma conexão
 */
@EventBusSubscriber(modid = "arcane_protection")
public final class ModNetworking {

  private ModNetworking() {}

  @SubscribeEvent
  public static void register(RegisterPayloadHandlersEvent event) {
    // The string is the protocol version for all payloads registered below; both sides must
    // register the same version to connect.
    PayloadRegistrar registrar = event.registrar("1");

    // S2C: servidor -> cliente

    registrar.playToClient(
      ProtectionSyncPayload.TYPE,
      ProtectionSyncPayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> ClientProtectionHandler.handleSync(payload))
    );

    // Carries only a protection id, sent to every player by sendAreaCleared.
    registrar.playToClient(
      ClearAreaPayload.TYPE,
      ClearAreaPayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> ClientProtectionHandler.handleClearArea(payload))
    );

    // C2S: cliente -> serividor

    registrar.playToServer(
      AddMemberPayload.TYPE,
      AddMemberPayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleAddMember(payload, (ServerPlayer) ctx.player()))
    );

    // The cast to ServerPlayer holds because playToServer handlers receive packets on the server,
    // where the context player is the sender.
    registrar.playToServer(
      RemoveMemberPayload.TYPE,
      RemoveMemberPayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleRemoveMember(payload, (ServerPlayer) ctx.player()))
    );

    registrar.playToServer(
      ChangeMemberRolePayload.TYPE,
      ChangeMemberRolePayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleChangeRole(payload, (ServerPlayer) ctx.player()))
    );

    registrar.playToServer(
      CyclePermissionScopePayload.TYPE,
      CyclePermissionScopePayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleCyclePermissionScope(payload, (ServerPlayer) ctx.player()))
    );

    registrar.playToServer(
      SetActivePayload.TYPE,
      SetActivePayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleSetActive(payload, (ServerPlayer) ctx.player()))
    );

    registrar.playToServer(
      SetDisplayNamePayload.TYPE,
      SetDisplayNamePayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleSetDisplayName(payload, (ServerPlayer) ctx.player()))
    );

    registrar.playToServer(
      SetCustomBoundsPayload.TYPE,
      SetCustomBoundsPayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleSetCustomBounds(payload, (ServerPlayer) ctx.player()))
    );

    registrar.playToServer(
      ToggleMobRulePayload.TYPE,
      ToggleMobRulePayload.STREAM_CODEC,
      (payload, ctx) -> ctx.enqueueWork(() -> handleToggleMobRule(payload, (ServerPlayer) ctx.player()))
    );
  }

  // --------------------- Utilitários ---------------------

  /**
   * Verifica se o jogador tem permissão para gerenciar membros.
   * Dono, quem tem MANAGE_MEMBERS, ou qualquer OP.
   * OP (nível 4) tem bypass total independente de tipo de membro.
   */
  private static boolean canManage(ServerPlayer player, Protection protection) {
    // Short-circuits in order: owner first, then the MANAGE_MEMBERS permission, then operator
    // level 4, so an operator passes even with no role in the protection.
    return protection.getOwner().equals(player.getUUID())
      || protection.hasPermission(player.getUUID(), ProtectionPermission.MANAGE_MEMBERS)
      || player.hasPermissions(4);
  }
 
  /**
   * Same shape as canManage but checks MANAGE_PERMISSIONS; it also guards the mob rule toggles,
   * not only scope changes.
   */
  private static boolean canManagePermissions(ServerPlayer player, Protection protection) {
    return protection.getOwner().equals(player.getUUID())
      || protection.hasPermission(player.getUUID(), ProtectionPermission.MANAGE_PERMISSIONS)
      || player.hasPermissions(4);
  }
 
  private static void deny(ServerPlayer player) {
    player.sendSystemMessage(Component.translatable("message.arcane_protection.no_permission"));
  }

  // --------------------- Handlers C2S ---------------------

  private static void handleAddMember(AddMemberPayload payload, ServerPlayer player) {
    var manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();
    if (!canManage(player, protection)) {
      deny(player);
      return;
    }

    // Both uuid and name come from the client payload; the name is stored as sent.
    UUID targetUuid = payload.targetUuid();
    String targetName = payload.targetName();

    // Nao adiciona o dono como membro

    if (targetUuid.equals(protection.getOwner())) return;

    // Every added player starts with the MEMBER role; higher roles are given later through
    // handleChangeRole.
    protection.addMember(targetUuid, targetName, ProtectionRole.MEMBER);

    // markDirty follows each mutation so the change is saved; skipping it would leave the edit
    // only in memory.
    manager.markDirty();

    syncToRelevantPlayers(player, protection);
  }

  private static void handleRemoveMember(RemoveMemberPayload payload, ServerPlayer player) {
    ProtectionManager manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();
 
    if (!canManage(player, protection)) { 
      deny(player); 
      return; 
    
    }

    // Only canManage guards removal; no check compares the remover's role with the target's.
    protection.removeMember(payload.targetUuid());

    manager.markDirty();

    syncToRelevantPlayers(player, protection);
  }

  private static void handleChangeRole(ChangeMemberRolePayload payload, ServerPlayer player) {
    ProtectionManager manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();
 
    if (!canManage(player, protection)) { 
      deny(player); 
      return; 
    }

    // Below operator level nobody grants a role above their own.
    ProtectionRole senderRole = protection.getRoleOf(player.getUUID());
    // A second gate after canManage: a non-operator whose role is null is refused even if
    // canManage passed through ownership, and otherwise the sender's role must be at least the
    // requested one, so a sender whose role does not reach newRole is denied.
    if (!player.hasPermissions(4) && (senderRole == null || !senderRole.atLeast(payload.newRole()))) {
      deny(player);
      return;
    }
 
    ProtectionMember member = protection.getMembers().get(payload.targetUuid());
    // A target that is not a member makes the request a no-op with no message and no sync.
    if (member != null) {
      member.setRole(payload.newRole());
      manager.markDirty();
      syncToRelevantPlayers(player, protection);
    }
  }

  private static void handleCyclePermissionScope(CyclePermissionScopePayload payload, ServerPlayer player) {
    ProtectionManager manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();
 
    if (!canManagePermissions(player, protection)) { 
      deny(player); 
      return; 
    }

    // Each packet advances the permission by exactly one step of next(), so the client cycles
    // through the scopes by sending repeated packets.
    PermissionScope current = protection.getScopeFor(payload.permission());

    protection.setScope(payload.permission(), current.next());

    manager.markDirty();

    syncToRelevantPlayers(player, protection);
  }

  private static void handleSetActive(SetActivePayload payload, ServerPlayer player) {
    ProtectionManager manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();
 
    // Stricter than canManage: only the owner or an operator may switch the protection on or off,
    // whatever permissions a member holds.
    if (!protection.getOwner().equals(player.getUUID()) && !player.hasPermissions(4)) {
      deny(player); 
      return;
    }

    protection.setActive(payload.active());

    manager.markDirty();

    syncToRelevantPlayers(player, protection);
  }

  private static void handleSetDisplayName(SetDisplayNamePayload payload, ServerPlayer player) {
    // so OP pode alterar a displayName de uma protecao
    if (!player.hasPermissions(4)) { 
      // The operator check runs before the lookup, so a non-operator is denied even when the id
      // matches no protection.
      deny(player); 
      return; 
    }

    ProtectionManager manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();

    protection.setCustomDisplayName(payload.displayName());

    manager.markDirty();
    syncToRelevantPlayers(player, protection);
  }

  private static void handleSetCustomBounds(SetCustomBoundsPayload payload, ServerPlayer player) {
      if (!player.hasPermissions(4)) {
          deny(player);
          return;
      }
 
      // Only operators reach this point; non-creative levels are then rejected silently, without a
      // deny message.
      ProtectionManager manager = ProtectionManager.get(player.getServer());
      var opt = manager.getProtection(payload.protectionId());
      if (opt.isEmpty()) return;
      Protection protection = opt.get();
 
      // Só aceita override em CREATIVE
      if (!protection.getLevel().isCreative()) return;
 
      // A negative vertical value becomes null, meaning no limit; fromProtection turns that null
      // back into -1, so -1 round-trips between client and server. Horizontal values are stored as
      // sent, with no range check.
      var posY = payload.posY() < 0 ? null : payload.posY();
      var negY = payload.negY() < 0 ? null : payload.negY();
 
      protection.setCustomBounds(payload.posX(), payload.negX(),
                                 payload.posZ(), payload.negZ(), posY, negY);
      // Reindexing happens before saving and syncing, so the manager's index matches the new area
      // by the time the client sees it.
      manager.reindex(protection);  // recalcula índice após mudar bounds
      manager.markDirty();
      syncToRelevantPlayers(player, protection);
  }

  private static void handleToggleMobRule(ToggleMobRulePayload payload, ServerPlayer player) {
    ProtectionManager manager = ProtectionManager.get(player.getServer());
    var opt = manager.getProtection(payload.protectionId());
    if (opt.isEmpty()) return;
    Protection protection = opt.get();
 
    if (!canManagePermissions(player, protection)) { 
      deny(player); 
      return; 
    }
 
    // The flag selects which rule flips: true toggles hostile blocking, false toggles passive
    // blocking; each packet inverts the current value.
    if (payload.hostile()) {
        protection.toggleBlockHostileMobs();
    } else {
        protection.toggleBlockPassiveMobs();
    }
 
    manager.markDirty();
    syncToRelevantPlayers(player, protection);
  }

  // --------------------- Sync S2C ---------------------

  private static void syncToRelevantPlayers(ServerPlayer initiator, Protection protection) {
    // Despite the name, only the initiator receives the update; other players with the screen open
    // keep their old data until they are synced again. viewerIsOp reflects the initiator's
    // operator level.
    ProtectionScreenData data = ProtectionScreenData.fromProtection(protection, initiator.hasPermissions(4));
    ProtectionSyncPayload payload = new ProtectionSyncPayload(data);
 
    // Atualiza o jogador que fez a ação
    PacketDistributor.sendToPlayer(initiator, payload);
  }

  /** Envia estado completo da protecao ao jogador. */
  public static void sendSync(ServerPlayer player, Protection protection) {
    // Unlike syncToRelevantPlayers, any caller can target any player, and the operator flag is
    // computed for that receiving player.
    PacketDistributor.sendToPlayer(player,
      new ProtectionSyncPayload(ProtectionScreenData.fromProtection(protection, player.hasPermissions(4))));
  }

  /** Notifica todos os jogadores que uma protecao foi limpa. */
  public static void sendAreaCleared(UUID protectionId) {
    // Goes to every connected player, not just members, and carries only the id, so each client
    // resolves which local state to clear.
    PacketDistributor.sendToAllPlayers(new ClearAreaPayload(protectionId));
  }
}
