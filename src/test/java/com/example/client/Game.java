package com.example.client;

import static org.junit.jupiter.api.Assertions.fail;

import com.example.net.ScreenSyncPayload;
import com.sun.net.httpserver.HttpServer;

import host.ExampleHost;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/** The game, started once for the whole run through the example host, and a page server on 127.0.0.1. */
final class Game {
    /** JCEF's natives are served for amd64 only. */
    static final boolean BROWSER = "amd64".equals(System.getProperty("os.arch"));

    /** What the test pages report with fetch('/report?...'), and how often each path was loaded. */
    static final List<String> reports = new CopyOnWriteArrayList<>();
    static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private static final String PAGE = """
            <html><body style="margin:0;height:100vh;background:#f00"><input id=i><audio id=a></audio><script>
            function r(m){fetch('/report?'+encodeURIComponent(m))}
            onmousedown=e=>r('down '+e.clientX+','+e.clientY+' '+e.button);
            onmouseup=e=>r('up '+e.clientX+','+e.clientY);
            onmousemove=e=>r('move '+e.clientX+','+e.clientY);
            onwheel=e=>r('wheel '+Math.sign(e.deltaY));
            onkeydown=e=>r('key '+e.key);
            onkeypress=e=>r('press '+e.key);
            let v=-1;setInterval(()=>{if(a.volume!=v){v=a.volume;r('vol '+v.toFixed(2))}},100);
            if(location.search.startsWith('?go='))setTimeout(()=>location=location.search.slice(4),300);
            </script></body></html>""";

    private static HttpServer http;

    private Game() {
    }

    static synchronized void start() throws Exception {
        if (http != null) return;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/report")) {
                reports.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            } else {
                hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            }
            byte[] body = path.endsWith(".html") ? PAGE.getBytes(StandardCharsets.UTF_8) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        ExampleHost.start();
    }

    static String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    static int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    static void act(String... lines) {
        for (String l : lines) ExampleHost.perform(l);
    }

    /** Runs game ticks until the condition holds, for at most 30 seconds. */
    static void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; reports: " + reports);
            ExampleHost.tick();
        }
    }

    static void reported(String report) {
        until(() -> reports.contains(report), "'" + report + "'");
    }

    /** A second player who sends one payload to the server and gets back what the server answers it. */
    static List<ScreenSyncPayload> ask(ScreenSyncPayload payload) {
        List<ScreenSyncPayload> answers = new CopyOnWriteArrayList<>();
        ServerPlayer other = new ServerPlayer("Other", ExampleHost.serverLevel,
                bytes -> answers.add((ScreenSyncPayload) PayloadTypeRegistry.clientboundPlay().decode(bytes)));
        ServerPlayNetworking.receive(other, PayloadTypeRegistry.serverboundPlay().encode(payload));
        ExampleHost.server.runTasks();
        return answers;
    }

    /** The URL the server keeps for a screen, as a REQUEST gets it; null when none is kept. */
    static String serverUrl(BlockPos pos) {
        return answer(pos, ScreenSyncPayload.LOAD_URL).map(ScreenSyncPayload::text).orElse(null);
    }

    /** The payload of the given action in the server's answer to a REQUEST for the screen. */
    static Optional<ScreenSyncPayload> answer(BlockPos pos, int action) {
        return ask(ScreenSyncPayload.request(pos)).stream().filter(p -> p.action() == action).findFirst();
    }
}
