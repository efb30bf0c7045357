// Stand-in for Minecraft's Direction (host class), written from Better Bastions' calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final List<Direction> CLOCKWISE = List.of(NORTH, EAST, SOUTH, WEST);
    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    public Axis getAxis() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public Direction getClockWise() { return turn(1); }

    public Direction getCounterClockWise() { return turn(3); }

    private Direction turn(int quarters) {
        if (y != 0) throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        return CLOCKWISE.get((CLOCKWISE.indexOf(this) + quarters) % 4);
    }

    public enum Axis { X, Y, Z }

    public enum Plane implements Iterable<Direction> {
        /**
         * Only HORIZONTAL exists here; Minecraft also has VERTICAL.
         */
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() { return CLOCKWISE.iterator(); }
    }
}
