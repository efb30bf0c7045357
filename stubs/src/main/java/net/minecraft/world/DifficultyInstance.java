// Stand-in for Minecraft's DifficultyInstance (host class): the stand-in has no difficulty settings.
package net.minecraft.world;

public class DifficultyInstance {}
