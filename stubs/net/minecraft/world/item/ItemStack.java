// Stand-in for Minecraft: an item with its custom name; EMPTY holds no item.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private Component hoverName;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** getItem() */
    public Item m_41720_() {
        return item;
    }

    /** getHoverName(): the custom name, else the item's own name. */
    public Component m_41786_() {
        return hoverName != null ? hoverName : Component.m_237113_(item == null ? "Air" : item.toString());
    }

    /** setHoverName */
    public ItemStack m_41714_(Component name) {
        this.hoverName = name;
        return this;
    }
}
