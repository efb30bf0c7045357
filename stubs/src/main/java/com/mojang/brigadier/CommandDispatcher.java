/* Stand-in for Brigadier's CommandDispatcher, written from Better Bastions' calls (not Mojang's code). */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) {
        // The line is split on single spaces and each argument parses exactly one token, unlike
        // Brigadier, whose argument types read from a StringReader and may take spaces inside
        // quoted or greedy strings.
        return walk(command, command.split(" ", -1), source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        if (parse.node.getCommand() == null) throw unknown(parse.input);
        return parse.node.getCommand().run(new CommandContext<>(parse.source, parse.input, parse.arguments));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        ParseResults<S> at = walk(input, start == 0 ? new String[0] : input.substring(0, start - 1).split(" ", -1),
                parse.source);
        if (at.error != null) return Suggestions.empty();
        CommandContext<S> context = new CommandContext<>(parse.source, input, at.arguments);
        Set<String> texts = new TreeSet<>();
        for (CommandNode<S> child : at.node.getChildren()) {
            if (!child.canUse(parse.source)) continue;
            if (child instanceof LiteralCommandNode<S>) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) texts.add(child.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    arg.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start))
                            .join().getList().forEach(s -> texts.add(s.getText()));
                } catch (CommandSyntaxException e) {
                    // this provider offers nothing
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(texts.stream().map(Suggestion::new).toList()));
    }

    private ParseResults<S> walk(String input, String[] tokens, S source) {
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        for (String token : tokens) {
            CommandNode<S> next = node.getChild(token);
            CommandSyntaxException error = null;
            if (!(next instanceof LiteralCommandNode<S>) || !next.canUse(source)) {
                next = null;
                for (CommandNode<S> child : node.getChildren()) {
                    if (next == null && child instanceof ArgumentCommandNode<S, ?> arg && child.canUse(source)) {
                        try {
                            args.put(arg.getName(), arg.getType().parse(token));
                            next = child;
                        } catch (CommandSyntaxException e) {
                            error = error == null ? e : error;
                        }
                    }
                }
            }
            if (next == null) return new ParseResults<>(input, source, node, args, error != null ? error : unknown(input));
            node = next;
        }
        return new ParseResults<>(input, source, node, args, null);
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
