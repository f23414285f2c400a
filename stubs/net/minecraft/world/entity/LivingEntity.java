// Stand-in for Minecraft: a living entity; its health is kept between 0 and its max health attribute.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private float health = 20;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** getAttribute: null for an attribute the entity does not have */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attribute == Attributes.f_22276_ ? maxHealth : null;
    }

    /** setHealth: clamped to 0 and the max health */
    public void m_21153_(float health) {
        this.health = (float) Math.max(0, Math.min(health, maxHealth.getValue()));
    }

    public float getHealth() {
        return health;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return ItemStack.EMPTY;
    }
}
