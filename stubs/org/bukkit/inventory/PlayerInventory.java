// Stand-in for the game server's API: a player's own inventory; slot 0 is the hand.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory extends Inventory {
    public PlayerInventory(Player player) { super(player, 41, player.getName() + "'s inventory"); }

    public ItemStack getItemInMainHand() {
        return getItem(0) != null ? getItem(0) : new ItemStack(Material.AIR, 0);
    }
}
