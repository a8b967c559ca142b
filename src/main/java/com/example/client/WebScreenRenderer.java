/*
 * Draws each block of a screen group as one slice of a shared browser texture. extractRenderState
 * reads the block's facing, runs WebScreenGroup.compute and copies the group's controller position
 * and this block's column and row into the render state. submit later reads only that state: it
 * uses the controller position to fetch the shared ScreenManager screen and its WebTexture, then
 * emits one textured quad in front of the face. Because every block of a group resolves to the
 * same controller, all slices come from one texture and together tile one picture.
 */
package com.example.client;

import com.example.WebScreenBlock;
import com.example.WebScreenBlockEntity;
import com.example.WebScreenGroup;
import com.example.WebScreenInput;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Рендер веб-экрана: каждый блок группы рисует свой кусок общей текстуры
 * квадом перед лицевой стороной блока. UV нарезаются по позиции блока в сетке.
 */
public class WebScreenRenderer implements BlockEntityRenderer<WebScreenBlockEntity, WebScreenRenderState> {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int WHITE = 0xFFFFFFFF;

    public WebScreenRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public WebScreenRenderState createRenderState() {
        return new WebScreenRenderState();
    }

    @Override
    public void extractRenderState(WebScreenBlockEntity be, WebScreenRenderState state,
            float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(be, state, crumbling);
        state.facing = be.getBlockState().getValue(WebScreenBlock.FACING);
        WebScreenGroup grp = WebScreenGroup.compute(be.getLevel(), be.getBlockPos(), state.facing);
        state.controller = grp.controller;
        state.cols = grp.cols;
        state.rows = grp.rows;
        state.myCol = grp.myCol;
        state.myRow = grp.myRow;
    }

    @Override
    public void submit(WebScreenRenderState state, PoseStack poseStack,
            SubmitNodeCollector collector, CameraRenderState camera) {
        // Nothing is drawn until the screen exists and its texture has been registered with at
        // least one frame.
        ScreenManager.Screen screen = ScreenManager.getOrCreate(state.controller);
        if (screen == null) return;
        WebTexture texture = screen.texture();
        // Every block of a group calls this each frame, but only the first call after a new frame
        // finds it dirty; the others return at once.
        texture.uploadIfDirty();
        if (!texture.hasFrame()) return;

        final Direction facing = state.facing;
        final float nx = facing.getStepX();
        final float nz = facing.getStepZ();
        // The tangent is the normal turned a quarter turn in the horizontal plane, giving the
        // quad's horizontal axis. For example, facing north (nx=0, nz=-1) gives tx=-1, tz=0. The
        // facing's Y step is ignored, so the quad is always vertical.
        final float tx = nz;
        final float tz = -nx;

        // Центр квада: центр блока, чуть вынесенный вперёд по нормали.
        final float forward = 0.501f;
        // 0.501 puts the quad just past the face at 0.5 from the centre, so it does not sit
        // exactly on the block's own face.
        final float cx = 0.5f + nx * forward;
        final float cy = 0.5f;
        final float cz = 0.5f + nz * forward;
        // Крайние блоки группы рисуются с отступом 1/16 от внешнего края.
        final float m = (float) WebScreenInput.BEZEL;
        // Margins apply only on outer edges: with cols=3, column 0 gets a left margin, column 2 a
        // right one, and column 1 none, so inner seams between blocks stay flush.
        final float leftM = state.myCol == 0 ? m : 0f;
        final float rightM = state.myCol == state.cols - 1 ? m : 0f;
        final float topM = state.myRow == 0 ? m : 0f;
        final float botM = state.myRow == state.rows - 1 ? m : 0f;
        final float hu0 = -0.5f + leftM;
        final float hu1 = 0.5f - rightM;
        final float hv0 = -0.5f + topM;
        final float hv1 = 0.5f - botM;
        // Доля общей текстуры, приходящаяся на этот блок сетки.
        final float gu0 = (float) state.myCol / state.cols;
        final float gu1 = (float) (state.myCol + 1) / state.cols;
        final float gv0 = (float) (state.rows - 1 - state.myRow) / state.rows;
        final float gv1 = (float) (state.rows - state.myRow) / state.rows;

        RenderType renderType = RenderTypes.entitySolid(texture.id());
        // Margins shrink only the geometry; the UVs still cover the whole slice, so an edge slice
        // is squeezed into the smaller quad rather than cropped. The lower edge (hv0) takes gv1
        // and the upper edge takes gv0.
        collector.submitCustomGeometry(poseStack, renderType, (pose, vc) -> {
            vertex(pose, vc, facing, cx + tx * hu0, cy + hv0, cz + tz * hu0, gu0, gv1);
            vertex(pose, vc, facing, cx + tx * hu1, cy + hv0, cz + tz * hu1, gu1, gv1);
            vertex(pose, vc, facing, cx + tx * hu1, cy + hv1, cz + tz * hu1, gu1, gv0);
            vertex(pose, vc, facing, cx + tx * hu0, cy + hv1, cz + tz * hu0, gu0, gv0);
        });
    }

    /**
     * Every vertex gets white color, no overlay, FULL_BRIGHT light and the facing as its normal.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, Direction facing,
            float x, float y, float z, float u, float v) {
        vc.addVertex(pose, x, y, z)
                .setColor(WHITE)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, facing.getStepX(), facing.getStepY(), facing.getStepZ());
    }
}
