// Stand-in for Minecraft: the common type of every NBT tag.
package net.minecraft.nbt;

public interface Tag {
}
