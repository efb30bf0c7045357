/* Stand-in for Brigadier's ArgumentType, written from Better Bastions' calls (not Mojang's code). */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
