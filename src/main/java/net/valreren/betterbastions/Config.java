/*
 * Holds typed settings, clamped to ranges, and syncs them with a plain text file of sections and
 * key = value lines. Each Value adds itself to ALL as the static fields initialize, in declaration
 * order. load reads the file over the defaults, then rewrites the whole file from ALL. Unknown
 * keys are therefore dropped, and missing keys are written back with their current values.
 */
package net.valreren.betterbastions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;

/** Tiny TOML-ish config. No library needed: one [section] per group, key = value per line. */
public final class Config {
    private Config() {}

    /**
     * ALL must be declared above the Value fields so the list exists when their constructors add
     * to it; if it came later, static initialization would hit a null list.
     */
    private static final List<Value<?>> ALL = new ArrayList<>();

    public static final Value<Integer> WEIGHT_CITADEL = ints("layouts", "citadel", 30, 0, 1000, "Walled piglin town with keep, barracks and moat.");
    public static final Value<Integer> WEIGHT_STABLES = ints("layouts", "stables", 25, 0, 1000, "Hoglin ranch with a terraced pit and stalls.");
    public static final Value<Integer> WEIGHT_VAULT = ints("layouts", "vault", 20, 0, 1000, "Treasure keep around a lava lake with the hoard on a spire.");
    public static final Value<Integer> WEIGHT_BRIDGE = ints("layouts", "bridge", 25, 0, 1000, "Great arched bridge with gatehouses and a central tower.");
    public static final Value<Double> DECAY = doubles("generation", "decay", 0.35, 0, 1, "How ruined bastions look: 0 = pristine, 1 = heavily eroded.");
    public static final Value<Double> GARRISON = doubles("generation", "garrison", 1.0, 0, 3, "Multiplier for the number of piglins, brutes and hoglins (0 = empty bastions).");
    public static final Value<Boolean> LAVA_MOATS = new Value<>("generation", "lavaMoats", true, "Surround citadels with a lava moat.", Boolean::parseBoolean);

    public static final class Value<T> {
        final String section, key, comment;
        final Function<String, T> parser;
        /**
         * Volatile so that a value set by load is seen by threads that read it later.
         */
        volatile T value;

        Value(String section, String key, T def, String comment, Function<String, T> parser) {
            this.section = section; this.key = key; this.comment = comment; this.parser = parser;
            this.value = def;
            ALL.add(this);
        }

        public T get() { return value; }
    }

    private static Value<Integer> ints(String s, String k, int def, int min, int max, String c) {
        // Clamps the parsed number into [min, max], so stables = 2000 stores 1000 and -5 stores 0.
        // Text that is not a number throws NumberFormatException, which load logs and skips.
        return new Value<>(s, k, def, c, v -> Math.max(min, Math.min(max, Integer.parseInt(v))));
    }

    private static Value<Double> doubles(String s, String k, double def, double min, double max, String c) {
        return new Value<>(s, k, def, c, v -> Math.max(min, Math.min(max, Double.parseDouble(v))));
    }

    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("betterbastions-common.toml");
        try {
            if (Files.exists(file)) {
                String section = "";
                for (String raw : Files.readAllLines(file)) {
                    // Drops everything after the first #, so a value cannot contain #.
                    String line = raw.split("#", 2)[0].trim();
                    if (line.isEmpty()) continue;
                    // Lines before any header use section "", which matches no setting.
                    if (line.startsWith("[") && line.endsWith("]")) { section = line.substring(1, line.length() - 1).trim(); continue; }
                    int eq = line.indexOf('=');
                    if (eq < 0) continue;
                    String key = line.substring(0, eq).trim();
                    // Removes quotes anywhere in the value, not only around it.
                    String value = line.substring(eq + 1).trim().replace("\"", "");
                    // Every value whose section and key match is set, so when a key repeats, the
                    // later line wins.
                    for (Value<?> v : ALL) {
                        if (v.section.equals(section) && v.key.equals(key)) {
                            // Boolean.parseBoolean never throws, so any text other than true
                            // (ignoring case) sets lavaMoats to false without a warning.
                            try { set(v, value); } catch (RuntimeException ex) {
                                BetterBastions.LOG.warn("[config] bad value for {}.{}: {}", section, key, value);
                            }
                        }
                    }
                }
            }
            StringBuilder out = new StringBuilder("# Better Bastions settings. Changes apply to bastions generated after the change.\n");
            // Starts as null so the first Value always opens a header; values of one section must
            // be adjacent in ALL, or that header is written more than once.
            String section = null;
            for (Value<?> v : ALL) {
                if (!v.section.equals(section)) { section = v.section; out.append("\n[").append(section).append("]\n"); }
                out.append("\t# ").append(v.comment).append("\n\t").append(v.key).append(" = ").append(v.value).append("\n");
            }
            // The file is rewritten even when nothing changed, which also creates it on the first
            // run.
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException ex) {
            // On an IO failure, values parsed so far stay set and the rest keep their defaults.
            BetterBastions.LOG.warn("[config] could not read or write {}: {}", file, ex.toString());
        }
    }

    private static <T> void set(Value<T> v, String raw) { v.value = v.parser.apply(raw); }
}
