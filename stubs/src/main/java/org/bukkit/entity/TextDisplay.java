// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Color;

public class TextDisplay extends Display {
    private Component text = Component.empty();
    private Color backgroundColor;
    private boolean shadowed;

    public void text(Component text) { this.text = text; }

    public void setBackgroundColor(Color color) { this.backgroundColor = color; }

    public void setShadowed(boolean shadowed) { this.shadowed = shadowed; }

    @Override
    public String what() { return ((TextComponent) text).content(); }
}
