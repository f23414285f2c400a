// Stand-in for Brigadier (the command library): the checked error of a command, carrying a Message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message.getString();
    }
}
