package app.com.casa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.com.casa.stub.StandInServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screens under Robolectric, talking to a fresh stand-in server for each test. The server keeps one
 * free port for the whole run, and the app's address settings point at it before the app loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestCase {
    protected static final int PORT = freePort();

    static {
        System.setProperty("casa.base.url", "http://127.0.0.1:" + PORT + "/");
        System.setProperty("casa.places.url", "http://127.0.0.1:" + PORT + "/maps/api/place/");
    }

    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start(PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with the clock moving, until the condition holds (at most 10 s). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the "Gás" header of the order screen under the view, as a user would, once the store's products are in. */
    protected static RecyclerView openGas(View screen) {
        RecyclerView products = screen.findViewById(R.id.gasListRecyclerView);
        waitFor("the store's products", () -> products.getAdapter().getItemCount() > 0);
        click(screen.findViewById(R.id.gasHeader));
        waitFor("the products listed", () -> products.getChildCount() > 0);
        return products;
    }

    /** The app's cached value, as the login would have stored it. */
    protected static void cache(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("casa", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The view of a list's row (it must be laid out). */
    protected static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog on top that holds the view with that id. */
    protected static Dialog dialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }
}
