// Stand-in for Minecraft's Property (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;
    /** For the four sided properties (north, east, ...): the side they stand for, else null. */
    public final Direction side;

    protected Property(String name, List<T> values, Direction side) { this.name = name; this.values = values; this.side = side; }

    public String getName() { return name; }

    public List<T> getPossibleValues() { return values; }

    @Override
    public String toString() { return name; }
}
