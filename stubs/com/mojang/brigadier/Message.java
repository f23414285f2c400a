// Stand-in for Brigadier (the command library): a message that an error or a component carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
