// Stand-in for Minecraft's Component (host class): plain text messages.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }
}
