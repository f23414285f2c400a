/*
 * Checks chat formatting and the tab list through console runs. A line without ! is local, marked
 * ʟ, and reaches only players within 100 blocks in the same dimension. A line starting with ! is
 * global, marked ɢ, and reaches p3 200 blocks away. Both kinds carry the prefix and suffix from
 * the lp console line, a clickable name, mentions and links. Banned words block a line in either
 * case; they come from config/cmibl/banned_words.json, and defaults are written when that file is
 * absent.
 */
package ru.welnolor.cmibl;

import static ru.welnolor.cmibl.Console.run;
import static ru.welnolor.cmibl.Console.shows;
import static ru.welnolor.cmibl.Console.showsNot;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatAndTabTest {
    @TempDir
    Path dir;

    @Test
    void localAndGlobalLinesWithPrefixMentionsAndLinks() throws Exception {
        // p3 at x 200 is past the 100-block local radius and p4 is in the Nether, so neither gets
        // the local line. Only p3, mentioned in the global line, hears the pling at pitch 1.5;
        // p2's mention in the local line brings no sound.
        String out = run(dir, "lp p1 admin 10 &c[A] &7!", "join p1", "join p2", "join p3", "move p3 200 64 0",
                "join p4", "move p4 1 64 0 the_nether", "p1 hi @p2 see https://example.org", "p1 !hey @p3");
        String local = "ʟ §c[A]p1{suggest_command /m p1 }§7!: hi @p2{suggest_command @p2 } see [ссылка]{open_url https://example.org}";
        shows(out, "[p1] " + local, "[p2] " + local, "[p3] ɢ §c[A]p1{suggest_command /m p1 }§7!: hey @p3{suggest_command @p3 }",
                "[p3] sound minecraft:block.note_block.pling 1.0 1.5", "[p3] Вас упомянули: p1");
        showsNot(out, "[p3] " + local, "[p4] " + local, "[p2] sound", "<p1>");
    }

    @Test
    void bannedWordsBlockTheLineAndTheDefaultsAreWritten() throws Exception {
        // The word is caught both in lowercase and in capitals after the global mark, and nothing
        // from either line reaches p2.
        String out = run(dir, "join p1", "join p2", "p1 это мат", "p1 !МАТ");
        shows(out, "[p1] Сообщение содержит запрещённые слова!");
        showsNot(out, "[p2]  ", "мат", "МАТ");
        shows(Files.readString(dir.resolve("config/cmibl/banned_words.json")), "\"мат\"", "\"оскорбление\"");
    }

    @Test
    void theBannedWordsFileIsReadAndALoneSpeakerIsTold() throws Exception {
        // Written before the server starts, so this list replaces the defaults and мат passes; p1,
        // alone in range, is then told that nobody within 100 blocks heard the line.
        Path file = Files.createDirectories(dir.resolve("config/cmibl")).resolve("banned_words.json");
        Files.writeString(file, "[\"плохо\"]");
        String out = run(dir, "join p1", "p1 плохо", "p1 мат");
        shows(out, "[p1] Сообщение содержит запрещённые слова!",
                "[p1] ʟ p1{suggest_command /m p1 }: мат\n[p1] §7[Локальный чат] В радиусе 100 блоков никого нет");
        // An empty or a malformed file turns filtering off.
        for (String broken : new String[] {"", "["}) {
            Files.writeString(file, broken);
            shows(run(dir, "join p1", "p1 мат"), "[p1] ʟ p1{suggest_command /m p1 }: мат");
        }
    }

    @Test
    void theTabListIsSentOnJoinAndLeaveAndEachPlayerHasATeamWithTheirPrefix() throws Exception {
        // Tab list lines count here only because each fragment names tablist. The substring taken
        // from the list output onward checks that p1 gets a fresh tab list after p2 leaves,
        // without pinning the new count.
        String out = run(dir, "lp p1 admin 100 &c[A]", "lp p2 default 1 &7", "join p1", "join p2", "list", "leave p2");
        shows(out, "[p1] tablist §6§lᴛᴇʜɴᴏ ᴀʀᴄᴀɴᴀ | §7Игроков онлайн: 2", "[p2] tablist §6§lᴛᴇʜɴᴏ ᴀʀᴄᴀɴᴀ | §7Игроков онлайн: 2",
                "player p1 0.0 64.0 0.0 minecraft:overworld team global_tab_p1 prefix §c[A] hand",
                "player p2 0.0 64.0 0.0 minecraft:overworld team global_tab_p2 prefix §7 hand");
        shows(out.substring(out.indexOf("player p2")), "[p1] tablist §6§lᴛᴇʜɴᴏ ᴀʀᴄᴀɴᴀ | §7Игроков онлайн:");
    }
}
