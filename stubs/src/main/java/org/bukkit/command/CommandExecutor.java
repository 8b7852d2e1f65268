// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
