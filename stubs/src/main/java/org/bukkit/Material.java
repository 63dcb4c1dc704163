// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

public enum Material {
    WOOL, STAINED_GLASS_PANE;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
