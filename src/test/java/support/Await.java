/*
 * Up to 500 times it runs the main looper's queued tasks and, while the condition is still false,
 * sleeps 10 ms, so answers posted from background threads get delivered; after about 5 seconds
 * without success it fails the test.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for background work: runs the paused main looper until the condition holds.
 */
public class Await {

    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
