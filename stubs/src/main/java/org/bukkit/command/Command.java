// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.command;

public class Command {
}
