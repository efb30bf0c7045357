package net.valreren.betterbastions.gen;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The surface the layouts draw on. Local coordinates lie around the plan's origin (0,0,0) with
 * the ground at y = 1; every write is turned about the origin by the plan's rotation, moved to
 * (ox, oy, oz) and stored in the {@link Blueprint}, and every state is turned the same way, so
 * the whole build turns. Materials come from the style's palette, deterministic from the seed.
 */
public final class Canvas {

    /** Material roles; {@link #mat} gives the style's block for each. */
    public enum M { FOUNDATION, FLOOR, TRIM, WALL, PILLAR, ROOF_BLOCK, WART }

    public final Blueprint bp;
    public final long seed;
    public final Style style;
    public final Rotation rotation;
    /** World position of the local origin. */
    public final int ox, oy, oz;
    public final double decay, garrison;

    public Canvas(Blueprint bp, long seed, Style style, Rotation rotation, int ox, int oy, int oz, double decay, double garrison) {
        this.bp = bp;
        this.seed = seed;
        this.style = style;
        this.rotation = rotation;
        this.ox = ox;
        this.oy = oy;
        this.oz = oz;
        this.decay = decay;
        this.garrison = garrison;
    }

    // ---------------- local -> world ----------------

    private int wx(int x, int z) {
        return ox + switch (rotation) {
            case NONE -> x;
            case CLOCKWISE_90 -> -z;
            case CLOCKWISE_180 -> -x;
            case COUNTERCLOCKWISE_90 -> z;
        };
    }

    private int wz(int x, int z) {
        return oz + switch (rotation) {
            case NONE -> z;
            case CLOCKWISE_90 -> x;
            case CLOCKWISE_180 -> -z;
            case COUNTERCLOCKWISE_90 -> -x;
        };
    }

    // ---------------- blocks ----------------

    /** The planned state at a spot, or null where nothing is planned. */
    public BlockState get(int x, int y, int z) {
        return bp.get(wx(x, z), oy + y, wz(x, z));
    }

    public void set(int x, int y, int z, BlockState state) {
        bp.put(wx(x, z), oy + y, wz(x, z), state.rotate(rotation));
    }

    public void set(int x, int y, int z, M m) {
        set(x, y, z, mat(m, x, y, z));
    }

    /** Plans air. */
    public void clear(int x, int y, int z) {
        set(x, y, z, B.AIR);
    }

    /** Sets only where nothing or air is planned. */
    public void setIfEmpty(int x, int y, int z, BlockState state) {
        BlockState cur = get(x, y, z);
        if (cur == null || cur.isAir()) set(x, y, z, state);
    }

    public void clearBox(int x0, int y0, int z0, int x1, int y1, int z1) {
        fill(x0, y0, z0, x1, y1, z1, B.AIR);
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        box(x0, y0, z0, x1, y1, z1, (x, y, z) -> set(x, y, z, state));
    }

    public void fill(int x0, int y0, int z0, int x1, int y1, int z1, M m) {
        box(x0, y0, z0, x1, y1, z1, (x, y, z) -> set(x, y, z, m));
    }

    private interface Cell {
        void at(int x, int y, int z);
    }

