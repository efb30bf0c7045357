// Stand-in for Minecraft's PiglinBrute (host class).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PiglinBrute extends AbstractPiglin {
    public PiglinBrute(EntityType<?> type, Level level) { super(type, level); }
}
