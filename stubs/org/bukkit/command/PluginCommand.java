// Stand-in for the game server's API: a command declared in plugin.yml.
package org.bukkit.command;

public class PluginCommand {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
