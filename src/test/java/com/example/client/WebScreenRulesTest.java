/*
 * Checks the rules under the jobs one at a time, in no set order, mostly on fresh levels or
 * through direct calls rather than on the jobs' wall. It covers how blocks group into rectangles,
 * how a hit maps to wall coordinates, address-bar normalising, volume and radius limits, the
 * payload codec, what the server keeps, and the BGRA to RGBA upload. Tests that change static
 * state, such as the WebScreenInput handler or ScreenManager's volume and radius, set it back at
 * the end, since other tests in the same game start from it.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.WebScreenBlock;
import com.example.WebScreenBlocks;
import com.example.WebScreenGroup;
import com.example.WebScreenInput;
import com.example.net.ScreenSyncPayload;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class WebScreenRulesTest {
    @BeforeAll
    static void start() throws Exception {
        // Game.start does nothing after its first call, so this class shares the running game with
        // WebScreenJobsTest.
        Game.start();
    }

    /** A level of south-facing screens at the given (x, y) cells, z = 0. */
    static Level wall(int[]... cells) {
        // A fresh ClientLevel, separate from the game's own, so each test has only the blocks it
        // names.
        Level level = new ClientLevel();
        for (int[] c : cells) level.setBlock(new BlockPos(c[0], c[1], 0), facing(Direction.SOUTH));
        return level;
    }

    static net.minecraft.world.level.block.state.BlockState facing(Direction d) {
        return WebScreenBlocks.WEB_SCREEN_BLOCK.defaultBlockState().setValue(WebScreenBlock.FACING, d);
    }

    /**
     * A standalone screen is its own controller, one column by one row, at column 0 and row 0.
     */
    static void assertStandalone(Level level, int x, int y) {
        WebScreenGroup g = WebScreenGroup.compute(level, new BlockPos(x, y, 0), Direction.SOUTH);
        assertEquals(new BlockPos(x, y, 0), g.controller);
        assertEquals(List.of(1, 1, 0, 0), List.of(g.cols, g.rows, g.myCol, g.myRow));
    }

    @Test
    void anythingButAFullSameFacingRectangleLeavesOneByOneScreens() {
        // Five blocks: (0,0), (1,0), (0,1), (2,0) and (2,1), with (1,1) missing, so no rectangle
        // is full and (0,0) stays alone.
        Level gap = wall(new int[]{0, 0}, new int[]{1, 0}, new int[]{0, 1});
        gap.setBlock(new BlockPos(2, 0, 0), facing(Direction.SOUTH));
        gap.setBlock(new BlockPos(2, 1, 0), facing(Direction.SOUTH));
        assertStandalone(gap, 0, 0);

        // A full 2x2 whose top-right block faces north: with only three blocks facing the same
        // way, both bottom blocks stay alone.
        Level turned = wall(new int[]{0, 0}, new int[]{1, 0}, new int[]{0, 1});
        turned.setBlock(new BlockPos(1, 1, 0), facing(Direction.NORTH));
        assertStandalone(turned, 0, 0);
        assertStandalone(turned, 1, 0);

        // Counted along the bottom row, the rectangle is one wide; (1, 1) lies outside it.
        Level outside = wall(new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 1});
        assertStandalone(outside, 1, 1);
    }

    @Test
    void hitsMapToWholeWallCoordinatesWithBezelsOnlyAtOuterEdges() {
        Level level = wall(new int[]{0, 0}, new int[]{1, 0}, new int[]{0, 1}, new int[]{1, 1});
        List<double[]> clicks = new ArrayList<>();
        // Records the controller's x and the wall point instead of sending a click; the finally
        // block puts the usual handler back.
        WebScreenInput.setHandler((controller, u, v) -> clicks.add(new double[]{controller.getX(), u, v}));
        try {
            // With a 1/16 bezel b, the wall's picture spans 2 - 2b = 1.875 blocks. The hit at x
            // 1.46875 gives u = (1.46875 - b) / 1.875 = 0.75, and y 0.53125 gives v = (2 - b -
            // 0.53125) / 1.875 = 0.75, counted from the top. The seam at x 1 gives u 0.5 and the
            // bezel edge at x b gives u 0, so inner edges have no bezel.
            double b = 1.0 / 16;
            // {block x, block y, hit x, hit y} on the front face z = 1 -> {u, v}
            double[][] cases = {
                    {1, 0, 1.46875, 0.53125, 0.75, 0.75},
                    {0, 0, b, 0.53125, 0, 0.75},
                    {0, 0, 1, 0.53125, 0.5, 0.75},
                    {0, 1, 0.53125, 2 - b, 0.25, 0},
                    {0, 1, 0.53125, 1, 0.25, 0.5}};
            for (double[] c : cases) {
                BlockPos pos = new BlockPos((int) c[0], (int) c[1], 0);
                BlockHitResult hit = new BlockHitResult(new Vec3(c[2], c[3], 1), Direction.SOUTH, pos, false);
                assertEquals(InteractionResult.SUCCESS, level.getBlockState(pos).useWithoutItem(level, null, hit));
                double[] got = clicks.remove(0);
                // Every hit on the wall is reported with the controller at x 0, whichever block
                // was hit.
                assertArrayEquals(new double[]{0, c[4], c[5]}, got, 1e-9);
            }
            BlockPos pos = BlockPos.ZERO;
            // A hit on a side face passes and clicks nothing.
            BlockHitResult side = new BlockHitResult(new Vec3(0, 0.5, 0.5), Direction.WEST, pos, false);
            assertEquals(InteractionResult.PASS, level.getBlockState(pos).useWithoutItem(level, null, side));
            // On a server level even a front hit passes: only the client side turns hits into
            // clicks.
            Level server = new ServerLevel(null);
            server.setBlock(pos, facing(Direction.SOUTH));
            BlockHitResult front = new BlockHitResult(new Vec3(0.5, 0.5, 1), Direction.SOUTH, pos, false);
            assertEquals(InteractionResult.PASS, server.getBlockState(pos).useWithoutItem(server, null, front));
            assertTrue(clicks.isEmpty());
        } finally {
            // Puts back the handler that sends clicks through ScreenClientNet, which the jobs'
            // click on the wall relies on.
            WebScreenInput.setHandler(ScreenClientNet::sendClick);
        }
    }

    @Test
    void addressBarTextIsNormalised() throws Exception {
        // normalizeUrl is private and static, so it is called by reflection with a null receiver.
        Method normalize = WebBrowserScreen.class.getDeclaredMethod("normalizeUrl", String.class);
        normalize.setAccessible(true);
        assertEquals("http://a.b/c", normalize.invoke(null, "  http://a.b/c "));
        assertEquals("https://example.org/x", normalize.invoke(null, "example.org/x"));
        assertEquals("https://duckduckgo.com/?q=example.org+cats", normalize.invoke(null, "example.org cats"));
        assertEquals("https://duckduckgo.com/?q=cats", normalize.invoke(null, "cats"));
        assertEquals("https://example.com", normalize.invoke(null, "   "));
    }

    @Test
    void volumeIsClampedAndRadiusHasAFloor() {
        try {
            // Volume is clamped to 0..1 and radius has a floor of 2; the finally block puts back
            // 1.0 and 12.0, the values other tests start from.
            ScreenManager.setMasterVolume(1.7);
            assertEquals(1.0, ScreenManager.getMasterVolume());
            ScreenManager.setMasterVolume(-0.2);
            assertEquals(0.0, ScreenManager.getMasterVolume());
            ScreenManager.setAudioRadius(0.5);
            assertEquals(2.0, ScreenManager.getAudioRadius());
        } finally {
            ScreenManager.setMasterVolume(1.0);
            ScreenManager.setAudioRadius(12.0);
        }
    }

    @Test
    void payloadSurvivesTheCodecNullTextIncluded() {
        // Negative and large coordinates, an int above 65535, a negative int and non-ASCII text,
        // checked against a payload whose text is null.
        ScreenSyncPayload full = new ScreenSyncPayload(new BlockPos(-7, 300, 123456), ScreenSyncPayload.KEY,
                0.25, -1.5, 1e9, 70000, -3, "ввод ✓");
        ScreenSyncPayload noText = new ScreenSyncPayload(BlockPos.ZERO, ScreenSyncPayload.CLICK, 1, 2, 3, 4, 5, null);
        for (ScreenSyncPayload p : new ScreenSyncPayload[]{full, noText}) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            ScreenSyncPayload.CODEC.encode(buf, p);
            ScreenSyncPayload back = ScreenSyncPayload.CODEC.decode(buf);
            // A null text comes back as the empty string, so the other fields are compared on a
            // copy that carries the decoded text.
            assertEquals(p.text() == null ? "" : p.text(), back.text());
            assertEquals(new ScreenSyncPayload(p.pos(), p.action(), p.a(), p.b(), p.c(), p.i1(), p.i2(), back.text()), back);
        }
    }

    @Test
    void serverAnswersRequestsWithWhatItKeepsUntilItStops() {
        BlockPos pos = new BlockPos(100, 70, 100);
        // Nothing was stored for this position, so the answer has volume and radius but no URL.
        List<Integer> actions = Game.ask(ScreenSyncPayload.request(pos)).stream().map(ScreenSyncPayload::action).toList();
        assertEquals(List.of(ScreenSyncPayload.SET_VOLUME, ScreenSyncPayload.SET_RADIUS), actions, "no URL kept yet");

        Game.ask(ScreenSyncPayload.loadUrl(pos, "http://127.0.0.1:1/kept.html"));
        Game.ask(ScreenSyncPayload.volume(0.4));
        Game.ask(ScreenSyncPayload.radius(30));
        // The answer lists the URL first, then the volume, then the radius.
        List<ScreenSyncPayload> answer = Game.ask(ScreenSyncPayload.request(pos));
        assertEquals("http://127.0.0.1:1/kept.html", answer.get(0).text());
        assertEquals(List.of(0.4, 30.0), List.of(answer.get(1).a(), answer.get(2).a()));

        // Fires SERVER_STOPPED with a null server, which must drop the kept URL and bring volume
        // and radius back to 1.0 and 12.0.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(null);
        assertNull(Game.serverUrl(pos));
        answer = Game.ask(ScreenSyncPayload.request(pos));
        assertEquals(List.of(1.0, 12.0), List.of(answer.get(0).a(), answer.get(1).a()));
        // Runs the client's queued tasks, then resets the local volume and radius for later tests.
        Minecraft.getInstance().runTasks();
        ScreenManager.setMasterVolume(1.0);
        ScreenManager.setAudioRadius(12.0);
    }

    @Test
    void textureTurnsBgraFramesIntoRgba() {
        WebTexture tex = new WebTexture("rules_swap");
        // A 2x1 frame whose pixels come as B, G, R, A: the upload must swap the first and third
        // byte of each pixel and keep the rest, so 1,2,3,4 becomes 3,2,1,4.
        tex.pushFrame(ByteBuffer.wrap(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}), 2, 1);
        tex.uploadIfDirty();
        DynamicTexture uploaded = (DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(tex.id());
        assertArrayEquals(new byte[]{3, 2, 1, 4, 7, 6, 5, 8}, uploaded.uploadedPixels());
    }
}
