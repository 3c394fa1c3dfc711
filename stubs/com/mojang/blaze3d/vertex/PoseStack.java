// Stand-in for Blaze3D's PoseStack: the render transform (plain).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
