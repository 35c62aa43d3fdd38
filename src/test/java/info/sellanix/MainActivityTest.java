package info.sellanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webview;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    boolean loading() {
        idle();
        return activity.getLoadingDF().isAdded();
    }

    void pageFinished() {
        shadowOf(webview).getWebViewClient().onPageFinished(webview, webview.getUrl());
        assertFalse(loading());
    }

    @Test
    public void startsOnMainAddressWithLoadingUntilPageFinishes() {
        assertEquals(App.MAIN_ADDRESS, webview.getUrl());
        assertTrue(loading());
        pageFinished();
    }
}
