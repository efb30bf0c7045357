// Stand-in for Minecraft's Block (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block {
    public static final int UPDATE_CLIENTS = 2, UPDATE_KNOWN_SHAPE = 16;

    /** Behaviour flags of the stand-in: a block is solid and not replaceable unless told otherwise. */
    public static final int OPEN = 1, REPLACEABLE = 2, AIR = 4;

    public final boolean solid, replaceable, air;
    public final FluidState fluid;
    String id = "?";
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(int flags, FluidState fluid, Property<?>... properties) {
        solid = (flags & OPEN) == 0;
        replaceable = (flags & REPLACEABLE) != 0;
        air = (flags & AIR) != 0;
        this.fluid = fluid;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        defaultState = state(values);
    }

    public Block(int flags, Property<?>... properties) { this(flags, FluidState.EMPTY, properties); }

    public final BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    /** The block entity this block keeps at a spot, or null when it has none. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override
    public String toString() { return "Block{minecraft:" + id + "}"; }
}
