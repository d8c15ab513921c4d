/*
 * Shows a consent page in a WebView and lets the user accept it only after scrolling to the end of
 * the text. onCreate wires the views, shows a loading dialog and loads the URL from the intent's
 * GDPRPopUpConfig, and CustomWebViewClient dismisses that dialog when the page finishes. The
 * scroll callback hides or shows the scroll-down button and, on reaching the bottom, sets
 * mButtonAgreeEnable and restyles the agree button. Pressing agree before that only bounces the
 * scroll-down button, while back and the close icon both open a warning whose accept action pages
 * down instead of leaving. Once enabled, agree sends the consent to the server and finishes the
 * activity when the reply confirms it.
 */
package com.alterio.ui.settings.privacy

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.crashlytics.android.Crashlytics
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringSystem
import com.alterio.R
import com.alterio.helper.ViewHelper
import com.alterio.io.server.UsersApiServer
import com.alterio.models.timeline.GDPRPopUpConfig
import com.alterio.tracker.GATracker
import com.alterio.ui.BaseActivity
import com.alterio.ui.dialogs.AlertDialogInfo
import com.alterio.ui.widget.NestedWebViewButtonBottom
import com.alterio.ui.widget.text.CustomButton
import org.json.JSONObject
import java.util.HashMap

class GDPRConfigActivity : BaseActivity() {
    private var mWebViewButtonBottom: NestedWebViewButtonBottom? = null
    private var mFloatingActionButton: FloatingActionButton? = null
    private var mButtonAgree: CustomButton? = null
    /**
     * Set only by the scroll callback once the bottom is reached, and never reset to false; the
     * agree click handler reads it to choose between sending consent and bouncing the scroll-down
     * button.
     */
    private var mButtonAgreeEnable: Boolean = false

    companion object {
        /**
         * Intent extra key for the GDPRPopUpConfig; prefixing the class's canonical name keeps it
         * from clashing with other extras.
         */
        val ARGS_GDPR_CONFIG = GDPRConfigActivity::class.java.canonicalName + "#ARGS_GDPR_CONFIG"
        val TAG = GDPRConfigActivity::class.java.simpleName
    }

