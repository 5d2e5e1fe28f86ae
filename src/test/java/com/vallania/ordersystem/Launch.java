/*
 * Launches MainActivity once under Robolectric with extras taken from JVM system properties, waits
 * for background work to settle, then prints logs, the latest toast and the started Intents,
 * asserting nothing.
 */
package com.vallania.ordersystem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The README's start command: MainActivity with the -D extras, then what the helper did. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        com.alipay.sdk.interior.Log.setupLogCallback(System.out::println);
        // Integer.getInteger reads -Dtype, so -Dtype=2 gives 2, and a missing or non-numeric value
        // gives 0.
        Intent intent = new Intent().putExtra("type", Integer.getInteger("type", 0));
        for (String name : "action url payInfo signKey userName path title desc webUrl miniPath".split(" ")) {
            intent.putExtra(name, System.getProperty(name));
        }
        int threads = Thread.activeCount();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs at least 4 and at most 100 rounds of 50 ms, idling the main looper so posted
        // callbacks run, and stops once no more threads are alive than before launch.
        for (int i = 0; i < 100 && (i < 4 || Thread.activeCount() > threads); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes each Intent it returns, so the loop drains the queue and
        // ends on null.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
