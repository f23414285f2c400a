// Stand-in for Brigadier (the command library): the command tree, with parsing, execution and suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> root = new ArrayList<>();

    /**
     * Each registration becomes its own root entry and nothing is returned. Brigadier's register
     * returns the built node and merges a literal into an existing one of the same name.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.add(command);
    }

    /** Runs a command line (no leading slash) for the source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        Found<S> found = find(root, new StringReader(input), new LinkedHashMap<>(), source, true, failure);
        if (found == null) {
            throw failure.error != null ? failure.error
                : new CommandSyntaxException(() -> "Unknown or incomplete command");
        }
        return found.node().getCommand().run(new CommandContext<>(source, found.arguments()));
    }

    /** Completions for the last (possibly empty) word of a command line with no leading slash. */
    public List<String> suggest(String input, S source) {
        // Brigadier has no such call; its completions come asynchronously from
        // getCompletionSuggestions on a parse result.
        int split = input.lastIndexOf(' ');
        String partial = input.substring(split + 1);
        List<ArgumentBuilder<S, ?>> nodes = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (split >= 0) {
            StringReader reader = new StringReader(input.substring(0, split));
            Found<S> found = find(root, reader, arguments, source, false, new Failure());
            if (found == null) {
                return List.of();
            }
            nodes = found.node().getChildren();
            arguments = found.arguments();
        }
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.canUse(source)) {
                continue;
            }
            try {
                CommandContext<S> context = new CommandContext<>(source, arguments);
                for (String text : node.listSuggestions(context, new SuggestionsBuilder(partial)).join().getList()) {
                    if (text.startsWith(partial)) {
                        result.add(text);
                    }
                }
            } catch (CommandSyntaxException e) {
                // A provider that fails offers nothing.
            }
        }
        return result;
    }

    /** Tries each visible node in turn from the reader's cursor, backtracking, until one consumes the whole input. */
    private Found<S> find(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> arguments,
                          S source, boolean needCommand, Failure failure) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                if (!node.parse(reader, parsed)) {
                    continue;
                }
            } catch (CommandSyntaxException e) {
                failure.offer(e, start);
                continue;
            }
            if (!reader.canRead()) {
                if (!needCommand || node.getCommand() != null) {
                    return new Found<>(node, parsed);
                }
            } else if (reader.peek() == ' ' && reader.canRead(2)) {
                reader.skip();
                Found<S> found = find(node.getChildren(), reader, parsed, source, needCommand, failure);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private record Found<S>(ArgumentBuilder<S, ?> node, Map<String, Object> arguments) {
    }

    /** Keeps the argument error raised furthest into the input (the first one on a tie). */
    private static final class Failure {
        private CommandSyntaxException error;
        private int position = -1;

        void offer(CommandSyntaxException e, int at) {
            if (at > position) {
                error = e;
                position = at;
            }
        }
    }
}
