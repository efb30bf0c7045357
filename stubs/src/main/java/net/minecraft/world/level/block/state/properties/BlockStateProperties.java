// Stand-in for Minecraft's BlockStateProperties (host class), written from Better Bastions' calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /**
     * Axis, half and slab type list Y, bottom and bottom first here, making these the defaults;
     * Minecraft lists them in enum order (X, top, top), and its blocks register such defaults
     * themselves.
     */
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.BOTTOM, Half.TOP);
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.create("shape", StairsShape.values());
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.BOTTOM, SlabType.TOP, SlabType.DOUBLE);
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty NORTH = BooleanProperty.side(Direction.NORTH);
    public static final BooleanProperty EAST = BooleanProperty.side(Direction.EAST);
    public static final BooleanProperty SOUTH = BooleanProperty.side(Direction.SOUTH);
    public static final BooleanProperty WEST = BooleanProperty.side(Direction.WEST);
    public static final EnumProperty<WallSide> NORTH_WALL = EnumProperty.wallSide(Direction.NORTH);
    public static final EnumProperty<WallSide> EAST_WALL = EnumProperty.wallSide(Direction.EAST);
    public static final EnumProperty<WallSide> SOUTH_WALL = EnumProperty.wallSide(Direction.SOUTH);
    public static final EnumProperty<WallSide> WEST_WALL = EnumProperty.wallSide(Direction.WEST);
}
