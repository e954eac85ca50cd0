// Stand-in for the game server's API: an online player, who is shown what the server sends.
package org.bukkit.entity;

import java.io.PrintStream;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, InventoryHolder {
    private final String name;
    private final Location location;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Inventory openInventory = inventory;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    public String getName() { return name; }
    public Location getLocation() { return location; }
    public PlayerInventory getInventory() { return inventory; }
    /** The screen in front of the player: their own inventory until another opens. */
    public Inventory getOpenInventory() { return openInventory; }

    public void sendMessage(String message) { see("chat", message); }
    public void sendActionBar(Component message) { see("action bar", Server.plain(message)); }

    /**
     * Fade-in, stay and fade-out are ignored here; in the game they time the title.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        see("title", title + " / " + subtitle);
    }

    /**
     * Location, volume and pitch are ignored here; the game plays the sound at that spot with
     * them.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        see("sound", sound.name());
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        see("screen", inventory.getTitle() + " (" + inventory.getSize() + " slots)");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) see("slot " + i, inventory.getItem(i).toString());
        }
    }

    private void see(String what, String text) { out.println(name + " " + what + ": " + text); }
}
