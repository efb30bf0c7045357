/*
 * Runs the headless self-check as a separate JVM on this test's own classpath, in a temporary
 * working directory, with all output gathered in one log file. It passes only if the process halts
 * by itself with exit code 0 and the log reports five located bastions, OK and brick counts with
 * no BAD entry.
 */
package net.valreren.betterbastions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The headless self-check, started as the README says: the stand-in server's main with the property set. */
class SelfCheckTest {

    @Test
    void theSelfCheckLocatesBastionsReportsOkAndHaltsTheServer(@TempDir Path dir) throws Exception {
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dbetterbastions.selfcheck=true", "net.minecraft.server.Main")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile())
                .start(); // the console stays open: only the halt ends it
        try {
            // Four minutes bounds the wait, and a false return means the server was still running.
            assertTrue(server.waitFor(4, TimeUnit.MINUTES), "the self-check did not halt the server");
            String log = Files.readString(dir.resolve("log.txt"));
            assertEquals(0, server.exitValue(), log);
            assertTrue(log.contains("[self-check] located 5 bastions"), log);
            assertTrue(log.contains("[self-check] OK"), log);
            assertTrue(log.contains("bricks=") && !log.contains(" BAD"), log);
        } finally {
            // Kills the child JVM on every path, so a failed assertion or a timeout never leaves
            // it running.
            server.destroyForcibly();
        }
    }
}
