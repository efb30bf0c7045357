// Stand-in for Minecraft's AbstractPiglin (host class).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Minecraft's AbstractPiglin is abstract and extends Monster, but this stub is concrete and
 * extends Mob directly.
 */
public class AbstractPiglin extends Mob {
    public AbstractPiglin(EntityType<?> type, Level level) { super(type, level); }
}
