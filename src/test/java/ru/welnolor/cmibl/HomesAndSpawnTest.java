/*
 * Checks the global spawn set by operators with /setspawn, the fallback to the world spawn, and
 * personal homes handled by /sethome, /home and /delhome, together with name suggestions.
 * Positions are saved as whole block coordinates, and teleports land on the block centre, with 0.5
 * added to x and z. Each test starts a fresh server in its own temporary folder.
 */
package ru.welnolor.cmibl;

import static ru.welnolor.cmibl.Console.run;
import static ru.welnolor.cmibl.Console.shows;
import static ru.welnolor.cmibl.Console.showsNot;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomesAndSpawnTest {
    @TempDir
    Path dir;

    @Test
    void setSpawnIsTheSpawnOfOnlineAndNewPlayers() throws Exception {
        // p2 joins after /setspawn and still lands there, so the setting also holds for new
        // players; the point 10, 70, -5 becomes 10.5 70.0 -4.5.
        String out = run(dir, "join p1", "op p1", "move p1 10 70 -5", "p1 /setspawn", "p1 /spawn",
                "join p2", "p2 /spawn");
        shows(out, "[p1] Глобальная точка спавна установлена на 10, 70, -5 (minecraft:overworld)",
                "[p1] teleported to 10.5 70.0 -4.5 minecraft:overworld", "[p1] Телепортировался на спавн!",
                "[p2] teleported to 10.5 70.0 -4.5 minecraft:overworld");
    }

    @Test
    void withoutSetSpawnANewPlayerGetsTheWorldSpawn() throws Exception {
        // Without /setspawn, /spawn sends the player to the world spawn at 0, 64, 0, centred to
        // 0.5 64.0 0.5.
        String out = run(dir, "join p1", "move p1 40 90 40", "p1 /spawn");
        shows(out, "[p1] teleported to 0.5 64.0 0.5 minecraft:overworld");
    }

    @Test
    void setSpawnIsForOperatorPlayersOnly() throws Exception {
        // Without op the node is hidden, so the player gets the unknown-command error. The console
        // is refused with A player is required.
        String out = run(dir, "join p1", "p1 /setspawn", "/setspawn");
        shows(out, "[p1] error: Unknown or incomplete command", "[server] error: A player is required");
        showsNot(out, "Глобальная точка спавна");
    }

    @Test
    void homesAreSetListedSuggestedVisitedAndDeleted() throws Exception {
        // 10.7 and -3.2 are floored to 10 and -4 when the home is saved. /home with no name lists
        // the homes, and suggest with a trailing space offers their names.
        String out = run(dir, "join p1", "move p1 10.7 70 -3.2 the_nether", "look p1 90 10", "p1 /sethome base",
                "move p1 0 64 0 overworld", "p1 /home", "suggest p1 /home ", "p1 /home base",
                "p1 /delhome base", "p1 /home base");
        shows(out, "[p1] Дом 'base' установлен в 10, 70, -4 (minecraft:the_nether)",
                "[p1] §aВаши дома (§f1§a):\n[p1] §7- §ebase§f: X: §b10§f, Y: §b70§f, Z: §b-4§f, Мир: §athe_nether",
                "[p1] suggestions: base", "[p1] teleported to 10.5 70.0 -3.5 minecraft:the_nether",
                "[p1] §aТелепортация к дому '§ebase§a'!", "[p1] Дом 'base' удалён!",
                "[p1] error: §cДом '§ebase§c' не найден!");
    }

    @Test
    void twoHomesAtMostAndTheSameNameReplaces() throws Exception {
        // The third home is refused at the limit of two, but reusing the name a replaces that home
        // at 5 70 5. /delhome and /home give differently coloured not-found errors for c.
        String out = run(dir, "join p1", "p1 /sethome a", "p1 /sethome b", "p1 /sethome c",
                "move p1 5 70 5", "p1 /sethome a", "p1 /home", "p1 /delhome c", "p1 /home c");
        shows(out, "[p1] error: У вас уже есть 2 дома! Сначала удалите один из них с помощью /delhome",
                "[p1] Дом 'a' установлен в 5, 70, 5", "X: §b5§f, Y: §b70§f", "[p1] §aВаши дома (§f2§a):",
                "[p1] error: Дом 'c' не найден!", "[p1] error: §cДом '§ec§c' не найден!");
    }

    @Test
    void aPlayerWithoutHomesIsToldSoAndSeesNoOtherHomes() throws Exception {
        // p2 has no homes, so /home says so and the suggestion list is empty; p1's home is never
        // offered.
        String out = run(dir, "join p1", "join p2", "p1 /sethome a", "p2 /home", "suggest p2 /home ");
        shows(out, "[p2] error: §cУ вас нет ни одного дома!", "[p2] suggestions: \n");
    }
}
