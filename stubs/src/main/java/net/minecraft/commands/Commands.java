// Stand-in for Minecraft's Commands (host class): the server's dispatcher, its two console commands
// (tp and stop) and the helpers Better Bastions builds its command with.
package net.minecraft.commands;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2, LEVEL_OWNERS = 4;

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only tp and stop are registered here, and tp takes three plain words read as absolute
        // doubles, so the relative ~ and ^ forms that Minecraft accepts fail with a syntax error.
        dispatcher.register(literal("tp").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("x", word()).then(argument("y", word()).then(argument("z", word()).executes(Commands::teleport)))));
        dispatcher.register(literal("stop").requires(hasPermission(LEVEL_OWNERS)).executes(c -> {
            c.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            c.getSource().getServer().halt(false);
            return 1;
        }));
    }

    private static int teleport(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        try {
            Vec3 to = new Vec3(Double.parseDouble(getString(c, "x")), Double.parseDouble(getString(c, "y")), Double.parseDouble(getString(c, "z")));
            c.getSource().getServer().moveOperator(to);
            c.getSource().sendSuccess(() -> Component.literal("Teleported to " + to), true);
            return 1;
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number: " + e.getMessage());
        }
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) { return source -> source.hasPermission(level); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a typed command line; syntax errors and failures go back to the source as feedback. */
    public void performCommand(CommandSourceStack source, String line) {
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }
}
