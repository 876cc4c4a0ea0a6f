package app.autoclicker.remote;

import static app.analytics.events.RemoteStub.await;
import static app.analytics.events.RemoteStub.backgroundAndForeground;
import static app.analytics.events.RemoteStub.dir;
import static app.analytics.events.RemoteStub.idleFor;
import static app.analytics.events.RemoteStub.received;
import static app.analytics.events.RemoteStub.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.analytics.events.RemoteStub;
import com.pellelio.autoclicker.ui.activities.MainActivity;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import stubs.StubServer;

/** The home tab's promo banners, loaded from the stubs/ config server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BannerCarouselTest {
    static final int ROOT = 0x7F0901BD, LABEL = 0x7F0901BF, PAGER = 0x7F0901C0;
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startStub() throws IOException {
        RemoteStub.prepare();
        Files.writeString(dir.resolve("images/broken.png"), "not an image");
        ImageIO.write(new BufferedImage(9000, 4, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("images/wide.png").toFile());
        Files.write(dir.resolve("images/heavy.png"), new byte[4 * 1024 * 1024 + 1]);
    }

    @AfterClass
    public static void stopStub() {
        RemoteStub.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RemoteStub.attachProcessLifecycle(app);
        // As on a device: bytes that are no image decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        banners("{\"id\":\"promo_a\",\"image\":\"images/banner-blue.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"promo_b\",\"image\":\"images/banner-green.png\",\"route\":\"https://example.com:443/b\"},"
                + "{\"id\":\"promo_c\",\"image\":\"images/banner-orange.png\",\"route\":\"https://example.com:443/c\"}");
        RemoteStub.startOnce();
    }

    @After
    public void tearDown() {
        RemoteStub.close(app, controller);
    }

    /** Serves these entries for the En key and two Chinese banners for the Zh key. */
    static void banners(String entries) throws IOException {
        Files.writeString(dir.resolve("banners.json"), "{\"gameCarouselConfigEn\":[" + entries + "],\"gameCarouselConfigZh\":["
                + "{\"id\":\"zh_a\",\"image\":\"images/banner-blue.png\",\"route\":\"https://example.com:443/zh/a\"},"
                + "{\"id\":\"zh_b\",\"image\":\"images/banner-green.png\",\"route\":\"https://example.com:443/zh/b\"}]}");
    }

    void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup().windowFocusChanged(true);
        activity = controller.get();
    }

    static long bannerShows(String id) {
        return received("\"banner_show\"", "\"bannerId\":\"" + id + "\"");
    }

    List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (Object item : activity.promoItems) ids.add(((SlideItem) item).bannerId);
        return ids;
    }

    ViewPager2 pager() {
        return activity.findViewById(PAGER);
    }

    View card(int position) {
        RecyclerView list = (RecyclerView) pager().getChildAt(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String label() {
        return ((TextView) activity.findViewById(LABEL)).getText().toString();
    }

    @Test
    public void foregroundLoadsSlidesIntoPagerWithLabel() throws Exception {
        launch();
        await(() -> activity.promoItems.size() == 3);
        assertEquals(List.of("promo_a", "promo_b", "promo_c"), shownIds());
        assertEquals(View.VISIBLE, activity.findViewById(ROOT).getVisibility());
        assertEquals(3, pager().getAdapter().getItemCount());
        assertTrue(pager().isUserInputEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(LABEL).getVisibility());
        assertEquals("1/3", label());
    }

    @Test
    public void oneSlideHasNoSwipeNorLabelAndNoneHidesBanner() throws Exception {
        banners("{\"id\":\"only\",\"image\":\"images/banner-blue.png\",\"route\":\"https://example.com:443/a\"}");
        launch();
        await(() -> activity.promoItems.size() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(ROOT).getVisibility());
        assertFalse(pager().isUserInputEnabled());
        assertEquals(View.GONE, activity.findViewById(LABEL).getVisibility());

        banners("");
        backgroundAndForeground(controller);
        await(() -> activity.promoLoadJob.isCompleted());
        assertTrue(activity.promoItems.isEmpty());
        assertEquals(View.GONE, activity.findViewById(ROOT).getVisibility());
    }

    @Test
    public void localeChoosesKeyAndALocaleChangeReloads() throws Exception {
        launch();
        await(() -> activity.promoItems.size() == 3);
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        controller.configurationChange(app.getResources().getConfiguration());
        activity = controller.get();
        await(() -> shownIds().equals(List.of("zh_a", "zh_b")));
        assertEquals("1/2", label());
    }

    @Test
    public void autoAdvancesEverySixSecondsUnlessTouched() throws Exception {
        launch();
        await(() -> activity.promoItems.size() == 3);
        idleFor(5900);
        assertEquals(0, pager().getCurrentItem());
        idleFor(200);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("2/3", label());

        long now = SystemClock.uptimeMillis();
        card(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(13000);
        assertEquals("held under the finger", 1, pager().getCurrentItem());
        card(1).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idleFor(6100);
        assertEquals(2, pager().getCurrentItem());
        idleFor(6100);
        assertEquals("wraps to the first", 0, pager().getCurrentItem());
    }

    @Test
    public void clickOpensTheSlidesRoute() throws Exception {
        launch();
        await(() -> activity.promoItems.size() == 3);
        assertTrue(card(0).performClick());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com:443/a", opened.getDataString());
    }

    @Test
    public void impressionSentOnceAfterASecondOnScreenPerForeground() throws Exception {
        launch();
        await(() -> activity.promoItems.size() == 3);
        idleFor(900);
        Thread.sleep(300);
        assertEquals("not before a second", 0, bannerShows("promo_a"));
        idleFor(200);
        await(() -> bannerShows("promo_a") == 1);
        String body = stub.received().stream().filter(b -> b.contains("banner_show")).findFirst().get();
        assertTrue(body, body.contains("\"path\":\"/home\"") && body.contains("\"detail\":\"home_banner\"")
                && body.contains("\"placement\":\"home_banner\"") && body.contains("\"source\":\"online\""));

        controller.pause().resume();
        idleFor(2000);
        Thread.sleep(300);
        assertEquals("once per foreground", 1, bannerShows("promo_a"));

        backgroundAndForeground(controller);
        await(() -> activity.promoItems.size() == 3);
        idleFor(1100);
        await(() -> bannerShows("promo_a") == 2);
    }

    @Test
    public void badEntriesAreSkippedAndTheRestShown() throws Exception {
        String base = stub.baseUrl();
        banners("{\"id\":\"http\",\"imageUri\":\"" + base.replace("https:", "http:") + "/images/banner-blue.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"portless\",\"imageUri\":\"https://localhost/images/banner-blue.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"broken\",\"image\":\"images/broken.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"wide\",\"image\":\"images/wide.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"heavy\",\"image\":\"images/heavy.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"good\",\"image\":\"images/banner-green.png\",\"route\":\"https://example.com:443/b\"}");
        launch();
        await(() -> !activity.promoItems.isEmpty());
        assertEquals(List.of("good"), shownIds());
    }

    @SuppressWarnings("unchecked")
    static List<String> load(Locale locale) throws InterruptedException {
        List<SlideItem> slides = (List<SlideItem>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> BannerConfigLoaderKt.loadBannerConfig(scope, locale, continuation));
        List<String> ids = new ArrayList<>();
        for (SlideItem slide : slides) ids.add(slide.bannerId);
        return ids;
    }

    @Test
    public void entryRulesIdsDuplicatesAndTheFirstEight() throws Exception {
        StringBuilder entries = new StringBuilder("\"not an object\","
                + "{\"id\":\"userinfo\",\"imageUri\":\"" + stub.baseUrl().replace("//", "//user@") + "/images/banner-blue.png\",\"route\":\"https://example.com:443/a\"},"
                + "{\"id\":\"no_route\",\"image\":\"images/banner-blue.png\"},"
                + "{\"id\":\"bad id!\",\"extra\":{\"bannerId\":\"from_extra\"},\"image\":\"images/banner-blue.png\",\"route\":\"https://example.com:443/a\"}");
        for (int i = 0; i < 2; i++) {
            entries.append(",{\"id\":\"bad id!\",\"image\":\"images/banner-green.png\",\"route\":\"https://example.com:443/b\"}");
        }
        for (int i = 1; i <= 7; i++) {
            entries.append(",{\"id\":\"b" + i + "\",\"image\":\"images/banner-orange.png\",\"route\":\"https://example.com:443/" + i + "\"}");
        }
        banners(entries.toString());
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("localhost/images/banner-green.png".getBytes(StandardCharsets.UTF_8));
        StringBuilder generated = new StringBuilder("asset_");
        for (int i = 0; i < 12; i++) generated.append(String.format("%02x", hash[i]));
        assertEquals(List.of("from_extra", generated.toString(), "b1", "b2", "b3", "b4", "b5", "b6"), load(Locale.ENGLISH));
    }

    @Test
    public void anImageStillArrivingAfterFiveSecondsIsSkipped() throws Exception {
        try (ServerSocket slow = StubServer.sslContext().getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A byte a second: each read comes within the socket's timeout, the whole body does not.
            new Thread(() -> {
                try (Socket client = slow.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    OutputStream out = client.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: 8\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    for (int i = 0; i < 8; i++) {
                        out.write(0);
                        out.flush();
                        Thread.sleep(1000);
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }).start();
            banners("{\"id\":\"slow\",\"imageUri\":\"https://localhost:" + slow.getLocalPort() + "/slow.png\",\"route\":\"https://example.com:443/a\"},"
                    + "{\"id\":\"good\",\"image\":\"images/banner-green.png\",\"route\":\"https://example.com:443/b\"}");
            assertEquals(List.of("good"), load(Locale.ENGLISH));
        }
    }

    @Test
    public void oversizeConfigAndMissingKeyGiveNoBanners() throws Exception {
        banners("{\"id\":\"padded\",\"pad\":\"" + "x".repeat(70_000) + "\",\"image\":\"images/banner-blue.png\",\"route\":\"https://example.com:443/a\"}");
        assertEquals(List.of(), load(Locale.ENGLISH));
        Files.writeString(dir.resolve("banners.json"), "{\"gameCarouselConfigEn\":[]}");
        assertEquals("404 for the Zh key", List.of(), load(Locale.SIMPLIFIED_CHINESE));
    }
}
