// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.command;

/** A command declared in plugin.yml. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
