// Stand-in for Minecraft's EntitySpawnReason (host enum).
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, STRUCTURE, COMMAND }
