package com.albevia;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Blind Mining minigame.
 *
 * Every item type gets a random hidden value each round. Broken blocks drop
 * their items tagged "???", and dropping an item sells it into a hidden
 * total. Reveal the total whenever you like to see whether it reaches the goal.
 *
 * /blindmine start  — start a round
 * /blindmine stop   — reveal the blind total
 * /blindmine progress — show what has been sold this round
 * /blindmine summary — reopen the last reveal summary
 * /blindmine threshold <amount> — set the win threshold (default $1,000,000)
 */
public class AlbeVia extends JavaPlugin implements Listener {

    private static final long DEFAULT_GOAL = 1_000_000L;
    private long goal = DEFAULT_GOAL;          // win threshold

    // format number with thousands separators (US locale)
    private static final NumberFormat FMT = NumberFormat.getIntegerInstance(Locale.US);

    private boolean active = false;
    private long balance = 0;             // blind total — never shown until the reveal
    private long blocksBroken = 0;
    private BukkitTask hudTask;           // refreshes the action bar
    private final Random random = new Random();

    // tracks what kind of materials have actually been SOLD this round
    // (only increases when an item is dropped, not when a block is broken)
    private final Map<Material, Integer> soldCounts = new LinkedHashMap<>();

    // snapshot of what was sold — kept here (in RAM) even between games
    private Map<Material, Integer> lastSoldSnapshot = null;
    /**
     * These snapshots are replaced only by the next reveal, and they are lost when the server
     * restarts.
     */
    private Map<Material, Long> lastValueSnapshot = null;
    private long lastTotal = 0;

    /** Marks the read-only GUIs so clicks in them can be cancelled. */
    private static class ProgressHolder implements InventoryHolder {
        public Inventory getInventory() { return null; }
    }
    private static class SummaryHolder implements InventoryHolder {
        public Inventory getInventory() { return null; }
    }
    private final Map<Material, Long> currentValues = new HashMap<>();

    private void randomizeValues() {
        currentValues.clear();
        for (Material m : Material.values()) {
            if (m.isLegacy() || m.isAir()) continue;
            // Only non-legacy, non-air materials that are a block or an item get a value this
            // round.
            if (!m.isBlock() && !m.isItem()) continue;
            // log-uniform random: spread evenly across $1 .. $100,000
            long value = Math.max(1, Math.round(Math.pow(10, random.nextDouble() * 5)));
            // The exponent is uniform over [0, 5), so every decade from $1 up to just under
            // $100,000 is equally likely. A draw of 0.5 gives 10^2.5, about $316.
            currentValues.put(m, value);
        }
    }

