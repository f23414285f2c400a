/*
 * Keeps named, box-shaped land claims in memory, saves them to one NBT file and answers permission
 * questions for any block position and dimension. Players mark two corners in a per-player
 * selection, either with a renamed wand item (left and right clicks), with /pos 1 and /pos 2, or
 * with /pos up and /pos down. /pos create or /posa create then turns that selection into a Region
 * keyed by its name. Every command that changes a region rewrites the whole file at once. A tick
 * handler keeps drawing an ordinary player's selection outline with particles. The permission
 * checks treat a block outside every region as allowed.
 */
package ru.welnolor.cmibl.region;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Vector3f;

/**
 * All state is static and shared by the command handlers, the event handlers and the permission
 * checks, so callers use the class without an instance. init must run once a server exists and
 * before any save or load, because it sets SAVE_DIR.
 */
public class RegionManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String DATA_FILE_NAME = "cmibl_regions.nbt";
    private static final String BACKUP_FILE_NAME = "cmibl_regions_backup.nbt";
    /**
     * Stays null until init runs. java.io.File(File, String) with a null parent resolves the child
     * name against the working directory, so a save before init writes the file there.
     */
    private static File SAVE_DIR;

    /**
     * Region name to region. The name is the only key, so two regions with the same name can't
     * coexist; a later put replaces the earlier one. A ConcurrentHashMap lets command, event and
     * tick code read and write it without external locking.
     */
    private static final Map<String, Region> regions = new ConcurrentHashMap<>();
    /**
     * Player UUID to a two-slot array. Slot 0 is the first or lower corner and slot 1 is the
     * second or upper corner; a slot stays null until it is set. The wand, /pos 1, /pos 2, /pos up
     * and /pos down all write here.
     */
    private static final Map<UUID, BlockPos[]> playerSelections = new ConcurrentHashMap<>();
    /**
     * Separate corners for /posa, so an admin's admin selection never mixes with their normal one.
     * Only /posa 1 and /posa 2 write here, and only /posa create reads it.
     */
    private static final Map<UUID, BlockPos[]> adminSelections = new ConcurrentHashMap<>();
    /**
     * The wand must be this item and also carry the exact display name given by /poswand;
     * onPlayerInteract checks both.
     */
    private static final Item WAND_ITEM = Items.f_42398_;

    /**
     * One claimed box in one dimension, with an owner, extra members and boolean flags. The
     * corners are normalized on construction so pos1 holds the minimum on every axis and pos2 the
     * maximum; contains and overlapsExistingRegion rely on that order.
     */
    public static class Region {
        private final String name;
        private final UUID owner;
        /**
         * Extra members only. The owner is never stored here; isMember checks the owner
         * separately, and the owner doesn't count toward the member limit.
         */
        private final Set<UUID> members;
        private final BlockPos pos1;
        private final BlockPos pos2;
        private final ResourceKey<Level> world;
        /**
         * Admin regions skip the five-member cap in addMember. createRegion also skips its size
         * and overlap checks for them.
         */
        private final boolean isAdmin;
        /**
         * Flag name to value. Any string can be stored, but only the five defaults are read by the
         * can* checks and shown by /pos info.
         */
        private final Map<String, Boolean> flags;

        /**
         * Both arguments can be any two opposite corners. Example: pos1 (10, 64, -5) and pos2 (2,
         * 70, 3) are stored as pos1 (2, 64, -5) and pos2 (10, 70, 3).
         */
        public Region(String name, UUID owner, BlockPos pos1, BlockPos pos2, ResourceKey<Level> world, boolean isAdmin) {
            this.name = name;
            this.owner = owner;
            this.members = new HashSet<>();
            // Per-axis minimum of the two inputs becomes the low corner.
            this.pos1 = new BlockPos(
                    Math.min(pos1.m_123341_(), pos2.m_123341_()),
                    Math.min(pos1.m_123342_(), pos2.m_123342_()),
                    Math.min(pos1.m_123343_(), pos2.m_123343_())
            );
            // Per-axis maximum becomes the high corner. The box is inclusive, so equal inputs give
            // a one-block region.
            this.pos2 = new BlockPos(
                    Math.max(pos1.m_123341_(), pos2.m_123341_()),
                    Math.max(pos1.m_123342_(), pos2.m_123342_()),
                    Math.max(pos1.m_123343_(), pos2.m_123343_())
            );
            this.world = world;
            this.isAdmin = isAdmin;
            this.flags = new HashMap<>();
            // Defaults are set on every construction, including loading. deserializeNBT then
            // overwrites them with saved values, so a flag missing from the file keeps its
            // default.
            setDefaultFlags();
        }

        /**
         * The defaults permit PvP, mob spawning and spells. For "explosions" and "fire" the
         * meaning is inverted in canExplode, canFireSpread and /pos info: false lets explosions
         * and fire spread happen, and true blocks them.
         */
        private void setDefaultFlags() {
            flags.put("pvp", true);
            flags.put("explosions", false);
            flags.put("fire", false);
            flags.put("mob-spawning", true);
            flags.put("spells", true);
        }

        /**
         * An unknown flag name reads as false, which denies in canPvP, canMobSpawn and
         * canCastSpells but allows in canExplode and canFireSpread.
         */
        public boolean getFlag(String flag) {
            return flags.getOrDefault(flag, false);
        }

        /**
         * Adds new keys without checks. A misspelled name from /pos flag is stored and saved, but
         * no check ever reads it.
         */
        public void setFlag(String flag, boolean value) {
            flags.put(flag, value);
        }

        /**
         * Inclusive on both corners and requires the same dimension key. Example: with pos1 (0,
         * 60, 0) and pos2 (9, 70, 9), block (9, 70, 0) is inside and (10, 70, 0) is not.
         */
        public boolean contains(BlockPos pos, ResourceKey<Level> world) {
            return this.world.equals(world) &&
                    pos.m_123341_() >= pos1.m_123341_() && pos.m_123341_() <= pos2.m_123341_() &&
                    pos.m_123342_() >= pos1.m_123342_() && pos.m_123342_() <= pos2.m_123342_() &&
                    pos.m_123343_() >= pos1.m_123343_() && pos.m_123343_() <= pos2.m_123343_();
        }

        /**
         * Throws a NullPointerException if owner is null, which can happen after loading a tag
         * that lacks a valid owner entry.
         */
        public boolean isOwner(UUID playerId) {
            return owner.equals(playerId);
        }

        /**
         * The owner counts as a member even though it is not in the members set.
         */
        public boolean isMember(UUID playerId) {
            return isOwner(playerId) || members.contains(playerId);
        }

        /**
         * Returns false either when the cap is reached or when the UUID is already present. The
         * command layer reports both with the same message.
         */
        public boolean addMember(UUID playerId) {
            LOGGER.debug("Добавление участника {} в регион {}", playerId, name);
            // The cap is tested before the add. With five members stored, even re-adding an
            // existing member returns false here rather than reaching the set.
            if (!isAdmin && members.size() >= 5) {
                LOGGER.debug("Достигнут лимит участников");
                return false;
            }
            // HashSet.add returns false for a duplicate, so adding the same player twice doesn't
            // grow the region.
            boolean result = members.add(playerId);
            LOGGER.debug("Результат добавления: {}", result);
            return result;
        }

        /**
         * Returns false when the UUID is not in the set. That includes the owner, who is never
         * stored there.
         */
        public boolean removeMember(UUID playerId) {
            LOGGER.debug("Удаление участника {} из региона {}", playerId, name);
            boolean result = members.remove(playerId);
            LOGGER.debug("Результат удаления: {}", result);
            return result;
        }

        /**
         * Produces the per-region compound that saveRegions puts in the "regions" list.
         * deserializeNBT reads back exactly these keys, so renaming a key here breaks loading of
         * existing files.
         */
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("name", name);
            tag.m_128362_("owner", owner);
            tag.m_128379_("isAdmin", isAdmin);

            // Each member becomes its own compound under "id", so deserializeNBT expects a list of
            // compounds.
            ListTag membersList = new ListTag();
            members.forEach(member -> {
                CompoundTag memberTag = new CompoundTag();
                memberTag.m_128362_("id", member);
                membersList.add(memberTag);
            });
            tag.m_128365_("members", membersList);

            // The corners are written already normalized, as three-int arrays in the same axis
            // order the BlockPos constructor takes.
            tag.m_128385_("pos1", new int[]{
                    pos1.m_123341_(),
                    pos1.m_123342_(),
                    pos1.m_123343_()
            });
            tag.m_128385_("pos2", new int[]{
                    pos2.m_123341_(),
                    pos2.m_123342_(),
                    pos2.m_123343_()
            });
            // The dimension is saved as its location string and rebuilt into a dimension key on
            // load.
            tag.m_128359_("world", world.m_135782_().toString());

            CompoundTag flagsTag = new CompoundTag();
            // Every stored flag is written, including any names added through /pos flag.
            flags.forEach(flagsTag::m_128379_);
            tag.m_128365_("flags", flagsTag);

            return tag;
        }

        /**
         * Rebuilds a Region from a compound written by serializeNBT. It goes through the
         * constructor, so corners are renormalized and defaults are applied before the saved flags
         * and members are laid on top.
         */
        public static Region deserializeNBT(CompoundTag tag) {
            // Each corner array is read three times, and each read expects at least three entries.
            Region region = new Region(
                    tag.m_128461_("name"),
                    tag.m_128342_("owner"),
                    new BlockPos(tag.m_128465_("pos1")[0], tag.m_128465_("pos1")[1], tag.m_128465_("pos1")[2]),
                    new BlockPos(tag.m_128465_("pos2")[0], tag.m_128465_("pos2")[1], tag.m_128465_("pos2")[2]),
                    ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("world"))),
                    tag.m_128471_("isAdmin")
            );

            // The second argument is the element type the list must hold. The loop casts every
            // element to CompoundTag, matching how serializeNBT wrote members.
            ListTag membersList = tag.m_128437_("members", 10);
            for (Tag t : membersList) {
                CompoundTag memberTag = (CompoundTag) t;
                region.members.add(memberTag.m_128342_("id"));
            }

            // Older tags without a "flags" compound keep the constructor defaults.
            if (tag.m_128441_("flags")) {
                CompoundTag flagsTag = tag.m_128469_("flags");
                flagsTag.m_128431_().forEach(key ->
                        region.flags.put(key, flagsTag.m_128471_(key))
                );
            }

            LOGGER.debug("Загружен регион {} с {} участниками", region.name, region.members.size());
            return region;
        }
    }

    /**
     * Must be called after the server has started, because it asks ServerLifecycleHooks for the
     * current server. A failed mkdirs is only logged, so loading and later saving may then fail
     * with IOExceptions that are also only logged.
     */
    public static void init() {
        // The folder sits under the server's directory at serverconfig/cmibl.
        SAVE_DIR = new File(ServerLifecycleHooks.getCurrentServer().m_6237_(), "serverconfig/cmibl");
        if (!SAVE_DIR.exists()) {
            if (!SAVE_DIR.mkdirs()) {
                LOGGER.error("Failed to create regions directory!");
            }
        }
        // Loading after setting SAVE_DIR makes the data file path resolve inside the new folder.
        loadRegions();
    }

    /**
     * Replaces the in-memory regions with the file's content. When the file is missing it returns
     * early and leaves the map unchanged; the file is first written by the next save.
     */
    public static void loadRegions() {
        File dataFile = new File(SAVE_DIR, DATA_FILE_NAME);
        // No file is created here; the log line only announces that a fresh set starts.
        if (!dataFile.exists()) {
            LOGGER.info("Файл регионов не найден, создаем новый");
            return;
        }

        try {
            // If reading throws an IOException, the catch below runs before clear(), so regions
            // already in memory survive a failed read.
            CompoundTag rootTag = NbtIo.m_128937_(dataFile);
            ListTag regionsList = rootTag.m_128437_("regions", 10);
            // Cleared only after the root tag was read, so the map is replaced wholesale rather
            // than merged.
            regions.clear();

            for (Tag t : regionsList) {
                Region region = Region.deserializeNBT((CompoundTag) t);
                // Keyed by the stored name. If two entries share a name, the later one in the list
                // wins.
                regions.put(region.name, region);
                LOGGER.debug("Загружен регион: {} (владелец: {}, участников: {})",
                        region.name, region.owner, region.members.size());
            }
            LOGGER.info("Успешно загружено {} регионов", regions.size());
        } catch (IOException e) {
            LOGGER.error("Ошибка загрузки регионов", e);
        }
    }

    /**
     * Writes every region into a fresh root tag and overwrites the whole data file. Each command
     * that changes a region calls this right after the change, so memory and disk differ only
     * while a command runs. On an IOException the error is logged and the in-memory regions stay
     * unchanged.
     */
    public static void saveRegions() {
        try {
            CompoundTag rootTag = new CompoundTag();
            ListTag regionsList = new ListTag();

            // Iterating a ConcurrentHashMap is weakly consistent: a region added or removed during
            // a save may or may not appear in the written list.
            regions.forEach((name, region) -> {
                regionsList.add(region.serializeNBT());
                LOGGER.debug("Сохранен регион: {} (участников: {})", name, region.members.size());
            });

            rootTag.m_128365_("regions", regionsList);
            // Writes to the main data file only, replacing its previous content.
            NbtIo.m_128944_(rootTag, new File(SAVE_DIR, DATA_FILE_NAME));
            LOGGER.info("Сохранено {} регионов", regions.size());
        } catch (IOException e) {
            LOGGER.error("Ошибка сохранения регионов", e);
        }
    }

    // ==============================================
    // Методы проверки прав
    // ==============================================

    public static boolean canBuild(ServerPlayer player, BlockPos pos) {
        // Allowed outside any region. Inside one, only the owner or a stored member may build. The
        // dimension comes from the player's current level, not from the position argument.
        Region region = getRegionAt(pos, player.m_9236_().m_46472_());
        return region == null || region.isMember(player.m_20148_());
    }

    /**
     * Uses the same rule as canBuild: anyone outside a region, only the owner or members inside.
     */
    public static boolean canInteract(ServerPlayer player, BlockPos pos) {
        Region region = getRegionAt(pos, player.m_9236_().m_46472_());
        return region == null || region.isMember(player.m_20148_());
    }

    /**
     * Reads the flag of the region at pos, in the player's current dimension. Owners and members
     * get no exception.
     */
    public static boolean canPvP(ServerPlayer player, BlockPos pos) {
        Region region = getRegionAt(pos, player.m_9236_().m_46472_());
        return region == null || region.getFlag("pvp");
    }

    /**
     * Inverted: returns true when the region's "explosions" flag is false, so setting the flag to
     * true blocks explosions there.
     */
    public static boolean canExplode(BlockPos pos, ResourceKey<Level> world) {
        Region region = getRegionAt(pos, world);
        return region == null || !region.getFlag("explosions");
    }

    /**
     * Also inverted: a true "fire" flag forbids spread, and the default false allows it.
     */
    public static boolean canFireSpread(BlockPos pos, ResourceKey<Level> world) {
        Region region = getRegionAt(pos, world);
        return region == null || !region.getFlag("fire");
    }

    /**
     * Direct: spawning is allowed when the flag is true, which is the default.
     */
    public static boolean canMobSpawn(BlockPos pos, ResourceKey<Level> world) {
        Region region = getRegionAt(pos, world);
        return region == null || region.getFlag("mob-spawning");
    }

    /**
     * Direct: casting is allowed when "spells" is true, which is the default.
     */
    public static boolean canCastSpells(BlockPos pos, ResourceKey<Level> world) {
        Region region = getRegionAt(pos, world);
        return region == null || region.getFlag("spells");
    }

    /**
     * Returns the first region that contains the block in that dimension, or null. Player regions
     * never overlap, but admin regions may. When two regions contain the same block, the result
     * depends on the map's iteration order, not on creation order or size.
     */
    public static Region getRegionAt(BlockPos pos, ResourceKey<Level> world) {
        return regions.values().stream()
                .filter(r -> r.contains(pos, world))
                .findFirst()
                .orElse(null);
    }

    // ==============================================
    // Методы работы с выделением и регионами
    // ==============================================

    private static void showSelection(ServerPlayer player, BlockPos pos1, BlockPos pos2, ResourceKey<Level> world) {
        // Silently does nothing until both corners exist.
        if (pos1 == null || pos2 == null) return;

        // Particles are only drawn for a player standing in the same dimension as the given world
        // key.
        if (!player.m_9236_().m_46472_().equals(world)) return;

        DustParticleOptions particleOptions = new DustParticleOptions(
                new Vector3f(1.0f, 0.0f, 0.0f),
                1.0f
        );

        // A missing server or level means there is nowhere to spawn particles, so the outline is
        // skipped.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        ServerLevel level = server.m_129880_(world);
        if (level == null) return;

        // Normalizes the corners locally, because selections are stored raw and may be in any
        // order.
        int minX = Math.min(pos1.m_123341_(), pos2.m_123341_());
        int minY = Math.min(pos1.m_123342_(), pos2.m_123342_());
        int minZ = Math.min(pos1.m_123343_(), pos2.m_123343_());
        int maxX = Math.max(pos1.m_123341_(), pos2.m_123341_());
        int maxY = Math.max(pos1.m_123342_(), pos2.m_123342_());
        int maxZ = Math.max(pos1.m_123343_(), pos2.m_123343_());

        // Casting to long keeps the subtraction from overflowing for far-apart coordinates. An
        // outline longer than 100 along any axis is not drawn at all, which also caps how many
        // particles a tick can send.
        if ((long) maxX - minX > 100 || (long) maxY - minY > 100 || (long) maxZ - minZ > 100) return;

        // Marks points every two blocks along each edge. Example: minY 60 and maxY 69 give y = 60,
        // 62, 64, 66, 68, five points on each of the four vertical edges. The far corner at 69 is
        // still covered, by the x and z loops running along maxY.
        int step = 2;
        // The four vertical edges, at the four (x, z) corner columns.
        for (int y = minY; y <= maxY; y += step) {
            level.m_8624_(player, particleOptions, true, minX, y, minZ, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, maxX, y, minZ, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, minX, y, maxZ, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, maxX, y, maxZ, 1, 0, 0, 0, 0);
        }
        // The four edges parallel to x, at the bottom and top faces.
        for (int x = minX; x <= maxX; x += step) {
            level.m_8624_(player, particleOptions, true, x, minY, minZ, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, x, minY, maxZ, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, x, maxY, minZ, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, x, maxY, maxZ, 1, 0, 0, 0, 0);
        }
        // The four edges parallel to z. Points at integer coordinates sit on block corners, not
        // block centres.
        for (int z = minZ; z <= maxZ; z += step) {
            level.m_8624_(player, particleOptions, true, minX, minY, z, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, maxX, minY, z, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, minX, maxY, z, 1, 0, 0, 0, 0);
            level.m_8624_(player, particleOptions, true, maxX, maxY, z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * Describes the region containing the block where the command's player stands. A source that
     * is not a player fails in source.m_81375_ with a CommandSyntaxException, which the command
     * wrapper reports like any other error.
     */
    private static int showRegionInfo(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        BlockPos pos = player.m_20183_();
        Region region = getRegionAt(pos, player.m_9236_().m_46472_());

        if (region == null) {
            // The thrown message is shown to the caller by the try/catch wrappers in
            // onRegisterCommands.
            throw new SimpleCommandExceptionType(Component.m_237113_("§cВы не стоите в регионе!")).create();
        }

        // Owner and member names come from the server's profile cache. A UUID with no cached
        // profile is shown as "Неизвестно". The explosion and fire lines negate their flags, so
        // they show what is actually allowed rather than the raw value.
        MutableComponent message = Component.m_237113_("")
                .m_7220_(Component.m_237113_("§6=== Информация о регионе ===\n"))
                .m_7220_(Component.m_237113_("§aНазвание: §f" + region.name + "\n"))
                .m_7220_(Component.m_237113_("§aВладелец: §f" + player.m_20194_().m_129927_().m_11002_(region.owner)
                        .map(profile -> profile.getName())
                        .orElse("Неизвестно") + "\n"))
                .m_7220_(Component.m_237113_("§aФлаги:\n"))
                .m_7220_(Component.m_237113_("§7- PvP: §f" + (region.getFlag("pvp") ? "§aРазрешено" : "§cЗапрещено") + "\n"))
                .m_7220_(Component.m_237113_("§7- Взрывы: §f" + (!region.getFlag("explosions") ? "§aРазрешены" : "§cЗапрещены") + "\n"))
                .m_7220_(Component.m_237113_("§7- Огонь: §f" + (!region.getFlag("fire") ? "§aМожет распространяться" : "§cЗапрещён") + "\n"))
                .m_7220_(Component.m_237113_("§7- Спавн мобов: §f" + (region.getFlag("mob-spawning") ? "§aРазрешён" : "§cЗапрещён") + "\n"))
                .m_7220_(Component.m_237113_("§7- Заклинания: §f" + (region.getFlag("spells") ? "§aРазрешены" : "§cЗапрещены") + "\n"))
                .m_7220_(Component.m_237113_("§aУчастники (§f" + region.members.size() + "§a):\n"));

        // Only the members set is listed, so the owner appears in the owner line but not among the
        // members.
        for (UUID member : region.members) {
            message.m_7220_(Component.m_237113_("§7- §f" + player.m_20194_().m_129927_().m_11002_(member)
                    .map(profile -> profile.getName())
                    .orElse("Неизвестно") + "\n"));
        }

        source.m_288197_(() -> message, false);
        return 1;
    }

    /**
     * Only the owner may change a flag. The flag name is not checked against the known five, and
     * any name is stored and saved.
     */
    private static int setRegionFlag(CommandSourceStack source, String regionName, String flag, boolean value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Region region = regions.get(regionName);

        if (region == null) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cРегион не найден!")).create();
        }

        if (!region.isOwner(player.m_20148_())) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cВы не владелец этого региона!")).create();
        }

        region.setFlag(flag, value);
        // Saved right away, so the flag survives a restart even if the server stops without
        // another change.
        saveRegions();

        source.m_288197_(() -> Component.m_237113_(String.format(
                "§aФлаг '%s' установлен в '%s' для региона '%s'",
                flag, value ? "true" : "false", regionName
        )), false);

        return 1;
    }

    /**
     * Stores the player's current block position as corner index (0 or 1) in the normal or admin
     * map. Any exception, including a non-player source, is caught and turned into an error reply
     * returning 0, so this method never throws.
     */
    private static int setSelectionPoint(CommandSourceStack source, boolean isAdmin, int index) {
        try {
            ServerPlayer player = source.m_81375_();
            BlockPos pos = player.m_20183_();
            Map<UUID, BlockPos[]> selections = isAdmin ? adminSelections : playerSelections;
            // computeIfAbsent creates the two-slot array the first time, so the other slot stays
            // null until it is set too.
            selections.computeIfAbsent(player.m_20148_(), k -> new BlockPos[2])[index] = pos;
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "§aТочка %d установлена на [%d, %d, %d]",
                    index + 1, pos.m_123341_(), pos.m_123342_(), pos.m_123343_()
            )), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cОшибка при установке точки"));
            return 0;
        }
    }

    /**
     * Sets corner 1 of the normal selection to the player's position offset by blocks, as the
     * "+blocks" reply shows. Used with /pos down, it builds a selection on the player's own column
     * from the positions the player stands at each time.
     */
    private static int setSelectionUp(CommandSourceStack source, int blocks) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        BlockPos currentPos = player.m_20183_();
        // The new position is computed before the range check. It is never used if the check
        // throws.
        BlockPos newPos = currentPos.m_6630_(blocks);

        // From /pos up the argument type already restricts blocks to 1..100, so this check only
        // matters for other callers.
        if (blocks > 100) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cМаксимальная высота — 100 блоков!")).create();
        }

        // Only the normal map is touched, so this can't build an admin selection.
        BlockPos[] points = playerSelections.computeIfAbsent(player.m_20148_(), k -> new BlockPos[2]);
        points[1] = newPos;

        source.m_288197_(() -> Component.m_237113_(String.format(
                "§aВерхняя точка установлена на [%d, %d, %d] (+%d блоков)",
                newPos.m_123341_(), newPos.m_123342_(), newPos.m_123343_(), blocks
        )), false);

        // The outline is shown at once only when the other corner already exists; after that the
        // tick handler keeps redrawing it.
        if (points[0] != null) {
            showSelection(player, points[0], points[1], player.m_9236_().m_46472_());
        }
        return 1;
    }

    /**
     * Mirror of setSelectionUp for corner 0: the offset position in the reply is reported as
     * "-blocks".
     */
    private static int setSelectionDown(CommandSourceStack source, int blocks) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        BlockPos currentPos = player.m_20183_();
        BlockPos newPos = currentPos.m_6625_(blocks);

        if (blocks > 100) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cМаксимальная глубина — 100 блоков!")).create();
        }

        BlockPos[] points = playerSelections.computeIfAbsent(player.m_20148_(), k -> new BlockPos[2]);
        // Overwrites the first corner, including one set earlier by /pos 1 or a wand left click.
        points[0] = newPos;

        source.m_288197_(() -> Component.m_237113_(String.format(
                "§aНижняя точка установлена на [%d, %d, %d] (-%d блоков)",
                newPos.m_123341_(), newPos.m_123342_(), newPos.m_123343_(), blocks
        )), false);

        if (points[1] != null) {
            showSelection(player, points[0], points[1], player.m_9236_().m_46472_());
        }
        return 1;
    }

    /**
     * Turns the caller's selection into a region they own, in the dimension the caller stands in
     * now, not the one where the corners were picked. The admin variant reads the admin selection
     * and skips the size and overlap limits.
     */
    private static int createRegion(CommandSourceStack source, String name, boolean isAdmin) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Map<UUID, BlockPos[]> selections = isAdmin ? adminSelections : playerSelections;
        BlockPos[] points = selections.get(player.m_20148_());

        // Both corners must be set; a half-filled array from one wand click or one /pos command is
        // rejected.
        if (points == null || points[0] == null || points[1] == null) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cСначала выберите две точки!")).create();
        }

        // Names are unique across all owners and both region kinds, because the map is keyed by
        // name alone.
        if (regions.containsKey(name)) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cРегион с таким именем уже существует!")).create();
        }

        // Size is measured as the coordinate difference, so the largest box a player may claim
        // spans 101 blocks per axis. Example: x from 0 to 100 gives dx 100 and passes, and 0 to
        // 101 gives 101 and fails.
        if (!isAdmin) {
            int dx = Math.abs(points[0].m_123341_() - points[1].m_123341_());
            int dy = Math.abs(points[0].m_123342_() - points[1].m_123342_());
            int dz = Math.abs(points[0].m_123343_() - points[1].m_123343_());

            if (dx > 100 || dy > 100 || dz > 100) {
                throw new SimpleCommandExceptionType(Component.m_237113_("§cМаксимальный размер региона 100x100x100 блоков!")).create();
            }

            // Player regions may not touch any existing region, including admin ones. Admin
            // regions are never checked, so they may overlap anything.
            if (overlapsExistingRegion(points[0], points[1], player.m_9236_().m_46472_())) {
                throw new SimpleCommandExceptionType(Component.m_237113_("§cРегион пересекается с существующим регионом!")).create();
            }
        }

        // The creator becomes owner, and for /posa that is the admin who ran it. The selection is
        // left in place, so the same corners can be reused with another name.
        Region region = new Region(name, player.m_20148_(), points[0], points[1], player.m_9236_().m_46472_(), isAdmin);
        regions.put(name, region);
        saveRegions();

        source.m_288197_(() -> Component.m_237113_(String.format(
                "§aРегион '%s' успешно создан!", name
        )), false);
        return 1;
    }

    /**
     * Inclusive box-intersection test against every region in the same dimension. Two boxes
     * overlap unless they are separated on some axis. Example: an existing region with x from 0 to
     * 10 and a new one with x from 10 to 20 overlap because they share x = 10, so adjacent claims
     * need at least one block of gap.
     */
    private static boolean overlapsExistingRegion(BlockPos a, BlockPos b, ResourceKey<Level> world) {
        int minX = Math.min(a.m_123341_(), b.m_123341_());
        int minY = Math.min(a.m_123342_(), b.m_123342_());
        int minZ = Math.min(a.m_123343_(), b.m_123343_());
        int maxX = Math.max(a.m_123341_(), b.m_123341_());
        int maxY = Math.max(a.m_123342_(), b.m_123342_());
        int maxZ = Math.max(a.m_123343_(), b.m_123343_());
        // Each region's pos1 and pos2 are already normalized by the constructor, so only the new
        // corners need min/max here.
        return regions.values().stream().anyMatch(r -> r.world.equals(world) &&
                minX <= r.pos2.m_123341_() && maxX >= r.pos1.m_123341_() &&
                minY <= r.pos2.m_123342_() && maxY >= r.pos1.m_123342_() &&
                minZ <= r.pos2.m_123343_() && maxZ >= r.pos1.m_123343_());
    }

    /**
     * Owner-only. The target is resolved by the entity argument as a player, so only players the
     * argument can find can be added.
     */
    private static int addMember(CommandSourceStack source, ServerPlayer target, String regionName) throws CommandSyntaxException {
        ServerPlayer owner = source.m_81375_();
        Region region = regions.get(regionName);

        if (region == null) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cРегион не найден!")).create();
        }

        if (!region.isOwner(owner.m_20148_())) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cВы не владелец этого региона!")).create();
        }

        // The save happens only on success. A refusal leaves the file untouched.
        if (region.addMember(target.m_20148_())) {
            saveRegions();
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "§aИгрок %s добавлен в регион!", target.m_7755_().getString()
            )), false);
            return 1;
        }
        // Reached both when the cap is full and when the target is already a member, since
        // addMember returns false for either.
        throw new SimpleCommandExceptionType(Component.m_237113_("§cНе удалось добавить игрока (возможно, достигнут лимит участников)")).create();
    }

    /**
     * Owner-only removal from the members set. Trying to remove the owner fails, because the owner
     * is never stored there.
     */
    private static int removeMember(CommandSourceStack source, ServerPlayer target, String regionName) throws CommandSyntaxException {
        ServerPlayer owner = source.m_81375_();
        Region region = regions.get(regionName);

        if (region == null) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cРегион не найден!")).create();
        }

        if (!region.isOwner(owner.m_20148_())) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cВы не владелец этого региона!")).create();
        }

        // The file is rewritten only when the set actually changed.
        if (region.removeMember(target.m_20148_())) {
            saveRegions();
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "§aИгрок %s удалён из региона!", target.m_7755_().getString()
            )), false);
            return 1;
        } else {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cИгрок не состоит в этом регионе!")).create();
        }
    }

    /**
     * Owner-only. Removing the map entry frees the name for reuse at once, and the save makes the
     * removal permanent.
     */
    private static int deleteRegion(CommandSourceStack source, String regionName) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Region region = regions.get(regionName);

        if (region == null) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cРегион не найден!")).create();
        }

        if (!region.isOwner(player.m_20148_())) {
            throw new SimpleCommandExceptionType(Component.m_237113_("§cВы не владелец этого региона!")).create();
        }

        // Players who still have the deleted region's corners selected keep them; only the region
        // itself goes away.
        regions.remove(regionName);
        saveRegions();
        source.m_288197_(() -> Component.m_237113_(String.format(
                "§aРегион '%s' успешно удалён!", regionName
        )), false);
        return 1;
    }

    /**
     * Registers three roots: /pos for ordinary claims, /posa for admin claims and /poswand to hand
     * out the wand. Every handler that can throw catches CommandSyntaxException, sends its message
     * as an error and returns 0, so failures never reach Brigadier as exceptions.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // /pos help only prints text. The 1/2 nodes call setSelectionPoint with the normal map,
        // and the other nodes map to the private methods above.
        event.getDispatcher().register(Commands.m_82127_("pos")
                .then(Commands.m_82127_("help")
                        .executes(ctx -> {
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "§6§l=== Помощь по командам регионов ===\n" +
                                            "§e1. §aПолучите палочку для выделения: §b/poswand\n" +
                                            "§e2. §aВыберите две точки:\n" +
                                            "   - ЛКМ по блоку - первая точка (§b/pos 1§a)\n" +
                                            "   - ПКМ по блоку - вторая точка (§b/pos 2§a)\n" +
                                            "   - Или используйте §b/pos up/down <блоки>§a для вертикального выделения\n" +
                                            "§e3. §aСоздайте регион: §b/pos create <название>\n" +
                                            "§e4. §aУправление участниками:\n" +
                                            "   - Добавить: §b/pos add <игрок> <регион>\n" +
                                            "   - Удалить: §b/pos remove <игрок> <регион>\n" +
                                            "§e5. §aУправление флагами: §b/pos flag <регион> <флаг> <true/false>\n" +
                                            "§e6. §aУдалить регион: §b/pos delete <регион>\n" +
                                            "§e7. §aИнформация о регионе: §b/pos info\n\n" +
                                            "§cЛимиты: §fразмер до 100x100x100, максимум 5 участников\n" +
                                            "§dАдмин-регионы: §fиспользуйте §b/posa§f команды"
                            ), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("1")
                        .executes(ctx -> setSelectionPoint(ctx.getSource(), false, 0)))
                .then(Commands.m_82127_("2")
                        .executes(ctx -> setSelectionPoint(ctx.getSource(), false, 1)))
                .then(Commands.m_82127_("up")
                        .then(Commands.m_82129_("blocks", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> {
                                    try {
                                        return setSelectionUp(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "blocks"));
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                        return 0;
                                    }
                                })))
                .then(Commands.m_82127_("down")
                        .then(Commands.m_82129_("blocks", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> {
                                    try {
                                        return setSelectionDown(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "blocks"));
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                        return 0;
                                    }
                                })))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .executes(ctx -> {
                                    try {
                                        return createRegion(ctx.getSource(), StringArgumentType.getString(ctx, "name"), false);
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                        return 0;
                                    }
                                })))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("region", StringArgumentType.string())
                                        .executes(ctx -> {
                                            try {
                                                return addMember(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "region"));
                                            } catch (CommandSyntaxException e) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("region", StringArgumentType.string())
                                        .executes(ctx -> {
                                            try {
                                                return removeMember(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "region"));
                                            } catch (CommandSyntaxException e) {
                                                ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                                return 0;
                                            }
                                        }))))
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("region", StringArgumentType.string())
                                .executes(ctx -> {
                                    try {
                                        return deleteRegion(ctx.getSource(), StringArgumentType.getString(ctx, "region"));
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                        return 0;
                                    }
                                })))
                .then(Commands.m_82127_("flag")
                        .then(Commands.m_82129_("region", StringArgumentType.string())
                                .then(Commands.m_82129_("flag", StringArgumentType.string())
                                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                                .executes(ctx -> {
                                                    try {
                                                        return setRegionFlag(ctx.getSource(),
                                                                StringArgumentType.getString(ctx, "region"),
                                                                StringArgumentType.getString(ctx, "flag"),
                                                                BoolArgumentType.getBool(ctx, "value"));
                                                    } catch (CommandSyntaxException e) {
                                                        ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                                        return 0;
                                                    }
                                                })))))
                .then(Commands.m_82127_("info")
                        .executes(ctx -> {
                            try {
                                return showRegionInfo(ctx.getSource());
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                return 0;
                            }
                        })));

        // The root is guarded by a permission check at level 2, so sources below that level can't
        // see or run any /posa command. It offers only corner setting and creation; admin regions
        // are changed and deleted through the owner-only /pos commands.
        event.getDispatcher().register(Commands.m_82127_("posa")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("1")
                        .executes(ctx -> setSelectionPoint(ctx.getSource(), true, 0)))
                .then(Commands.m_82127_("2")
                        .executes(ctx -> setSelectionPoint(ctx.getSource(), true, 1)))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .executes(ctx -> {
                                    try {
                                        return createRegion(ctx.getSource(), StringArgumentType.getString(ctx, "name"), true);
                                    } catch (CommandSyntaxException e) {
                                        ctx.getSource().m_81352_(Component.m_237113_("§cОшибка: " + e.getMessage()));
                                        return 0;
                                    }
                                }))));

        // The wand only works if this exact item and display name reach onPlayerInteract. Renaming
        // it in an anvil or changing this string here breaks the match.
        event.getDispatcher().register(Commands.m_82127_("poswand")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // The item is created fresh each time, so every call gives another wand.
                    ItemStack wand = new ItemStack(WAND_ITEM);
                    wand.m_41714_(Component.m_237113_("§bПалочка для регионов"));
                    player.m_36356_(wand);
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "§aВы получили §bПалочку для регионов§a! Используйте:\n" +
                                    "§7- ЛКМ по блоку - выбрать первую точку\n" +
                                    "§7- ПКМ по блоку - выбрать вторую точку\n" +
                                    "§7- Или команды §b/pos up/down <блоки>§7 для вертикального выделения\n" +
                                    "§7- §b/pos help§7 - показать подсказку"
                    ), false);
                    return 1;
                }));
    }

    /**
     * Fires for every PlayerInteractEvent subtype on the server side. Only left and right block
     * clicks set corners, but any subtype that carries a position and reaches the end may redraw a
     * complete selection.
     */
    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent event) {
        // Client-side player entities are filtered out, so selections only exist on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack item = player.m_21205_();
        // Both the item and its display name, including its formatting code, must match what
        // /poswand gives. Any other stick-like item of the same type is ignored.
        if (item.m_41720_() != WAND_ITEM || !item.m_41786_().getString().equals("§bПалочка для регионов")) {
            return;
        }

        BlockPos pos = event.getPos();
        if (pos == null) {
            return;
        }

        // The wand always writes to the normal map, never to the admin one.
        BlockPos[] points = playerSelections.computeIfAbsent(player.m_20148_(), k -> new BlockPos[2]);

        // Left click sets the first corner and right click the second, mirroring /pos 1 and /pos
        // 2.
        if (event instanceof PlayerInteractEvent.LeftClickBlock) {
            points[0] = pos;
            player.m_213846_(Component.m_237113_(
                    "§aПервая точка установлена на " +
                            pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
            ));
            // Cancelling stops the click's normal effect, such as breaking or using the block,
            // while the wand is in hand.
            event.setCanceled(true);
        } else if (event instanceof PlayerInteractEvent.RightClickBlock) {
            points[1] = pos;
            player.m_213846_(Component.m_237113_(
                    "§aВторая точка установлена на " +
                            pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
            ));
            event.setCanceled(true);
        }

        // Draws at once when the selection becomes complete; onPlayerTick keeps it visible
        // afterwards.
        if (points[0] != null && points[1] != null) {
            showSelection(player, points[0], points[1], player.m_9236_().m_46472_());
        }
    }

    /**
     * Redraws the normal selection every tenth tick of the f_19797_ counter, so the particle
     * outline persists while both corners are set. Admin selections are never redrawn here.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting in one phase only keeps the redraw from running twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Example: at counter values 0, 10, 20 the outline is sent, and at the nine values between
        // it is skipped.
        if (event.player.f_19797_ % 10 != 0) return;

        // Selections are never cleared after creation, so the outline keeps showing until a corner
        // is moved far enough to exceed the 100-block drawing limit or the player changes
        // dimension.
        BlockPos[] points = playerSelections.get(player.m_20148_());
        if (points != null && points[0] != null && points[1] != null) {
            showSelection(player, points[0], points[1], player.m_9236_().m_46472_());
        }
    }
}
