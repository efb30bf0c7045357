/*
 * Checks the planning side: plan checks for a random seed, that a rotated layout equals the
 * straight one turned about its origin, that the stables walls rest on blocks, that Decorator
 * shapes walls, fences and stairs from their neighbours, the biome-to-style mapping, and the range
 * and repeatability of the noise. Layouts are drawn by draw onto a fresh Blueprint through a
 * Canvas with a fixed origin and seed, so each result repeats on every run for a given layout,
 * style and rotation.
 */
package net.valreren.betterbastions.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.valreren.betterbastions.command.PlanCheck;
import net.valreren.betterbastions.gen.layout.BridgeLayout;
import net.valreren.betterbastions.gen.layout.CitadelLayout;
import net.valreren.betterbastions.gen.layout.StablesLayout;
import net.valreren.betterbastions.gen.layout.VaultLayout;
import org.junit.jupiter.api.Test;

class PlanningTest {

    @Test
    void everyLayoutStyleAndRotationPassesThePlanChecksForAnySeed() {
        // The seed is random, so each run checks a different one; the failure message includes it
        // so that seed can be passed to PlanCheck.run again.
        long seed = new Random().nextLong();
        String report = PlanCheck.run(seed);
        assertTrue(report.startsWith("OK"), "seed " + seed + ":\n" + report);
    }

    private static Blueprint draw(Layout layout, Style style, Rotation rotation) {
        Blueprint bp = new Blueprint();
        // Seed, origin (100, 33, -50), decay 0.35 and garrison 1.0 are fixed, so two draws differ
        // only in the layout, style and rotation passed in.
        Canvas c = new Canvas(bp, 42L, style, rotation, 100, 33, -50, 0.35, 1.0);
        switch (layout) {
            case CITADEL -> CitadelLayout.build(c, true);
            case STABLES -> StablesLayout.build(c);
            case VAULT -> VaultLayout.build(c);
            case BRIDGE -> BridgeLayout.build(c);
        }
        return bp;
    }

    @Test
    void aRotatedPlanIsTheSameBuildTurned() {
        for (Layout layout : Layout.values()) {
            Blueprint straight = draw(layout, Style.CRIMSON, Rotation.NONE);
            Blueprint turned = draw(layout, Style.CRIMSON, Rotation.CLOCKWISE_90);
            // Equal sizes, together with every straight block being found turned, mean no block is
            // lost or added.
            assertEquals(straight.size(), turned.size(), layout.id());
            // (x, z) around the origin (100, -50) turns clockwise to (-z, x).
            straight.blocks().forEach((p, state) -> {
                // Canvas feeds its random rolls local coordinates, so both draws pick the same
                // materials, and a straight block at local (dx, dz) must sit at (100 - dz, y, -50
                // + dx) with its state turned too. For local (3, 2), the straight block at (103,
                // y, -48) is expected at (98, y, -47).
                int dx = BlockPos.getX(p) - 100, dz = BlockPos.getZ(p) + 50;
                assertEquals(state.rotate(Rotation.CLOCKWISE_90), turned.get(100 - dz, BlockPos.getY(p), -50 + dx), layout.id());
            });
            Set<String> chests = new HashSet<>();
            // Maps each straight chest to its turned position and keys it with its table; each
            // turned chest must remove one key and none may remain, so positions and tables match
            // one to one.
            straight.chests().forEach(c -> chests.add((100 - (c.z() + 50)) + "," + c.y() + "," + (-50 + c.x() - 100) + c.table()));
            turned.chests().forEach(c -> assertTrue(chests.remove(c.x() + "," + c.y() + "," + c.z() + c.table()), layout.id()));
            assertTrue(chests.isEmpty());
            assertEquals(straight.mobs().size(), turned.mobs().size());
            // Every layout must have at least three chests, and turning must keep the number of
            // foundation columns.
            assertTrue(turned.chests().size() >= 3 && turned.columns().size() == straight.columns().size());
        }
    }

    @Test
    void theStablesWallsStandOnSomethingAroundThePit() {
        Blueprint bp = draw(Layout.STABLES, Style.WASTES, Rotation.NONE);
        bp.blocks().forEach((p, state) -> {
            if (!state.is(Blocks.POLISHED_BLACKSTONE_BRICK_WALL)) return;
            // The block below is looked up in the plan itself, so a wall with nothing planned
            // under it fails even if the world would have ground there.
            BlockState below = bp.get(BlockPos.getX(p), BlockPos.getY(p) - 1, BlockPos.getZ(p));
            assertTrue(below != null && !below.isAir(), "wall over air at " + BlockPos.getX(p) + ", " + BlockPos.getY(p) + ", " + BlockPos.getZ(p));
        });
    }

