/*
 * Names the four layouts. `id` gives the lower-case enum name, and `byId` maps it back, returning
 * null when nothing matches.
 */
package net.valreren.betterbastions.gen;

import java.util.Locale;

/**
 * The four layouts we generate for.
 */
public enum Layout {
    CITADEL,
    STABLES,
    VAULT,
    BRIDGE;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Layout byId(String id) {
        for (Layout l : values()) if (l.id().equals(id)) return l;
        return null;
    }
}
