// Stand-in for Minecraft's Piglin (host class).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Piglin extends AbstractPiglin {
    public Piglin(EntityType<?> type, Level level) { super(type, level); }
}
