// Stand-in for the host's Cow (plain vanilla animal).
package net.minecraft.world.entity.animal;

import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(Level level) {
        super(level);
    }
}
