package com.talbedor.speedball2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.google.android.vending.expansion.downloader.Helpers;
import com.talbedor.engine.App;
import com.talbedor.engine.DefaultActivity;
import com.talbedor.engine.DefaultRenderer;
import com.talbedor.engine.XAPKDownloaderService;
import com.talbedor.engine.inAppBilling.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start command: starts the game as Android starts it, prints what the screen shows, saves a
 * PNG of the window under target/ and finishes the activity. Run it with
 * mvn -q test -Dtest=RunGame, and with -Dobb=true to find the main expansion file delivered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunGame {
    /** The name of the packed file that fills the main expansion file to its exact size. */
    public static final String EXPANSION_ENTRY = "f2.vth.jpg";

    @Test
    public void run() throws Exception {
        boolean obb = Boolean.getBoolean("obb");
        ActivityController<Start> controller = launch(obb);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        if (App.instance != null) {
            // The GL thread's part: a surface of the view's size, then a few frames.
            App.instance.layout(0, 0, App.viewGroup.getWidth(), App.viewGroup.getHeight());
            DefaultRenderer gameLoop = renderer();
            gameLoop.onSurfaceCreated(gl(), null);
            gameLoop.onSurfaceChanged(gl(), App.instance.getWidth(), App.instance.getHeight());
            for (int frame = 0; frame < 3; frame++) {
                gameLoop.onDrawFrame(gl());
            }
        }

        View window = controller.get().getWindow().getDecorView();
        print(window, "");
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target", obb ? "screen-game.png" : "screen-download.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);

        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /**
     * Starts VApplication and Start through create, start and resume, doing Android's part: the
     * downloader service and the store's billing service bound as Android binds them, media
     * information for any source, and the main looper run. With the expansion file, the main one
     * that Start lists lies where the store delivers it.
     */
    public static ActivityController<Start> launch(boolean withExpansionFile) throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        XAPKDownloaderService downloader = Robolectric.setupService(XAPKDownloaderService.class);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(application, XAPKDownloaderService.class),
                new ComponentName(application, XAPKDownloaderService.class), downloader.onBind(null));
        bindStore(new MarketBillingService(application));
        if (withExpansionFile) {
            layMainExpansionFile(application);
        }
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static void bindStore(MarketBillingService store) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
                new ComponentName(Consts.MARKET_PACKAGE, "MarketBillingService"), store);
    }

    /**
     * A zip of the exact size that Start lists, holding one stored packed file of zeros.
     */
    private static void layMainExpansionFile(Context context) throws IOException {
        DefaultActivity.XAPKFile main = new Start().getXAPKFilesData()[0];
        File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName() + "/"
                + Helpers.getExpansionAPKFileName(context, true, main.mFileVersion));
        file.getParentFile().mkdirs();
        writeZip(file, 0);
        writeZip(file, main.mFileSize - file.length());
    }

    private static void writeZip(File file, long entrySize) throws IOException {
        byte[] zeros = new byte[65536];
        CRC32 crc = new CRC32();
        for (long left = entrySize; left > 0; left -= zeros.length) {
            crc.update(zeros, 0, (int) Math.min(left, zeros.length));
        }
        ZipEntry entry = new ZipEntry(EXPANSION_ENTRY);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(entrySize);
        entry.setCrc(crc.getValue());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(entry);
            for (long left = entrySize; left > 0; left -= zeros.length) {
                zip.write(zeros, 0, (int) Math.min(left, zeros.length));
            }
            zip.closeEntry();
        }
    }

    /** The renderer that Start handed to App's GL thread. */
    public static DefaultRenderer renderer() {
        return ReflectionHelpers.getField(App.instance, "mRenderer");
    }

    /** The GL driver's part: a GL10 that does nothing. */
    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, arguments) -> null);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? ""
                : " #" + ((view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
