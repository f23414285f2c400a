// Stand-in for Minecraft: the items the mod uses.
package net.minecraft.world.item;

public class Items {
    /** STICK */
    public static final Item f_42398_ = new Item("Stick");
}
