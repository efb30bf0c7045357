// Stand-in for Minecraft's AgeableMob (host class): a negative age is a baby.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    private int age;

    public AgeableMob(EntityType<?> type, Level level) { super(type, level); }

    public void setAge(int age) { this.age = age; }
}
