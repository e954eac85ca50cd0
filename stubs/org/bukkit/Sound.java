// Stand-in for the game server's API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_STONE_BREAK, BLOCK_NOTE_BLOCK_XYLOPHONE, BLOCK_NOTE_BLOCK_HAT,
    UI_TOAST_CHALLENGE_COMPLETE, ENTITY_VILLAGER_NO
}
