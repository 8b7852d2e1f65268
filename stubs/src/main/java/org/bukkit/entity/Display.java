// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.entity;

public abstract class Display extends Entity {
    public enum Billboard { CENTER }

    private Billboard billboard;

    public void setBillboard(Billboard billboard) { this.billboard = billboard; }
}
