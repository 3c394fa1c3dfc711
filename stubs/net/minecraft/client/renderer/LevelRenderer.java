// Stand-in for the host's LevelRenderer: line boxes go to the vertex consumer, which records them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                     float red, float green, float blue, float alpha) {
        consumer.boxes.add(new VertexConsumer.Box(box, red, green, blue, alpha));
    }
}
