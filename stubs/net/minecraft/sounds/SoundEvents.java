// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** NOTE_BLOCK_PLING */
    public static final Holder.Reference<SoundEvent> f_12216_ =
            new Holder.Reference<>(new SoundEvent(new ResourceLocation("block.note_block.pling")));
    /** ENDER_DRAGON_GROWL */
    public static final SoundEvent f_11894_ = new SoundEvent(new ResourceLocation("entity.ender_dragon.growl"));
}
