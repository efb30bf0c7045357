// Stand-in for Minecraft's Hoglin (host class).
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.level.Level;

/**
 * Minecraft's Hoglin extends Animal, a subclass of AgeableMob, but this stub extends AgeableMob
 * directly.
 */
public class Hoglin extends AgeableMob {
    public Hoglin(EntityType<?> type, Level level) { super(type, level); }
}
