/*
 * Starts the server through Console.run in a fresh temporary folder for each test, then checks the
 * console output and world/cmibl_boss_data.dat. The boss tests cover spawn health for the dragon,
 * wither and warden, the saving of the dragon's death, and the dragon's return in the End once a
 * day has passed since that death. writeDragonDeath has to run before run, so that the file is
 * already in place when the server starts. The item tests cover /clit for operators and the hourly
 * clearing timer with its warning.
 */
package ru.welnolor.cmibl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.welnolor.cmibl.Console.run;
import static ru.welnolor.cmibl.Console.shows;
import static ru.welnolor.cmibl.Console.showsNot;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossAndItemsTest {
    @TempDir
    Path dir;

    @Test
    void bossesGetTheirHealthAndADragonDeathIsSaved() throws Exception {
        // Taken before the server starts, so any death time the server saves must be at least this
        // value; the >= check also passes when both times fall in the same millisecond.
        long before = System.currentTimeMillis();
        String out = run(dir, "spawn dragon 0 80 0 the_end", "spawn wither 5 70 5", "spawn warden 9 -20 9", "list",
                "kill dragon");
        shows(out, "entity dragon 0.0 80.0 0.0 minecraft:the_end health 1000000.0",
                "entity wither 5.0 70.0 5.0 minecraft:overworld health 250000.0",
                "entity warden 9.0 -20.0 9.0 minecraft:overworld health 300000.0");
        CompoundTag data = NbtIo.m_128937_(dir.resolve("world/cmibl_boss_data.dat").toFile());
        assertFalse(data.m_128471_("dragonAlive"));
        assertTrue(data.m_128454_("dragonDeathTime") >= before);
    }

    @Test
    void theDragonComesBackADayAfterItsDeath() throws Exception {
        // Twenty-five hours ago is past the one-day wait, and the next test uses 23 hours, so the
        // tests only place the cut-off somewhere between the two.
        writeDragonDeath(Duration.ofHours(25));
        // p2 stays in the overworld, so the revival message and the growl must reach only p1, who
        // is in the End.
        String out = run(dir, "join p1", "join p2", "move p1 10 64 10 the_end", "tick 2", "list");
        shows(out, "[p1] §4§lДракон Края воскрес!", "[p1] sound minecraft:entity.ender_dragon.growl 1.0 1.0",
                "entity dragon 0.0 128.0 0.0 minecraft:the_end health 1000000.0");
        showsNot(out, "[p2] §4§lДракон");
        assertTrue(NbtIo.m_128937_(dir.resolve("world/cmibl_boss_data.dat").toFile()).m_128471_("dragonAlive"));
    }

    @Test
    void theDragonStaysDeadWithinTheDay() throws Exception {
        writeDragonDeath(Duration.ofHours(23));
        showsNot(run(dir, "join p1", "move p1 10 64 10 the_end", "tick 40", "list"), "Дракон Края", "entity dragon");
    }

    private void writeDragonDeath(Duration ago) throws Exception {
        Files.createDirectories(dir.resolve("world"));
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("dragonAlive", false);
        tag.m_128356_("dragonDeathTime", System.currentTimeMillis() - ago.toMillis());
        NbtIo.m_128944_(tag, new File(dir.toFile(), "world/cmibl_boss_data.dat"));
    }

    @Test
    void clitRemovesLooseItemsInsideTheBorder() throws Exception {
        // Only the two plain items inside the border are removed, one in each of two dimensions,
        // which gives the count of 2. The dropped-item entity and the item at x 30,000,000 stay,
        // and the second /clit finds nothing.
        String out = run(dir, "join p1", "op p1", "spawn item 1 64 1", "spawn item 2 64 2 the_nether",
                "spawn dropped-item 3 64 3", "spawn item 30000000 64 0", "p1 /clit", "list", "p1 /clit");
        shows(out, "[p1] §cОчищено 2 предметов с земли.", "[p1] §aОчистка дропа выполнена.",
                "entity dropped-item 3.0 64.0 3.0", "entity item 3.0E7 64.0 0.0", "[p1] §aНе найдено предметов для очистки.");
        showsNot(out, "entity item 1.0", "entity item 2.0");
    }

    @Test
    void clitIsForOperatorsAndTheTimerClearsEveryHourAfterAWarning() throws Exception {
        // p1 is not an operator, so /clit is unknown to them. 72,000 ticks at 20 a second is the
        // 60-minute interval, and 200 ticks earlier is the ten-second warning.
        String out = run(dir, "join p1", "spawn item 1 64 1", "p1 /clit", "tick 71799", "list", "tick 1", "list",
                "tick 199", "list", "tick 1");
        // The warning comes on the 71,800th tick, the clearing on the 72,000th, each right after a list.
        shows(out, "[p1] error: Unknown or incomplete command",
                "entity item 1.0 64.0 1.0 minecraft:overworld\n[p1] §eОчистка дропа начнется через 10 секунд! Подберите важные предметы.",
                "entity item 1.0 64.0 1.0 minecraft:overworld\n[p1] §cОчищено 1 предметов с земли.");
    }
}
