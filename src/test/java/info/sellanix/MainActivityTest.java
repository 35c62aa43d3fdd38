/*
 * Robolectric tests drive MainActivity through its WebView client, back presses and dialogs. They
 * check the loading dialog, the no-internet dialog with retry and exit, the double-back exit
 * snackbar, and that the page survives recreation. Each test gets a freshly set-up activity from
 * start(). The helpers drain the main looper so that queued fragment transactions and dialog shows
 * have taken effect before anything is asserted.
 */
package info.sellanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String PAGE = App.MAIN_ADDRESS + "page";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webview;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
    }

    /**
     * Runs every task already queued on the main looper, since fragment commits and dialog shows
     * are posted rather than applied at once.
     */
    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so that a pending show or dismiss of the loading fragment is applied before
     * isAdded is read.
     */
    boolean loading() {
        idle();
        return activity.getLoadingDF().isAdded();
    }

    /**
     * Simulates the page at the current URL finishing, and requires that this hides the loading
     * dialog.
     */
    void pageFinished() {
        shadowOf(webview).getWebViewClient().onPageFinished(webview, webview.getUrl());
        assertFalse(loading());
    }

    /**
     * Requires the client to intercept the URL by returning true.
     */
    void link(String url) {
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url));
    }

    AlertDialog noNet() {
        idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("noNet")).getDialog();
    }

    /**
     * Presses back once, then looks the view up by id among the shown snackbar's views.
     */
    TextView snack(int id) {
        activity.onBackPressed();
        idle();
        return activity.findViewById(id);
    }

    @Test
    public void startsOnMainAddressWithLoadingUntilPageFinishes() {
        assertEquals(App.MAIN_ADDRESS, webview.getUrl());
        assertTrue(loading());
        pageFinished();
    }

    @Test
    public void linkLoadsWithLoading() {
        pageFinished();
        link(PAGE);
        // A non-site URL is intercepted too, but the WebView is left on PAGE.
        link("file:///x");
        assertEquals(PAGE, webview.getUrl());
        assertTrue(loading());
        // The finish arrives after the activity has stopped, and it must still hide the loading
        // dialog.
        controller.pause().stop();
        pageFinished();
    }

    @Test
    public void closeLinkFinishes() {
        link(PAGE + App.CLOSE_APP_URL);
        assertTrue(activity.isFinishing());
        // The close marker finishes the activity without loading the link.
        assertEquals(App.MAIN_ADDRESS, webview.getUrl());
    }

    @Test
    public void offlineLinkShowsNoInternetWithRetryAndExit() {
        // A null active network makes the device look offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        link(PAGE);
        assertEquals(App.MAIN_ADDRESS, webview.getUrl());
        AlertDialog first = noNet();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog again = noNet();
        // Retrying while still offline shows a fresh dialog instead of reusing the first one.
        assertNotSame(first, again);
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithHistoryGoesBackWithLoading() {
        shadowOf(webview).pushEntryToHistory(App.MAIN_ADDRESS);
        shadowOf(webview).pushEntryToHistory(PAGE);
        pageFinished();
        activity.onBackPressed();
        assertEquals(App.MAIN_ADDRESS, webview.getUrl());
        assertTrue(loading());
    }

    @Test
    public void backTwiceWithin1500msExits() {
        assertEquals(activity.getString(R.string.exit_title), snack(com.google.android.material.R.id.snackbar_text).getText().toString());
        // After 1500 ms the first press no longer counts, so the next press just starts a new
        // window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press comes 1499 ms after the previous one, inside the window, so it finishes the
        // activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snackActionExits() {
        TextView action = snack(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.backExit), action.getText().toString());
        action.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingLoadingHidesItOnly() {
        // Cancels the loading dialog the way a user would.
        activity.getLoadingDF().getDialog().cancel();
        assertFalse(loading());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recreationKeepsPage() {
        shadowOf(webview).pushEntryToHistory(App.MAIN_ADDRESS);
        shadowOf(webview).pushEntryToHistory(PAGE);
        // The recreated activity must reopen PAGE, the last history entry, rather than the main
        // address.
        activity = controller.recreate().get();
        webview = activity.findViewById(R.id.webview);
        assertEquals(PAGE, webview.getUrl());
        pageFinished();
        // Once the page finishes, no fragment is left, neither loading nor no-internet.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
