/*
 * Takes over every server chat message and delivers it itself: private messages starting with "/m
 * " go to one player, messages starting with "!" go to everyone and trigger mention alerts, and
 * all others go only to nearby players. Before delivery, the text is checked against a banned-word
 * set. That set is static state loaded from a JSON config file once, when the class initializes.
 * formatMessage builds each public line from a scope marker, the LuckPerms prefix and suffix when
 * that mod is present, a clickable sender name and the body. In the body, processMessageContent
 * styles @mentions and hands the text between them to appendLinks, which turns http(s) addresses
 * into links.
 */
package ru.welnolor.cmibl.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "cmibl")
public class ChatSystem {

    /**
     * Local chat radius in blocks: players in the sender's level up to 100 blocks from the sender
     * receive local messages.
     */
    private static final int LOCAL_CHAT_RANGE = 100;
    private static final Pattern PLAYER_MENTION = Pattern.compile("@(\\w+)");
    private static final Pattern URL_PATTERN = Pattern.compile("(https?://\\S+)");

    /**
     * Evaluated once at class load. When false, the prefix and suffix helpers return "" without
     * calling the LuckPerms API.
     */
    private static final boolean LUCKPERMS_LOADED = ModList.get().isLoaded("luckperms");

    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("cmibl");
    private static final Path BANNED_WORDS_FILE = CONFIG_DIR.resolve("banned_words.json");
    /**
     * Only reassigned as a whole by loadBannedWords, which runs from the static block alone, so
     * edits to the file are read only at class initialization.
     */
    private static Set<String> bannedWords = new HashSet<>();
    private static final Gson GSON = new Gson();

    static {
        loadBannedWords();
    }

