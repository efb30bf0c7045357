package net.valreren.betterbastions.gen;

import java.util.Locale;

/** Material "skin" of a ruin, which can be chosen from the path of the biome
 *  the bastion sits in. */
public enum Style {
    WASTES,
    CRIMSON,
    WARPED,
    SOUL,
    BASALT;

    /**
     * The first match wins in the order crimson, warped, soul, then basalt/delta/volcan. Any other
     * path gives WASTES, never null.
     */
    public static Style fromBiomePath(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.contains("crimson")) return CRIMSON;
        if (p.contains("warped")) return WARPED;
        if (p.contains("soul")) return SOUL;
        if (p.contains("basalt") || p.contains("delta") || p.contains("volcan")) return BASALT;
        return WASTES;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Exact match on the lower-case id. Unknown ids return null.
     */
    public static Style byId(String id) {
        for (Style s : values()) if (s.id().equals(id)) return s;
        return null;
    }
}