    private long blockValue(Material m) {
        // Types without a value this round fall back to $1 if solid and $0 otherwise. A value of 0
        // makes both the break and drop handlers ignore the item.
        return currentValues.getOrDefault(m, m.isSolid() ? 1L : 0L);
    }

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("blindmine").setExecutor((sender, cmd, label, args) -> {
            // With no argument the sub-command is empty, which falls through to the usage message.
            String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
            switch (sub) {
                case "start" -> start();
                case "stop" -> reveal(sender instanceof Player p ? p : null);
                case "progress" -> {
                    if (sender instanceof Player p) openProgress(p);
                    else sender.sendMessage("§cOnly a player can view progress.");
                }
                case "summary" -> {
                    if (sender instanceof Player p) {
                        if (lastSoldSnapshot == null) p.sendMessage("§7No reveal summary to show yet.");
                        else openSummary(p, lastSoldSnapshot, lastValueSnapshot, lastTotal);
                    } else sender.sendMessage("§cOnly a player can view the summary.");
                }
                case "threshold" -> {
                    if (args.length < 2) {
                        sender.sendMessage("§7Current threshold: §e$" + FMT.format(goal));
                    } else {
                        try {
                            // Non-numeric or out-of-range input lands in the catch. The threshold
                            // is kept only in memory and returns to $1,000,000 on restart.
                            long value = Long.parseLong(args[1]);
                            if (value <= 0) sender.sendMessage("§cThreshold must be a positive number.");
                            else {
                                goal = value;
                                sender.sendMessage("§7Threshold set to §e$" + FMT.format(goal) + "§7.");
                            }
                        } catch (NumberFormatException e) {
                            sender.sendMessage("§cUsage: /blindmine threshold <amount>");
                        }
                    }
                }
                default -> sender.sendMessage("§7Use §f/blindmine start§7, §f/blindmine stop§7 to reveal, §f/blindmine progress§7 to see what you've sold, §f/blindmine summary§7 to reopen the last reveal, or §f/blindmine threshold <amount>§7.");
            }
            return true;
        });
    }

    @Override
    public void onDisable() {
        stopHud();
        HandlerList.unregisterAll(this);
    }

    private void start() {
        active = true;
        balance = 0;
        blocksBroken = 0;
        soldCounts.clear();
        randomizeValues();
        // Cancelling any running HUD timer before scheduling a new one keeps a restart mid-round
        // from leaving two timers. Starting again also discards the current total without
        // revealing it.
        stopHud();
        // keep action bar shown — refreshed every 5 ticks (4x/sec)
        hudTask = getServer().getScheduler().runTaskTimer(this, this::refreshHud, 0L, 5L);
        broadcast("§5§l🙈 BLIND MINING STARTED! §r§7Break blocks all you want — your total stays hidden.");
        broadcast("§7Say §f/blindmine stop §7whenever you're ready to reveal it. Hit §e$" + FMT.format(goal) + " §7to win — fall short and you lose it all.");
    }

    private void stopHud() {
        if (hudTask != null) { hudTask.cancel(); hudTask = null; }
    }

    /** Action bar shows "???" and a bar that never fills, so the total stays hidden. */
    private void refreshHud() {
        if (!active) return;
        // The bar is always ten full red blocks whatever the balance, so the HUD gives nothing
        // away.
        StringBuilder bar = new StringBuilder("§c");
        for (int i = 0; i < 10; i++) {
            bar.append("█");
        }
        String hud = "§e??? §r" + bar + " §e$" + FMT.format(goal);
        for (Player p : getServer().getOnlinePlayers()) {
            p.sendActionBar(Component.text(hud));
        }
    }

    /** Breaking a block during the game drops its items tagged "???"; nothing lands in soldCounts yet. */
    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (!active) return;
        Block block = event.getBlock();
        Material type = block.getType();
        if (blockValue(type) <= 0) return;
        // don't add to balance yet — just drop the items so you can see you're TOUCHING ??? materials
        Player p = event.getPlayer();
        // Vanilla drops are suppressed and replaced by the drops computed for the held tool, each
        // one tagged "???". Blocks valued at 0 returned earlier and keep their normal drops.
        event.setDropItems(false);
        for (ItemStack drop : block.getDrops(p.getInventory().getItemInMainHand())) {
            drop(block.getLocation(), tagUnknown(drop));
        }
        blocksBroken++;
    }

    private ItemStack tagUnknown(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        // This replaces any lore the stack already had.
        meta.lore(List.of(Component.text("???").color(NamedTextColor.DARK_GRAY)));
        stack.setItemMeta(meta);
        return stack;
    }

    private void drop(Location loc, ItemStack stack) {
        World world = loc.getWorld();
        if (world == null) return;
        world.dropItemNaturally(loc, stack);
    }

    /**
     * Dropping an item = selling it. Adds its value straight to the blind
     * total and removes the item from the world.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (!active) return;
        Item dropped = event.getItemDrop();
        ItemStack stack = dropped.getItemStack();
        Material type = stack.getType();
        // Any dropped stack of a valued type sells, whether or not it carries the "???" lore. The
        // price is taken from the dropped item's type, not from the block it came from.
        long unitValue = blockValue(type);
        if (unitValue <= 0) return;
        // This is at most $100,000 times the stack amount, so 64 items earn up to $6.4M, well
        // within long range.
        long earned = unitValue * stack.getAmount();
        balance += earned;
        // track what was SOLD this round so /blindmine progress can show it
        soldCounts.merge(type, stack.getAmount(), Integer::sum);
        // remove it from the world
        dropped.remove();
        Player p = event.getPlayer();
        p.playSound(p.getLocation(), Sound.BLOCK_STONE_BREAK, 0.4f, 1.0f);
    }

    /** Progress screen: one stack per item TYPE sold, with counts. */
    private void openProgress(Player p) {
        if (soldCounts.isEmpty()) {
            p.sendMessage("§7You haven't sold anything yet this round.");
            return;
        }
        List<Map.Entry<Material, Integer>> entries = new ArrayList<>(soldCounts.entrySet());
        // Most-sold types come first, so if more than 54 types were sold, the least-sold ones are
        // cut.
        entries.sort(Comparator.<Map.Entry<Material, Integer>>comparingInt(Map.Entry::getValue).reversed());
        // The size is rounded to rows of 9, from one to six rows. For example, 10 types give 18
        // slots. The empty check above means there is always at least one entry here.
        int size = Math.min(54, Math.max(9, ((entries.size() + 8) / 9) * 9));  // round up to rows of 9
        Inventory inv = getServer().createInventory(new ProgressHolder(), size,
            Component.text("§5§lSold So Far §7(" + FMT.format(blocksBroken) + " blocks)"));
        for (int i = 0; i < entries.size() && i < size; i++) {
            Material mat = entries.get(i).getKey();
            int count = entries.get(i).getValue();
            int stackSize = Math.max(1, mat.getMaxStackSize());
            // The stack amount is clamped to the type's max stack size, so the full count appears
            // only in the name.
            ItemStack item = new ItemStack(mat, Math.min(count, stackSize));
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text("§f" + FMT.format(count) + "x " + prettyName(mat)));
            item.setItemMeta(meta);
            inv.setItem(i, item);
        }
        p.openInventory(inv);
    }

    @EventHandler
    public void onGuiClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        // The holders are only markers with no inventory of their own. Any click while one of
        // these screens is the top inventory is cancelled, including clicks in the player's own
        // slots.
        if (holder instanceof ProgressHolder || holder instanceof SummaryHolder) {
            event.setCancelled(true);  // read only, no taking items out
        }
    }

    private String prettyName(Material m) {
        // "DIAMOND_ORE" becomes "Diamond Ore".
        String[] words = m.name().split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /** /blindmine stop — ends the round, runs a 3-second countdown, then reveals the blind total. */
    private void reveal(Player initiator) {
        if (!active) {
            broadcast("§7Blind Mining isn't running.");
            return;
        }
        // Clearing active first stops breaks and drops from counting during the countdown. The
        // total, sales and values are locked in here, so a start during the countdown can't change
        // what is revealed.
        active = false;
        long finalBalance = balance;
        // copy the sales into fresh containers so the summary GUI isn't emptied by a reset
        Map<Material, Integer> soldSnapshot = new LinkedHashMap<>(soldCounts);
        // Values are copied too, because the next start clears and rerolls currentValues.
        Map<Material, Long> valueSnapshot = new HashMap<>(currentValues);
        stopHud();
        getServer().getOnlinePlayers().forEach(p -> p.sendActionBar(Component.empty()));
        broadcast("§5§l🙈 Locking in your total from §f" + FMT.format(blocksBroken) + " §5blocks broken...");
        for (Player p : getServer().getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_XYLOPHONE, 1.0f, 0.7f);
        }

        // One second after stop, titles show 3, 2 and 1 at 20-tick intervals. The result follows
        // at n = 0, which is 80 ticks (4 seconds) after stop.
        getServer().getScheduler().runTaskLater(this, () -> countdownStep(3, initiator, finalBalance, soldSnapshot, valueSnapshot), 20L);
    }

    private void countdownStep(int n, Player initiator, long finalBalance, Map<Material, Integer> soldSnapshot, Map<Material, Long> valueSnapshot) {
        if (n <= 0) {
            revealResult(initiator, finalBalance, soldSnapshot, valueSnapshot);
            return;
        }
        for (Player p : getServer().getOnlinePlayers()) {
            p.sendTitle("§f§l" + n, "", 0, 20, 5);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
        }
        getServer().getScheduler().runTaskLater(this, () -> countdownStep(n - 1, initiator, finalBalance, soldSnapshot, valueSnapshot), 20L);
    }

    /** Announces the locked-in total as a win or a loss, keeps a summary and resets the round. */
    private void revealResult(Player initiator, long finalBalance, Map<Material, Integer> soldSnapshot, Map<Material, Long> valueSnapshot) {
        // Reaching the goal exactly counts as a win.
        boolean win = finalBalance >= goal;
        if (win) {
            broadcast("§6§l★★★ $" + FMT.format(finalBalance) + " ★★★");
            broadcast("§a§lYOU HIT THE GOAL! You win!");
            getServer().getOnlinePlayers().forEach(p -> {
                p.sendTitle("§6§l$" + FMT.format(finalBalance), "§a§lYOU WIN!", 5, 100, 20);
                p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 0.8f);
            });
        } else {
            broadcast("§c§l$" + FMT.format(finalBalance));
            broadcast("§c§lNot enough. You lose it all.");
            getServer().getOnlinePlayers().forEach(p -> {
                p.sendTitle("§c§l$" + FMT.format(finalBalance), "§7Short of §f$" + FMT.format(goal) + "§7. You lose it all.", 5, 100, 20);
                p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 0.7f);
            });
        }
        // remember it for later, even if the reset below wipes the in-round data
        lastSoldSnapshot = soldSnapshot;
        lastValueSnapshot = valueSnapshot;
        lastTotal = finalBalance;
        // reset for the next round, unless one already started during the countdown
        if (!active) {
            balance = 0;
            blocksBroken = 0;
            soldCounts.clear();
        }
        // open the closing-moment summary screen for whoever kicked off the reveal,
        // a beat after the title hits
        if (initiator != null) {
            // A stop from the console passes a null initiator and opens no summary screen.
            // /blindmine summary can still show it later.
            getServer().getScheduler().runTaskLater(this, () -> openSummary(initiator, soldSnapshot, valueSnapshot, finalBalance), 30L);
        }
    }

    /** Shows every item type you sold, with the value it was locked-in at, and the total you banked. */
    private void openSummary(Player p, Map<Material, Integer> sold, Map<Material, Long> values, long total) {
        if (sold.isEmpty()) {
            p.sendMessage("§7You didn't sell anything this round.");
            return;
        }
        // Entries are sorted by subtotal, count times locked-in value, highest first. Types
        // without a stored value count as $0.
        List<Map.Entry<Material, Integer>> entries = new ArrayList<>(sold.entrySet());
        // biggest earner first
        entries.sort((a, b) -> Long.compare(
            b.getValue() * values.getOrDefault(b.getKey(), 0L),
            a.getValue() * values.getOrDefault(a.getKey(), 0L)
        ));
        int size = Math.min(54, Math.max(9, ((entries.size() + 8) / 9) * 9));
        Inventory inv = getServer().createInventory(new SummaryHolder(), size,
            Component.text("§6§lFinal Sale Summary §7($" + FMT.format(total) + ")"));
        for (int i = 0; i < entries.size() && i < size; i++) {
            Material mat = entries.get(i).getKey();
            int count = entries.get(i).getValue();
            long unit = values.getOrDefault(mat, 0L);
            long subtotal = unit * count;
            int stackSize = Math.max(1, mat.getMaxStackSize());
            ItemStack item = new ItemStack(mat, Math.min(count, stackSize));
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Component.text("§f" + prettyName(mat)));
            meta.lore(List.of(
                Component.text("§7Sold: §f" + FMT.format(count)),
                Component.text("§7Worth: §a$" + FMT.format(unit) + " §7each"),
                Component.text("§7Subtotal: §e$" + FMT.format(subtotal))
            ));
            item.setItemMeta(meta);
            inv.setItem(i, item);
        }
        p.openInventory(inv);
    }

    private void broadcast(String msg) {
        getServer().broadcast(Component.text(msg));
    }
}
