// Stand-in for the Forge server: loads the mod the way Forge does, then reads console lines, each one a
// thing that happens on the server, and prints what the players and the console are shown (shared/console.md).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.luckperms.standin.LuckPermsStandIn;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Unlike Minecraft's own server Main, which boots a dedicated server from its settings and saved
 * world, this class turns console lines into server events and prints what follows.
 */
public class Main {
    private static final Map<String, Function<Level, Entity>> ENTITY_TYPES = Map.of(
            "dragon", EnderDragon::new,
            "wither", WitherBoss::new,
            "warden", Warden::new,
            "item", level -> new ItemEntity(level, 0),
            "dropped-item", level -> new ItemEntity(level, 40));
    private static final Map<String, Block> BLOCKS = Map.of("fire", Blocks.f_50083_);

    private final MinecraftServer server;
    private final PrintStream out;

    private Main(MinecraftServer server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run");
        Files.createDirectories(dir.resolve("logs"));
        System.setProperty("org.slf4j.simpleLogger.logFile", dir.resolve("logs/latest.log").toString());
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Main main = new Main(start(dir, out), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // On stop or end of input, only ServerStoppingEvent is posted; nothing is saved or shut
        // down as a real server stop would do.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            main.handle(line);
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(main.server));
    }

    private static MinecraftServer start(Path dir, PrintStream out) throws Exception {
        Path configDir = Files.createDirectories(dir.resolve("config"));
        Path worldDir = Files.createDirectories(dir.resolve("world"));
        FMLPaths.CONFIGDIR.set(configDir);

        LuckPermsStandIn.register();
        ModList.get().add("luckperms");

        loadMod();

        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            Path file = configDir.resolve(config.fileName());
            if (!Files.exists(file)) {
                config.spec().write(file);
            }
        }

