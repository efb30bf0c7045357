// Stand-in for Minecraft's EnumProperty (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class EnumProperty<E extends Enum<E>> extends Property<E> {
    private EnumProperty(String name, List<E> values, Direction side) { super(name, values, side); }

    /** The first value given is the default of a new block. */
    @SafeVarargs
    public static <E extends Enum<E>> EnumProperty<E> create(String name, E... values) { return new EnumProperty<>(name, List.of(values), null); }

    static EnumProperty<WallSide> wallSide(Direction side) {
        return new EnumProperty<>(side.name().toLowerCase(), List.of(WallSide.values()), side);
    }
}
