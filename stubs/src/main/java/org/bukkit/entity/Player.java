// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/** Prints what the player sees and hears as "[NAME] text", "[NAME title] title | subtitle" and so on. */
public class Player extends Entity implements CommandSender {
    private final String name;

    public Player(String name) { this.name = name; }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }

    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { show("", message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show(" title", title + " | " + subtitle);
    }

    public void sendActionBar(Component message) { show(" actionbar", ((TextComponent) message).content()); }

    public void playSound(Location location, Sound sound, float volume, float pitch) { show(" sound", sound.name()); }

    private void show(String channel, String text) { getWorld().out.println("[" + name + channel + "] " + text); }
}
