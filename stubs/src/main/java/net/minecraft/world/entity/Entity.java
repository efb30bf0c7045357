// Stand-in for Minecraft's Entity (host class), written from Better Bastions' calls: a type and a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    protected final Level level;
    private double x, y, z;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public void snapTo(double x, double y, double z, float yaw, float pitch) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
}
