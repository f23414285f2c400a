/*
 * Raises boss health when Ender Dragons, Withers and Wardens join a server level, and runs a
 * persisted Ender Dragon respawn timer. A dragon death records the time and marks the dragon dead.
 * At the end of every server tick the elapsed time is checked; after 24 hours a new dragon is
 * spawned and marked alive. The flag and death time are saved to a file after each change and read
 * back by init. init must run before any save or load, because dataFile is null until then.
 */
package ru.welnolor.cmibl.bosses;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BossManager {
    private static final long DRAGON_RESPAWN_TIME = Duration.ofHours(24).toMillis();
    /**
     * Holds a value only while dragonAlive is false, and onServerTick dereferences it then. It
     * must therefore be set whenever the flag is set to false.
     */
    private static Instant dragonDeathTime;
    private static boolean dragonAlive = true;
    private static File dataFile;

    public static void init(MinecraftServer server) {
        // Путь к файлу данных и загрузка
        dataFile = server.m_129843_(LevelResource.f_78182_)
                .resolve("cmibl_boss_data.dat").toFile();
        loadData();
    }

    @SubscribeEvent
    public static void onBossSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel) {
            Entity entity = event.getEntity();

            // Health is clamped to the max health attribute, so that is raised first.
            if (entity instanceof EnderDragon dragon) {
                dragon.m_21051_(Attributes.f_22276_).m_22100_(1_000_000);
                dragon.m_21153_(1_000_000); // 1M HP
                // Any dragon joining a server level resets the flag, including one spawned by
                // respawnEnderDragon, so the tick check stops.
                dragonAlive = true;
            } else if (entity instanceof WitherBoss wither) {
                wither.m_21051_(Attributes.f_22276_).m_22100_(250_000);
                wither.m_21153_(250_000); // 250k HP
            } else if (entity instanceof Warden warden) {
                warden.m_21051_(Attributes.f_22276_).m_22100_(300_000);
                warden.m_21153_(300_000); // 300k HP
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !dragonAlive) {
            // Проверка таймера дракона
            long timeSinceDeath = Duration.between(dragonDeathTime, Instant.now()).toMillis();
            // Example: a death 86,400,000 ms ago gives a timeSinceDeath equal to
            // DRAGON_RESPAWN_TIME, so the respawn fires on that tick.
            if (timeSinceDeath >= DRAGON_RESPAWN_TIME) {
                respawnEnderDragon(event.getServer());
                // The flag is set right away because the spawn is only handed to execute and may
                // not have happened yet. Without this, the following ticks could queue further
                // dragons.
                dragonAlive = true;
                saveData();
            }
        }
    }

    public static void onDragonDeath(ServerLevel level) {
        dragonDeathTime = Instant.now();
        dragonAlive = false;
        saveData();
    }

    private static void respawnEnderDragon(MinecraftServer server) {
        ServerLevel endLevel = server.m_129880_(Level.f_46430_);
        // If the End level can't be obtained, nothing spawns. The caller still marks the dragon
        // alive, so the timer stops with no dragon.
        if (endLevel != null) {
            // Создание дракона в потоке сервера
            endLevel.m_7654_().execute(() -> {
                EnderDragon dragon = EntityType.f_20565_.m_20615_(endLevel);
                if (dragon != null) {
                    dragon.m_6027_(0, 128, 0);
                    endLevel.m_7967_(dragon);

                    endLevel.m_6907_().forEach(player -> {
                        player.m_213846_(Component.m_237113_("§4§lДракон Края воскрес!"));
                        player.m_5496_(SoundEvents.f_11894_, 1.0F, 1.0F);
                    });
                }
            });
        }
    }

    private static void saveData() {
        try {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("dragonAlive", dragonAlive);

            // The death time is written only while the dragon is dead, matching loadData, which
            // reads it only in that case.
            if (!dragonAlive) {
                tag.m_128356_("dragonDeathTime", dragonDeathTime.toEpochMilli());
            }

            NbtIo.m_128944_(tag, dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void loadData() {
        // With no file yet, the static defaults stay: dragon alive and no timer running.
        if (dataFile.exists()) {
            try {
                CompoundTag tag = NbtIo.m_128937_(dataFile);
                dragonAlive = tag.m_128471_("dragonAlive");

                if (!dragonAlive) {
                    dragonDeathTime = Instant.ofEpochMilli(tag.m_128454_("dragonDeathTime"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
