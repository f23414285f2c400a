/*
 * Declares the mod's common settings through Forge's config spec builder, grouped into the TOML
 * tables general, boss, region, item_clear, tablist and chat. The static initializer runs the
 * CommonConfig constructor against a fresh builder once, at class load, and keeps both the
 * populated holder and the finished spec. init() then hands that spec to Forge as a COMMON config
 * stored in cmibl-common.toml. Other code reads settings through the value handles on COMMON, and
 * those handles reflect the file only after Forge has loaded it.
 */
package ru.welnolor.cmibl.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds the single shared settings holder and its spec as static finals, so every reader sees the
 * same handles.
 */
public class ModConfig {
    
    /**
     * Typed handles read by the rest of the mod; each field is a live view onto the loaded file,
     * not a copied value.
     */
    public static final CommonConfig COMMON;
    /**
     * The built schema that Forge uses to read, validate and write the file. Registration in
     * init() needs it.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    
    static {
        // configure calls the CommonConfig constructor with this builder, then builds the spec.
        // Every define must therefore happen inside that constructor, because anything declared
        // after build would not be in the spec.
        final Pair<CommonConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(CommonConfig::new);
        COMMON = specPair.getLeft();
        COMMON_SPEC = specPair.getRight();
    }
    
    /**
     * ModLoadingContext.get() refers to the mod currently being loaded, so this call belongs in
     * the mod's construction phase.
     */
    public static void init() {
        // The Forge ModConfig type is written fully qualified because this class shares its simple
        // name and would otherwise shadow it.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, COMMON_SPEC, "cmibl-common.toml");
    }
    
    /**
     * Each handle is assigned exactly once in the constructor, in the order the keys appear in the
     * file.
     */
    public static class CommonConfig {
        
        /**
         * Boss settings: respawn delay in hours and raw health numbers for three bosses.
         */
        public final ForgeConfigSpec.IntValue dragonRespawnHours;
        public final ForgeConfigSpec.IntValue dragonHealth;
        public final ForgeConfigSpec.IntValue witherHealth;
        public final ForgeConfigSpec.IntValue wardenHealth;
        
        public final ForgeConfigSpec.IntValue regionMaxSize;
        public final ForgeConfigSpec.IntValue regionMaxMembers;
        /**
         * The two Y limits are checked only against their own ranges, −64..320 and 0..320. The
         * spec holds no rule relating regionMinY to regionMaxY.
         */
        public final ForgeConfigSpec.IntValue regionMinY;
        public final ForgeConfigSpec.IntValue regionMaxY;
        
        /**
         * Item-clear interval in minutes, limited to 5..360, plus a flag for skipping items inside
         * regions.
         */
        public final ForgeConfigSpec.IntValue itemClearIntervalMinutes;
        public final ForgeConfigSpec.BooleanValue clearOnlyOutsideRegions;
        
        public final ForgeConfigSpec.BooleanValue enableRegionProtection;
        public final ForgeConfigSpec.BooleanValue enableBossSystem;
        public final ForgeConfigSpec.BooleanValue enableItemClearSystem;
        
        /**
         * String values are checked only for type, so any text, including § codes, is accepted.
         */
        public final ForgeConfigSpec.ConfigValue<String> tabHeader;
        public final ForgeConfigSpec.ConfigValue<String> tabFooter;
        public final ForgeConfigSpec.BooleanValue enableLuckPermsPrefix;
        public final ForgeConfigSpec.BooleanValue sortByWeight;
        
        public final ForgeConfigSpec.IntValue localChatRange;
        public final ForgeConfigSpec.BooleanValue enableGlobalChat;
        public final ForgeConfigSpec.BooleanValue enableLocalChat;
        public final ForgeConfigSpec.BooleanValue enableMentions;
        public final ForgeConfigSpec.BooleanValue enableUrlLinks;
        public final ForgeConfigSpec.BooleanValue enablePrivateMessages;
        public final ForgeConfigSpec.BooleanValue useLuckPermsFormatting;
        public final ForgeConfigSpec.ConfigValue<String> globalChatPrefix;
        public final ForgeConfigSpec.ConfigValue<String> localChatPrefix;
        public final ForgeConfigSpec.ConfigValue<String> mentionSound;
        /**
         * Pitch and volume are doubles with their own ranges, set in the chat section below.
         */
        public final ForgeConfigSpec.DoubleValue mentionSoundPitch;
        public final ForgeConfigSpec.DoubleValue mentionSoundVolume;
        public final ForgeConfigSpec.ConfigValue<String> privateMessageSound;
        public final ForgeConfigSpec.DoubleValue privateMessageSoundPitch;
        public final ForgeConfigSpec.DoubleValue privateMessageSoundVolume;
        
