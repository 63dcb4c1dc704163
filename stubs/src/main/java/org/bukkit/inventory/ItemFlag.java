// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
