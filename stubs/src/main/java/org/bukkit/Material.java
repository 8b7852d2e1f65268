// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(true, false), WATER(true, false), TORCH(true, false), DIAMOND(false, false), NETHERITE_SCRAP(false, false),
    BEDROCK, GLASS,
    GRASS_BLOCK, DIRT, COARSE_DIRT, ROOTED_DIRT, MYCELIUM, PODZOL, GRAVEL, SAND, RED_SAND,
    CLAY, SANDSTONE, RED_SANDSTONE, STONE, COBBLESTONE, STONE_BRICKS, ANDESITE, DIORITE, GRANITE,
    OAK_LOG, BIRCH_LOG, JUNGLE_LOG, SPRUCE_LOG, DARK_OAK_LOG, ACACIA_LOG, MANGROVE_LOG, CHERRY_LOG,
    OAK_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, SPRUCE_LEAVES, DARK_OAK_LEAVES, ACACIA_LEAVES,
    MANGROVE_LEAVES, CHERRY_LEAVES, AZALEA_LEAVES, ICE, SNOW_BLOCK, POWDER_SNOW,
    MAGMA_BLOCK, BASALT, BLACKSTONE, PRISMARINE, SEA_LANTERN, COAL_ORE, DEEPSLATE_COAL_ORE, COAL_BLOCK,
    IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, NETHER_QUARTZ_ORE, NETHER_GOLD_ORE,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE, ANCIENT_DEBRIS,
    GLOWSTONE, SHROOMLIGHT, OBSIDIAN, CRYING_OBSIDIAN, DIAMOND_BLOCK, EMERALD_BLOCK, GOLD_BLOCK,
    IRON_BLOCK, BEACON, NETHERITE_BLOCK, DRAGON_EGG;

    private final boolean block;
    private final boolean solid;

    Material() { this(true, true); }

    Material(boolean block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public boolean isBlock() { return block; }

    public boolean isSolid() { return solid; }

    /**
     * Bukkit's isAir is also true for CAVE_AIR and VOID_AIR, which this enum lacks.
     */
    public boolean isAir() { return this == AIR; }

    public BlockData createBlockData() { return new BlockData(this); }
}