        /**
         * Each push opens the named TOML table and the following pop closes it. The comment placed
         * before a push becomes that table's header in the file. Every push must be matched by a
         * pop before the next one, or later keys would nest inside the previous table.
         */
        public CommonConfig(ForgeConfigSpec.Builder builder) {
            builder
                .comment("######################################################\n" +
                        "  CMIBl Mod Configuration\n" +
                        "  Все настройки сервера можно изменить здесь\n" +
                        "  После изменения нужно перезагрузить сервер\n" +
                        "######################################################")
                .push("general");
                
            // define with a boolean default yields a BooleanValue; the default is written when the
            // key is missing.
            enableRegionProtection = builder
                .comment("Включить систему защиты регионов?\n" +
                        "Если false, все проверки регионов будут отключены")
                .define("enableRegionProtection", true);
                
            enableBossSystem = builder
                .comment("Включить систему боссов?\n" +
                        "Управляет здоровьем боссов и респавном дракона")
                .define("enableBossSystem", true);
                
            enableItemClearSystem = builder
                .comment("Включить систему очистки предметов?\n" +
                        "Автоматически удаляет предметы на земле по таймеру")
                .define("enableItemClearSystem", true);
                
            // Back to the root level, so "boss" becomes a sibling of "general" rather than a
            // child.
            builder.pop();
            
            builder
                .comment("######################################################\n" +
                        "  Настройки боссов\n" +
                        "  Параметры здоровья и времени возрождения\n" +
                        "######################################################")
                .push("boss");
                
            // When a value falls outside its range, validation fails and Forge's correction puts
            // the default back. For example, 200 hours exceeds 168 and becomes 24.
            dragonRespawnHours = builder
                .comment("Время возрождения Эндер Дракона (в часах)\n" +
                        "После смерти дракон появится снова через указанное время")
                .defineInRange("dragonRespawnHours", 24, 1, 168);
                
            // With Integer.MAX_VALUE as the upper bound, only the lower bound of 1000 actually
            // limits this value.
            dragonHealth = builder
                .comment("Здоровье Эндер Дракона\n" +
                        "Рекомендуемые значения: 500000 - 2000000")
                .defineInRange("dragonHealth", 1000000, 1000, Integer.MAX_VALUE);
                
            witherHealth = builder
                .comment("Здоровье Визера\n" +
                        "Рекомендуемые значения: 100000 - 500000")
                .defineInRange("witherHealth", 250000, 1000, Integer.MAX_VALUE);
                
            wardenHealth = builder
                .comment("Здоровье Стража\n" +
                        "Рекомендуемые значения: 200000 - 400000")
                .defineInRange("wardenHealth", 300000, 1000, Integer.MAX_VALUE);
                
            builder.pop();
            
            builder
                .comment("######################################################\n" +
                        "  Настройки регионов\n" +
                        "  Параметры защиты территорий\n" +
                        "######################################################")
                .push("region");
                
            // Range 10..500, default 100.
            regionMaxSize = builder
                .comment("Максимальный размер региона (в блоках)\n" +
                        "Ограничивает размер по X, Y и Z осям\n" +
                        "Для админ-регионов это ограничение не действует")
                .defineInRange("regionMaxSize", 100, 10, 500);
                
            // Range 1..50, default 5.
            regionMaxMembers = builder
                .comment("Максимальное количество участников в регионе\n" +
                        "Включая владельца\n" +
                        "Для админ-регионов это ограничение не действует")
                .defineInRange("regionMaxMembers", 5, 1, 50);
                
            regionMinY = builder
                .comment("Минимальная Y-координата для регионов\n" +
                        "Нельзя создать регион ниже этого уровня")
                .defineInRange("regionMinY", 0, -64, 320);
                
            regionMaxY = builder
                .comment("Максимальная Y-координата для регионов\n" +
                        "Нельзя создать регион выше этого уровня")
                .defineInRange("regionMaxY", 256, 0, 320);
                
            builder.pop();
            
            builder
                .comment("######################################################\n" +
                        "  Настройки очистки предметов\n" +
                        "  Управление автоматической очисткой дропа\n" +
                        "######################################################")
                .push("item_clear");
                
            itemClearIntervalMinutes = builder
                .comment("Интервал очистки предметов (в минутах)\n" +
                        "Как часто система будет удалять предметы с земли")
                .defineInRange("itemClearIntervalMinutes", 60, 5, 360);
                
            // Defaults to false, so unless this is changed, region membership plays no part in
            // clearing.
            clearOnlyOutsideRegions = builder
                .comment("Удалять предметы только вне регионов?\n" +
                        "Если true, предметы в регионах не будут удаляться")
                .define("clearOnlyOutsideRegions", false);
                
            builder.pop();
            
            builder
                .comment("Настройки таб-листа")
                .push("tablist");
                
            // The default uses § colour and bold codes followed by small-capital letters.
            tabHeader = builder
                .comment("Заголовок таб-листа\n" +
                        "Поддерживает форматирование через § (например §6§lЗаголовок)\n" +
                        "Доступные коды цветов: 0-9, a-f, k-o, r")
                .define("header", "§6§lᴛᴇʜɴᴏ ᴀʀᴄᴀɴᴀ");
                
            // The default text contains a single %d placeholder.
            tabFooter = builder
                .comment("Подвал таб-листа\n" +
                        "Используйте %d для вставки количества игроков\n" +
                        "Пример: '§7Игроков онлайн: %d'")
                .define("footer", "§7Игроков онлайн: %d");
                
            enableLuckPermsPrefix = builder
                .comment("Включить префиксы из LuckPerms в таб-листе?")
                .define("enableLuckPermsPrefix", true);
                
            sortByWeight = builder
                .comment("Сортировать игроков по весу группы из LuckPerms?")
                .define("sortByWeight", true);
                
            builder.pop();
            
            builder
                .comment("Настройки чата")
                .push("chat");
                
            // Radius of the local chat in blocks, limited to 10..1000, default 100.
            localChatRange = builder
                .comment("Радиус локального чата (в блоках)")
                .defineInRange("localChatRange", 100, 10, 1000);
                
            enableGlobalChat = builder
                .comment("Включить глобальный чат (с префиксом !)")
                .define("enableGlobalChat", true);
                
            enableLocalChat = builder
                .comment("Включить локальный чат (без префикса)")
                .define("enableLocalChat", true);
                
            enableMentions = builder
                .comment("Включить упоминания игроков через @ник)")
                .define("enableMentions", true);
                
            enableUrlLinks = builder
                .comment("Включить кликабельные ссылки в чате)")
                .define("enableUrlLinks", true);
                
            enablePrivateMessages = builder
                .comment("Включить личные сообщения (/m <ник> <сообщение>)")
                .define("enablePrivateMessages", true);
                
            useLuckPermsFormatting = builder
                .comment("Использовать префиксы и суффиксы из LuckPerms)")
                .define("useLuckPermsFormatting", true);
                
            // Both prefixes default to a single small-capital letter and can be any string.
            globalChatPrefix = builder
                .comment("Префикс для глобального чата (поддерживает форматирование §)")
                .define("globalChatPrefix", "ɢ");
                
            localChatPrefix = builder
                .comment("Префикс для локального чата (поддерживает форматирование §)")
                .define("localChatPrefix", "ʟ");
                
            // The sound is kept as a plain string; nothing here checks that it names a real sound.
            mentionSound = builder
                .comment("Звук при упоминании (например: minecraft:block.note_block.pling)")
                .define("mentionSound", "minecraft:block.note_block.pling");
                
            // The default pitch of 1.5 lies inside 0.5..2.0.
            mentionSoundPitch = builder
                .comment("Тональность звука упоминания (0.5-2.0)")
                .defineInRange("mentionSoundPitch", 1.5, 0.5, 2.0);
                
            // The default volume of 1.0 sits at the upper end of 0.1..1.0, so it can only be
            // lowered.
            mentionSoundVolume = builder
                .comment("Громкость звука упоминания (0.1-1.0)")
                .defineInRange("mentionSoundVolume", 1.0, 0.1, 1.0);
                
            privateMessageSound = builder
                .comment("Звук личных сообщений (например: minecraft:block.note_block.pling)")
                .define("privateMessageSound", "minecraft:block.note_block.pling");
                
            // The default pitch of 2.0 equals the maximum of its range.
            privateMessageSoundPitch = builder
                .comment("Тональность звука ЛС (0.5-2.0)")
                .defineInRange("privateMessageSoundPitch", 2.0, 0.5, 2.0);
                
            privateMessageSoundVolume = builder
                .comment("Громкость звука ЛС (0.1-1.0)")
                .defineInRange("privateMessageSoundVolume", 1.0, 0.1, 1.0);
                
            // Closes "chat", leaving the builder at the root so configure can build the spec once
            // the constructor returns.
            builder.pop();
        }
    }
}
