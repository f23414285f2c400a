// Stand-in for Brigadier (the command library): word, quoted-or-word and rest-of-line string arguments.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, STRING, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    public static StringArgumentType string() {
        return new StringArgumentType(Kind.STRING);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == Kind.GREEDY) {
            String text = reader.getRemaining();
            reader.setCursor(reader.getCursor() + text.length());
            return text;
        }
        boolean quoted = kind == Kind.STRING && reader.canRead() && reader.peek() == '"';
        String text = kind == Kind.STRING ? reader.readString() : reader.readUnquotedString();
        // Brigadier's word and string types return an empty result without error, but this stub
        // throws when an unquoted read is empty.
        if (text.isEmpty() && !quoted) {
            throw new CommandSyntaxException(() -> "Expected a word");
        }
        return text;
    }
}
