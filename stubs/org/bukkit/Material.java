// Stand-in for the game server's API: a short list of real materials with their real properties.
package org.bukkit;

/**
 * Material.valueOf throws IllegalArgumentException for names absent here, such as GRASS_BLOCK,
 * which Bukkit's full enum accepts.
 */
public enum Material {
    AIR(true, false, false, 0),
    STONE(true, true, true, 64),
    COBBLESTONE(true, true, true, 64),
    DIAMOND_ORE(true, true, true, 64),
    DIAMOND(false, true, false, 64),
    TORCH(true, true, false, 64),
    DIAMOND_PICKAXE(false, true, false, 1),
    ENDER_PEARL(false, true, false, 16),
    LEGACY_TORCH(true, true, false, 64);

    private final boolean block, item, solid;
    private final int maxStackSize;

    Material(boolean block, boolean item, boolean solid, int maxStackSize) {
        this.block = block;
        this.item = item;
        this.solid = solid;
        this.maxStackSize = maxStackSize;
    }

    public boolean isLegacy() { return name().startsWith("LEGACY_"); }
    public boolean isAir() { return this == AIR; }
    public boolean isBlock() { return block; }
    public boolean isItem() { return item; }
    public boolean isSolid() { return solid; }
    public int getMaxStackSize() { return maxStackSize; }
}
