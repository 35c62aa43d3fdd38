/*
 * Hosts a WebView that opens App.MAIN_ADDRESS and covers it with a DialogLoading fragment until a
 * page finishes loading. Link taps are intercepted. A URL containing App.CLOSE_APP_URL closes the
 * activity. An http link loads in the same WebView only when checkInternet finds a connected
 * network; otherwise a FragmentNoInternet dialog appears. Back presses step through WebView
 * history first; after that, a second press within 1500 ms or the snackbar action exits. The
 * WebView state is saved to and restored from the instance state bundle.
 */
package info.sellanix

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    // Set by the first back press that has no history to go back to, and cleared by the delayed
    // task in onBackPressed.
    private var doubleBackToExitPressedOnce = false
    private lateinit var snack: Snackbar

    // After recreation, onCreate reuses the fragment restored under the tag "loading" instead of
    // creating a second dialog.
    lateinit var loadingDF: DialogLoading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        supportFragmentManager.findFragmentByTag("loading")?.let { loadingDF = it as DialogLoading }
        if (!this::loadingDF.isInitialized) {
            loadingDF = DialogLoading.newInstance(object : DialogLoading.Interaction {
                override fun onCancel() {
                    hideLoading()
                }
            })
        }

        webview.loadUrl(App.MAIN_ADDRESS)
        // The isAdded check keeps the same fragment instance from being shown twice, which the
        // fragment manager rejects.
        if (!loadingDF.isAdded)
            loadingDF.show(supportFragmentManager, "loading")


        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        //Settings
        webview.settings.domStorageEnabled = true
        webview.settings.setSupportZoom(false)
        webview.settings.allowFileAccess = true
        webview.settings.allowContentAccess = true
        webview.settings.javaScriptEnabled = true


        if (savedInstanceState != null)
            webview.restoreState(savedInstanceState)


//Force links and redirects to open in the WebView instead of in a browser

        webview.webViewClient = WebViewClient()


//-settings-

        webview.settings.loadWithOverviewMode = true
        webview.settings.useWideViewPort = true

        webview.webChromeClient = WebChromeClient()

        // Replaces the plain WebViewClient assigned above, so only this client handles navigation.
        webview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {

                // A substring match, so any URL that merely contains the close address also
                // finishes the activity.
                if (url.contains(App.CLOSE_APP_URL)) {
                    finish()
                } else {
                    if (url.startsWith("http") && checkInternet()) {
                        view.loadUrl(url)
                        if (!loadingDF.isAdded)
                            loadingDF.show(supportFragmentManager, "loading")
                    }
                }

                // Returning true in every branch means the WebView never loads a URL on its own;
                // links that are not http, and links tapped while offline, are simply not
                // followed.
                return true;

            }


            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // This callback can run after the state is saved, so the dialog is dismissed
                // without the state-loss check.
                if (::loadingDF.isInitialized)
                    loadingDF.dismissAllowingStateLoss()
            }

        }


        //Enable JavaScript on webview to load full webpages
        webview.settings.javaScriptEnabled = true


    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webview.saveState(outState)
    }

    // Called from the dialog's onCancel; it dismisses only while the dialog is visible.
    fun hideLoading() {
        if (::loadingDF.isInitialized) {
            if (loadingDF.isVisible)
                loadingDF.dismiss()
        }
    }


    override fun onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack()
            if (!loadingDF.isAdded)
                loadingDF.show(supportFragmentManager, "loading")
        } else {

            if (doubleBackToExitPressedOnce) {
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
                return
            }

            doubleBackToExitPressedOnce = true

            showSnack(getString(R.string.exit_title))


            // For example, a press at 0 s shows the snackbar, and a press at 1.2 s exits. A press
            // at 2 s finds the flag cleared and shows the snackbar again.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 1500)
        }
    }




    //Snack Bar Message:
    private fun showSnack(exit: String) {
        // Held in a field so the action lambda can dismiss the same snackbar; the text is wrapped
        // in white HTML font markup.
        snack =
            Snackbar.make(
                findViewById(R.id.mainLayout),
                HtmlCompat.fromHtml("<font color=\"#FFFFFF\">$exit</font>",HtmlCompat.FROM_HTML_MODE_LEGACY),
                Snackbar.LENGTH_SHORT
            )
                .setAction(getString(R.string.backExit),View.OnClickListener {
                    snack.dismiss()
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                    finish()
                })
                .setActionTextColor(Color.WHITE)

        snack.show()

    }

    private fun checkInternet(): Boolean {

        // register activity with the connectivity manager service
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // true when there is an active, connected network
        var isConnected =
            (connectivityManager.activeNetworkInfo != null &&
                    connectivityManager.activeNetworkInfo!!.isConnected);

        // onTry calls checkInternet again, which opens a new dialog if the device is still
        // offline; its result is ignored, so the tapped link is not loaded again.
        if (!isConnected) {
            val fragmentNoNet = FragmentNoInternet.newInstance(object : FragmentNoInternet.Interaction {
                override fun onTry() {
                    checkInternet()
                }

                override fun onExit() {
                    finish()
                }
            })
            fragmentNoNet.show(supportFragmentManager, "noNet")
        }

        return isConnected
    }


}
