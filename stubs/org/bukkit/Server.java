// Stand-in for the game server and its API: loads the plug-in from its plugin.yml and runs it from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.yaml.snakeyaml.Yaml;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PrintStream out;
    private final World world;
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;
    private String pluginName;

    /** Everything shown goes to target, without colour codes. */
    public Server(OutputStream target) {
        out = new PrintStream(target, true, StandardCharsets.UTF_8) {
            @Override
            public void println(String line) { super.println(line.replaceAll("§.", "")); }
        };
        world = new World(out);
        console = message -> out.println("console: " + message);
    }

    /** Reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.out.println("> " + line);
            server.handle(line);
        }
        server.handle("stop");
    }

    /** Loads the plug-in that plugin.yml names, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void load() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        for (String name : ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(name, new PluginCommand());
        }
        pluginName = yml.get("name") + " " + yml.get("version");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this);
        plugin.onEnable();
        out.println("console: enabled " + pluginName);
    }

    /** Handles one console line; a line it cannot read gets one line of error. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                // Joining fires no PlayerJoinEvent here, unlike the game server.
                case "join" -> players.put(words[1], new Player(words[1], new Location(world), out));
                case "tick" -> scheduler.tick(Integer.parseInt(words[1]));
                case "stop" -> {
                    // Only onDisable runs here, whereas a Bukkit server that disables a plug-in
                    // also cancels its scheduled tasks and unregisters its listeners.
                    plugin.onDisable();
                    out.println("console: disabled " + pluginName);
                }
                default -> {
                    if (commands.containsKey(words[0])) command(console, words, 0);
                    else act(words);
                }
            }
        } catch (RuntimeException e) {
            out.println("error: " + line + ": " + e.getMessage());
        }
    }

    private void act(String[] words) {
        Player p = players.get(words[0]);
        if (p == null) throw new IllegalArgumentException("no player or command " + words[0]);
        switch (words[1]) {
            case "break" -> breakBlock(p, material(words[2]));
            case "drop" -> {
                ItemStack stack = new ItemStack(material(words[2]), Integer.parseInt(words[3]));
                Item item = world.dropItemNaturally(p.getLocation(), stack);
                pluginManager.callEvent(new PlayerDropItemEvent(p, item));
            }
            case "click" -> {
                int slot = Integer.parseInt(words[2]);
                InventoryClickEvent event = new InventoryClickEvent(p.getOpenInventory());
                pluginManager.callEvent(event);
                out.println(p.getName() + " click " + slot + ": " + (event.isCancelled() ? "cancelled" : "allowed"));
            }
            default -> {
                if (!words[1].startsWith("/")) throw new IllegalArgumentException("unknown word " + words[1]);
                command(p, words, 1);
            }
        }
    }

    private void command(CommandSender sender, String[] words, int at) {
        String name = words[at].replaceFirst("^/", "");
        PluginCommand command = commands.get(name);
        if (command == null) throw new IllegalArgumentException("unknown command " + name);
        command.execute(sender, name, Arrays.copyOfRange(words, at + 1, words.length));
    }

    private void breakBlock(Player p, Material type) {
        if (!type.isBlock()) throw new IllegalArgumentException(type + " is not a block");
        Block block = new Block(type, p.getLocation());
        BlockBreakEvent event = new BlockBreakEvent(block, p);
        pluginManager.callEvent(event);
        if (!event.isDropItems()) return;
        for (ItemStack drop : block.getDrops(p.getInventory().getItemInMainHand())) {
            world.dropItemNaturally(block.getLocation(), drop);
        }
    }

    private static Material material(String name) { return Material.valueOf(name.toUpperCase(Locale.ROOT)); }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /**
     * Any size is accepted here, whereas Bukkit's createInventory throws IllegalArgumentException
     * for a size that is not a multiple of 9.
     */
    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, plain(title));
    }

    /** To every player and the console. */
    public void broadcast(Component message) {
        String text = plain(message);
        players.values().forEach(p -> p.sendMessage(text));
        console.sendMessage(text);
    }
}