    @Test
    void decoratorConnectsWallsFencesAndStairs() {
        // The cases sit at x 0, 10, 20, 30 and 40, with the two walls five apart on z, so no case
        // touches another.
        Blueprint bp = new Blueprint();
        bp.put(0, 0, 0, B.BRICKS);
        bp.put(1, 0, 0, B.wall(B.BRICK_WALL));
        bp.put(2, 0, 0, B.BRICKS);
        bp.put(1, 0, 5, B.wall(B.BRICK_WALL)); // a lone wall under a lantern stays a post
        bp.put(1, 1, 5, B.lantern(false, false));
        bp.put(10, 0, 0, B.fence(B.NETHER_BRICK_FENCE));
        bp.put(11, 0, 0, B.fence(B.NETHER_BRICK_FENCE));
        bp.put(10, 0, -1, B.BRICKS);
        bp.put(10, 0, 1, B.lantern(false, false)); // not a wall to lean on
        bp.put(20, 0, 0, B.stairs(B.BRICK_STAIRS, Direction.NORTH, false));
        bp.put(20, 0, -1, B.stairs(B.BRICK_STAIRS, Direction.WEST, false));
        bp.put(30, 0, 0, B.stairs(B.BRICK_STAIRS, Direction.NORTH, false));
        bp.put(30, 0, 1, B.stairs(B.BRICK_STAIRS, Direction.EAST, false));
        bp.put(40, 0, 0, B.stairs(B.BRICK_STAIRS, Direction.NORTH, false));
        bp.put(40, 0, -1, B.stairs(B.BRICK_STAIRS, Direction.WEST, true)); // other half: no corner
        Decorator.connect(bp);

        // The wall between two brick blocks joins low to the east and west, has no north side and
        // needs no post because it runs straight.
        BlockState wall = bp.get(1, 0, 0);
        assertEquals(WallSide.LOW, wall.getValue(BlockStateProperties.EAST_WALL));
        assertEquals(WallSide.LOW, wall.getValue(BlockStateProperties.WEST_WALL));
        assertEquals(WallSide.NONE, wall.getValue(BlockStateProperties.NORTH_WALL));
        assertEquals(false, wall.getValue(WallBlock.UP));
        assertEquals(true, bp.get(1, 0, 5).getValue(WallBlock.UP));
        // Bricks to the north and a fence to the east connect; the lantern to the south and the
        // empty west do not.
        BlockState fence = bp.get(10, 0, 0);
        assertEquals(true, fence.getValue(FenceBlock.NORTH));
        assertEquals(true, fence.getValue(FenceBlock.EAST));
        assertEquals(false, fence.getValue(FenceBlock.SOUTH));
        assertEquals(false, fence.getValue(FenceBlock.WEST));
        // A north-facing stair with a west-facing stair on its north side becomes an outer corner
        // while that neighbour stays straight; with an east-facing stair on its south side it
        // becomes an inner corner instead.
        assertEquals(StairsShape.OUTER_LEFT, bp.get(20, 0, 0).getValue(StairBlock.SHAPE));
        assertEquals(StairsShape.STRAIGHT, bp.get(20, 0, -1).getValue(StairBlock.SHAPE));
        assertEquals(StairsShape.INNER_RIGHT, bp.get(30, 0, 0).getValue(StairBlock.SHAPE));
        assertEquals(StairsShape.STRAIGHT, bp.get(40, 0, 0).getValue(StairBlock.SHAPE));
    }

    @Test
    void theStyleComesFromTheBiomePath() {
        // The last two entries are outside the five nether biomes: a mixed-case volcanic path
        // still gives basalt, and plains gives wastes.
        Map<String, Style> expected = new HashMap<>(Map.of("crimson_forest", Style.CRIMSON, "warped_forest", Style.WARPED,
                "soul_sand_valley", Style.SOUL, "basalt_deltas", Style.BASALT, "nether_wastes", Style.WASTES,
                "Volcanic_Peaks", Style.BASALT, "plains", Style.WASTES));
        expected.forEach((path, style) -> assertEquals(style, Style.fromBiomePath(path), path));
    }

    @Test
    void noiseStaysInTheUnitRangeAndRepeats() {
        double min = 1, max = 0;
        // An 80 by 80 grid with x and z running from -40 to 39, at a fixed y and salt for each
        // function.
        for (int x = -40; x < 40; x++)
            for (int z = -40; z < 40; z++) {
                // At every cell, fbm and smooth must stay within [0, 1] and rand within [0, 1).
                double f = Noise.fbm(7L, x, 12, z, 7.0, 501), s = Noise.smooth(7L, x, 3, z, 6.0, 601), r = Noise.rand(7L, x, 0, z, 1);
                assertTrue(f >= 0 && f <= 1 && s >= 0 && s <= 1 && r >= 0 && r < 1);
                min = Math.min(min, f);
                max = Math.max(max, f);
                // A second call with the same inputs must return the same value, since the noise
                // keeps no state.
                assertEquals(f, Noise.fbm(7L, x, 12, z, 7.0, 501));
            }
        // Over the grid, the fbm values must fall below 0.3 somewhere and rise above 0.7
        // somewhere.
        assertTrue(max > 0.7 && min < 0.3, "fbm must reach Decorator's thresholds: " + min + ".." + max);
    }
}
