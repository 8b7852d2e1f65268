// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public Material getMaterial() { return material; }
}
