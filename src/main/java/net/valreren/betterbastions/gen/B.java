/*
 * Holds the shared bastion palette as constants (ready-made block states and bare Block
 * references) and small factories that turn a Block into a placeable state. Each factory starts
 * from the block's default state and sets one or two properties: axis, facing, stair half, slab
 * type, lantern hanging or banner color. Every other property keeps its default. The class holds
 * no mutable state, so the helpers can be called in any order from any builder. solid() is built
 * on blocksMotion(), so changing the solidity rule there changes both.
 */
package net.valreren.betterbastions.gen;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

/** Compact block palette and shape helpers shared by the layout builders. */
public final class B {

    /**
     * Private constructor, because the class only carries static members and is never
     * instantiated.
     */
    private B() {
    }

    /**
     * CAVE_AIR is a different state from AIR, although isAir() is true for both, so code that
     * compares states by identity treats the two as distinct.
     */
    public static final BlockState AIR = Blocks.AIR.defaultBlockState();
    public static final BlockState CAVE_AIR = Blocks.CAVE_AIR.defaultBlockState();
    public static final BlockState LAVA = Blocks.LAVA.defaultBlockState();

    // Shared nether structural blocks
    public static final BlockState BRICKS = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
    /**
     * These states are computed once when the class loads. BlockState values are immutable and
     * shared, so the same constant can safely fill any number of cells.
     */
    public static final BlockState CRACKED = Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
    public static final BlockState BLACKSTONE = Blocks.BLACKSTONE.defaultBlockState();
    public static final BlockState POLISHED = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
    public static final BlockState CHISELED = Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
    public static final BlockState GILDED = Blocks.GILDED_BLACKSTONE.defaultBlockState();
    public static final BlockState GOLD = Blocks.GOLD_BLOCK.defaultBlockState();
    public static final BlockState GOLD_ORE = Blocks.NETHER_GOLD_ORE.defaultBlockState();
    public static final BlockState BASALT = Blocks.BASALT.defaultBlockState();
    public static final BlockState POLISHED_BASALT = Blocks.POLISHED_BASALT.defaultBlockState();
    public static final BlockState SMOOTH_BASALT = Blocks.SMOOTH_BASALT.defaultBlockState();
    public static final BlockState MAGMA = Blocks.MAGMA_BLOCK.defaultBlockState();
    public static final BlockState NETHERRACK = Blocks.NETHERRACK.defaultBlockState();
    public static final BlockState SHROOMLIGHT = Blocks.SHROOMLIGHT.defaultBlockState();
    public static final BlockState GLOWSTONE = Blocks.GLOWSTONE.defaultBlockState();
    public static final BlockState WART = Blocks.NETHER_WART_BLOCK.defaultBlockState();
    public static final BlockState WARPED_WART = Blocks.WARPED_WART_BLOCK.defaultBlockState();
    public static final BlockState CRIMSON_PLANKS = Blocks.CRIMSON_PLANKS.defaultBlockState();
    public static final BlockState WARPED_PLANKS = Blocks.WARPED_PLANKS.defaultBlockState();
    public static final BlockState CRIMSON_NYLIUM = Blocks.CRIMSON_NYLIUM.defaultBlockState();
    public static final BlockState WARPED_NYLIUM = Blocks.WARPED_NYLIUM.defaultBlockState();
    public static final BlockState CRIMSON_ROOTS = Blocks.CRIMSON_ROOTS.defaultBlockState();
    public static final BlockState WARPED_ROOTS = Blocks.WARPED_ROOTS.defaultBlockState();
    public static final BlockState CRIMSON_FUNGUS = Blocks.CRIMSON_FUNGUS.defaultBlockState();
    public static final BlockState WARPED_FUNGUS = Blocks.WARPED_FUNGUS.defaultBlockState();
    public static final BlockState SPROUTS = Blocks.NETHER_SPROUTS.defaultBlockState();
    public static final BlockState SOUL_SOIL = Blocks.SOUL_SOIL.defaultBlockState();
    public static final BlockState SOUL_SAND = Blocks.SOUL_SAND.defaultBlockState();
    public static final BlockState SOUL_FIRE = Blocks.SOUL_FIRE.defaultBlockState();
    public static final BlockState FIRE = Blocks.FIRE.defaultBlockState();
    public static final BlockState BONE = Blocks.BONE_BLOCK.defaultBlockState();
    public static final BlockState IRON_BARS = Blocks.IRON_BARS.defaultBlockState();
    public static final BlockState CRYING_OBSIDIAN = Blocks.CRYING_OBSIDIAN.defaultBlockState();
    public static final BlockState OBSIDIAN = Blocks.OBSIDIAN.defaultBlockState();
    public static final BlockState WEEPING_VINES = Blocks.WEEPING_VINES.defaultBlockState();
    public static final BlockState WEEPING_VINES_PLANT = Blocks.WEEPING_VINES_PLANT.defaultBlockState();
    public static final BlockState TWISTING_VINES = Blocks.TWISTING_VINES.defaultBlockState();
    public static final BlockState TWISTING_VINES_PLANT = Blocks.TWISTING_VINES_PLANT.defaultBlockState();
    public static final BlockState SOUL_CAMPFIRE = Blocks.SOUL_CAMPFIRE.defaultBlockState();
    public static final BlockState CAMPFIRE = Blocks.CAMPFIRE.defaultBlockState();
    public static final BlockState LODESTONE = Blocks.LODESTONE.defaultBlockState();
    public static final BlockState SMITHING = Blocks.SMITHING_TABLE.defaultBlockState();
    public static final BlockState LAVA_CAULDRON = Blocks.LAVA_CAULDRON.defaultBlockState();
    public static final BlockState NETHER_BRICKS = Blocks.NETHER_BRICKS.defaultBlockState();
    public static final BlockState RED_NETHER_BRICKS = Blocks.RED_NETHER_BRICKS.defaultBlockState();

