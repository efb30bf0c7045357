// Stand-in for Minecraft's BlockState (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** One combination of property values of a block; each combination is a single shared instance. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    public boolean isAir() { return block.air; }

    public boolean isSolid() { return block.solid; }

    public boolean canBeReplaced() { return block.replaceable; }

    public FluidState getFluidState() { return block.fluid; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.state(next);
    }

    /** This state turned about the vertical axis: facings, axes and the four sides follow the turn. */
    public BlockState rotate(Rotation rot) {
        // Minecraft hands rotation to each block class, and a block that does not override it
        // keeps its state; here every facing, axis and sided property of any block turns.
        if (rot == Rotation.NONE || values.isEmpty()) return this;
        boolean quarter = rot == Rotation.CLOCKWISE_90 || rot == Rotation.COUNTERCLOCKWISE_90;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
            Property<?> p = e.getKey();
            Comparable<?> v = e.getValue();
            if (p.side != null) {
                for (Property<?> q : values.keySet())
                    if (q.side == rot.rotate(p.side) && q.getClass() == p.getClass()) next.put(q, v);
            } else if (v instanceof Direction d) next.put(p, rot.rotate(d));
            else if (quarter && v != Direction.Axis.Y && v instanceof Direction.Axis a)
                next.put(p, a == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        }
        return block.state(next);
    }

    /**
     * Values print as a Java map in braces; Minecraft prints them in square brackets joined by
     * bare commas.
     */
    @Override
    public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
