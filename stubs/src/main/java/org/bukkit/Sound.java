// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit;

public enum Sound { ENTITY_PLAYER_LEVELUP, UI_TOAST_CHALLENGE_COMPLETE }
