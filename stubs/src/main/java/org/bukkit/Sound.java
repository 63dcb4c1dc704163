// Stand-in for the Bukkit API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_PLING, ENTITY_EXPERIENCE_ORB_PICKUP
}
