/*
 * Registers the operator-only /betterbastions command tree and runs its three actions. place reads
 * the layout, optional style and optional rotation, and derives a seed from the world seed and the
 * caller's block position. It builds a blueprint with BastionPlanner, writes it into the level
 * with Placer, and reports counts and timings. info searches the structure starts at the caller's
 * position for a BastionPiece containing it, and test relays the PlanCheck report line by line.
 * Each handler returns 1 on success and 0 after sending a failure message.
 */
package net.valreren.betterbastions.command;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;
import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.valreren.betterbastions.Compat;
import net.valreren.betterbastions.Config;
import net.valreren.betterbastions.gen.BastionPlanner;
import net.valreren.betterbastions.gen.Blueprint;
import net.valreren.betterbastions.gen.Layout;
import net.valreren.betterbastions.gen.Style;
import net.valreren.betterbastions.world.BastionPiece;
import net.valreren.betterbastions.world.Placer;

/**
 * /betterbastions place &lt;layout&gt; [style] [rotation]  - plan and build a bastion at your feet.
 * /betterbastions info - name the bastion you are standing in.
 * /betterbastions test - run the plan checks.
 */
public final class BastionCommand {
    private BastionCommand() {}

    /**
     * The tree has three executable depths under place. With only a layout, style is null and
     * rotation 0. With layout and style, rotation is 0. With all three, the rotation word is
     * parsed first. Suggestions only prompt input, so unknown words still reach the handlers and
     * are rejected there.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(literal("betterbastions")
                .requires(src -> Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(src))
                .then(literal("place")
                        .then(argument("layout", word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(Layout.values()).map(Layout::id), b))
                                .executes(c -> place(c, null, 0))
                                .then(argument("style", word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                Arrays.stream(Style.values()).map(Style::id), b))
                                        .executes(c -> place(c, getString(c, "style"), 0))
                                        .then(argument("rotation", word())
                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                                        new String[]{"0", "90", "180", "270"}, b))
                                                .executes(c -> {
                                                    int degrees;
                                                    // Rotation is taken as a word rather than an integer
                                                    // argument, so a non-numeric value is caught here
                                                    // and reported before place runs.
                                                    try { degrees = Integer.parseInt(getString(c, "rotation")); }
                                                    catch (NumberFormatException e) {
                                                        c.getSource().sendFailure(Component.literal("Unknown rotation. Use one of: 0, 90, 180, 270"));
                                                        return 0;
                                                    }
                                                    // Any integer passes this step; place normalises it
                                                    // to one of the four rotations.
                                                    return place(c, getString(c, "style"), degrees);
                                                })))))
                .then(literal("info").executes(BastionCommand::info))
                .then(literal("test").executes(BastionCommand::test)));
    }

    private static int test(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // PlanCheck.run starts its report with "OK" only when no check failed, so that prefix
        // alone decides the outcome.
        String report = PlanCheck.run(src.getLevel().getSeed());
        boolean ok = report.startsWith("OK");
        for (String line : report.split("\n")) {
            // On success every line goes out as feedback; otherwise every line, stats included, is
            // sent as a failure.
            if (ok) Compat.feedback(src, Component.literal(line), false);
            else src.sendFailure(Component.literal(line));
        }
        return ok ? 1 : 0;
    }

    private static int place(CommandContext<CommandSourceStack> ctx, String styleId, int degrees)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // The layout id is lowercased, so "Vault" and "vault" select the same layout; a null
        // lookup result ends the command.
        Layout layout = Layout.byId(getString(ctx, "layout").toLowerCase(Locale.ROOT));
        if (layout == null) {
            src.sendFailure(Component.literal("Unknown layout. Use one of: citadel, stables, vault, bridge"));
            return 0;
        }
        // A missing style argument falls back to WASTES; a given but unknown id yields null and
        // fails below.
        Style style = styleId == null ? Style.WASTES : Style.byId(styleId.toLowerCase(Locale.ROOT));
        if (style == null) {
            src.sendFailure(Component.literal("Unknown style. Use one of: wastes, crimson, warped, soul, basalt"));
            return 0;
        }
        // floorMod folds negative and oversized angles into 0 to 359 before matching. For example,
        // -90 becomes 270 and maps to COUNTERCLOCKWISE_90, and 450 becomes 90. Any value that is
        // not a multiple of 90, such as 45, falls to NONE.
        Rotation rot = switch (Math.floorMod(degrees, 360)) {
            case 90 -> Rotation.CLOCKWISE_90;
            case 180 -> Rotation.CLOCKWISE_180;
            case 270 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };

        ServerLevel level = src.getLevel();
        BlockPos origin = Compat.blockPos(src.getPosition());
        // The seed depends only on the world seed and the block position, so placing again at the
        // same spot replays the same plan.
        long seed = level.getSeed() ^ (origin.asLong() * 0x1F);
        // Decay, garrison and moat settings are read from Config at each call, so changes apply to
        // the next placement.
        BastionPlanner.Plan plan = new BastionPlanner.Plan(seed, layout, style, rot, origin,
                Config.DECAY.get(), Config.GARRISON.get(), Config.LAVA_MOATS.get());

        // Planning and placement are timed separately. Integer division to milliseconds reports
        // anything under 1 ms as 0.
        long t0 = System.nanoTime();
        Blueprint bp = BastionPlanner.build(plan);
        long t1 = System.nanoTime();
        Placer.placeAll(level, bp);
        long t2 = System.nanoTime();

        Compat.feedback(src, Component.literal(String.format(Locale.ROOT,
                "Placed %s bastion (%s): %d blocks, %d chests, %d mobs. Planned in %d ms, placed in %d ms.",
                layout.id(), style.id(), bp.size(), bp.chests().size(), bp.mobs().size(),
                (t1 - t0) / 1_000_000, (t2 - t1) / 1_000_000)), true);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        BlockPos pos = Compat.blockPos(src.getPosition());
        // Only pieces that are BastionPiece instances and whose bounding box contains the block
        // position count. The first match ends the search.
        for (var start : Compat.startsAt(level, pos)) {
            for (var piece : start.getPieces()) {
                if (piece instanceof BastionPiece bp && piece.getBoundingBox().isInside(pos)) {
                    BastionPlanner.Plan p = bp.plan();
                    Compat.feedback(src, Component.literal("You are in a " + p.style().id() + " "
                            + p.layout().id() + " bastion centred at " + p.origin().toShortString()), false);
                    return 1;
                }
            }
        }
        src.sendFailure(Component.literal("You are not inside a Better Bastions bastion."));
        return 0;
    }
}
