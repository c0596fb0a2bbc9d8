// Stand-in for Brigadier: makes a failure with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }

    /**
     * Ignores the reader; Brigadier records its input and cursor.
     */
    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message);
    }
}
