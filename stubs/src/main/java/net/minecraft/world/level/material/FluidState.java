// Stand-in for Minecraft's FluidState (host class), written from Better Bastions' calls.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public static final FluidState EMPTY = new FluidState(null);

    public boolean isEmpty() { return fluid == null; }
}
