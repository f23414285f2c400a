/*
 * Keeps each player's spawn, up to two named homes, a pending teleport request and a vanish flag
 * in a static map keyed by UUID, and persists the whole map as a single NBT file. initPaths fixes
 * the directory, and saveAll and loadAll call it themselves if it was never set. loadAll replaces
 * the map from the main file or its backup, while saveAll writes the main file and then copies it
 * to the backup. A one-thread scheduler calls saveAll on a fixed period until shutdown. get
 * creates an empty record on first access, so any player looked up appears in the next save.
 */
package ru.welnolor.cmibl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PlayerData {
    /**
     * A concurrent map, because saveAll iterates it on the scheduler thread while get may add
     * entries from other threads.
     */
    private static final Map<UUID, PlayerData> PLAYER_DATA = new ConcurrentHashMap<>();
    private static final String DATA_FILE_NAME = "cmibl_data.nbt";
    private static final String BACKUP_FILE_NAME = "cmibl_backup.nbt";
    /**
     * Null until initPaths runs; every file access goes through this directory.
     */
    private static File SAVE_DIR;
    /**
     * Not final, so initAutoSave can replace it after shutdown has terminated it.
     */
    private static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    // Данные игрока
    private BlockPos spawnPos;
    private Vec2 spawnRotation;
    private ResourceKey<Level> spawnDimension;
    /**
     * Concurrent, because serializeNBT may iterate it on the auto-save thread while homes are
     * being added or removed.
     */
    private final Map<String, Home> homes = new ConcurrentHashMap<>();
    /**
     * Paired with tpaRequestTime, the epoch milliseconds at which it was set, which getTpaRequest
     * uses for a 60-second expiry.
     */
    private UUID tpaRequest;
    private long tpaRequestTime;

    /**
     * One saved location; its fields are final, so replacing a home means putting a new Home under
     * the same name.
     */
    public static class Home {
        public final BlockPos pos;
        public final Vec2 rotation;
        public final ResourceKey<Level> dimension;

        public Home(BlockPos pos, Vec2 rotation, ResourceKey<Level> dimension) {
            this.pos = pos;
            this.rotation = rotation;
            this.dimension = dimension;
        }
    }
    /**
     * Saved with every record and left false when a loaded tag lacks it.
     */
    private boolean vanished;
    public boolean isVanished() {
        return vanished;
    }

    public void setVanished(boolean vanished) {
        this.vanished = vanished;
    }

    public static void initPaths() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            SAVE_DIR = server.m_6237_().toPath()
                    .resolve("serverconfig")
                    .resolve("cmibl")
                    .toFile();
        } else {
            // Fallback used when no server is running, resolved against the process working
            // directory.
            SAVE_DIR = new File("./serverconfig/cmibl/");
        }

        if (!SAVE_DIR.exists()) {
            // A failure here is only logged; later writes into the missing directory fail and are
            // caught in saveAll.
            if (!SAVE_DIR.mkdirs()) {
                Cmibl.LOGGER.error("Failed to create CMIBL config directory!");
            }
        }
        Cmibl.LOGGER.info("CMIBL data directory: " + SAVE_DIR.getAbsolutePath());
    }

    public static void initAutoSave() {
        // First auto-save runs 15 minutes after start, then every 15 minutes; the catch stops one
        // failure from cancelling later runs. A server started again in the same process gets a new
        // scheduler, since the last stop shut the old one down.
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        scheduler.scheduleAtFixedRate(() -> {
            try {
                saveAll();
            } catch (Exception e) {
                Cmibl.LOGGER.error("Auto-save failed", e);
            }
        }, 15, 15, TimeUnit.MINUTES);
    }

    /**
     * Builds a fresh root tag on each call, with one compound under "players" per record, keyed by
     * the UUID string.
     */
    public static void saveAll() {
        if (SAVE_DIR == null) {
            initPaths();
        }

        try {
            CompoundTag rootTag = new CompoundTag();
            CompoundTag playersTag = new CompoundTag();

            PLAYER_DATA.forEach((uuid, data) -> {
                playersTag.m_128365_(uuid.toString(), data.serializeNBT());
            });

            rootTag.m_128365_("players", playersTag);

            File dataFile = new File(SAVE_DIR, DATA_FILE_NAME);
            File backupFile = new File(SAVE_DIR, BACKUP_FILE_NAME);

            // The backup is refreshed only after this write returns, so a write that throws skips
            // the copy and leaves the previous backup intact.
            NbtIo.m_128944_(rootTag, dataFile);
            if (dataFile.exists()) {
                Files.copy(dataFile.toPath(), backupFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }

            Cmibl.LOGGER.debug("CMIBL data saved");
        } catch (IOException e) {
            Cmibl.LOGGER.error("Failed to save player data!", e);
        }
    }

    /**
     * The backup is read only when the main file does not exist; a main file that exists but fails
     * to parse ends in the catch, and nothing is loaded.
     */
    public static void loadAll() {
        if (SAVE_DIR == null) {
            initPaths();
        }

        File dataFile = new File(SAVE_DIR, DATA_FILE_NAME);
        File backupFile = new File(SAVE_DIR, BACKUP_FILE_NAME);

        File loadFile = null;
        if (dataFile.exists()) {
            loadFile = dataFile;
        } else if (backupFile.exists()) {
            loadFile = backupFile;
        }

        if (loadFile == null) {
            return;
        }

        try {
            CompoundTag rootTag = NbtIo.m_128937_(loadFile);
            CompoundTag playersTag = rootTag.m_128469_("players");

            // Cleared only after the file parsed, so a failed read leaves the records already in
            // memory untouched.
            PLAYER_DATA.clear();
            playersTag.m_128431_().forEach(key -> {
                // A per-entry catch means a bad UUID key or a malformed record is logged and
                // skipped without dropping the other players.
                try {
                    UUID uuid = UUID.fromString(key);
                    PlayerData data = new PlayerData();
                    data.deserializeNBT(playersTag.m_128469_(key));
                    PLAYER_DATA.put(uuid, data);
                } catch (Exception e) {
                    Cmibl.LOGGER.error("Failed to load data for " + key, e);
                }
            });

            Cmibl.LOGGER.info("Loaded CMIBL data for " + PLAYER_DATA.size() + " players");
        } catch (IOException e) {
            Cmibl.LOGGER.error("Failed to load player data!", e);
        }
    }

    /**
     * Plain shutdown lets a save that is already running finish, waiting up to 5 seconds before
     * forcing it.
     */
    public static void shutdown() {
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(5, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    public static PlayerData get(ServerPlayer player) {
        // computeIfAbsent is atomic on the concurrent map, so two first calls for the same player
        // share one instance.
        return PLAYER_DATA.computeIfAbsent(player.m_20148_(), k -> new PlayerData());
    }

    // Методы для работы с данными игрока
    public void setSpawn(BlockPos pos, Vec2 rotation, ResourceKey<Level> dimension) {
        this.spawnPos = pos;
        this.spawnRotation = rotation;
        this.spawnDimension = dimension;
    }

    public BlockPos getSpawnPos() {
        return spawnPos;
    }

    public Vec2 getSpawnRotation() {
        return spawnRotation;
    }

    public ResourceKey<Level> getSpawnDimension() {
        return spawnDimension;
    }

    /**
     * Caps homes at two but still allows overwriting one: with {a, b} stored, addHome("c") returns
     * false while addHome("a") replaces a and returns true.
     */
    public boolean addHome(String name, BlockPos pos, Vec2 rotation, ResourceKey<Level> dimension) {
        if (homes.size() >= 2 && !homes.containsKey(name)) {
            return false;
        }
        homes.put(name, new Home(pos, rotation, dimension));
        return true;
    }

    public Home getHome(String name) {
        return homes.get(name);
    }

    public boolean delHome(String name) {
        return homes.remove(name) != null;
    }

    public Map<String, Home> getHomes() {
        // Returns a copy, so callers cannot add or remove stored homes through it.
        return new HashMap<>(homes);
    }

    public void setTpaRequest(UUID playerId) {
        this.tpaRequest = playerId;
        this.tpaRequestTime = System.currentTimeMillis();
    }

    public UUID getTpaRequest() {
        // Expiry is strictly over 60000 ms, so a request set at time t is still returned at
        // t+60000 and cleared at t+60001. A request that was never set has a time of 0, so this
        // branch always runs for it.
        if (System.currentTimeMillis() - tpaRequestTime > 60000) {
            tpaRequest = null;
        }
        return tpaRequest;
    }

    public void clearTpaRequest() {
        this.tpaRequest = null;
    }

    /**
     * spawnPos is written as an int array x, y, z, and rotation is written only alongside it; the
     * dimension is optional.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        if (spawnPos != null) {
            tag.m_128385_("spawnPos", new int[]{spawnPos.m_123341_(), spawnPos.m_123342_(), spawnPos.m_123343_()});
            tag.m_128350_("spawnRotX", spawnRotation.f_82470_);
            tag.m_128350_("spawnRotY", spawnRotation.f_82471_);
            if (spawnDimension != null) {
                tag.m_128359_("spawnDimension", spawnDimension.m_135782_().toString());
            }
        }

        if (!homes.isEmpty()) {
            // Homes are stored as a list because each entry carries its own name, and that name
            // becomes the map key again on load.
            ListTag homesList = new ListTag();
            for (Map.Entry<String, Home> entry : homes.entrySet()) {
                CompoundTag homeTag = new CompoundTag();
                homeTag.m_128359_("name", entry.getKey());
                homeTag.m_128385_("pos", new int[]{
                        entry.getValue().pos.m_123341_(),
                        entry.getValue().pos.m_123342_(),
                        entry.getValue().pos.m_123343_()
                });
                homeTag.m_128350_("rotX", entry.getValue().rotation.f_82470_);
                homeTag.m_128350_("rotY", entry.getValue().rotation.f_82471_);
                homeTag.m_128359_("dimension", entry.getValue().dimension.m_135782_().toString());
                homesList.add(homeTag);
            }
            tag.m_128365_("homes", homesList);
        }

        tag.m_128379_("vanished", vanished);

        return tag;
    }

    /**
     * Adds to the current state without clearing homes; loadAll calls it only on a new instance.
     */
    public void deserializeNBT(CompoundTag tag) {
        if (tag.m_128441_("spawnPos")) {
            int[] pos = tag.m_128465_("spawnPos");
            spawnPos = new BlockPos(pos[0], pos[1], pos[2]);
            spawnRotation = new Vec2(tag.m_128457_("spawnRotX"), tag.m_128457_("spawnRotY"));
            if (tag.m_128441_("spawnDimension")) {
                spawnDimension = ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(tag.m_128461_("spawnDimension"))
                );
            }
        }

        if (tag.m_128441_("homes")) {
            // Type 10 is the NBT compound tag, so the list yields only compound elements, which
            // makes the cast below hold.
            ListTag homesList = tag.m_128437_("homes", 10);
            for (Tag t : homesList) {
                CompoundTag homeTag = (CompoundTag) t;
                String name = homeTag.m_128461_("name");
                int[] pos = homeTag.m_128465_("pos");
                Vec2 rotation = new Vec2(
                        homeTag.m_128457_("rotX"),
                        homeTag.m_128457_("rotY")
                );
                ResourceKey<Level> dimension = ResourceKey.m_135785_(
                        Registries.f_256858_,
                        new ResourceLocation(homeTag.m_128461_("dimension"))
                );
                // Reloaded homes go straight into the map and do not pass through the two-home
                // limit in addHome.
                homes.put(name, new Home(
                        new BlockPos(pos[0], pos[1], pos[2]),
                        rotation,
                        dimension
                ));
            }
        }

        if (tag.m_128441_("vanished")) {
            this.vanished = tag.m_128471_("vanished");
        }
    }

    public boolean hasSpawn() {
        // All three parts are required, so a spawn saved without a dimension loads its position
        // and rotation but still reports false here.
        return spawnPos != null && spawnRotation != null && spawnDimension != null;
    }
}
