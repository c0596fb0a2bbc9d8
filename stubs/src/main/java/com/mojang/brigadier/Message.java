// Stand-in for Brigadier: a message a command failure carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