    // Stair / slab / wall material flavors (normal + crimson + warped)
    public static final Block BRICK_STAIRS = Blocks.POLISHED_BLACKSTONE_BRICK_STAIRS;
    /**
     * These are kept as Block rather than BlockState because stairs(), slab() and wall() need the
     * block itself to build a state with FACING, HALF or TYPE set.
     */
    public static final Block BLACKSTONE_STAIRS = Blocks.BLACKSTONE_STAIRS;
    public static final Block POLISHED_STAIRS = Blocks.POLISHED_BLACKSTONE_STAIRS;
    public static final Block BRICK_SLAB = Blocks.POLISHED_BLACKSTONE_BRICK_SLAB;
    public static final Block BLACKSTONE_SLAB = Blocks.BLACKSTONE_SLAB;
    public static final Block POLISHED_SLAB = Blocks.POLISHED_BLACKSTONE_SLAB;
    public static final Block BRICK_WALL = Blocks.POLISHED_BLACKSTONE_BRICK_WALL;
    public static final Block BLACKSTONE_WALL = Blocks.BLACKSTONE_WALL;
    public static final Block POLISHED_WALL = Blocks.POLISHED_BLACKSTONE_WALL;
    public static final Block CRIMSON_STAIRS = Blocks.CRIMSON_STAIRS;
    public static final Block WARPED_STAIRS = Blocks.WARPED_STAIRS;
    public static final Block CRIMSON_SLAB = Blocks.CRIMSON_SLAB;
    public static final Block WARPED_SLAB = Blocks.WARPED_SLAB;
    public static final Block CRIMSON_FENCE = Blocks.CRIMSON_FENCE;
    public static final Block WARPED_FENCE = Blocks.WARPED_FENCE;
    /** Stripped stems, used as axis-aware pillars. */
    public static final Block CRIMSON_STEM = Blocks.STRIPPED_CRIMSON_STEM;
    public static final Block WARPED_STEM = Blocks.STRIPPED_WARPED_STEM;
    /**
     * Hyphae carry the AXIS property just like the stripped stems, so they can be passed to
     * pillar() as well.
     */
    public static final Block CRIMSON_HYPHAE = Blocks.CRIMSON_HYPHAE;
    public static final Block WARPED_HYPHAE = Blocks.WARPED_HYPHAE;

    /**
     * Pass to fence(), which returns its default state.
     */
    public static final Block NETHER_BRICK_FENCE = Blocks.NETHER_BRICK_FENCE;

    /**
     * Kept private so that callers go through chain() and isChain(), and the chain block is named
     * in one place only.
     */
    private static final Block CHAIN = Blocks.IRON_CHAIN;