        // Only these three levels exist, each with a fixed spawn; Minecraft reads its dimensions
        // and spawn from the saved world and its datapacks.
        MinecraftServer server = new MinecraftServer(dir.toFile(), worldDir, out,
                List.of(Level.f_46428_, dimension("the_nether"), Level.f_46430_));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** Reads META-INF/mods.toml, constructs its @Mod class and registers its @Mod.EventBusSubscriber classes. */
    private static void loadMod() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        String toml;
        try (var stream = modsToml.openStream()) {
            toml = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher modIdMatcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!modIdMatcher.find()) {
            throw new IllegalStateException("mods.toml names no modId");
        }
        String modId = modIdMatcher.group(1);
        ModList.get().add(modId);

        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(modsToml)) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (LinkageError | ClassNotFoundException e) {
                // a class that cannot be loaded holds no mod code for this host
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
    }

    /** The classes of the code location (folder or jar) that holds mods.toml. */
    private static List<String> classNames(URL modsToml) throws Exception {
        List<String> entries;
        if (modsToml.getProtocol().equals("jar")) {
            try (var jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                entries = jar.stream().map(e -> e.getName()).toList();
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                entries = files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).toList();
            }
        }
        return entries.stream().filter(n -> n.endsWith(".class") && !n.contains("module-info"))
                .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.')).sorted().toList();
    }

    private void handle(String line) {
        try {
            run(line.split(" "), line);
        } catch (Exception e) {
            out.println("error: " + e);
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            int particles = player.takeParticles();
            if (particles > 0) {
                out.println("[" + player.m_6302_() + "] particles " + particles);
            }
        }
    }

    private void run(String[] w, String line) {
        switch (w[0]) {
            case "" -> {
            }
            case "join" -> join(w[1]);
            case "leave" -> {
                ServerPlayer player = player(w[1]);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                server.m_6846_().m_11314_().remove(player);
                player.m_146870_();
            }
            case "op" -> player(w[1]).setPermissionLevel(4);
            case "suggest" -> {
                ServerPlayer player = player(w[1]);
                String partial = line.substring(line.indexOf('/') + 1);
                out.println("[" + w[1] + "] suggestions: "
                        + String.join(" ", server.m_129892_().m_82094_().suggest(partial, player.createCommandSourceStack())));
            }
            case "move" -> {
                ServerPlayer player = player(w[1]);
                if (w.length > 5) {
                    player.moveToLevel(level(w[5]));
                }
                player.m_6027_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "look" -> player(w[1]).setRot(Float.parseFloat(w[2]), Float.parseFloat(w[3]));
            case "left" -> report(new PlayerInteractEvent.LeftClickBlock(player(w[1]), pos(w, 2)));
            case "right" -> report(new PlayerInteractEvent.RightClickBlock(player(w[1]), pos(w, 2)));
            case "break" -> report(new BlockEvent.BreakEvent(player(w[1]).m_9236_(), pos(w, 2), player(w[1])));
            case "place" -> report(new BlockEvent.EntityPlaceEvent(player(w[1]).m_9236_(), pos(w, 2), player(w[1])));
            case "attack" -> report(new AttackEntityEvent(player(w[1]), player(w[2])));
            case "explode" -> report(new ExplosionEvent.Start(levelArg(w, 4),
                    new Explosion(new Vec3(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])))));
            case "neighbor" -> {
                ServerLevel level = levelArg(w, 4);
                if (w.length > 5) {
                    Block block = BLOCKS.get(w[5]);
                    if (block == null) {
                        throw new IllegalArgumentException("unknown block " + w[5]);
                    }
                    level.setBlock(pos(w, 1), block.defaultBlockState());
                }
                report(new BlockEvent.NeighborNotifyEvent(level, pos(w, 1)));
            }
            case "spawn" -> {
                Function<Level, Entity> type = ENTITY_TYPES.get(w[1]);
                if (type == null) {
                    throw new IllegalArgumentException("unknown entity type " + w[1]);
                }
                ServerLevel level = levelArg(w, 5);
                Entity entity = type.apply(level);
                entity.m_6027_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                level.m_7967_(entity);
            }
            case "kill" -> kill(w[1]);
            case "lp" -> LuckPermsStandIn.set(offlineUuid(w[1]), w[2], Integer.parseInt(w[3]),
                    w.length > 4 ? w[4] : null, w.length > 5 ? w[5] : null);
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "list" -> list();
            default -> {
                if (line.startsWith("/")) {
                    server.m_129892_().performCommand(new CommandSourceStack(server, null, 4), line.substring(1));
                    return;
                }
                ServerPlayer player = server.m_6846_().m_11255_(w[0]);
                if (player == null || w.length < 2) {
                    out.println("unknown line: " + line);
                    return;
                }
                String text = line.substring(w[0].length() + 1);
                if (text.startsWith("/")) {
                    server.m_129892_().performCommand(player.createCommandSourceStack(), text.substring(1));
                } else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text))) {
                    server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_6302_() + "> " + text), false);
                }
            }
        }
    }

    private void join(String name) {
        if (server.m_6846_().m_11255_(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        GameProfile profile = new GameProfile(offlineUuid(name), name);
        ServerLevel level = server.m_129880_(Level.f_46428_);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        BlockPos spawn = level.m_220360_();
        // The player lands exactly on the world spawn; Minecraft spreads a new player around it by
        // the spawn radius and restores a returning player from saved data.
        player.m_6027_(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_());
        level.getEntities().add(player);
        server.m_129927_().add(profile);
        server.m_6846_().m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void kill(String typeName) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.getEntities()) {
                if (!(entity instanceof ServerPlayer) && typeName(entity).equals(typeName)) {
                    if (entity instanceof LivingEntity living) {
                        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(living));
                    }
                    entity.m_146870_();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no entity of type " + typeName);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.runTasks();
            // Player ticks here come after the server's END phase; in Minecraft the players tick
            // inside the server tick, between its START and END events.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.f_19797_++;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
        }
    }

    private void list() {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            PlayerTeam team = server.m_129896_().m_83500_(player.m_6302_());
            out.println("player " + player.m_6302_() + " " + position(player)
                    + " team " + (team == null ? "-" : team.getName() + " prefix " + team.getPlayerPrefix().getString())
                    + " hand " + player.m_21205_().m_41786_().getString());
        }
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.getEntities()) {
                if (!(entity instanceof ServerPlayer)) {
                    out.println("entity " + typeName(entity) + " " + position(entity)
                            + (entity instanceof LivingEntity living ? " health " + living.getHealth() : ""));
                }
            }
            level.getBlocks().forEach((pos, state) -> out.println("block " + state.getBlock() + " " + pos.m_123341_() + " "
                    + pos.m_123342_() + " " + pos.m_123343_() + " " + level.m_46472_()));
        }
    }

    private void report(Event event) {
        out.println(MinecraftForge.EVENT_BUS.post(event) ? "cancelled" : "allowed");
    }

    private static String typeName(Entity entity) {
        if (entity instanceof ItemEntity item) {
            return item.m_32063_() ? "dropped-item" : "item";
        }
        return entity instanceof EnderDragon ? "dragon" : entity instanceof WitherBoss ? "wither" : "warden";
    }

    private static String position(Entity entity) {
        Vec3 pos = entity.m_20182_();
        return pos.f_82479_ + " " + pos.f_82480_ + " " + pos.f_82481_ + " " + entity.m_9236_().m_46472_();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private ServerLevel levelArg(String[] w, int index) {
        return level(w.length > index ? w[index] : "overworld");
    }

    private ServerLevel level(String name) {
        ServerLevel level = server.m_129880_(dimension(name));
        if (level == null) {
            throw new IllegalArgumentException("no dimension " + name);
        }
        return level;
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
    }

    /**
     * Every player gets the offline-mode UUID, as on a server with online mode off; an online-mode
     * server uses the account's own UUID.
     */
    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
