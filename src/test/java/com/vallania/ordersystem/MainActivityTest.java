/*
 * Launches MainActivity once for each action under Robolectric and checks what each helper leaves
 * behind. Downloads leave a gallery row and a toast. UnionPay, and shares that cannot go ahead,
 * leave a toast. WeChat pay and shares leave the Intent handed to WeChat, a mini-program leaves
 * the provider query the WeChat SDK makes, and Alipay leaves the thread it paid on. A local
 * HttpServer serves the image, installWeChat fakes an install the SDK accepts, and awaitToast
 * idles the main looper until a toast appears. ShadowToast and the started-activity queue are
 * shared state, so each test reads results in the order it started activities.
 */
package com.vallania.ordersystem;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import com.alipay.sdk.interior.Log;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A 48-pixel-wide PNG read by a path relative to the working directory, so tests must run from
     * the module folder.
     */
    private static final String PNG = "src/main/res/drawable/icon_share.png";
    private static final String WEB_URL = "https://example.com/order/1";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void downloadImageSavesJpegToGalleryOrFails() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get(PNG));
        // Port 0 lets the OS choose a free port, read back from getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/share.png", exchange -> {
            // A positive length gives a fixed-length response of exactly the PNG's bytes.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        start(new Intent().putExtra("action", "downloadImage").putExtra("url", base + "/share.png"));
        // The server sends a PNG, yet the checks expect a JPEG named img_<digits>.jpg under DCIM
        // with the same 48-pixel width, so the saver re-encodes the image.
        assertEquals("保存成功", awaitToast());
        try (Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // moveToLast takes the newest row, the one this download added.
            assertTrue(c.moveToLast());
            assertTrue(c.getString(c.getColumnIndexOrThrow(Media.DISPLAY_NAME)).matches("img_\\d+\\.jpg"));
            assertTrue(c.getString(c.getColumnIndexOrThrow(Media.RELATIVE_PATH)).startsWith("DCIM"));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Column 0 is read as the row id to build the image's content Uri.
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, c.getLong(0)))) {
                BitmapFactory.decodeStream(in, null, options);
            }
            assertEquals("image/jpeg", options.outMimeType);
            assertEquals(48, options.outWidth);
        }

        // Clears the success toast so awaitToast waits for the next one instead of returning at
        // once.
        ShadowToast.reset();
        // No context serves /missing.png, so the server answers 404 and the save must fail.
        start(new Intent().putExtra("action", "downloadImage").putExtra("url", base + "/missing.png"));
        assertEquals("保存失败", awaitToast());
        server.stop(0);
    }

    @Test
    public void startUnionPayToastsResultMessage() throws Exception {
        start(new Intent().putExtra("action", "startUnionPay").putExtra("payInfo", "{\"orderId\":\"1\"}"));
        // The UnionPay stub always answers with this resultMsg inside its JSON, so the toast shows
        // that message.
        assertEquals("Payment not made: no UnionPay service here", awaitToast());
    }

    @Test
    public void payWithAlipayPaysOnItsOwnThread() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        Thread[] pay = new Thread[1];
        // The Alipay SDK logs this line once the order string is prepared; the callback records
        // the thread it ran on and collects any uncaught error there.
        Log.setupLogCallback(line -> {
            if (line.contains("pay prepared: app_id=1&biz_content=order")) {
                pay[0] = Thread.currentThread();
                pay[0].setUncaughtExceptionHandler((thread, e) -> errors.add(e));
            }
        });
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        start(new Intent().putExtra("action", "payWithAlipay").putExtra("signKey", "app_id=1&biz_content=order"));
        // Polls up to 200 times at 25 ms, five seconds in all; if the line never appears, pay[0]
        // stays null and the join below throws.
        for (int i = 0; i < 200 && pay[0] == null; i++) {
            Thread.sleep(25);
        }
        // Waits up to ten seconds so isAlive and the error list reflect a finished payment.
        pay[0].join(10000);
        assertNotEquals(Looper.getMainLooper().getThread(), pay[0]);
        assertFalse(pay[0].isAlive());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void payWithWechatSendsSignedRequestToWeChat() throws Exception {
        installWeChat();
        start(new Intent().putExtra("action", "payWithWechat").putExtra("signKey", "wx_prepay_1"));
        PayReq req = new PayReq();
        // fromBundle reads back the request fields the SDK wrote into the Intent it started toward
        // WeChat.
        req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals("wx_prepay_1", req.prepayId);
        assertTrue(req.nonceStr.matches("[A-Za-z0-9]{32}"));
        // timeStamp is in seconds and must lie within a minute of now.
        assertTrue(Math.abs(Long.parseLong(req.timeStamp) - System.currentTimeMillis() / 1000) < 60);
        // Rebuilds the signed text: the six fields in alphabetical key order as key=value joined
        // by &, then the pay key appended last.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=YOUR_WECHAT_PAY_KEY";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(UTF_8));
        // The sign is the MD5 digest as 32 uppercase hex digits, zero-padded, so a digest starting
        // with byte 0x0A begins "0A".
        assertEquals(String.format("%032X", new BigInteger(1, md5)), req.sign);
    }

    @Test
    public void launchMiniProgramReachesWeChat() throws Exception {
        installWeChat();
        List<String> args = new ArrayList<>();
        // The fake cursor records the Uri and selection arguments of the query the WeChat SDK
        // makes to WeChat's provider.
        shadowOf(resolver).setCursor(new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                args.add(uri.toString());
                args.addAll(Arrays.asList(selectionArgs));
            }

            @Override
            public void close() {
            }
        });
        start(new Intent().putExtra("action", "launchMiniProgram").putExtra("userName", "gh_order").putExtra("path", "pages/pay"));
        // Only the first five recorded values are compared: provider Uri, app id, user name, path
        // and "0".
        assertEquals(Arrays.asList("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", "YOUR_WECHAT_APP_ID", "gh_order", "pages/pay", "0"), args.subList(0, 5));
    }

    @Test
    public void share2HandsCardImageAndLinkToWeChatOrToastsWhy() throws Exception {
        installWeChat();
        // Type 2 with a miniPath sends a mini-program card, and its path and userName reach
        // WeChat's share activity as extras.
        start(share(2).putExtra("miniPath", "pages/order").putExtra("userName", "gh_order"));
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", card.getPackage());
        assertEquals("pages/order", card.getStringExtra("path"));
        assertEquals("gh_order", card.getStringExtra("userName"));

        // Type 4 shares an image: url holds a MediaStore Uri string of the test PNG, and
        // EXTRA_STREAM must open back to the same 48-pixel image.
        start(share(4).putExtra("url", Media.insertImage(resolver, BitmapFactory.decodeFile(PNG), "share", null)));
        try (InputStream in = resolver.openInputStream(shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(48, BitmapFactory.decodeStream(in).getWidth());
        }

        // Without miniPath, type 2 sends a web link whose text is webUrl and whose thumb is the
        // icon_share resource Uri.
        start(share(2).putExtra("userName", "gh_order"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(WEB_URL, link.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("android.resource://com.vallania.ordersystem/" + R.drawable.icon_share), link.getParcelableExtra("thumb"));

        // Type 7 targets an app that is not installed here, so the share ends in the not-installed
        // toast.
        start(share(7));
        assertEquals("暂未安装此应用", ShadowToast.getTextOfLatestToast());
        // Type 0, also MainActivity's default when the extra is missing, ends in the generic
        // share-failed toast.
        start(share(0));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    private static Intent share(int type) {
        return new Intent().putExtra("action", "share2").putExtra("type", type).putExtra("webUrl", WEB_URL);
    }

    /**
     * setup drives create, start and resume on the main thread, so onCreate's dispatch has run by
     * the time this returns.
     */
    private static void start(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Polls up to 400 times at 25 ms, about ten seconds, idling the main looper so toasts posted
     * from other threads get shown; gives null if none appears.
     */
    private static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** WeChat as its SDK checks it, with an activity that takes shares. */
    private void installWeChat() throws Exception {
        // Reflection reads the SDK's private expected-signature string so the fake package is
        // signed as the SDK checks.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(info.packageName, "com.tencent.mm.Share");
        // A DEFAULT-category ACTION_SEND filter for any MIME type lets implicit share Intents
        // aimed at com.tencent.mm resolve, which the share stub requires before starting one.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }
}
