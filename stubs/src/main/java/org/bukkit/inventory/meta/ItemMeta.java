// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {

    private String displayName;
    private List<String> lore = new ArrayList<>();
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** A copy of other, or an empty meta for null. */
    public ItemMeta(ItemMeta other) {
        if (other != null) {
            displayName = other.displayName;
            lore = new ArrayList<>(other.lore);
            enchants.putAll(other.enchants);
            flags.addAll(other.flags);
        }
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = new ArrayList<>(lore);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
        return true;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.add(flag);
        }
    }

    /** Name and lore, then glow where an enchantment is hidden. */
    @Override
    public String toString() {
        boolean glow = !enchants.isEmpty() && flags.contains(ItemFlag.HIDE_ENCHANTS);
        return "'" + displayName + "' " + lore + (glow ? " glow" : enchants.isEmpty() ? "" : " " + enchants);
    }
}
