// Stand-in for Blaze3D's VertexConsumer: a renderer is not rebuilt, so it records the line boxes drawn into it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class VertexConsumer {
    public record Box(AABB box, float red, float green, float blue, float alpha) {
    }

    public final List<Box> boxes = new ArrayList<>();
}
