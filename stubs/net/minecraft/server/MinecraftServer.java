// Stand-in for Minecraft: the server, with its levels, players, commands, scoreboard and task queue.
package net.minecraft.server;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer implements Executor {
    private final File serverDirectory;
    private final Path worldPath;
    private final PrintStream out;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(File serverDirectory, Path worldPath, PrintStream out, Collection<ResourceKey<Level>> dimensions) {
        this.serverDirectory = serverDirectory;
        this.worldPath = worldPath;
        this.out = out;
        for (ResourceKey<Level> dimension : dimensions) {
            // Every level gets the same spawn at 0 64 0, and the level list stays fixed after
            // construction.
            levels.put(dimension, new ServerLevel(this, dimension, new BlockPos(0, 64, 0)));
        }
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getLevel, null if absent */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** getServerDirectory */
    public File m_6237_() {
        return serverDirectory;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.getId());
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getScoreboard */
    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** Queues a task for the server thread; runTasks runs it at the next tick. */
    @Override
    public void execute(Runnable task) {
        // This always queues the task; Minecraft runs the task at once when execute is called on
        // the server thread outside another queued task.
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void print(String line) {
        out.println(line);
    }

    public static String render(Component component) {
        return ((MutableComponent) component).render();
    }
}
