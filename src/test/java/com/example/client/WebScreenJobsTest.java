/*
 * Drives the mod through what a player does with it, from loading to shutdown, on a 2x2 wall of
 * screens at x 0..1, y 64..65, z -3. The tests run in @Order on one shared game, and each relies
 * on what earlier ones leave behind: the wall placed in test 2, the controller's browser from test
 * 3, the menu opened in test 6 and closed in test 9, and the volume and radius set in test 10. The
 * last test stops the server, the client and JCEF. Actions go through Game.act as typed host
 * lines. Waits go through Game.until, which ticks the game for up to 30 seconds. Browser tests are
 * skipped by assumeTrue where Game.BROWSER is false.
 */
package com.example.client;

import static com.example.client.Game.act;
import static com.example.client.Game.reported;
import static com.example.client.Game.reports;
import static com.example.client.Game.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.example.ExampleMod;
import com.example.WebScreenBlock;
import com.example.WebScreenBlockEntity;
import com.example.WebScreenBlocks;
import com.example.net.ScreenSyncPayload;

import host.ExampleHost;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.cef.CefApp;
import org.cef.browser.CefBrowser;
import org.cef.handler.CefFocusHandlerAdapter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One test per job of ../shared/JOBS.md, in the order a player meets them, on one 2x2 wall. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebScreenJobsTest {
    static final Minecraft mc = Minecraft.getInstance();
    /**
     * The wall's bottom-left block as seen from the front; ScreenManager holds the wall's one
     * browser under this position, and every server query in these tests asks about it.
     */
    static final BlockPos CONTROLLER = new BlockPos(0, 64, -3);
    /**
     * Listed as the controller, its right neighbour, the block above it, then the top right; test
     * 4's expected rows follow the same order.
     */
    static final BlockPos[] WALL = {CONTROLLER, new BlockPos(1, 64, -3), new BlockPos(0, 65, -3), new BlockPos(1, 65, -3)};
    /**
     * Counts onGotFocus callbacks from every browser of the shared JCEF client; test 3 takes a
     * high count as a focus loop.
     */
    static final AtomicInteger gotFocus = new AtomicInteger();

    /**
     * Game.start returns at once after its first call, so this class and WebScreenRulesTest can
     * both call it; the focus handler is added only where JCEF can run.
     */
    @BeforeAll
    static void start() throws Exception {
        Game.start();
        if (Game.BROWSER) CefBootstrap.client().addFocusHandler(new CefFocusHandlerAdapter() {
            @Override public void onGotFocus(CefBrowser browser) { gotFocus.incrementAndGet(); }
        });
    }

    /**
     * Null until the controller's browser exists, which is why test 3's wait checks for null
     * first.
     */
    static ScreenManager.Screen screen() {
        return ScreenManager.get(CONTROLLER);
    }

    /**
     * Reads the top-left pixel, the first four bytes of the controller texture's last upload,
     * masking each signed byte to 0..255 so that a byte of -1 compares as 255.
     */
    static List<Integer> firstPixel() {
        byte[] rgba = ((DynamicTexture) mc.getTextureManager().getTexture(screen().texture().id())).uploadedPixels();
        return List.of(rgba[0] & 0xFF, rgba[1] & 0xFF, rgba[2] & 0xFF, rgba[3] & 0xFF);
    }

    /**
     * isClosed is not public on CefBrowser_N, so it is reached by reflection; a reflective failure
     * becomes an AssertionError, which ends the wait at once and fails the test instead of running
     * out the 30 seconds.
     */
    static boolean closed(CefBrowser browser) {
        try {
            Method m = Class.forName("org.cef.browser.CefBrowser_N").getDeclaredMethod("isClosed");
            m.setAccessible(true);
            return (boolean) m.invoke(browser);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asks the server, as a second player, about the controller and returns field a of the first
     * answer with this action; orElseThrow fails the test when the server sent none.
     */
    static double serverValue(int action) {
        return Game.answer(CONTROLLER, action).orElseThrow().a();
    }

    /**
     * Clicking at (300, 14) focuses the menu's address bar, then 40 backspaces erase up to 40
     * characters before its cursor.
     */
    static void clearAddressBar() {
        act("click 300 14");
        for (int i = 0; i < 40; i++) act("key backspace");
    }

    @Test
    @Order(1)
    void loadRegistersEverythingTheGameNeeds() {
        // The run must have a display: a headless JVM fails this first test.
        assertFalse(GraphicsEnvironment.isHeadless());
        // Each registry lookup by the mod's id must give back the very object the mod holds, so
        // the block, both items and the block entity type are registered under those ids.
        assertSame(WebScreenBlocks.WEB_SCREEN_BLOCK, BuiltInRegistries.BLOCK.getValue(ExampleMod.id("web_screen")));
        assertSame(WebScreenBlocks.WEB_SCREEN_ITEM, BuiltInRegistries.ITEM.getValue(ExampleMod.id("web_screen")));
        assertSame(WebScreenBlocks.WEB_REMOTE_ITEM, BuiltInRegistries.ITEM.getValue(ExampleMod.id("web_remote")));
        assertSame(WebScreenBlocks.WEB_SCREEN_BE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(ExampleMod.id("web_screen")));
        List<?> tabItems = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(ExampleMod.id("main")).getDisplayItems()
                .stream().map(ItemStack::getItem).toList();
        // The mod's creative tab must list exactly the screen and then the remote, in that order.
        assertEquals(List.of(WebScreenBlocks.WEB_SCREEN_ITEM, WebScreenBlocks.WEB_REMOTE_ITEM), tabItems);
        assertNotNull(BlockEntityRendererRegistry.get(WebScreenBlocks.WEB_SCREEN_BE));
        assertTrue(ClientPlayNetworking.canSend(ScreenSyncPayload.TYPE));
        if (Game.BROWSER) assertNotNull(CefBootstrap.client(), "the reload waited for JCEF");
    }

    @Test
    @Order(2)
    void placedScreenFacesThePlayerAndHasItsBlockEntity() {
        // The host places each block as the player at (0.5, 64, 0.5) facing yaw 180 would, and
        // sets it in both the server and the client level.
        for (BlockPos p : WALL) act("place " + p.getX() + " " + p.getY() + " " + p.getZ());
        // Both sides are checked: each block must face south, toward that player, and carry a
        // WebScreenBlockEntity.
        for (Level level : new Level[]{mc.level, ExampleHost.serverLevel}) {
            for (BlockPos p : WALL) {
                assertEquals(Direction.SOUTH, level.getBlockState(p).getValue(WebScreenBlock.FACING));
                assertInstanceOf(WebScreenBlockEntity.class, level.getBlockEntity(p));
            }
        }
    }

    @Test
    @Order(3)
    void controllerGetsABrowserThatPaintsIntoItsTexture() {
        assumeTrue(Game.BROWSER);
        // Sent as the local player's load request; the wait needs a frame, a hit on /red.html and
        // a red first pixel all at once.
        ScreenClientNet.sendLoadUrl(CONTROLLER, Game.url("/red.html"));
        // The page is red: BGRA 00 00 FF FF from Chromium must reach the texture as RGBA FF 00 00 FF.
        until(() -> screen() != null && screen().texture().hasFrame() && Game.hits("/red.html") > 0
                && List.of(255, 0, 0, 255).equals(firstPixel()), "the controller's red page in its texture");
        WebTexture tex = screen().texture();
        // The controller's texture is 800x500 pixels and its id path is web_ followed by digits.
        assertEquals(800, tex.width());
        assertEquals(500, tex.height());
        assertTrue(tex.id().getPath().matches("web_\\d+"));
        for (int i = 1; i < WALL.length; i++) assertNull(ScreenManager.get(WALL[i]), "only the controller has a browser");
        // CefClient.onGotFocus calls setFocus(true), and CEF answers that with onGotFocus: the browser must end the loop.
        assertTrue(gotFocus.get() < 50, gotFocus + " focus callbacks for one browser and one page");
    }

    @Test
    @Order(4)
    void wallBlocksDrawTheirSliceWithBezelOnlyOnOuterEdges() {
        assumeTrue(Game.BROWSER);
        // block -> {u0, v0, u1, v1, x0, y0, x1, y1} of the quad it drew
        float b = 1f / 16;
        // Only outer edges lose a 1/16 bezel. The controller draws u 0..0.5 and v 0.5..1, the
        // lower left quarter of the texture since v grows downward, on x b..1 and y b..1. It has
        // no bezel at its seams, x = 1 and y = 1.
        float[][] expected = {
                {0, .5f, .5f, 1, b, b, 1, 1}, {.5f, .5f, 1, 1, 1, b, 2 - b, 1},
                {0, 0, .5f, .5f, b, 1, 1, 2 - b}, {.5f, 0, 1, .5f, 1, 1, 2 - b, 2 - b}};
        for (int i = 0; i < WALL.length; i++) {
            // worldFrame holds what the last tick's frame drew, one geometry per block position,
            // so test 3's waiting ticks have filled it.
            SubmitNodeCollector.Geometry g = ExampleHost.worldFrame.get(WALL[i]);
            assertEquals(screen().texture().id(), g.renderType().texture());
            // Every minimum starts at 9 and every maximum at -9, beyond any coordinate a quad of
            // this wall can have, so the first vertex sets them all.
            float[] got = {9, 9, -9, -9, 9, 9, -9, -9};
            for (SubmitNodeCollector.Vertex v : g.vertices()) {
                got[0] = Math.min(got[0], v.u());
                got[1] = Math.min(got[1], v.v());
                got[2] = Math.max(got[2], v.u());
                got[3] = Math.max(got[3], v.v());
                // Vertex positions are relative to their block. Adding the block's x, and its y
                // minus 64, puts them in wall coordinates with the controller's bottom-left corner
                // at (0, 0), so block (1, 65) must span x 1 to 2 - b and y 1 to 2 - b.
                got[4] = Math.min(got[4], v.x() + WALL[i].getX());
                got[5] = Math.min(got[5], v.y() + WALL[i].getY() - 64);
                got[6] = Math.max(got[6], v.x() + WALL[i].getX());
                got[7] = Math.max(got[7], v.y() + WALL[i].getY() - 64);
                assertEquals(1.001f, v.z(), 1e-4, "just in front of the south face");
            }
            for (int k = 0; k < 8; k++) assertEquals(expected[i][k], got[k], 1e-5, "block " + WALL[i] + " value " + k);
        }
    }

    @Test
    @Order(5)
    void useOnAWallBlockClicksThePageAtTheWholeWallPoint() {
        assumeTrue(Game.BROWSER);
        // The middle of the bottom-right block's visible part, inside the 1/16 outer bezel.
        act("use 1 64 -3 0.46875 0.46875");
        // That hit is wall point u = v = 0.75, the same as the first case of WebScreenRulesTest's
        // hit test, and the page reports it as pixel (599, 374) with button 0.
        reported("down 599,374 0");
    }

    @Test
    @Order(6)
    void remoteOpensTheControllersMenuOnlyOnScreens() {
        assumeTrue(Game.BROWSER);
        // Nothing stands at (5, 64, -3) until test 13, so the remote used there must not open a
        // menu.
        act("remote 5 64 -3");
        assertNull(mc.screen);
        // The remote used on the top-right block, not on the controller, still opens the menu of
        // the wall's browser.
        act("remote 1 65 -3");
        assertInstanceOf(WebBrowserScreen.class, mc.screen);
        // One tick lets the host's frame draw the open menu into screenFrame, which must contain a
        // blit of the controller's texture.
        ExampleHost.tick();
        assertTrue(ExampleHost.screenFrame.drawn().stream().anyMatch(d ->
                d instanceof GuiGraphicsExtractor.Blit bl && bl.texture().equals(screen().texture().id())));
    }

    @Test
    @Order(7)
    void addressBarLoadsTheUrlForEveryPlayer() {
        assumeTrue(Game.BROWSER);
        clearAddressBar();
        // Typing puts a.html's URL into the emptied bar, and Enter submits it.
        act("type " + Game.url("/a.html"), "key enter");
        // Both halves matter: the page server saw exactly one load of /a.html, and the browser now
        // shows it.
        until(() -> Game.hits("/a.html") == 1 && Game.url("/a.html").equals(screen().browser.getURL()), "a.html loaded");
        // The URL is kept on the server too, as a second player's request shows, so the browsers
        // of other players get it as well.
        assertEquals(Game.url("/a.html"), Game.serverUrl(CONTROLLER));
    }

    @Test
    @Order(8)
    void loadUrlRefusesOtherSchemesAndTheSameUrl() {
        assumeTrue(Game.BROWSER);
        // A file: URL is refused, and loading the URL already shown is ignored: after 20 ticks the
        // browser still shows a.html, and the page server has counted it once.
        ScreenManager.loadUrl(CONTROLLER, "file:///etc/hostname");
        ScreenManager.loadUrl(CONTROLLER, Game.url("/a.html"));
        ExampleHost.runTicks(20);
        assertEquals(Game.url("/a.html"), screen().browser.getURL());
        assertEquals(1, Game.hits("/a.html"));
    }

    @Test
    @Order(9)
    void menuSendsMouseWheelZoomAndKeysToThePage() {
        assumeTrue(Game.BROWSER);
        // Clears the reports so that those left by earlier pages cannot satisfy the waits below.
        reports.clear();
        // The page is 521x326 at (59, 28); its centre is page pixel (400, 250).
        act("click 319.5 191");
        reported("down 400,250 0");
        reported("up 400,250");
        // (189.25 - 59) / 521 * 800 = 200 and (109.5 - 28) / 326 * 500 = 125, so the page must
        // report a move to (200, 125).
        act("move 189.25 109.5");
        reported("move 200,125");
        // A scroll of -1, downward, must reach the page as a positive deltaY, reported as wheel 1.
        act("scroll 319.5 191 -1");
        reported("wheel 1");
        // Special keys come first, then two typed letters; the reports below name the same keys by
        // their DOM names, in the same order, and the letters arrive as keypress events.
        for (String k : new String[]{"enter", "backspace", "tab", "delete", "left", "up", "right", "down"}) act("key " + k);
        act("type hi");
        for (String k : new String[]{"Enter", "Backspace", "Tab", "Delete", "ArrowLeft", "ArrowUp", "ArrowRight", "ArrowDown"}) {
            reported("key " + k);
        }
        reported("press h");
        reported("press i");

        // Each upward ctrl-scroll raises the zoom level by 0.25 from 0, so it goes to 0.25 and
        // then 0.5. ScreenManager.zoom then asks for levels past both limits, which must be
        // clamped to 4 and -3.
        act("scroll 319.5 191 1 ctrl");
        until(() -> screen().browser.getZoomLevel() == 0.25, "zoom 0.25");
        act("scroll 319.5 191 1 ctrl");
        until(() -> screen().browser.getZoomLevel() == 0.5, "zoom 0.5");
        ScreenManager.zoom(CONTROLLER, 10);
        until(() -> screen().browser.getZoomLevel() == 4.0, "zoom clamped to 4");
        ScreenManager.zoom(CONTROLLER, -20);
        until(() -> screen().browser.getZoomLevel() == -3.0, "zoom clamped to -3");
        ScreenManager.zoom(CONTROLLER, 3);

        // A click on the address bar goes to the widget, not to the page.
        act("click 100 14", "type q");
        // The address bar is the menu's first child; it, not the page, must have taken the click
        // and the typed q.
        EditBox bar = (EditBox) mc.screen.children().get(0);
        assertTrue(bar.isFocused());
        assertTrue(bar.getValue().contains("q"));

        act("key escape");
        assertNull(mc.screen);
        assertNotNull(screen(), "Esc closes only the menu");
    }

    @Test
    @Order(10)
    void slidersSetVolumeAndRadiusHereAtOnceAndOnTheServerOnRelease() {
        assumeTrue(Game.BROWSER);
        // Reopens the menu from the controller and presses, without releasing, on the volume
        // slider at (400, 14), which sets the local volume to 0.5 at once.
        act("remote 0 64 -3", "press 400 14");
        assertEquals(0.5, ScreenManager.getMasterVolume(), 1e-9);
        // The server still answers 1.0, so the slider sends nothing while it is held.
        assertEquals(1.0, serverValue(ScreenSyncPayload.SET_VOLUME), 1e-9, "not sent before release");
        // Releasing sends the volume; the click at (555, 14) on the radius slider sets 26 locally
        // and sends it on release.
        act("release 400 14", "click 555 14");
        assertEquals(26.0, ScreenManager.getAudioRadius(), 1e-9);
        // One tick runs what the client and the server have queued before the server is asked.
        ExampleHost.tick();
        assertEquals(0.5, serverValue(ScreenSyncPayload.SET_VOLUME), 1e-9);
        assertEquals(26.0, serverValue(ScreenSyncPayload.SET_RADIUS), 1e-9);
        // A drag that ends over the page still lets go of the slider, which sends its value.
        act("press 340 14", "release 385 200");
        ExampleHost.tick();
        assertEquals(0.4, serverValue(ScreenSyncPayload.SET_VOLUME), 1e-9);
        act("key escape");
    }

    @Test
    @Order(11)
    void pageAudioFadesWithDistance() {
        assumeTrue(Game.BROWSER);
        reports.clear();
        act("tp 0.5 64 4.5 180");
        // The player now stands at (0.5, 64, 4.5), and d = sqrt(0.5² + 7²) is about 7.02. With the
        // radius of 26 and volume of 0.4 left by test 10, the expected value is (cos(7.02 / 26 *
        // pi) + 1) / 2 * 0.4, about 0.33, so the page must report vol 0.33.
        double d = Math.sqrt(0.25 + 7 * 7);
        double expected = (Math.cos(d / ScreenManager.getAudioRadius() * Math.PI) + 1) / 2 * ScreenManager.getMasterVolume();
        reported(String.format(Locale.US, "vol %.2f", expected));
        // At z = 30 the player is more than 26 blocks away, so the page's audio must fall to 0.
        act("tp 0.5 64 30 180");
        reported("vol 0.00");
        // Back to the starting spot for the tests that follow.
        act("tp 0.5 64 0.5 180");
    }

    @Test
    @Order(12)
    void pageThatNavigatesByItselfMovesTheServerAlong() {
        assumeTrue(Game.BROWSER);
        // go.html's script sets location to /b.html 300 ms after loading, so the browser navigates
        // without any player asking.
        ScreenClientNet.sendLoadUrl(CONTROLLER, Game.url("/go.html?go=/b.html"));
        until(() -> Game.url("/b.html").equals(Game.serverUrl(CONTROLLER)), "the server follows to b.html");
        // 30 ticks, 1.5 seconds, give an echo of the new URL back to the browser time to show up
        // as a second hit on /b.html.
        ExampleHost.runTicks(30);
        assertEquals(1, Game.hits("/b.html"), "not echoed back as a reload");
    }

    @Test
    @Order(13)
    void browserCreatedLateGetsTheStoredUrlVolumeAndRadius() {
        assumeTrue(Game.BROWSER);
        BlockPos late = new BlockPos(5, 64, -3);
        // A second player stores on the server a URL for a position that has no block yet, plus
        // volume 0.3 and radius 20.
        Game.ask(ScreenSyncPayload.loadUrl(late, Game.url("/late.html")));
        Game.ask(ScreenSyncPayload.volume(0.3));
        Game.ask(ScreenSyncPayload.radius(20));
        ExampleHost.tick();
        // The local volume and radius are set away from the server's values, so only the server's
        // answer can bring them to 0.3 and 20.
        ScreenManager.setMasterVolume(1.0);
        ScreenManager.setAudioRadius(12.0);
        // Placing the block creates its browser late; it must load late.html once and take on the
        // server's values.
        act("place 5 64 -3");
        until(() -> Game.hits("/late.html") == 1 && ScreenManager.getMasterVolume() == 0.3
                && ScreenManager.getAudioRadius() == 20.0, "late.html, volume and radius");
    }

    @Test
    @Order(14)
    void goneScreensCloseAndStoppingClearsTheServerAndJcef() {
        assumeTrue(Game.BROWSER);
        // The browser of the screen placed in test 13.
        CefBrowser late = ScreenManager.get(new BlockPos(5, 64, -3)).browser;
        act("break 5 64 -3");
        until(() -> closed(late), "the broken screen's browser to close");
        CefBrowser wall = screen().browser;
        // Leaving the world clears the client's level, and with it the wall's browser must close.
        ExampleHost.leaveWorld();
        until(() -> closed(wall), "leaving the world to close the wall's browser");

        // After SERVER_STOPPED the server keeps nothing for the controller: a request gets no URL,
        // only volume 1.0 and radius 12.0, although test 13 stored 0.3 and 20.
        ExampleHost.stopServer();
        List<ScreenSyncPayload> answer = Game.ask(ScreenSyncPayload.request(CONTROLLER));
        assertEquals(List.of(ScreenSyncPayload.SET_VOLUME, ScreenSyncPayload.SET_RADIUS),
                answer.stream().map(ScreenSyncPayload::action).toList());
        assertEquals(1.0, answer.get(0).a());
        assertEquals(12.0, answer.get(1).a());

        // CLIENT_STOPPING must shut JCEF down completely; this is the last test, and after it no
        // browser is left.
        ExampleHost.stopClient();
        until(() -> CefApp.getState() == CefApp.CefAppState.TERMINATED, "JCEF to shut down");
    }
}
