// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.inventory;

public class Inventory {

    private final String name;
    private final ItemStack[] items;

    public Inventory(int size, String name) {
        this.name = name;
        this.items = new ItemStack[size];
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** The title, then a line for each slot. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name);
        for (int slot = 0; slot < items.length; slot++) {
            text.append("\n  ").append(slot).append(": ").append(items[slot]);
        }
        return text.toString();
    }
}
