/* Stand-in for Brigadier's Suggestion, written from Better Bastions' calls (not Mojang's code). */
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;

    public Suggestion(String text) { this.text = text; }

    public String getText() { return text; }

    /**
     * Gives only the text; Brigadier's toString also shows range and tooltip.
     */
    @Override
    public String toString() { return text; }
}
