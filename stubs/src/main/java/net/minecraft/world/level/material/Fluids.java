// Stand-in for Minecraft's Fluids (host class): the one fluid Better Bastions places.
package net.minecraft.world.level.material;

public final class Fluids {
    private Fluids() {}

    public static final Fluid LAVA = new Fluid("lava");
}