    /**
     * Sets the chain's AXIS: Direction.Axis.Y gives a vertical chain, and X or Z gives one lying
     * horizontally.
     */
    public static BlockState chain(Direction.Axis axis) {
        return CHAIN.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    /**
     * Matches the block only, so a chain of any axis counts.
     */
    public static boolean isChain(BlockState state) {
        return state.is(CHAIN);
    }

    /** Soul or regular lantern, optionally hanging. */
    public static BlockState lantern(boolean soul, boolean hanging) {
        // With hanging set to true the lantern uses the form that hangs from the block above; with
        // false it stands on the block below.
        return (soul ? Blocks.SOUL_LANTERN : Blocks.LANTERN).defaultBlockState()
                .setValue(LanternBlock.HANGING, hanging);
    }

    /**
     * The stair block must have FACING and HALF, or setValue throws an IllegalArgumentException.
     * upsideDown set to true maps to Half.TOP, and false maps to BOTTOM. SHAPE stays at its
     * default, so no corner shapes come from this helper.
     */
    public static BlockState stairs(Block stair, Direction facing, boolean upsideDown) {
        return stair.defaultBlockState()
                .setValue(StairBlock.FACING, facing)
                .setValue(StairBlock.HALF, upsideDown ? Half.TOP : Half.BOTTOM);
    }

    /**
     * Returns only TOP or BOTTOM, never DOUBLE; use a full block where a doubled slab is wanted.
     */
    public static BlockState slab(Block slab, boolean top) {
        return slab.defaultBlockState().setValue(SlabBlock.TYPE,
                top ? SlabType.TOP : SlabType.BOTTOM);
    }

    /**
     * The block must have RotatedPillarBlock.AXIS, such as the stripped stems or hyphae above; a
     * block without it makes setValue throw.
     */
    public static BlockState pillar(Block pillar, Direction.Axis axis) {
        return pillar.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    /** Basalt or polished basalt lying along the given axis. */
    public static BlockState basalt(Direction.Axis axis, boolean polished) {
        // Picks the block first and then sets the axis, so a basalt column and a lintel lying
        // along X differ only in the axis argument.
        return (polished ? Blocks.POLISHED_BASALT : Blocks.BASALT).defaultBlockState()
                .setValue(RotatedPillarBlock.AXIS, axis);
    }

    /**
     * Chest FACING accepts horizontal directions only, so passing UP or DOWN throws. TYPE keeps
     * its default single value.
     */
    public static BlockState chest(Direction facing) {
        return Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing);
    }

    /**
     * Unlike a chest, a barrel's FACING also accepts UP and DOWN.
     */
    public static BlockState barrel(Direction facing) {
        return Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, facing);
    }

    // Bastion mobs, by type.
    public static final EntityType<?> PIGLIN = EntityTypes.PIGLIN;
    public static final EntityType<?> PIGLIN_BRUTE = EntityTypes.PIGLIN_BRUTE;
    public static final EntityType<?> HOGLIN = EntityTypes.HOGLIN;

    /**
     * Gets the wall-banner block for a color through Blocks.WALL_BANNER.pick. It is the only place
     * in this class that maps a DyeColor to a block.
     */
    private static Block wallBanner(DyeColor color) {
        return Blocks.WALL_BANNER.pick(color);
    }

    /** Black wall banner facing the given direction. */
    public static BlockState banner(Direction facing) {
        // Always black, whatever the style.
        return wallBanner(DyeColor.BLACK).defaultBlockState()
                .setValue(WallBannerBlock.FACING, facing);
    }

    /** Wall banner colored by style; styles without their own color get orange. */
    public static BlockState banner(Style style, Direction facing) {
        // Maps style to color, for example CRIMSON gives RED and WARPED gives CYAN. Every other
        // constant falls to the default branch and gets ORANGE, and a null style throws a
        // NullPointerException in the switch.
        var color = switch (style) {
            case CRIMSON -> DyeColor.RED;
            case WARPED -> DyeColor.CYAN;
            case SOUL -> DyeColor.LIGHT_BLUE;
            case BASALT -> DyeColor.GRAY;
            default -> DyeColor.ORANGE;
        };
        // The chosen color only selects the block; facing is then set the same way as in the black
        // variant.
        return wallBanner(color).defaultBlockState().setValue(WallBannerBlock.FACING, facing);
    }

    /** True for non-air, fluid-free blocks that are solid. */
    public static boolean solid(BlockState state) {
        // All three checks must pass. A water source fails the fluid check, a waterlogged slab
        // fails it too because its fluid state is not empty, and lava fails for the same reason.
        return !state.isAir() && state.getFluidState().isEmpty() && blocksMotion(state);
    }

    public static boolean blocksMotion(BlockState state) {
        // Delegates to BlockState.isSolid(), so this is the last check in solid().
        return state.isSolid();
    }

    /** Default state of a wall block. */
    public static BlockState wall(Block wallBlock) {
        // Returns the default state only; this helper does not set any side connections to
        // neighbors.
        return wallBlock.defaultBlockState();
    }

    /**
     * Same as wall(): the default state, with no connections set here.
     */
    public static BlockState fence(Block fenceBlock) {
        return fenceBlock.defaultBlockState();
    }
}
