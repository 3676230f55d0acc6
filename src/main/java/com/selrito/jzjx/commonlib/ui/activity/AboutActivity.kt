/*
 * Compose screen showing the app name and installed version, with two rows that open agreement
 * pages through WebActivity. start launches it from any non-null context. The layout runs inside
 * JZJXScaffold after InitSystemBar, under a title bar whose back action finishes the activity.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.AppUtils
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity

/**
 * About page opened from the old mine tab: app name and version, and the user agreement and
 * privacy policy pages.
 */
class AboutActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            JZJXScaffold {
                // navigationBarsPadding keeps the bottom rows clear of the system navigation bar.
                Column(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
                    TitleBar(title = "关于我们", onBack = { finish() }) {
                        AboutTestButton()
                    }
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(stringResource(R.string.app_name), color = FontTitleColor, fontSize = 18.sp)
                        // The version name gets a "V" prefix, so version name 2.3.1 reads V2.3.1.
                        Text("V" + AppUtils.getAppVersionName(), color = FontContentColor, fontSize = 14.sp)
                    }
                    // Inside the composable lambdas, this refers to the layout scope, so the
                    // activity is named explicitly as the context to start from.
                    AboutRow("用户协议") { WebActivity.startUserAgreement(this@AboutActivity) }
                    AboutRow("隐私政策") { WebActivity.startPrivacyPolicy(this@AboutActivity) }
                }
            }
        }
    }

    companion object {
        /**
         * A null context starts nothing and raises no error.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AboutActivity::class.java))
        }
    }
}

/**
 * Full-width tappable row; the click modifier comes before padding, so the 16 dp padding is part
 * of the tap area.
 */
@Composable
private fun AboutRow(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickNoRipple { onClick() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, color = FontTitleColor, fontSize = 15.sp)
    }
}
