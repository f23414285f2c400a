// Stand-in for Minecraft: an attribute that living entities carry, such as their max health.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
