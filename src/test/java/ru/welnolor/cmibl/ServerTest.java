/*
 * Checks what a start and a stop leave on disk: the common config with its sections and defaults,
 * the player, region and boss data files, and the backup. Two runs in the same folder show that
 * homes and the set spawn survive a restart. They also show that homes are read from the backup
 * when the main data file is gone.
 */
package ru.welnolor.cmibl;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.welnolor.cmibl.Console.run;
import static ru.welnolor.cmibl.Console.shows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
    @TempDir
    Path dir;

    @Test
    void loadingWritesTheCommonConfig() throws Exception {
        // With no lines, the server only starts and is stopped, and that alone writes the config.
        run(dir);
        String config = Files.readString(dir.resolve("config/cmibl-common.toml"));
        shows(config, "[general]", "[boss]", "[region]", "[item_clear]", "[tablist]", "[chat]",
                "#  CMIBl Mod Configuration", "\tenableRegionProtection = true", "\tdragonHealth = 1000000",
                "\tregionMaxMembers = 5", "\titemClearIntervalMinutes = 60", "\tfooter = \"§7Игроков онлайн: %d\"",
                "\tmentionSoundPitch = 1.5");
    }

    @Test
    void startAndStopSaveEverythingAndEnd() throws Exception {
        // All three files must exist after the stop, even though no region was ever created.
        String out = run(dir, "join p1", "op p1", "p1 /sethome a", "p1 /clit",
                "spawn dragon 0 70 0 the_end", "kill dragon");
        shows(out, "[p1] §aОчистка дропа выполнена.");
        assertTrue(Files.exists(dir.resolve("serverconfig/cmibl/cmibl_data.nbt")));
        assertTrue(Files.exists(dir.resolve("serverconfig/cmibl/cmibl_regions.nbt")));
        assertTrue(Files.exists(dir.resolve("world/cmibl_boss_data.dat")));
    }

    @Test
    void playerDataIsReadBackAtTheNextStart() throws Exception {
        // The first run only sets data, and the second checks that it was read back. The backup is
        // looked for after the second run, so the test does not pin which run wrote it.
        run(dir, "join p1", "op p1", "move p1 7 80 7 the_nether", "p1 /sethome base", "move p1 3 70 3 overworld", "p1 /setspawn");
        String out = run(dir, "join p1", "p1 /home", "p1 /spawn");
        shows(out, "[p1] §7- §ebase§f: X: §b7§f, Y: §b80§f, Z: §b7§f, Мир: §athe_nether",
                "[p1] teleported to 3.5 70.0 3.5 minecraft:overworld");
        assertTrue(Files.exists(dir.resolve("serverconfig/cmibl/cmibl_backup.nbt")));
    }

    @Test
    void theBackupIsReadWhenTheDataFileIsMissing() throws Exception {
        run(dir, "join p1", "p1 /sethome a");
        // With the main file deleted, home a can only come from the backup that the single earlier
        // run left.
        Files.delete(dir.resolve("serverconfig/cmibl/cmibl_data.nbt"));
        shows(run(dir, "join p1", "p1 /home"), "[p1] §7- §ea§f");
    }
}
