// Stand-in for Minecraft's BaseFireBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

public class BaseFireBlock extends Block {
    public BaseFireBlock() { super(OPEN | REPLACEABLE); }
}
