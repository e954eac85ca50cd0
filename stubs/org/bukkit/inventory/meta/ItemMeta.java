// Stand-in for the game server's API: an item's name and lore.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ItemMeta {
    private Component displayName;
    private List<Component> lore = List.of();

    public void displayName(Component name) { displayName = name; }
    /**
     * A null list throws here, whereas the real ItemMeta.lore(null) removes the lore.
     */
    public void lore(List<Component> lore) { this.lore = List.copyOf(lore); }

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        return copy;
    }

    @Override
    public String toString() {
        String name = displayName == null ? "" : " \"" + Server.plain(displayName) + "\"";
        if (lore.isEmpty()) return name;
        return name + " [" + lore.stream().map(Server::plain).collect(Collectors.joining(" | ")) + "]";
    }
}
