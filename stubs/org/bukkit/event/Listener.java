// Stand-in for the game server's API: an object with event handlers.
package org.bukkit.event;

public interface Listener {
}
