// Stand-in for Minecraft: one primitive NBT tag (boolean, long, float, string, int array or UUID).
package net.minecraft.nbt;

record ValueTag(int type, Object value) implements Tag {
    static final int BOOLEAN = 1, LONG = 4, FLOAT = 5, STRING = 8, INT_ARRAY = 11, UUID = 12;
}
