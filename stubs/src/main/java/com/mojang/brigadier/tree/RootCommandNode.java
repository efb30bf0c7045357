/* Stand-in for Brigadier's RootCommandNode, written from Better Bastions' calls (not Mojang's code). */
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super("", null, s -> true); }
}