    private inner class CustomWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Closes the loading dialog opened in onCreate once the page has loaded.
            dismissDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gdpr_config)

        mWebViewButtonBottom = findViewById(R.id.webview_gdpr) as NestedWebViewButtonBottom?
        mFloatingActionButton = findViewById(R.id.fab_scroll_down) as FloatingActionButton?
        mButtonAgree = findViewById(R.id.button_agree_gdpr) as CustomButton?
        val button_exit_webview = findViewById(R.id.button_close_webview_gdpr) as ImageView

        val webSettings = mWebViewButtonBottom?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true
        webSettings?.builtInZoomControls = true
        webSettings?.displayZoomControls = false

        mWebViewButtonBottom?.webChromeClient = WebChromeClient()
        mWebViewButtonBottom?.webViewClient = CustomWebViewClient()

        button_exit_webview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ViewHelper.blockViewShortTime(v)
                GATracker.trackEvent(applicationContext, "close_gdpr_popup", HashMap<String, String>())
                showPopupExitWithoutAgree()
            }
        })

        mFloatingActionButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ViewHelper.blockViewShortTime(v)
                GATracker.trackEvent(applicationContext, "press_scroll_gdpr", HashMap<String, String>())
                mWebViewButtonBottom?.pageDown(true)
            }
        })

        // The layout must contain button_agree_gdpr; unlike the other views this one is
        // dereferenced with !!, so a missing view fails here.
        mButtonAgree!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mButtonAgreeEnable)
                    agreeGdpr(v)
                else {
                    GATracker.trackEvent(applicationContext, "accept_button_gdpr_grey", HashMap<String, String>())
                    applyReboundInButtonScrollDown()
                }
            }
        })

        showDialog(getString(R.string.loading), true)

        runOnUiThread(object : Runnable {
            override fun run() {
                // The intent must carry a GDPRPopUpConfig under ARGS_GDPR_CONFIG; a missing extra
                // makes the cast throw.
                mWebViewButtonBottom?.loadUrl((intent.getParcelableExtra(GDPRConfigActivity.ARGS_GDPR_CONFIG) as GDPRPopUpConfig).url)
            }
        })

        mWebViewButtonBottom?.setOnScrollChangedCallback(object : NestedWebViewButtonBottom.OnScrollChangedCallback {
            override fun onScrollChange(webView: WebView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // Scrolling down past the top hides the button and scrolling up shows it again; an
                // unchanged scrollY changes nothing.
                if (scrollY > oldScrollY && scrollY > 0) {
                    mFloatingActionButton?.hide()
                }
                if (scrollY < oldScrollY) {
                    mFloatingActionButton?.show()
                }
            }

            // Agreeing is only allowed once the whole text has been scrolled through
            override fun atBottomOfScrollView(scrollEnd: Boolean) {
                if (scrollEnd) {
                    mButtonAgreeEnable = true
                    enableButtonAgree()
                }
            }
        })
    }

    private fun applyReboundInButtonScrollDown() {
        mFloatingActionButton?.show()
        val fabSpring = SpringSystem.create().createSpring()
        fabSpring.addListener(object : SimpleSpringListener() {
            override fun onSpringUpdate(spring: Spring?) {
                // Maps the spring value to a scale: at the end value 1.1 the button shrinks to 1 -
                // 0.11 = 0.89, and at 0 it is back to full size 1.
                val mappedValue = 1 - spring!!.currentValue.toFloat() * 0.1f
                mFloatingActionButton?.scaleX = mappedValue
                mFloatingActionButton?.scaleY = mappedValue

            }
        })
        // Drives the shrink first, then after 200 ms resets the end value to 0 so the spring
        // swings the button back, giving one pulse.
        fabSpring.endValue = 1.1
        mFloatingActionButton?.postDelayed(object : Runnable {
            override fun run() {
                fabSpring.endValue = 0.0
            }
        }, 200)
    }

    private fun enableButtonAgree() {
        mButtonAgree?.isEnabled = true
        // setBackground needs API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            mButtonAgree?.setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.button_rounded_cherry))
        else
            mButtonAgree?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_rounded_cherry)

    }

    /**
     * Back does not close the screen directly; it shows the same warning as the close icon.
     */
    override fun onBackPressed() {
        showPopupExitWithoutAgree()
    }

    private fun showPopupExitWithoutAgree() {
        val alertDialog = AlertDialogInfo.newInstance("", getString(R.string.message_gpdr), getString(R.string.accept), "")
        alertDialog.setListener(object : AlertDialogInfo.OnAlertDialogListener {
            override fun onAccept() {
                GATracker.trackEvent(applicationContext, "accept_warning_gdpr", HashMap<String, String>())
                // Accepting the warning only pages the text down; the activity stays open.
                mWebViewButtonBottom?.pageDown(true)
            }

            override fun onCancel() {}
        })
        alertDialog.show(supportFragmentManager, AlertDialogInfo.TAG)
    }

    private fun agreeGdpr(view: View) {

        // Nothing is sent when the network check fails.
        if (ViewHelper.checkNetworkValidAndShowToast(applicationContext)) {
            ViewHelper.blockViewShortTime(view)
            showDialogLoading()
            UsersApiServer.agreeGDPR(object : Response.Listener<String?> {
                override fun onResponse(response: String?) {
                    dismissDialog()
                    // RESULT_OK is set for every server response that reaches this listener,
                    // before the body is read; the activity closes only when data.agree is true,
                    // otherwise it stays open with an error toast.
                    setResult(RESULT_OK)
                    try {
                        // A body that is not JSON or lacks a data object throws, and the catch
                        // below logs it and shows the generic error.
                        val jsonAgree = JSONObject(response).getJSONObject("data")
                        if (jsonAgree.has("agree") && jsonAgree.getBoolean("agree")) {
                            Toast.makeText(applicationContext, getString(R.string.continue_alterio), Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            Toast.makeText(applicationContext, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Crashlytics.logException(e)
                        Toast.makeText(applicationContext, getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                    }
                }
            }, object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    Crashlytics.logException(error)
                    // On a network or server error the dialog closes and the activity stays open
                    // with agree still enabled, so the user can press it again.
                    dismissDialog()
                    Toast.makeText(applicationContext, getString(R.string.error_network), Toast.LENGTH_SHORT).show()
                }
            }, TAG)
        }
    }
}
