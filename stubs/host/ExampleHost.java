// The example host: this project's stand-in for the game and its loader, not part of the mod. It
// loads the mod from its fabric.mod.json, runs a world with one player at 20 ticks a second, and
// turns the player actions typed on standard input into the calls the game would make.
package host;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public final class ExampleHost {
    public static final Identifier SCREEN_ID = Identifier.fromNamespaceAndPath("webscreen", "web_screen");
    public static final Identifier REMOTE_ID = Identifier.fromNamespaceAndPath("webscreen", "web_remote");
    private static final long TICK_MS = 50;

    public static MinecraftServer server;
    public static ServerLevel serverLevel;
    public static ServerPlayer serverPlayer;
    private static final Minecraft mc = Minecraft.getInstance();

    private static final Map<Object, BlockEntityRenderer<BlockEntity, BlockEntityRenderState>> renderers = new HashMap<>();
    /** The last frame: what each screen block submitted, and what the open screen drew. */
    public static final Map<BlockPos, SubmitNodeCollector.Geometry> worldFrame = new java.util.LinkedHashMap<>();
    public static GuiGraphicsExtractor screenFrame;
    private static double mouseX, mouseY;
    private static int heldButton = -1;
    private static long nextTick;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        // The mod's logs and the host's output go to standard output, in UTF-8.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("quit");
        }, "host-stdin");
        reader.setDaemon(true);
        reader.start();
        System.out.println("[host] ready: type actions, one per line");
        while (true) {
            String line = lines.poll(TICK_MS, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("quit")) break;
            if (line != null) perform(line);
            tick();
        }
        quit();
    }

    /** What the game does up to the first world: loads the mod, reloads resources, joins a world. */
    public static void start() throws Exception {
        loadMod();
        reloadResources();
        openWorld();
    }

    /** Reads fabric.mod.json and calls each preLaunch, then each main, then each client entrypoint. */
    public static void loadMod() throws Exception {
        JsonObject entrypoints;
        try (Reader r = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
            System.out.println("[host] loading " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
            entrypoints = mod.getAsJsonObject("entrypoints");
        }
        for (Object o : entrypoints(entrypoints, "preLaunch")) ((PreLaunchEntrypoint) o).onPreLaunch();
        for (Object o : entrypoints(entrypoints, "main")) ((ModInitializer) o).onInitialize();
        for (Object o : entrypoints(entrypoints, "client")) ((ClientModInitializer) o).onInitializeClient();
    }

    /**
     * Each class name is loaded with Class.forName and built with its no-argument constructor; the
     * Fabric loader also accepts Class::member references and language adapters, which this host
     * does not.
     */
    private static List<Object> entrypoints(JsonObject all, String name) throws Exception {
        List<Object> out = new ArrayList<>();
        JsonArray list = all.getAsJsonArray(name);
        if (list == null) return out;
        for (JsonElement e : list) {
            String cls = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            out.add(Class.forName(cls).getDeclaredConstructor().newInstance());
        }
        return out;
    }

    /** The client resource reload: every listener prepares, meets at the barrier, then applies. */
    public static void reloadResources() {
        List<IdentifiableResourceReloadListener> listeners = ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).getListeners();
        CompletableFuture<Void> allPrepared = new CompletableFuture<>();
        AtomicInteger waiting = new AtomicInteger(listeners.size());
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                if (waiting.decrementAndGet() == 0) allPrepared.complete(null);
                return allPrepared.thenApply(v -> value);
            }
        };
        Executor background = ForkJoinPool.commonPool();
        List<CompletableFuture<Void>> reloads = new ArrayList<>();
        System.out.println("[host] resource reload: waiting for " + listeners.size() + " listener(s)");
        for (IdentifiableResourceReloadListener l : listeners) {
            // Each listener gets a fresh SharedState and Runnable::run as its game executor. The
            // apply steps therefore run on whichever thread finishes the barrier, not on the
            // game's main thread, and start() blocks until every reload is done.
            reloads.add(l.reload(new PreparableReloadListener.SharedState(), background, barrier, Runnable::run));
        }
        CompletableFuture.allOf(reloads.toArray(new CompletableFuture[0])).join();
        System.out.println("[host] resource reload done");
    }

    /** A server with one player, and the client joined to it over the stand-in's wire. */
    public static void openWorld() {
        server = new MinecraftServer();
        serverLevel = new ServerLevel(server);
        serverPlayer = new ServerPlayer("Player", serverLevel, ClientPlayNetworking::receive);
        server.getPlayerList().getPlayers().add(serverPlayer);
        ClientLevel level = new ClientLevel();
        mc.level = level;
        mc.player = new LocalPlayer("Player", level);
        ServerPlayer sp = serverPlayer;
        // Client and server are joined by direct calls: the bytes one side sends reach the other
        // side's networking at once, with no connection in between.
        mc.connection = bytes -> ServerPlayNetworking.receive(sp, bytes);
        teleport(new Vec3(0.5, 64, 0.5), 180f);
        nextTick = System.currentTimeMillis();
        System.out.println("[host] joined the world at " + mc.player.position() + " facing " + mc.player.getDirection().getName());
    }

    private static void teleport(Vec3 pos, float yaw) {
        mc.player.moveTo(pos, yaw);
        serverPlayer.moveTo(pos, yaw);
    }

    /** Leaves the world as the client does when it goes back to the title screen. */
    public static void leaveWorld() {
        // Only clears the client's fields and the player list; unlike the game, it fires no Fabric
        // disconnect event.
        mc.setScreen(null);
        mc.connection = null;
        mc.player = null;
        mc.level = null;
        server.getPlayerList().getPlayers().clear();
    }

    public static void quit() {
        leaveWorld();
        stopServer();
        stopClient();
        System.out.println("[host] stopped");
    }

    public static void stopServer() {
        // Fires only SERVER_STOPPED, without the SERVER_STOPPING that the game fires first, and
        // the server object stays usable afterwards.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    public static void stopClient() {
        // Fires only CLIENT_STOPPING, and the JVM keeps running afterwards, unlike the game, which
        // exits.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
    }

    /** One game tick, then a frame; paced to 20 ticks a second. */
    public static void tick() {
        long wait = nextTick - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Time that is lost is dropped: when the host falls more than a tick behind, the next tick
        // is due one tick from now, whereas the game's client runs up to ten ticks to catch up.
        nextTick = Math.max(nextTick, System.currentTimeMillis() - TICK_MS) + TICK_MS;
        // Server tasks, client tasks and END_CLIENT_TICK all run on the calling thread; unlike the
        // game, no START_CLIENT_TICK or server tick events fire.
        server.runTasks();
        mc.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        frame();
    }

    public static void runTicks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    @SuppressWarnings("unchecked")
    private static void frame() {
        worldFrame.clear();
        if (mc.level != null) {
            CameraRenderState camera = new CameraRenderState();
            camera.pos = mc.player.position().add(0, 1.62, 0);
            for (BlockEntity be : mc.level.blockEntities()) {
                BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.get(be.getType());
                if (provider == null) continue;
                var renderer = renderers.computeIfAbsent(be.getType(), t ->
                        (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) provider.create(new BlockEntityRendererProvider.Context()));
                BlockEntityRenderState state = renderer.createRenderState();
                renderer.extractRenderState(be, state, 0f, camera.pos, null);
                SubmitNodeCollector collector = new SubmitNodeCollector();
                renderer.submit(state, new PoseStack(), collector, camera);
                for (SubmitNodeCollector.Geometry g : collector.submitted()) worldFrame.put(be.getBlockPos(), g);
            }
        }
        Screen screen = mc.screen;
        if (screen != null) {
            GuiGraphicsExtractor g = new GuiGraphicsExtractor();
            screen.extractRenderState(g, (int) mouseX, (int) mouseY, 0f);
            screenFrame = g;
        } else {
            screenFrame = null;
        }
    }

    private static String describe(BlockPos pos, SubmitNodeCollector.Geometry g) {
        float u0 = Float.MAX_VALUE, v0 = Float.MAX_VALUE, u1 = -Float.MAX_VALUE, v1 = -Float.MAX_VALUE;
        StringBuilder corners = new StringBuilder();
        for (SubmitNodeCollector.Vertex v : g.vertices()) {
            u0 = Math.min(u0, v.u());
            v0 = Math.min(v0, v.v());
            u1 = Math.max(u1, v.u());
            v1 = Math.max(v1, v.v());
            corners.append(String.format(Locale.ROOT, " (%.4f %.4f %.4f)", pos.getX() + v.x(), pos.getY() + v.y(), pos.getZ() + v.z()));
        }
        return String.format(Locale.ROOT, "block %s texture %s uv %.4f,%.4f-%.4f,%.4f corners%s",
                pos, g.renderType().texture(), u0, v0, u1, v1, corners);
    }

    /** Performs one typed action; a line that can't be read is printed back with the reason. */
    public static void perform(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty()) return;
        try {
            switch (a[0]) {
                case "place" -> place(pos(a, 1));
                case "break" -> {
                    BlockPos p = pos(a, 1);
                    // Removes the block on both sides directly, with no player break events and no
                    // drops, unlike breaking it in the game.
                    serverLevel.removeBlock(p);
                    mc.level.removeBlock(p);
                }
                case "tp" -> teleport(new Vec3(num(a, 1), num(a, 2), num(a, 3)), (float) num(a, 4));
                case "use" -> use(pos(a, 1), num(a, 4), num(a, 5));
                case "remote" -> remote(pos(a, 1));
                case "click" -> {
                    press(num(a, 1), num(a, 2), button(a));
                    release(num(a, 1), num(a, 2), button(a));
                }
                case "press" -> press(num(a, 1), num(a, 2), button(a));
                case "release" -> release(num(a, 1), num(a, 2), button(a));
                case "move" -> moveMouse(num(a, 1), num(a, 2));
                case "scroll" -> scroll(num(a, 1), num(a, 2), num(a, 3), a.length > 4 && a[4].equals("ctrl"));
                // Only keyPressed is called, with scancode and modifiers 0; no charTyped follows,
                // as it would in the game for a printable key.
                case "key" -> openScreen().keyPressed(new KeyEvent(keyCode(arg(a, 1)), 0, 0));
                case "type" -> {
                    // Only charTyped is called, once per code point, with no key press or release
                    // around it.
                    String text = line.trim().substring(4).stripLeading();
                    Screen s = openScreen();
                    text.codePoints().forEach(cp -> s.charTyped(new CharacterEvent(cp, 0)));
                }
                case "wait" -> runTicks((int) num(a, 1));
                case "shot" -> shot(arg(a, 1));
                default -> throw new IllegalArgumentException("unknown action " + a[0]);
            }
        } catch (RuntimeException | java.io.IOException e) {
            System.out.println("[host] can't do '" + line.trim() + "': " + e.getMessage());
        }
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException("missing argument " + i);
        return a[i];
    }

    private static double num(String[] a, int i) {
        String s = arg(a, i);
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return BlockPos.containing(num(a, i), num(a, i + 1), num(a, i + 2));
    }

    private static int button(String[] a) {
        return a.length > 3 ? (int) num(a, 3) : 0;
    }

    private static Screen openScreen() {
        if (mc.screen == null) throw new IllegalStateException("no screen is open");
        return mc.screen;
    }

    private static void place(BlockPos pos) {
        if (!serverLevel.getBlockState(pos).isAir()) throw new IllegalStateException("the place is taken");
        BlockItem item = (BlockItem) BuiltInRegistries.ITEM.getValue(SCREEN_ID);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Direction.UP, pos, false);
        BlockState state = item.getBlock().getStateForPlacement(new BlockPlaceContext(serverLevel, serverPlayer, new ItemStack(item), hit));
        // The state goes straight into both levels, where the game would set it on the server and
        // send it to the client.
        serverLevel.setBlock(pos, state);
        mc.level.setBlock(pos, state);
    }

    /** A hit on the front face of the block at U, V across it (0,0 at the top left, seen from the front). */
    private static BlockHitResult frontHit(BlockPos pos, double u, double v) {
        BlockState state = mc.level.getBlockState(pos);
        if (state.isAir()) throw new IllegalStateException("no block at " + pos);
        Direction f = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
        // Seen from the front, the viewer looks against the facing; their right is (stepZ, -stepX).
        double rx = f.getStepZ(), rz = -f.getStepX();
        Vec3 at = new Vec3(pos.getX() + 0.5 + f.getStepX() * 0.5 + rx * (u - 0.5),
                pos.getY() + 0.5 + (0.5 - v),
                pos.getZ() + 0.5 + f.getStepZ() * 0.5 + rz * (u - 0.5));
        return new BlockHitResult(at, f, pos, false);
    }

    private static void use(BlockPos pos, double u, double v) {
        BlockHitResult hit = frontHit(pos, u, v);
        // Runs the use on the client level and then on the server level directly, where the game
        // sends the client's use to the server.
        InteractionResult client = mc.level.getBlockState(pos).useWithoutItem(mc.level, mc.player, hit);
        InteractionResult server = serverLevel.getBlockState(pos).useWithoutItem(serverLevel, serverPlayer, hit);
        System.out.println("[host] use " + pos + ": client " + client + ", server " + server);
    }

    private static void remote(BlockPos pos) {
        Item remote = BuiltInRegistries.ITEM.getValue(REMOTE_ID);
        BlockState state = mc.level.getBlockState(pos);
        BlockHitResult hit = state.getBlock() == BuiltInRegistries.BLOCK.getValue(SCREEN_ID)
                ? frontHit(pos, 0.5, 0.5)
                : new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        InteractionResult client = remote.useOn(context(mc.level, mc.player, remote, hit));
        InteractionResult server = remote.useOn(context(serverLevel, serverPlayer, remote, hit));
        System.out.println("[host] remote " + pos + ": client " + client + ", server " + server);
    }

    private static UseOnContext context(Level level, Player player, Item item, BlockHitResult hit) {
        return new UseOnContext(level, player, new ItemStack(item), hit);
    }

    private static void moveMouse(double x, double y) {
        Screen s = openScreen();
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        s.mouseMoved(x, y);
        if (heldButton >= 0) s.mouseDragged(new MouseButtonEvent(x, y, heldButton), dx, dy);
    }

    private static void press(double x, double y, int button) {
        moveMouse(x, y);
        heldButton = button;
        openScreen().mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    private static void release(double x, double y, int button) {
        moveMouse(x, y);
        heldButton = -1;
        openScreen().mouseReleased(new MouseButtonEvent(x, y, button));
    }

    private static void scroll(double x, double y, double dy, boolean ctrl) {
        moveMouse(x, y);
        mc.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, ctrl);
        try {
            openScreen().mouseScrolled(x, y, 0, dy);
        } finally {
            mc.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        }
    }

    private static int keyCode(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            case "page_up" -> GLFW.GLFW_KEY_PAGE_UP;
            case "page_down" -> GLFW.GLFW_KEY_PAGE_DOWN;
            default -> {
                if (name.length() == 1 && Character.isLetter(name.charAt(0))) {
                    yield GLFW.GLFW_KEY_A + Character.toUpperCase(name.charAt(0)) - 'A';
                }
                throw new IllegalArgumentException("unknown key " + name);
            }
        };
    }

    /** Writes every uploaded texture to PREFIX-<name>.png and prints the last frame. */
    private static void shot(String prefix) throws java.io.IOException {
        for (Map.Entry<Identifier, AbstractTexture> e : mc.getTextureManager().getTextures().entrySet()) {
            if (!(e.getValue() instanceof DynamicTexture t) || t.uploadedPixels() == null) continue;
            int w = t.getPixels().getWidth(), h = t.getPixels().getHeight();
            byte[] px = t.uploadedPixels();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < w * h; i++) {
                int o = i * 4;
                img.setRGB(i % w, i / w, (px[o + 3] & 0xFF) << 24 | (px[o] & 0xFF) << 16 | (px[o + 1] & 0xFF) << 8 | (px[o + 2] & 0xFF));
            }
            File out = new File(prefix + "-" + e.getKey().getPath() + ".png");
            ImageIO.write(img, "png", out);
            System.out.println("[host] wrote " + out + " (" + e.getKey() + ", " + w + "x" + h + ")");
        }
        worldFrame.forEach((pos, g) -> System.out.println("[host] frame: " + describe(pos, g)));
        if (screenFrame == null) return;
        for (GuiGraphicsExtractor.Drawn d : screenFrame.drawn()) System.out.println("[host] screen: " + d);
        for (AbstractWidget w : mc.screen.children()) {
            String text = w instanceof EditBox box ? " text '" + box.getValue() + "'" + (box.isFocused() ? " (focused)" : "") : "";
            System.out.println("[host] widget " + w.getClass().getSimpleName() + " '" + w.getMessage().getString() + "'" + text);
        }
    }
}
