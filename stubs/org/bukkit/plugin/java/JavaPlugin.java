// Stand-in for the game server's API: the base class of a plug-in.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    private Server server;

    /** Called by the server that loads the plug-in. */
    public final void init(Server server) { this.server = server; }

    public Server getServer() { return server; }

    /** The command if plugin.yml declares it, else null. */
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
