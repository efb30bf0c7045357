// Stand-in for Minecraft's CampfireBlock (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

public class CampfireBlock extends Block {
    public CampfireBlock() { super(0); }
}
