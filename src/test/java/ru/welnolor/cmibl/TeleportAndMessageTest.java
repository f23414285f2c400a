/*
 * Checks /tpa requests answered with /tpaccept or /tpdeny, and private messages sent with /m,
 * through console runs. Each target holds one pending request at a time. Accepting moves the
 * requester to the target's exact position.
 */
package ru.welnolor.cmibl;

import static ru.welnolor.cmibl.Console.run;
import static ru.welnolor.cmibl.Console.shows;
import static ru.welnolor.cmibl.Console.showsNot;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeleportAndMessageTest {
    @TempDir
    Path dir;

    @Test
    void anAcceptedRequestMovesTheRequesterToTheTarget() throws Exception {
        // The requester lands on the target's exact coordinates, 20.0 70.0 30.0 in the Nether,
        // without the 0.5 that /spawn and /home add.
        String out = run(dir, "join p1", "join p2", "move p2 20 70 30 the_nether", "p1 /tpa p2", "p2 /tpaccept");
        shows(out, "[p2] p1 хочет телепортироваться к вам:[✔]{run_command /tpaccept} [✖]{run_command /tpdeny}",
                "[p1] Запрос отправлен p2", "[p1] teleported to 20.0 70.0 30.0 minecraft:the_nether",
                "[p1] ✔ p2 принял ваш запрос!", "[p2] ✔ Вы приняли запрос от p1");
    }

    @Test
    void oneRequestPerTargetAndNotToOneself() throws Exception {
        // p3's request is refused while p1's is pending, and after the deny p2 has nothing to
        // accept. p3's second request then fails on accept because p3 has left, and an unknown
        // name fails while the argument is parsed. No request ever teleports anyone.
        String out = run(dir, "join p1", "join p2", "join p3", "p1 /tpa p1", "p1 /tpa p2", "p3 /tpa p2",
                "p2 /tpdeny", "p2 /tpaccept", "p3 /tpa p2", "leave p3", "p2 /tpaccept", "p1 /tpa nobody");
        shows(out, "[p1] error: Вы не можете отправить запрос себе!", "[p3] error: p2 уже имеет ожидающий запрос!",
                "[p1] ✖ p2 отклонил ваш запрос!", "[p2] ✖ Вы отклонили запрос",
                "[p2] error: Нет активных запросов!", "[p2] error: Игрок вышел!", "[p1] error: No player was found");
        showsNot(out, "teleported");
    }

    @Test
    void aPrivateMessageReachesBothSidesWithAPling() throws Exception {
        // Only the receiver hears the pling, at pitch 2.0, and the name on each side suggests a /m
        // reply.
        String out = run(dir, "join p1", "join p2", "p1 /m p2 hello there");
        shows(out, "[p1] Вы -> p2{suggest_command /m p2 }: hello there",
                "[p2] p1{suggest_command /m p1 } -> Вам: hello there",
                "[p2] sound minecraft:block.note_block.pling 1.0 2.0");
        showsNot(out, "[p1] sound");
    }

    @Test
    void noPrivateMessageToOneselfToNobodyOrFromTheConsole() throws Exception {
        // The console is not a player, so /m from it is refused.
        String out = run(dir, "join p1", "p1 /m p1 hi", "p1 /m nobody hi", "/m p1 hi");
        shows(out, "[p1] error: Нельзя писать себе!", "[p1] error: Игрок не найден!",
                "[server] error: Только игроки могут использовать эту команду!");
        showsNot(out, "-> Вам");
    }
}
