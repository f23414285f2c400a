// Stand-in for Minecraft: a player with an inventory whose first slot is the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final List<ItemStack> inventory = new ArrayList<>();

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) {
        return inventory.add(stack);
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.isEmpty() ? ItemStack.EMPTY : inventory.get(0);
    }
}
