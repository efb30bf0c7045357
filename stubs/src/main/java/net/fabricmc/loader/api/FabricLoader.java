// Stand-in for Fabric Loader's FabricLoader: the game and config directories, and the mods'
// entrypoints read from every fabric.mod.json on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();
    private boolean launched;

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /**
     * Always SERVER here; Fabric reports CLIENT when the game is started as a client.
     */
    public EnvType getEnvironmentType() { return EnvType.SERVER; }

    /** Sets the game directory; the first launch of the process runs every mod's main entrypoints, as Fabric does once. */
    public void launch(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        if (launched) return;
        launched = true;
        invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
    }

    public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) throws IOException {
        ClassLoader loader = FabricLoader.class.getClassLoader();
        Enumeration<URL> mods = loader.getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (Reader r = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) { mod = JsonParser.parseReader(r).getAsJsonObject(); }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                // An object entry is reduced to its value, so any language adapter named in the
                // entry is ignored, unlike Fabric.
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    invoker.accept(type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Could not run entrypoint " + name + " of mod " + mod.get("id"), ex);
                }
            }
        }
    }
}
