/*
 * Checks region protection through console runs. This covers picking two corners with the wand or
 * with /pos, creating regions under limits, owners and members, flags, and whether block, attack,
 * explosion and fire events are cancelled or allowed. Each event command prints one cancelled or
 * allowed line, so the expected text lists those results in order. /posa creates admin regions for
 * operators without the player size limit. Regions are saved, and a second run in the same folder
 * reads them back.
 */
package ru.welnolor.cmibl;

import static ru.welnolor.cmibl.Console.run;
import static ru.welnolor.cmibl.Console.shows;
import static ru.welnolor.cmibl.Console.showsNot;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionTest {
    /**
     * The start of each region command error as the player sees it; the tests append the coloured
     * reason.
     */
    private static final String ERROR = "error: §cОшибка: ";

    @TempDir
    Path dir;

    @Test
    void theWandSelectsAnOutlinedRegionThatIsSavedAndReadBack() throws Exception {
        // Each wand click prints cancelled after its point message. Two particle lines of 32 reach
        // p1 during the ten ticks between the second point and creation.
        String out = run(dir, "join p1", "p1 /poswand", "list", "left p1 0 64 0", "right p1 4 66 4", "tick 9", "tick 1",
                "p1 /pos create r1");
        shows(out, "[p1] §aВы получили §bПалочку для регионов§a!", "hand §bПалочка для регионов",
                "[p1] §aПервая точка установлена на 0, 64, 0\ncancelled",
                "[p1] §aВторая точка установлена на 4, 66, 4\ncancelled\n[p1] particles 32\n[p1] particles 32\n"
                        + "[p1] §aРегион 'r1' успешно создан!");
        // A new run in the same folder, where p1 at 2 65 2 stands inside r1, which was read back
        // from the save.
        out = run(dir, "join p1", "move p1 2 65 2", "p1 /pos info");
        shows(out, "[p1] §6=== Информация о регионе ===\n§aНазвание: §fr1\n§aВладелец: §fp1\n");
    }

    @Test
    void commandsSetTheSelectionAndHelpIsShown() throws Exception {
        // Both points start at 10 70 10. up 5 raises the top to 75, down 3 lowers the bottom to
        // 67, and up 101 fails the argument's limit of 100. The region then spans y 67 to 75, so
        // p1 at y 68 stands in r2.
        String out = run(dir, "join p1", "move p1 10 70 10", "p1 /pos 1", "p1 /pos 2", "p1 /pos up 5", "p1 /pos down 3",
                "p1 /pos up 101", "p1 /pos help", "p1 /pos create r2", "move p1 10 68 10", "p1 /pos info");
        shows(out, "[p1] §aТочка 1 установлена на [10, 70, 10]", "[p1] §aТочка 2 установлена на [10, 70, 10]",
                "[p1] §aВерхняя точка установлена на [10, 75, 10] (+5 блоков)\n[p1] particles 20",
                "[p1] §aНижняя точка установлена на [10, 67, 10] (-3 блоков)\n[p1] particles 28",
                "[p1] error: Integer must not be more than 100, found 101", "[p1] §6§l=== Помощь по командам регионов ===",
                "[p1] §aРегион 'r2' успешно создан!", "§aНазвание: §fr2");
    }

    @Test
    void creationLimitsForPlayersButNotForAdminRegions() throws Exception {
        // Points 0 64 0 and 101 64 0 span 102 blocks, which is over the 100 limit, and /posa is
        // unknown to p2, who is not an operator. The admin region spawn, from 0 64 0 to 200 100
        // 200, is far larger, and p2's box from 0 to 100 overlaps it. The box from -10 to -1 is
        // clear, so it fails only on the taken name spawn and succeeds as home.
        String out = run(dir, "join p1", "join p2", "op p1", "p2 /pos create none", "p2 /pos 1", "move p2 101 64 0",
                "p2 /pos 2", "p2 /pos create big", "p2 /posa 1",
                "p1 /posa 1", "move p1 200 100 200", "p1 /posa 2", "p1 /posa create spawn",
                "move p2 100 64 0", "p2 /pos 2", "p2 /pos create overlap", "move p2 -10 64 -10", "p2 /pos 1",
                "move p2 -1 64 -1", "p2 /pos 2", "p2 /pos create spawn", "p2 /pos create home");
        shows(out, "[p2] " + ERROR + "§cСначала выберите две точки!",
                "[p2] " + ERROR + "§cМаксимальный размер региона 100x100x100 блоков!",
                "[p2] error: Unknown or incomplete command", "[p1] §aРегион 'spawn' успешно создан!",
                "[p2] " + ERROR + "§cРегион пересекается с существующим регионом!",
                "[p2] " + ERROR + "§cРегион с таким именем уже существует!", "[p2] §aРегион 'home' успешно создан!");
    }

    @Test
    void onlyTheOwnerChangesARegionOfFiveMembersAtMost() throws Exception {
        // Region r runs from 0 64 0 to 3 66 3. p2 to p6 fill the five member places, so adding p7
        // fails until p6 is removed. p2 is a member but not the owner, so add, remove, flag and
        // delete are refused and p2 never sees a success line. After the deletion, p1 stands in no
        // region.
        String out = run(dir, "join p1", "join p2", "join p3", "join p4", "join p5", "join p6", "join p7",
                "p1 /pos 1", "move p1 3 66 3", "p1 /pos 2", "p1 /pos create r", "p1 /pos add p2 r", "p1 /pos add p2 r",
                "p1 /pos add p3 r", "p1 /pos add p4 r", "p1 /pos add p5 r", "p1 /pos add p6 r", "p1 /pos add p7 r",
                "p2 /pos add p7 r", "p2 /pos remove p3 r", "p2 /pos flag r pvp false", "p2 /pos delete r",
                "p1 /pos remove p7 r", "p1 /pos remove p6 r", "p1 /pos add p7 r", "p1 /pos info", "p1 /pos flag nope pvp false",
                "p1 /pos delete r", "p1 /pos info");
        shows(out, "[p1] §aИгрок p2 добавлен в регион!",
                "[p1] " + ERROR + "§cНе удалось добавить игрока (возможно, достигнут лимит участников)",
                "[p2] " + ERROR + "§cВы не владелец этого региона!", "[p1] " + ERROR + "§cИгрок не состоит в этом регионе!",
                "[p1] §aИгрок p6 удалён из региона!", "[p1] §aИгрок p7 добавлен в регион!",
                "§aУчастники (§f5§a):\n", "§7- §fp7\n", "[p1] " + ERROR + "§cРегион не найден!",
                "[p1] §aРегион 'r' успешно удалён!", "[p1] " + ERROR + "§cВы не стоите в регионе!");
        showsNot(out, "[p2] §a");
    }

    @Test
    void insideARegionOnlyMembersBuildAndFlagsDecide() throws Exception {
        // r spans 0 64 0 to 5 70 5, with p3 as a member. The first four events are p2, an
        // outsider, breaking, placing and clicking inside. The six allowed lines that follow are
        // p2 outside, member p3, owner p1, the attack, the explosion and the fire, all under
        // default flags. After pvp false, explosions true and fire true, the attack, the explosion
        // at 1.5 65.9 1.5 and the fire at 2 65 2 are cancelled. The Nether explosion and a change
        // that is not fire still pass.
        String out = run(dir, "join p1", "join p2", "join p3", "p1 /pos 1", "move p1 5 70 5", "p1 /pos 2",
                "p1 /pos create r", "p1 /pos add p3 r",
                "break p2 1 65 1", "place p2 1 65 1", "right p2 1 65 1", "left p2 1 65 1", "break p2 9 65 9",
                "break p3 1 65 1", "place p1 1 65 1",
                "attack p2 p1", "explode 1 65 1", "neighbor 1 65 1 overworld fire",
                "p1 /pos flag r pvp false", "p1 /pos flag r explosions true", "p1 /pos flag r fire true",
                "attack p2 p1", "explode 1.5 65.9 1.5", "explode 1 65 1 the_nether", "neighbor 2 65 2",
                "neighbor 2 65 2 overworld fire", "list");
        shows(out, "[p2] §cВы не можете ломать блоки здесь!\ncancelled\n[p2] §cВы не можете строить здесь!\ncancelled\n"
                        + "[p2] §cВы не можете взаимодействовать здесь!\ncancelled\n[p2] §cВы не можете взаимодействовать здесь!\n"
                        + "cancelled\nallowed\nallowed\nallowed\nallowed\nallowed\nallowed\n",
                "[p2] §cPvP запрещён в этом регионе!\ncancelled\ncancelled\nallowed\nallowed\ncancelled\n",
                "block fire 1 65 1 minecraft:overworld");
        // Fire where it is forbidden is put out.
        showsNot(out, "block fire 2 65 2");
    }

    @Test
    void anAdminRegionFollowsItsPvpFlag() throws Exception {
        // The operator's admin region lets the first attack through. It then accepts the pvp flag
        // through plain /pos flag, and the next attack is cancelled.
        String out = run(dir, "join p1", "join p2", "op p1", "p1 /posa 1", "move p1 3 64 3", "p1 /posa 2",
                "p1 /posa create spawn", "attack p2 p1", "p1 /pos flag spawn pvp false", "p1 /pos info", "attack p2 p1");
        shows(out, "allowed\n[p1] §aФлаг 'pvp' установлен в 'false' для региона 'spawn'",
                "§7- PvP: §f§cЗапрещено", "[p2] §cPvP запрещён в этом регионе!\ncancelled");
    }
}
