// Stand-in for Minecraft's AbstractCauldronBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

public class AbstractCauldronBlock extends Block {
    public AbstractCauldronBlock() { super(0); }
}