    private static void box(int x0, int y0, int z0, int x1, int y1, int z1, Cell cell) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                    cell.at(x, y, z);
    }

    /** Plans lava; a source (a fall's head) also gets a fluid tick so it flows once placed. */
    public void lava(int x, int y, int z, boolean source) {
        set(x, y, z, B.LAVA);
        if (source) bp.fluidTick(wx(x, z), oy + y, wz(x, z));
    }

    /** Records a foundation column under this spot; the placer extends it down to the ground. */
    public void column(int x, int y, int z, BlockState fill) {
        bp.column(wx(x, z), oy + y, wz(x, z), fill.rotate(rotation));
    }

    /** Plans a chest facing that way and records its loot. */
    public void chest(int x, int y, int z, Direction facing, Loot table) {
        set(x, y, z, B.chest(facing));
        bp.chest(wx(x, z), oy + y, wz(x, z), table);
    }

    /** Records a mob standing here, facing a way drawn from the seed; some hoglins are babies. */
    public void mob(EntityType<?> type, int x, int y, int z) {
        float yaw = (float) (r(x, y, z, 901) * 360.0 - 180.0);
        boolean baby = type == B.HOGLIN && r(x, y, z, 902) < 0.25;
        bp.mob(type, wx(x, z), oy + y, wz(x, z), yaw, baby);
    }

    // ---------------- randomness ----------------

    /** Deterministic [0,1) from the seed. */
    public double r(int x, int y, int z, int salt) {
        return Noise.rand(seed, x, y, z, salt);
    }

    /** Garrison size: n times the plan's garrison, the fraction rounded by a roll (0 when the garrison is 0). */
    public int scaled(int n, int salt) {
        double v = n * garrison;
        int whole = (int) v;
        return whole + (r(n, salt, 0, 903) < v - whole ? 1 : 0);
    }

    // ---------------- palette ----------------

    private boolean soulLight() {
        return style == Style.SOUL || style == Style.WARPED;
    }

    /**
     * The style's block for a material role at a spot. Polished blackstone bricks stay the main wall
     * everywhere; cracked and worn blocks grow with the decay.
     */
    public BlockState mat(M m, int x, int y, int z) {
        double v = r(x, y, z, 700 + m.ordinal());
        return switch (m) {
            case WALL -> v < decay * 0.25 ? B.CRACKED : v < 0.92 ? B.BRICKS : switch (style) {
                case CRIMSON -> B.RED_NETHER_BRICKS;
                case WARPED -> B.NETHER_BRICKS;
                case BASALT -> B.SMOOTH_BASALT;
                default -> B.BLACKSTONE;
            };
            case FOUNDATION -> switch (style) {
                case BASALT -> v < 0.5 ? B.BASALT : B.BLACKSTONE;
                case SOUL -> v < 0.3 ? B.SOUL_SOIL : B.BLACKSTONE;
                default -> v < 0.015 ? B.CRYING_OBSIDIAN : v < 0.04 ? B.OBSIDIAN : B.BLACKSTONE;
            };
            case FLOOR -> v < decay * 0.2 ? B.CRACKED : switch (style) {
                case CRIMSON -> v < 0.35 ? B.CRIMSON_PLANKS : B.POLISHED;
                case WARPED -> v < 0.35 ? B.WARPED_PLANKS : B.POLISHED;
                case SOUL -> v < 0.25 ? B.SOUL_SOIL : B.POLISHED;
                case BASALT -> v < 0.4 ? B.SMOOTH_BASALT : B.POLISHED;
                default -> v < 0.5 ? B.BRICKS : B.POLISHED;
            };
            case TRIM -> switch (style) {
                case CRIMSON -> B.RED_NETHER_BRICKS;
                case WARPED -> B.NETHER_BRICKS;
                case SOUL -> v < 0.3 ? B.BONE : B.CHISELED;
                case BASALT -> B.POLISHED_BASALT;
                default -> v < 0.15 ? B.GILDED : B.CHISELED;
            };
            case PILLAR -> switch (style) {
                case CRIMSON -> B.pillar(B.CRIMSON_STEM, Direction.Axis.Y);
                case WARPED -> B.pillar(B.WARPED_STEM, Direction.Axis.Y);
                case SOUL -> B.BONE;
                case BASALT -> B.BASALT;
                default -> B.POLISHED_BASALT;
            };
            case ROOF_BLOCK -> switch (style) {
                case CRIMSON -> B.WART;
                case WARPED -> B.WARPED_WART;
                case BASALT -> B.SMOOTH_BASALT;
                default -> v < decay * 0.25 ? B.CRACKED : B.BLACKSTONE;
            };
            case WART -> style == Style.WARPED ? B.WARPED_WART : B.WART;
        };
    }

    public BlockState hangingLight() {
        return B.lantern(soulLight(), true);
    }

    public BlockState standingLight() {
        return switch (style) {
            case SOUL -> B.SOUL_CAMPFIRE;
            case BASALT -> B.CAMPFIRE;
            default -> B.lantern(soulLight(), false);
        };
    }

    public BlockState windowLight() {
        return switch (style) {
            case CRIMSON, WARPED -> B.SHROOMLIGHT;
            case SOUL -> B.lantern(true, false);
            default -> B.GLOWSTONE;
        };
    }

    public Block woodStairs() {
        return switch (style) {
            case WARPED -> B.WARPED_STAIRS;
            case SOUL, BASALT -> B.BLACKSTONE_STAIRS;
            default -> B.CRIMSON_STAIRS;
        };
    }

    public Block woodSlab() {
        return switch (style) {
            case WARPED -> B.WARPED_SLAB;
            case SOUL, BASALT -> B.BLACKSTONE_SLAB;
            default -> B.CRIMSON_SLAB;
        };
    }

    public Block fenceBlock() {
        return switch (style) {
            case CRIMSON -> B.CRIMSON_FENCE;
            case WARPED -> B.WARPED_FENCE;
            default -> B.NETHER_BRICK_FENCE;
        };
    }

    /** A block with an axis, laid as ceiling beams. */
    public Block beamBlock() {
        return switch (style) {
            case CRIMSON -> B.CRIMSON_HYPHAE;
            case WARPED -> B.WARPED_HYPHAE;
            case SOUL -> B.BONE.getBlock();
            case BASALT -> B.POLISHED_BASALT.getBlock();
            default -> B.CRIMSON_STEM;
        };
    }
}
