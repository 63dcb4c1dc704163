/*
 * Builds the end-of-control choice menu from the main configuration and opens it for the
 * controlling player. openGui creates an inventory with the configured size and title and places
 * the innocent, admitted and cheating items at their configured slots. It then fills every
 * still-empty slot with the filler item. createItem turns each config entry into an ItemStack with
 * a colour-coded name and lore and an optional glow.
 */
package it.alravia.controlhacker.methods;

import it.alravia.controlhacker.ControlHacker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OpenGui {

    /**
     * The GUI layout is read from the main plugin config, under controls.controls-end.gui.
     */
    private static FileConfiguration getConfig() {
        return ControlHacker.getInstance().getConfig();
    }

    /**
     * Bukkit requires a chest inventory size that is a multiple of 9, for example 27 for three
     * rows. Replacing & with § turns config colour codes such as &c into Minecraft formatting.
     * Item strings use the form MATERIAL:data, so WOOL:14 gives Material WOOL with data 14; a
     * string with no colon has no index 1 and throws. Material.valueOf throws on an unknown name,
     * while Material.getMaterial returns null.
     */
    public static void openGui(Player controller, Player controlled) {
        //create inventory
        Inventory inv = Bukkit.createInventory(
                null,
                getConfig().getInt("controls.controls-end.gui.size"),
                getConfig().getString("controls.controls-end.gui.title").replace("&", "§"));

        //set "innocent" item
        inv.setItem(
                getConfig().getInt("controls.controls-end.gui.innocent.slot"),
                createItem(
                        Material.valueOf(getConfig().getString("controls.controls-end.gui.innocent.item").split(":")[0]),
                        (short) Integer.parseInt(getConfig().getString("controls.controls-end.gui.innocent.item").split(":")[1]),
                        getConfig().getInt("controls.controls-end.gui.innocent.amount"),
                        getConfig().getString("controls.controls-end.gui.innocent.name"),
                        getConfig().getStringList("controls.controls-end.gui.innocent.lore"),
                        getConfig().getBoolean("controls.controls-end.gui.innocent.glow")
                ));

        //set "admitted" item
        inv.setItem(
                getConfig().getInt("controls.controls-end.gui.admitted.slot"),
                createItem(
                        Material.getMaterial(getConfig().getString("controls.controls-end.gui.admitted.item").split(":")[0]),
                        (short) Integer.parseInt(getConfig().getString("controls.controls-end.gui.admitted.item").split(":")[1]),
                        getConfig().getInt("controls.controls-end.gui.admitted.amount"),
                        getConfig().getString("controls.controls-end.gui.admitted.name"),
                        getConfig().getStringList("controls.controls-end.gui.admitted.lore"),
                        getConfig().getBoolean("controls.controls-end.gui.admitted.glow")
                ));

        //set "cheating" item
        inv.setItem(
                getConfig().getInt("controls.controls-end.gui.cheating.slot"),
                createItem(
                        Material.getMaterial(getConfig().getString("controls.controls-end.gui.cheating.item").split(":")[0]),
                        (short) Integer.parseInt(getConfig().getString("controls.controls-end.gui.cheating.item").split(":")[1]),
                        getConfig().getInt("controls.controls-end.gui.cheating.amount"),
                        getConfig().getString("controls.controls-end.gui.cheating.name"),
                        getConfig().getStringList("controls.controls-end.gui.cheating.lore"),
                        getConfig().getBoolean("controls.controls-end.gui.cheating.glow")
                ));

        //fill gui
        for (int i = 0; i < inv.getSize(); i++) {
            // The choice items must be placed before this loop, because it fills only null slots.
            // If two choice items share a slot, the later one in the order innocent, admitted,
            // cheating is the one kept.
            if (inv.getItem(i) == null) {
                // A new filler stack is built for each empty slot, so the filler keys are read
                // again on every pass.
                inv.setItem(i, createItem(
                        Material.getMaterial(getConfig().getString("controls.controls-end.gui.filler.item").split(":")[0]),
                        (short) Integer.parseInt(getConfig().getString("controls.controls-end.gui.filler.item").split(":")[1]),
                        getConfig().getInt("controls.controls-end.gui.filler.amount"),
                        getConfig().getString("controls.controls-end.gui.filler.name"),
                        getConfig().getStringList("controls.controls-end.gui.filler.lore"),
                        getConfig().getBoolean("controls.controls-end.gui.filler.glow")
                ));
            }
        }

        //open inventory to controller
        controller.openInventory(inv);
    }

    /**
     * The data value becomes the stack's damage value. The name and the lore list must not be
     * null, because both are read without checks.
     */
    private static ItemStack createItem(Material material, short data, int amount, String name, List<String> lore, boolean glow) {
        ItemStack item = new ItemStack(material, amount, data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name.replace("&", "§"));

        List<String> newlore = new ArrayList<>();
        // A new list holds the converted lines, so the list read from config is not modified. An
        // empty lore list gives an item with no lore lines.
        lore.forEach((String line) -> newlore.add(line.replace("&", "§")));

        meta.setLore(newlore);

        if (glow) {
            // The true flag skips the level limit check. Unbreaking 1 only supplies the enchant
            // glint, and HIDE_ENCHANTS keeps it out of the tooltip.
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // getItemMeta returns a copy, so the edits take effect only once the meta is set back on
        // the item.
        item.setItemMeta(meta);
        return item;
    }

}
