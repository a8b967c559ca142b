// This project's stand-in for Minecraft's SubmitNodeCollector: runs each custom geometry callback
// at once and keeps the vertices it wrote (position and uv) with their render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    public record Vertex(float x, float y, float z, float u, float v) {
    }

    public record Geometry(RenderType renderType, List<Vertex> vertices) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private final List<Geometry> submitted = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        renderer.render(poseStack.last(), new Recorder(vertices));
        submitted.add(new Geometry(renderType, vertices));
    }

    public List<Geometry> submitted() {
        return submitted;
    }

    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> out;
        private float x, y, z;
        private boolean open;

        Recorder(List<Vertex> out) {
            this.out = out;
        }

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            // The pose is ignored and positions are kept as passed, while Minecraft's
            // VertexConsumer first transforms them by the pose matrix.
            this.x = x;
            this.y = y;
            this.z = z;
            open = true;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            // A vertex is kept only when setUv follows addVertex, and color, overlay, light and
            // normal are dropped.
            if (open) out.add(new Vertex(x, y, z, u, v));
            open = false;
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    }
}