    /**
     * The first run writes the defaults as a JSON array; later runs take the file contents
     * instead. Any IO failure, an empty file or malformed JSON leaves an empty set, which turns
     * filtering off. Entries are matched against lowercased words, so entries with capitals never
     * match.
     */
    private static void loadBannedWords() {
        try {
            if (!Files.exists(CONFIG_DIR)) {
                Files.createDirectories(CONFIG_DIR);
            }

            if (!Files.exists(BANNED_WORDS_FILE)) {
                bannedWords = new HashSet<>(Arrays.asList("мат", "оскорбление", "запрещённое_слово"));
                Files.writeString(BANNED_WORDS_FILE, GSON.toJson(bannedWords));
            } else {
                String json = Files.readString(BANNED_WORDS_FILE);
                bannedWords = Objects.requireNonNullElseGet(
                        GSON.fromJson(json, new TypeToken<Set<String>>() {}.getType()), HashSet::new);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            bannedWords = new HashSet<>();
        }
    }

    @SubscribeEvent
    public static void onChatEvent(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String rawMessage = event.getRawText();
        // The event is cancelled before any branch runs, so the default chat path is skipped. Each
        // path below must deliver the text itself, and the early returns deliver nothing to other
        // players.
        event.setCanceled(true);

        // Needs the trailing space, so a bare "/m" falls through to local chat.
        if (rawMessage.startsWith("/m ")) {
            handlePrivateMessage(player, rawMessage);
            return;
        }

        // A leading '!' sends the message to global chat, otherwise only nearby players see it
        boolean isGlobal = rawMessage.startsWith("!");
        // "!  hello" becomes "hello", and "!" alone becomes an empty global message. Local text
        // keeps its surrounding spaces.
        String message = isGlobal ? rawMessage.substring(1).trim() : rawMessage;

        String filteredMessage = filterBannedWords(message);
        // The filter is used as a detector. Any difference between its output and the input
        // rejects the whole message, and only the sender is told.
        if (!filteredMessage.equals(message)) {
            player.m_213846_(Component.m_237113_("Сообщение содержит запрещённые слова!")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // Built once and handed to every recipient.
        Component formattedMessage = formatMessage(player, filteredMessage, isGlobal);

        if (isGlobal) {
            sendGlobalMessage(player, formattedMessage);
            // Only global messages alert mentioned players.
            processMentions(player, filteredMessage);
        } else {
            sendLocalMessage(player, formattedMessage);
        }
    }

    /**
     * Words come from single-space splits and are lowercased before lookup. "Foo BAR" with "bar"
     * banned gives "Foo ****", but "bar," with its comma does not match.
     */
    private static String filterBannedWords(String message) {
        String[] words = message.split(" ");
        for (int i = 0; i < words.length; i++) {
            if (bannedWords.contains(words[i].toLowerCase())) {
                words[i] = "****";
            }
        }
        return String.join(" ", words);
    }

    private static Component formatMessage(ServerPlayer player, String message, boolean isGlobal) {
        String prefix = getLuckPermsPrefix(player);
        String suffix = getLuckPermsSuffix(player);

        // An empty root keeps each appended part's own style separate. The prefix and suffix are
        // literal text, so their section-sign codes colour what follows them.
        return Component.m_237113_("")
                .m_7220_(Component.m_237113_(isGlobal ? "ɢ " : "ʟ ")
                        .m_130940_(isGlobal ? ChatFormatting.GOLD : ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(prefix))
                .m_7220_(createPlayerNameComponent(player))
                .m_7220_(Component.m_237113_(suffix))
                .m_7220_(Component.m_237113_(": "))
                .m_7220_(processMessageContent(player.f_8924_, message));
    }

    private static MutableComponent createPlayerNameComponent(ServerPlayer player) {
        // Clicking the name fills the chat box with "/m <name> ", which onChatEvent then routes to
        // handlePrivateMessage.
        return Component.m_237113_(player.m_6302_())
                .m_130948_(Style.f_131099_
                        .m_131136_(true)
                        .m_131140_(ChatFormatting.WHITE)
                        .m_131142_(new ClickEvent(
                                ClickEvent.Action.SUGGEST_COMMAND,
                                "/m " + player.m_6302_() + " "))
                        .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130831_,
                                Component.m_237113_("Написать сообщение " + player.m_6302_()))));
    }

    private static void sendGlobalMessage(ServerPlayer sender, Component message) {
        // Unlike sendLocalMessage, there is no level or range check and no notice when nobody else
        // is online.
        sender.f_8924_.m_6846_().m_240416_(message, false);
    }

    private static void sendLocalMessage(ServerPlayer sender, Component message) {
        boolean hasRecipients = false;
        // The sender always sees their own line. hasRecipients counts only other players.
        sender.m_213846_(message);

        for (ServerPlayer player : sender.f_8924_.m_6846_().m_11314_()) {
            // The sender is skipped here because they were already served above. The level check
            // uses reference equality on m_9236_ results.
            if (player != sender && player.m_9236_() == sender.m_9236_()
                    && sender.m_20270_(player) <= LOCAL_CHAT_RANGE) {
                player.m_213846_(message);
                hasRecipients = true;
            }
        }

        // The sender still saw their message, but is told that no one else within range received
        // it.
        if (!hasRecipients) {
            sender.m_213846_(Component.m_237113_("§7[Локальный чат] В радиусе " + LOCAL_CHAT_RANGE + " блоков никого нет")
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    private static Component processMessageContent(MinecraftServer server, String text) {
        MutableComponent result = Component.m_237113_("");
        int lastIndex = 0;
        Matcher mentionMatcher = PLAYER_MENTION.matcher(text);

        while (mentionMatcher.find()) {
            if (mentionMatcher.start() > lastIndex) {
                appendLinks(result, text.substring(lastIndex, mentionMatcher.start()));
            }

            String username = mentionMatcher.group(1);
            ServerPlayer player = server.m_6846_().m_11255_(username);

            // A name with no online match stays as plain "@name" text without click or hover.
            if (player != null) {
                MutableComponent mention = Component.m_237113_("@" + username)
                        .m_130948_(Style.f_131099_
                                .m_131140_(ChatFormatting.LIGHT_PURPLE)
                                .m_131142_(new ClickEvent(
                                        ClickEvent.Action.SUGGEST_COMMAND,
                                        "@" + username + " "))
                                .m_131144_(new HoverEvent(
                                        HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Упомянуть игрока " + username))));
                result.m_7220_(mention);
            } else {
                result.m_7220_(Component.m_237113_("@" + username));
            }

            lastIndex = mentionMatcher.end();
        }

        // Text after the last mention, or the whole text when there are no mentions, still gets
        // link handling.
        if (lastIndex < text.length()) {
            appendLinks(result, text.substring(lastIndex));
        }

        return result;
    }

    /**
     * Appends a plain piece of the message, with each http(s) address in it as a clickable link.
     */
    private static void appendLinks(MutableComponent result, String currentText) {
        // Uses the same gap, match and tail scheme as processMessageContent, only on addresses.
        int lastIndex = 0;
        Matcher urlMatcher = URL_PATTERN.matcher(currentText);

        while (urlMatcher.find()) {
            if (urlMatcher.start() > lastIndex) {
                result.m_7220_(Component.m_237113_(currentText.substring(lastIndex, urlMatcher.start())));
            }

            String url = urlMatcher.group(1);
            // Shows a fixed label in place of the address. The real address appears in the hover
            // text and opens on click.
            MutableComponent urlComponent = Component.m_237113_("[ссылка]")
                    .m_130948_(Style.f_131099_
                            .m_131140_(ChatFormatting.BLUE)
                            .m_131162_(true)
                            .m_131142_(new ClickEvent(
                                    ClickEvent.Action.OPEN_URL,
                                    url))
                            .m_131144_(new HoverEvent(
                                    HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Открыть: " + url))));

            result.m_7220_(urlComponent);
            lastIndex = urlMatcher.end();
        }

        if (lastIndex < currentText.length()) {
            result.m_7220_(Component.m_237113_(currentText.substring(lastIndex)));
        }
    }

    private static void processMentions(ServerPlayer sender, String message) {
        Matcher matcher = PLAYER_MENTION.matcher(message);
        // Every occurrence triggers an alert, so "@Bob @Bob" notifies Bob twice. Self-mentions are
        // ignored.
        while (matcher.find()) {
            String username = matcher.group(1);
            ServerPlayer target = sender.f_8924_.m_6846_().m_11255_(username);
            if (target != null && !target.equals(sender)) {
                sendMentionNotification(sender, target);
            }
        }
    }

    private static void sendMentionNotification(ServerPlayer sender, ServerPlayer target) {
        // Pitch 1.5 here, versus 2.0 for private messages, sets the two alerts apart by ear.
        target.m_6330_(SoundEvents.f_12216_.m_203334_(),
                SoundSource.PLAYERS, 1.0f, 1.5f);

        target.m_213846_(Component.m_237113_("Вас упомянули: ")
                .m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_(sender.m_6302_())
                        .m_130948_(Style.f_131099_
                                .m_131136_(true)
                                .m_131140_(ChatFormatting.WHITE))));
    }

    /**
     * Returns "" when LuckPerms is absent, when the user lookup returns null, or when
     * LuckPermsProvider.get throws because the API is not loaded. Every '&' is turned into '§' so
     * that configured colour codes render.
     */
    private static String getLuckPermsPrefix(ServerPlayer player) {
        if (!LUCKPERMS_LOADED) return "";

        try {
            LuckPerms luckPerms = LuckPermsProvider.get();
            User user = luckPerms.getUserManager().getUser(player.m_20148_());
            if (user == null) return "";

            String prefix = user.getCachedData().getMetaData().getPrefix();
            return prefix != null ? prefix.replace("&", "§") : "";
        } catch (IllegalStateException e) {
            return "";
        }
    }

    /**
     * Same lookup and fallbacks as getLuckPermsPrefix, reading the suffix instead.
     */
    private static String getLuckPermsSuffix(ServerPlayer player) {
        if (!LUCKPERMS_LOADED) return "";

        try {
            LuckPerms luckPerms = LuckPermsProvider.get();
            User user = luckPerms.getUserManager().getUser(player.m_20148_());
            if (user == null) return "";

            String suffix = user.getCachedData().getMetaData().getSuffix();
            return suffix != null ? suffix.replace("&", "§") : "";
        } catch (IllegalStateException e) {
            return "";
        }
    }

    private static void handlePrivateMessage(ServerPlayer sender, String message) {
        // The limit of 3 keeps the body's spaces: "/m Bob hi there" gives ["/m", "Bob", "hi
        // there"]. "/m Bob" yields two parts and gets the usage hint.
        String[] parts = message.split(" ", 3);
        if (parts.length < 3) {
            sender.m_213846_(Component.m_237113_("Использование: /m <ник> <сообщение>")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        ServerPlayer target = sender.f_8924_.m_6846_().m_11255_(parts[1]);
        if (target == null) {
            sender.m_213846_(Component.m_237113_("Игрок не найден!")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        if (target.equals(sender)) {
            sender.m_213846_(Component.m_237113_("Нельзя писать себе!")
                    .m_130940_(ChatFormatting.RED));
            return;
        }

        // parts[2] is sent as literal text. The banned-word check and the mention and link styling
        // of public chat do not run on this path.
        MutableComponent senderMsg = Component.m_237113_("Вы -> ")
                .m_130940_(ChatFormatting.LIGHT_PURPLE)
                .m_7220_(Component.m_237113_(target.m_6302_())
                        .m_130948_(Style.f_131099_
                                .m_131136_(true)
                                .m_131140_(ChatFormatting.WHITE)))
                .m_7220_(Component.m_237113_(": " + parts[2])
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));

        MutableComponent targetMsg = Component.m_237113_("")
                .m_7220_(Component.m_237113_(sender.m_6302_())
                        .m_130948_(Style.f_131099_
                                .m_131136_(true)
                                .m_131140_(ChatFormatting.WHITE)))
                .m_7220_(Component.m_237113_(" -> Вам: " + parts[2])
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));

        sender.m_213846_(senderMsg);
        target.m_213846_(targetMsg);
        // Only the recipient hears the alert. The sender gets just their echo line.
        target.m_6330_(SoundEvents.f_12216_.m_203334_(),
                SoundSource.PLAYERS, 1.0f, 2.0f);
    }
}
