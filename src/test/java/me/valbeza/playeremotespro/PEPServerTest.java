package me.valbeza.playeremotespro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import me.valbeza.playeremotespro.utils.PEPBuiltEmote;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

// Runs the plugin on the stand-in server, as the console does, and collects what it prints.
public abstract class PEPServerTest {

    @TempDir
    protected File folder;
    protected Console console;
    private ByteArrayOutputStream out;

    @BeforeEach
    void startServer() {
        // Builders in progress are static: a real server starts with none (new class loader).
        PEPBuiltEmote.inProgress.clear();
        // A new stream per test, so no test sees the output of another.
        out = new ByteArrayOutputStream();
        console = new Console(new File(folder, "PlayerEmotesPro"), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stopServer() {
        console.stop();
    }

    // Runs the lines and returns what the server printed meanwhile.
    protected String run(String... lines) {
        // Output from earlier runs stays in the shared stream, so this offset makes each run
        // return only its own lines.
        int from = out.size();
        for (String line : lines) {
            console.run(line);
        }
        return out.toString(StandardCharsets.UTF_8).substring(from);
    }

    // Stops the plugin and starts a new server on the same data folder.
    protected void restart() {
        console.stop();
        // The same stream as before, so the offsets taken in run keep counting across the restart.
        console = new Console(new File(folder, "PlayerEmotesPro"), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    protected File dataFile(String name) {
        return new File(new File(folder, "PlayerEmotesPro"), name);
    }

    protected YamlConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(dataFile(name));
    }
}
