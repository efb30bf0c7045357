// Stand-in for Minecraft's EntityTypes (host class): the bastion mobs.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

public final class EntityTypes {
    private EntityTypes() {}

    public static final EntityType<Piglin> PIGLIN = new EntityType<>("piglin", Piglin::new);
    public static final EntityType<PiglinBrute> PIGLIN_BRUTE = new EntityType<>("piglin_brute", PiglinBrute::new);
    public static final EntityType<Hoglin> HOGLIN = new EntityType<>("hoglin", Hoglin::new);
}
