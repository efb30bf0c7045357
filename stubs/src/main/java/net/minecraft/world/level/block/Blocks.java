// Stand-in for Minecraft's Blocks (host class): the blocks Better Bastions names, with the
// stand-in's solid / replaceable / air behaviour.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private Blocks() {}

    /**
     * Only names the block and registers nothing, unlike Minecraft's Blocks.register, which adds
     * each block to BuiltInRegistries.BLOCK.
     */
    private static <B extends Block> B reg(String id, B block) {
        block.id = id;
        return block;
    }

    public static final Block AIR = reg("air", new Block(Block.AIR | Block.OPEN | Block.REPLACEABLE));
    public static final Block CAVE_AIR = reg("cave_air", new Block(Block.AIR | Block.OPEN | Block.REPLACEABLE));
    /**
     * Lava is a plain block with no LEVEL property, unlike Minecraft's LiquidBlock.
     */
    public static final Block LAVA = reg("lava", new Block(Block.OPEN | Block.REPLACEABLE, Fluids.LAVA.defaultFluidState()));
    public static final Block BEDROCK = reg("bedrock", new Block(0));
    public static final Block NETHERRACK = reg("netherrack", new Block(0));
    public static final Block BLACKSTONE = reg("blackstone", new Block(0));
    public static final Block POLISHED_BLACKSTONE = reg("polished_blackstone", new Block(0));
    public static final Block POLISHED_BLACKSTONE_BRICKS = reg("polished_blackstone_bricks", new Block(0));
    public static final Block CRACKED_POLISHED_BLACKSTONE_BRICKS = reg("cracked_polished_blackstone_bricks", new Block(0));
    public static final Block CHISELED_POLISHED_BLACKSTONE = reg("chiseled_polished_blackstone", new Block(0));
    public static final Block GILDED_BLACKSTONE = reg("gilded_blackstone", new Block(0));
    public static final Block GOLD_BLOCK = reg("gold_block", new Block(0));
    public static final Block NETHER_GOLD_ORE = reg("nether_gold_ore", new Block(0));
    public static final Block SMOOTH_BASALT = reg("smooth_basalt", new Block(0));
    public static final Block MAGMA_BLOCK = reg("magma_block", new Block(0));
    public static final Block SHROOMLIGHT = reg("shroomlight", new Block(0));
    public static final Block GLOWSTONE = reg("glowstone", new Block(0));
    public static final Block NETHER_WART_BLOCK = reg("nether_wart_block", new Block(0));
    public static final Block WARPED_WART_BLOCK = reg("warped_wart_block", new Block(0));
    public static final Block CRIMSON_PLANKS = reg("crimson_planks", new Block(0));
    public static final Block WARPED_PLANKS = reg("warped_planks", new Block(0));
    public static final Block CRIMSON_NYLIUM = reg("crimson_nylium", new Block(0));
    public static final Block WARPED_NYLIUM = reg("warped_nylium", new Block(0));
    public static final Block SOUL_SOIL = reg("soul_soil", new Block(0));
    public static final Block SOUL_SAND = reg("soul_sand", new Block(0));
    public static final Block CRYING_OBSIDIAN = reg("crying_obsidian", new Block(0));
    public static final Block OBSIDIAN = reg("obsidian", new Block(0));
    public static final Block LODESTONE = reg("lodestone", new Block(0));
    public static final Block SMITHING_TABLE = reg("smithing_table", new Block(0));
    public static final Block NETHER_BRICKS = reg("nether_bricks", new Block(0));
    public static final Block RED_NETHER_BRICKS = reg("red_nether_bricks", new Block(0));
    public static final Block BASALT = reg("basalt", new RotatedPillarBlock());
    public static final Block POLISHED_BASALT = reg("polished_basalt", new RotatedPillarBlock());
    public static final Block BONE_BLOCK = reg("bone_block", new RotatedPillarBlock());
    public static final Block IRON_CHAIN = reg("iron_chain", new RotatedPillarBlock());
    public static final Block CRIMSON_STEM = reg("crimson_stem", new RotatedPillarBlock());
    public static final Block WARPED_STEM = reg("warped_stem", new RotatedPillarBlock());
    public static final Block STRIPPED_CRIMSON_STEM = reg("stripped_crimson_stem", new RotatedPillarBlock());
    public static final Block STRIPPED_WARPED_STEM = reg("stripped_warped_stem", new RotatedPillarBlock());
    public static final Block CRIMSON_HYPHAE = reg("crimson_hyphae", new RotatedPillarBlock());
    public static final Block WARPED_HYPHAE = reg("warped_hyphae", new RotatedPillarBlock());
    public static final Block POLISHED_BLACKSTONE_BRICK_STAIRS = reg("polished_blackstone_brick_stairs", new StairBlock());
    public static final Block BLACKSTONE_STAIRS = reg("blackstone_stairs", new StairBlock());
    public static final Block POLISHED_BLACKSTONE_STAIRS = reg("polished_blackstone_stairs", new StairBlock());
    public static final Block CRIMSON_STAIRS = reg("crimson_stairs", new StairBlock());
    public static final Block WARPED_STAIRS = reg("warped_stairs", new StairBlock());
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = reg("polished_blackstone_brick_slab", new SlabBlock());
    public static final Block BLACKSTONE_SLAB = reg("blackstone_slab", new SlabBlock());
    public static final Block POLISHED_BLACKSTONE_SLAB = reg("polished_blackstone_slab", new SlabBlock());
    public static final Block CRIMSON_SLAB = reg("crimson_slab", new SlabBlock());
    public static final Block WARPED_SLAB = reg("warped_slab", new SlabBlock());
    public static final Block POLISHED_BLACKSTONE_BRICK_WALL = reg("polished_blackstone_brick_wall", new WallBlock());
    public static final Block BLACKSTONE_WALL = reg("blackstone_wall", new WallBlock());
    public static final Block POLISHED_BLACKSTONE_WALL = reg("polished_blackstone_wall", new WallBlock());
    public static final Block CRIMSON_FENCE = reg("crimson_fence", new FenceBlock());
    public static final Block WARPED_FENCE = reg("warped_fence", new FenceBlock());
    public static final Block NETHER_BRICK_FENCE = reg("nether_brick_fence", new FenceBlock());
    public static final Block IRON_BARS = reg("iron_bars", new IronBarsBlock());
    public static final Block FIRE = reg("fire", new BaseFireBlock());
    public static final Block SOUL_FIRE = reg("soul_fire", new BaseFireBlock());
    public static final Block CAMPFIRE = reg("campfire", new CampfireBlock());
    public static final Block SOUL_CAMPFIRE = reg("soul_campfire", new CampfireBlock());
    public static final Block LANTERN = reg("lantern", new LanternBlock());
    public static final Block SOUL_LANTERN = reg("soul_lantern", new LanternBlock());
    public static final Block LAVA_CAULDRON = reg("lava_cauldron", new AbstractCauldronBlock());
    public static final Block CHEST = reg("chest", new ChestBlock());
    public static final Block BARREL = reg("barrel", new BarrelBlock());
    public static final Block CRIMSON_ROOTS = reg("crimson_roots", new Block(Block.OPEN | Block.REPLACEABLE));
    public static final Block WARPED_ROOTS = reg("warped_roots", new Block(Block.OPEN | Block.REPLACEABLE));
    public static final Block NETHER_SPROUTS = reg("nether_sprouts", new Block(Block.OPEN | Block.REPLACEABLE));
    public static final Block CRIMSON_FUNGUS = reg("crimson_fungus", new Block(Block.OPEN));
    public static final Block WARPED_FUNGUS = reg("warped_fungus", new Block(Block.OPEN));
    public static final Block WEEPING_VINES = reg("weeping_vines", new Block(Block.OPEN));
    public static final Block WEEPING_VINES_PLANT = reg("weeping_vines_plant", new Block(Block.OPEN));
    public static final Block TWISTING_VINES = reg("twisting_vines", new Block(Block.OPEN));
    public static final Block TWISTING_VINES_PLANT = reg("twisting_vines_plant", new Block(Block.OPEN));
    /**
     * Wall banners sit in one object picked by DyeColor, where Minecraft has a separate field for
     * each colour, such as WHITE_WALL_BANNER.
     */
    public static final Colored WALL_BANNER = new Colored("wall_banner");

    /** One block for each dye colour. */
    public static final class Colored {
        private final Map<DyeColor, Block> byColor = new EnumMap<>(DyeColor.class);

        Colored(String suffix) {
            for (DyeColor c : DyeColor.values()) byColor.put(c, reg(c.name().toLowerCase() + "_" + suffix, new WallBannerBlock()));
        }

        public Block pick(DyeColor color) { return byColor.get(color); }
    }
}
