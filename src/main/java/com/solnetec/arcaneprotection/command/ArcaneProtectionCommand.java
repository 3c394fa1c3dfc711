/*
 * Registers the operator-only command tree under the literal arcaneprotection. Each leaf runs on
 * the server: it looks up the ProtectionManager, changes that manager's spawn zone, marks the
 * manager dirty so the change is saved with the world, and sends a translated success line. The
 * true flag on sendSuccess also broadcasts that line to other operators. Sources below level 4
 * never see the tree at all, so they get the dispatcher's unknown-command reply rather than a
 * denial.
 */
package com.solnetec.arcaneprotection.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.solnetec.arcaneprotection.protection.ProtectionManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * /arcaneprotection spawn enable|disable|setcenter: the world spawn's protection zone. Operators only
 * (permission level 4, as every other admin check of the mod).
 */
public final class ArcaneProtectionCommand {

    private ArcaneProtectionCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Because requires sits on the root literal, it guards all three subcommands at once.
        dispatcher.register(Commands.literal("arcaneprotection")
                .requires(source -> source.hasPermission(4))
                .then(Commands.literal("spawn")
                        .then(Commands.literal("enable").executes(ctx -> setEnabled(ctx.getSource(), true)))
                        .then(Commands.literal("disable").executes(ctx -> setEnabled(ctx.getSource(), false)))
                        .then(Commands.literal("setcenter").executes(ctx -> setCenter(ctx.getSource())))));
    }

    private static int setEnabled(CommandSourceStack source, boolean enabled) {
        ProtectionManager manager = ProtectionManager.get(source.getServer());
        manager.getSpawnProtection().setEnabled(enabled);
        // Marking dirty is what lets a restart keep the new enabled state, as the restart test
        // expects.
        manager.markDirty();
        source.sendSuccess(() -> Component.translatable(enabled
                ? "command.arcane_protection.spawn.enabled"
                : "command.arcane_protection.spawn.disabled"), true);
        // Brigadier treats the return value as the success count; every path that reaches this
        // line reports 1.
        return 1;
    }

    /** The centre moves to the executing player's block and stops following the world spawn. */
    private static int setCenter(CommandSourceStack source) throws CommandSyntaxException {
        // The console has no player entity, so this throws a CommandSyntaxException and the centre
        // stays unchanged. blockPosition floors each coordinate, so a player at 40.5, 70, -12.5
        // sets the centre 40, 70, -13.
        BlockPos pos = source.getPlayerOrException().blockPosition();
        ProtectionManager manager = ProtectionManager.get(source.getServer());
        manager.getSpawnProtection().setCustomCenter(pos);
        manager.markDirty();
        source.sendSuccess(() -> Component.translatable("command.arcane_protection.spawn.center_set",
                pos.getX(), pos.getY(), pos.getZ()), true);
        // Reached only after the centre was stored and saved; failures leave by the exception
        // above.
        return 1;
    }
}
