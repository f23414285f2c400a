// Stand-in for Brigadier (the command library): a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead() {
        return canRead(1);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    /** Reads letters a-z A-Z, digits and _ - . + ; may return an empty string. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isWordChar(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads "text" where \" and \\ are the only escapes. */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') {
            throw error("Expected a quote to start a string");
        }
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == '"') {
                return result.toString();
            }
            if (c == '\\') {
                if (!canRead() || (peek() != '"' && peek() != '\\')) {
                    throw error("Invalid escape sequence in quoted string");
                }
                c = string.charAt(cursor++);
            }
            result.append(c);
        }
        throw error("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && peek() == '"' ? readQuotedString() : readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        // Reads the whole unquoted word, letters included, and leaves the cursor past it on
        // failure. Brigadier reads only digits, '-' and '.', and resets the cursor on failure.
        String text = readUnquotedString();
        if (text.isEmpty()) {
            throw error("Expected an integer");
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + text + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        String text = readUnquotedString();
        if (text.equals("true")) {
            return true;
        }
        if (text.equals("false")) {
            return false;
        }
        throw error("Invalid boolean, expected true or false but found '" + text + "'");
    }

    private static boolean isWordChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(() -> text);
    }
}
