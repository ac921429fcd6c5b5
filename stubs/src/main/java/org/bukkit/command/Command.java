// Stand-in for Bukkit's Command and PluginCommand.
package org.bukkit.command;

/**
 * Passes its own name as the label and no arguments, whereas Bukkit's execute takes both from the
 * caller.
 */
public class Command {
    private final String name;
    private CommandExecutor executor;

    public Command(String name) { this.name = name; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender) { return executor.onCommand(sender, this, name, new String[0]); }
}
