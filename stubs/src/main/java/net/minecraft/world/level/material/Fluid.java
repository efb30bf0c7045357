// Stand-in for Minecraft's Fluid (host class), written from Better Bastions' calls.
package net.minecraft.world.level.material;

public final class Fluid {
    private final String id;

    Fluid(String id) { this.id = id; }

    public FluidState defaultFluidState() { return new FluidState(this); }

    @Override
    public String toString() { return "minecraft:" + id; }
}
