// Stand-in for Brigadier: a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * Stops only at a space or the end of the text. Brigadier's reader also stops at any character
     * other than letters, digits and _ - . +
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /**
     * Brigadier also accepts single quotes and rejects an escape of anything but the quote or
     * backslash. Here any character after a backslash is kept.
     */
    public String readString() throws CommandSyntaxException {
        if (canRead() && peek() == '"') {
            skip();
            StringBuilder out = new StringBuilder();
            while (canRead()) {
                char c = read();
                if (c == '\\' && canRead()) {
                    out.append(read());
                } else if (c == '"') {
                    return out.toString();
                } else {
                    out.append(c);
                }
            }
            throw new SimpleCommandExceptionType(() -> "Unclosed quoted string").createWithContext(this);
        }
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new SimpleCommandExceptionType(() -> "Invalid integer '" + word + "'").createWithContext(this);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new SimpleCommandExceptionType(() -> "Invalid double '" + word + "'").createWithContext(this);
        }
    }

    /**
     * Unlike Brigadier, a bad word leaves the cursor after it, and an empty word gets this same
     * error.
     */
    public boolean readBoolean() throws CommandSyntaxException {
        String word = readUnquotedString();
        if (word.equals("true") || word.equals("false")) {
            return Boolean.parseBoolean(word);
        }
        throw new SimpleCommandExceptionType(() -> "Invalid bool '" + word + "'").createWithContext(this);
    }
}
