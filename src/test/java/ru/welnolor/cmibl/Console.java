package ru.welnolor.cmibl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Runs the stand-in server (net.minecraft.server.Main, as the README starts it) in a JVM of its own
 * in the given folder, feeds it console lines, then "stop", and returns what it printed.
 */
final class Console {
    private Console() {
    }

    static String run(Path dir, String... lines) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", dir.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", lines) + "\nstop\n");
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The server must end by itself: the mod stops its schedulers at ServerStoppingEvent.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the server did not stop:\n" + out);
        assertEquals(0, process.exitValue(), out);
        return out;
    }

    static void shows(String out, String... fragments) {
        for (String fragment : fragments) {
            assertTrue(seen(out, fragment).contains(fragment), "missing: " + fragment + "\nin:\n" + out);
        }
    }

    static void showsNot(String out, String... fragments) {
        for (String fragment : fragments) {
            assertFalse(seen(out, fragment).contains(fragment), "unexpected: " + fragment + "\nin:\n" + out);
        }
    }

    /**
     * The mod's first tab refresh runs on its own thread at start and may print between any two lines, so
     * tab list lines are left out unless the fragment looks for one.
     */
    private static String seen(String out, String fragment) {
        return fragment.contains("tablist") ? out : out.replaceAll("(?m)^\\[\\w+] tablist .*\n", "");
    }
}
