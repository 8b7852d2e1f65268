// Stand-in of the Paper/Bukkit server API, not the real one: only what NordeVex calls.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block;

    public void setBlock(BlockData block) { this.block = block; }

    @Override
    public String what() { return block.getMaterial().name(); }
}
