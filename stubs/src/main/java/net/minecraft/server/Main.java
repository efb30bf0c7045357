// Stand-in for Minecraft's dedicated server entry point: starts the stand-in server in the working
// directory and feeds it console lines until `stop`, the end of input, or a halt.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of("").toAbsolutePath());
        server.start();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String last = null;
                for (String line; (line = in.readLine()) != null; last = line) server.handleConsoleInput(line);
                if (last == null || !last.trim().equals("stop")) server.handleConsoleInput("stop");
            } catch (IOException e) {
                System.err.println("Console input failed: " + e);
                server.halt(false);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        server.run();
    }
}
