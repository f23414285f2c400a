// Stand-in for Minecraft: an entity with its level, position and rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    /** tickCount */
    public int f_19797_;
    private final UUID uuid;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** getScoreboardName */
    public String m_6302_() {
        return uuid.toString();
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(m_6302_());
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** getRotationVector: x is the pitch, y the yaw */
    public Vec2 m_20155_() {
        return new Vec2(xRot, yRot);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** level() */
    public Level m_9236_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** moveTo: position, rotation kept */
    public void m_6027_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** discard: removed from its level */
    public void m_146870_() {
        if (level != null) {
            level.removeEntity(this);
        }
    }

    /** playSound: only players hear sounds in this stand-in, see ServerPlayer. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }
}
