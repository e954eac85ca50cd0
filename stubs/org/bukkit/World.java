// Stand-in for the game server's API: the world that items fall into.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final PrintStream out;
    private final List<Item> items = new ArrayList<>();

    public World(PrintStream out) { this.out = out; }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(this, stack);
        items.add(item);
        out.println("world: " + stack + " falls");
        return item;
    }

    /** Called by Item.remove(). */
    public void remove(Item item) {
        if (items.remove(item)) out.println("world: " + item.getItemStack() + " removed");
    }
}
