/*
 * Shows a URL in a WebFragment inside a screen with a title bar. The companion starters put "url"
 * and an optional "title" into the launching intent. initView validates the URL, applies the
 * title, optionally hides the bar and adds the fragment. Back presses, from the title bar or the
 * hardware key, depend on the bar's visibility. A visible bar closes the screen; a hidden bar asks
 * the page to go back by calling its "goBackView" JavaScript function.
 */
package com.selrito.jzjx.commonlib.ui.activity.web

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWeb
import com.jalrenex.lib.network.HttpConstants
import com.selrito.jzjx.commonlib.databinding.ActivityWebBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.gone
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebActivity : BaseActivity<ActivityWebBinding>() {
    companion object {
        fun start(
            context: Context?,
            url: String,
            title: String? = null
        ) {
            context?.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("url", url)
                // Without a title extra, the title bar keeps whatever title it already shows.
                if (null != title)
                    putExtra("title", title)
            })
        }

        fun startPrivacyPolicy(context: Context?) {
            context?.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("url", HttpConstants.urlPrivacyPolicy)
                putExtra("title", "隐私政策")
            })
        }

        fun startUserAgreement(context: Context?) {
            context?.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("url", HttpConstants.urlUserAgreement)
                putExtra("title", "用户协议")
            })
        }
    }

    private var agentWeb: AgentWeb? = null
    private var webFragment: WebFragment? = null

    override fun initView() {
        binding.webTitlebar.setOnBackClickListener {
            // The bar's visibility works as the mode flag. It is only hidden by hideTitleBar,
            // which none of the starters here trigger, because they never set "isTransparentBar".
            if (binding.webTitlebar.visibility == View.VISIBLE) {
                finish()
            } else {
                (this.agentWeb ?: this.webFragment?.agentWeb)?.run {
                    jsAccessEntrace.quickCallJs("goBackView")
                }
            }
        }
        // A missing, empty or blank URL falls to the toast-and-finish branch below.
        intent.getStringExtra("url")?.takeIf { it.isNotBlank() }?.run {
            intent.getStringExtra("title")?.let {
                binding.webTitlebar.setTitle(it)
            }
            if (intent.getBooleanExtra("isTransparentBar", false)) hideTitleBar()

            this@WebActivity.webFragment = WebFragment.newInstance(this)
            // agentWeb is read right after newInstance, before the fragment is added, so it may
            // still be null here; both back paths fall back to the fragment's agentWeb.
            this@WebActivity.agentWeb = this@WebActivity.webFragment?.agentWeb
            supportFragmentManager.beginTransaction().run {
                // A page restored after recreation is removed; the new webFragment takes its place.
                supportFragmentManager.findFragmentById(binding.webFragmentContainer.id)?.let { remove(it) }
                // webFragment was assigned from newInstance just above.
                add(binding.webFragmentContainer.id, this@WebActivity.webFragment!!)
                commit()
            }
        } ?: run {
            ToastUtils.showShort("Url为空")
            finish()
        }
    }

    /**
     * The bar hides 100 ms later, and until then back presses still close the screen. Running in
     * lifecycleScope cancels the hide if the activity is destroyed first.
     */
    fun hideTitleBar() {
        lifecycleScope.launch {
            delay(100L)
            binding.webTitlebar.gone()
        }
    }

    /**
     * Only ACTION_DOWN back events are handled here; every other key goes straight to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event?.takeIf {
            it.action == KeyEvent.ACTION_DOWN
        }?.run {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (binding.webTitlebar.visibility == View.VISIBLE) {
                    finish()
                } else {
                    (this@WebActivity.agentWeb ?: this@WebActivity.webFragment?.agentWeb)?.run {
                        // The page is asked to go back before isCanBack is checked. The key is
                        // consumed only when the fragment reports it can go back; otherwise
                        // super's default handling runs.
                        jsAccessEntrace.quickCallJs("goBackView")
                    }
                    if (this@WebActivity.webFragment?.isCanBack == true) {
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
