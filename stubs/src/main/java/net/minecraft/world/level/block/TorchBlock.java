// Stand-in for Minecraft's TorchBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
    public TorchBlock() { super(OPEN); }
}
