// Stand-in for the game server's API: a block about to be broken.
package org.bukkit.block;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final Material type;
    private final Location location;

    public Block(Material type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Material getType() { return type; }
    public Location getLocation() { return location; }

    /** What the block drops; the tool makes no difference here. */
    public List<ItemStack> getDrops(ItemStack tool) {
        return switch (type) {
            case AIR -> List.of();
            case STONE -> List.of(new ItemStack(Material.COBBLESTONE, 1));
            case DIAMOND_ORE -> List.of(new ItemStack(Material.DIAMOND, 1));
            default -> List.of(new ItemStack(type, 1));
        };
    }
}
