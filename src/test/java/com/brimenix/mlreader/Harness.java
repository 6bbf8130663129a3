package com.brimenix.mlreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.brimenix.mlreader.bean.User;
import com.brimenix.mlreader.utils.GsonUtil;
import com.brimenix.mlreader.utils.SPUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import bookserver.BookServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for runs and tests: the book-server stand-in, started once per class loader
 * and reached as the JVM's HTTP and HTTPS proxy, waiting on the main looper, and starting screens.
 */
public final class Harness {

    private static BookServer server;

    private Harness() {
    }

    public static synchronized BookServer server() {
        if (server == null) {
            try {
                server = new BookServer(new File("stubs/server/seed.json")).start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        System.setProperty("javax.net.ssl.trustStore", server.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "bookserver");
        return server;
    }

    /**
     * Each test is a fresh install: the process-wide singletons of the previous test's process
     * (database session, reader settings, shared toast, book folder) are dropped, and the stand-in
     * is reachable.
     */
    public static void freshInstall() {
        try {
            for (String[] field : new String[][]{{"com.brimenix.mlreader.greendao.GreenDaoManager", "manager"},
                    {"com.brimenix.mlreader.helper.GreenDaoHelper", "helper"},
                    {"com.brimenix.mlreader.read.tools.ReaderSpUtils", "instance"},
                    {"com.brimenix.mlreader.utils.Toast", "mToast"}}) {
                java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        com.alipay.sdk.app.PayingCashier.remove();
        com.brimenix.mlreader.read.tools.ReaderConstant.BASE_PATH =
                com.brimenix.mlreader.read.tools.FileUtils.createRootPath(RuntimeEnvironment.getApplication()) + "/MLReader/book/";
        server();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The device loses its network: the app sees no connection and no request gets through. */
    public static void networkDown() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    /** The network returns (Wi-Fi, or a mobile network), as Android announces it. */
    public static void networkUp(boolean wifi) {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        server();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; the looper's clock
     * moves on as real time does, so delayed work runs too.
     */
    public static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen the given activity has just started, as Android would. */
    public static Activity follow(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return start(next);
    }

    /**
     * Starts the screen that caller started for a result and, once it has finished, hands its
     * result back to caller, as Android does.
     */
    public static Activity startForResult(Activity caller) {
        ShadowActivity.IntentForResult started = nextForResult(caller);
        Activity child = start(started.intent);
        results.put(child, new Object[]{caller, started.intent});
        return child;
    }

    /**
     * Waits until caller has started a screen for a result and gives that start (plain starts,
     * which Android records with request code -1, are passed over).
     */
    public static ShadowActivity.IntentForResult nextForResult(Activity caller) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(caller.getClass().getSimpleName() + " starting a screen for a result", () -> {
            ShadowActivity.IntentForResult next;
            while (started[0] == null && (next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                started[0] = next.requestCode >= 0 ? next : null;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static final java.util.Map<Activity, Object[]> results = new java.util.HashMap<>();

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " has not finished");
        }
        Object[] caller = results.remove(child);
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap; the looper then runs, as between two real taps (ButterKnife ignores a second tap in the same frame). */
    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A tap on the shown view with this text under root (a dialog's button, a menu row). */
    public static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        click(found);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view of a list row, once the list has laid it out. */
    public static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        waitUntil("row " + position, new Condition() {
            @Override
            public boolean holds() {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Puts books on a shelf of the stand-in ("d:" + device id for a guest, "m:" + member id). */
    public static void serverShelf(String owner, long... bookIds) {
        java.util.LinkedHashMap<Long, BookServer.ShelfEntry> shelf = new java.util.LinkedHashMap<>();
        for (long bookId : bookIds) {
            BookServer.ShelfEntry entry = new BookServer.ShelfEntry();
            entry.addedAt = System.currentTimeMillis();
            shelf.put(bookId, entry);
        }
        server().shelves.put(owner, shelf);
    }

    /** The books on a shelf of the stand-in. */
    public static java.util.Set<Long> serverShelf(String owner) {
        java.util.Map<Long, BookServer.ShelfEntry> shelf = server().shelves.get(owner);
        return shelf == null ? new java.util.HashSet<Long>() : shelf.keySet();
    }

    /** A new mobile number, so that each test has its own member. */
    public static String newMobile() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** A member registered on the stand-in (password "123456") and logged in on this device. */
    public static User loggedInMember() {
        String mobile = newMobile();
        post("verificationCode/get", "mobile", mobile, "origin", "register");
        post("register", "mobile", mobile, "code", server().lastCode(mobile), "password", "123456",
                "application", "Android", "channel", "test");
        User user = GsonUtil.defaultGson().fromJson(
                post("login", "username", mobile, "password", "123456", "grant_type", "password"), User.class);
        SPUtil.saveUser(user);
        return user;
    }

    /** A form POST to the stand-in's API, as another client of the server would send it. */
    public static String post(String path, String... form) {
        return postAs(null, path, form);
    }

    /** The same, signed in as the member. */
    public static String postAs(User user, String path, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            server();
            HttpURLConnection connection = (HttpURLConnection) new URL("https://www.books.example/message/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (user != null) {
                connection.setRequestProperty("Authorization", user.getToken_type() + " " + user.getAccess_token());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return scanner.hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
