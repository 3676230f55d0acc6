/*
 * Builds the AI assistant screens in Compose. One screen hosts a web page in an embedded WebView.
 * The other is a native chat layout with a history-drawer header, a greeting list and an input
 * panel. AiWebScreen creates the WebView once and keeps it in AiVM, so the page survives
 * recomposition and the screen leaving and re-entering. AiScreen provides its AiVM through
 * LocalAiViewModel, and EditPanel reads that AiVM. EditPanel renders the view model's editState
 * and sends every user action back as an AiIntent.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.ui.text.TextStyle
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.webkit.WebSettings
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jalrenex.lib.R
import com.jalrenex.lib.driver.AiIntent
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.vm.AiVM
import kotlinx.coroutines.launch

/**
 * Reading this local without a provider throws. Only AiScreen provides it, so EditPanel must be
 * composed inside AiScreen.
 */
val LocalAiViewModel = compositionLocalOf<AiVM> { error("") }

@Composable
fun AiWebScreen(owner: ViewModelStoreOwner) {
    // The view model is scoped to the given owner, not to this composable, so the stored WebView
    // lives as long as that owner's store.
    val vm = viewModel<AiVM>(owner)
    // The address is built once from the base URL, the cached token and the school id. It is only
    // loaded when a new WebView is created. A WebView reused from the view model keeps whatever
    // page it already shows.
    val url = rememberSaveable {
        mutableStateOf("${HttpConstants.baseUrl}/#/AIWeb?token=${ProfileCache.token}&schoolId=${ProfileCache.schoolID}")
    }
    val context = LocalContext.current
    // A view model instance is reused before a new one is built. This keeps page state across
    // visits; a new WebView is wrapped in a MutableContextWrapper so its context can be swapped
    // later.
    val view = remember {
        (vm.aiWebView ?: WebView(MutableContextWrapper(context)).apply {
            // The page needs JavaScript and DOM storage, while file and content access stay off.
            // Zoom is disabled in all three forms, and mixed HTTP/HTTPS content is allowed in
            // compatibility mode.
            settings.also {
                it.javaScriptEnabled = true
                it.javaScriptCanOpenWindowsAutomatically = true
                it.domStorageEnabled = true
                it.allowFileAccess = false
                it.useWideViewPort = true
                it.allowContentAccess = false
                it.loadWithOverviewMode = true
                it.cacheMode = WebSettings.LOAD_DEFAULT
                it.setSupportZoom(false)
                it.builtInZoomControls = false
                it.displayZoomControls = false
                it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // The page callbacks only defer to the defaults. They add no loading indicator or
            // error handling.
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                }

                // Returning false from both overloads lets the WebView load every navigation
                // itself, including links to other hosts, rather than handing them to the app.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?,
                ): Boolean {
                    return false
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
                ): Boolean {
                    return false
                }
            }
            // Progress updates are passed through unused.
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                }
            }
            // This runs only on first creation, inside apply, before the instance is stored.
            loadUrl(url.value)
        }).also {
            // Storing the instance lets it outlive this composable. The view model therefore holds
            // the WebView after the screen leaves composition; its context wrapper is pointed at
            // the Activity that shows it now, and at the application once it leaves (below), so a
            // destroyed Activity is never kept.
            (it.context as MutableContextWrapper).baseContext = context
            // The cast above holds because aiWebView is only assigned here, always with a view
            // created around a MutableContextWrapper.
            vm.aiWebView = it
        }
    }
    // Keyed on the view, so the context swap runs when this screen leaves composition, or if a
    // different view is ever remembered.
    DisposableEffect(view) {
        onDispose { (view.context as MutableContextWrapper).baseContext = context.applicationContext }
    }

    Column(
        Modifier
            .statusBarsPadding()
            .imePadding(),
    ) {
        // The factory returns the remembered instance instead of building one. The same WebView
        // object is attached each time the screen enters composition.
        AndroidView(
            factory = {
                view
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        )
    }
}

@Composable
fun AiScreen(owner: ViewModelStoreOwner, drawerState: DrawerState) {
    // The same owner as AiWebScreen yields the same AiVM instance.
    val vm = viewModel<AiVM>(owner)
    val controller = LocalSoftwareKeyboardController.current
    val manager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    CompositionLocalProvider(LocalAiViewModel provides vm) {
        Column(
            Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
                .pointerInput(Unit) {
                    // A tap anywhere in the column that no child consumes hides the keyboard and
                    // drops focus, closing the input field's editing.
                    detectTapGestures { controller?.hide();manager.clearFocus() }
                },
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .padding(horizontal = 16.dp)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_ai_history),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .align(Alignment.CenterStart)
                        .clickNoRipple {
                            // The drawer's open is a suspend function, so it is launched in the
                            // composition-bound scope, which is cancelled if the screen leaves.
                            scope.launch {
                                drawerState.open()
                            }
                        },
                    tint = Color.Unspecified
                )
                Text(
                    text = "AI小文",
                    modifier = Modifier.align(Alignment.Center),
                    color = fontTitleColor,
                    style = MaterialTheme.typography.titleMedium
                )
                Icon(
                    painter = painterResource(id = R.drawable.ic_ai_new),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .align(Alignment.CenterEnd),
                    tint = Color.Unspecified
                )
            }
            // The weighted box takes all height left between the 46dp header and the edit panel,
            // so the panel stays pinned at the bottom.
            Box(
                Modifier
                    .weight(1f)
            ) {
                Message()
            }
            EditPanel(Modifier.fillMaxWidth().padding(horizontal = 16.dp))
        }
    }
}

@Composable
private fun Message() {
    // The list holds a single greeting item and no message items.
    LazyColumn(
        Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)
    ) {
        item {
            Hello()
        }
    }
}

@Composable
private fun Hello(modifier: Modifier = Modifier) {
    // Image and both texts are stacked 8dp apart and centred horizontally.
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.img_ai_bot),
            contentDescription = null,
            modifier = Modifier.width(60.dp),
            contentScale = ContentScale.FillWidth
        )
        Text(
            text = "我是AI小文，很高兴见到你！",
            color = fontTitleColor,
            style = MaterialTheme.typography.titleMedium
        )
        Text(
            text = "我可以帮你搜索，答疑，写作，请把你的任务交给我吧~",
            color = fontContentColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun EditPanel(modifier: Modifier = Modifier) {
    // This throws if EditPanel is composed outside AiScreen's CompositionLocalProvider.
    val vm = LocalAiViewModel.current
    // Each emission of editState recomposes the panel. Content, the two toggles and the expanded
    // flag all come from this one state.
    val state = vm.editState.collectAsState()
    val density = LocalDensity.current
    // It holds the keyboard height in pixels. It is written in a SideEffect, so the padding below
    // picks up a new height on the next recomposition, one frame after the inset changes.
    val safe = remember { mutableIntStateOf(0) }
    // The add icon turns 45 degrees while the panel is expanded and back to 0 when it collapses,
    // animated between the two.
    val rate = animateFloatAsState(targetValue = if (state.value.isExpand) 45f else 0f)
    // Tracks the IME bottom inset so the panel can be lifted above the keyboard
    val imeBottom = WindowInsets.ime.getBottom(density)
    SideEffect {
        safe.intValue = imeBottom
    }
    Column(
        modifier
            .animateContentSize()
            .padding(bottom = if (safe.intValue > 0) (with(density) { safe.intValue.toDp() } + 125.dp) else 0.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The field is controlled. Each keystroke dispatches InputContent, and the text shown is
        // whatever content the view model sends back. If the reducer drops an input, the field
        // does not change.
        CustomTextField(
            Modifier
                .fillMaxWidth()
                .background(whiteF7, CircleShape)
                .padding(12.dp),
            contentPadding = PaddingValues(0.dp),
            verticalAlignment = Alignment.Top,
            value = state.value.content,
            onValueChange = { vm.dispatch(AiIntent.InputContent(it)) },
            textStyle = TextStyle(color = fontTitleColor, fontSize = 14.sp),
            hint = "有问题，尽管问",
            fontSize = 14.sp,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text, imeAction = ImeAction.Default
            )
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each chip shows its flag from editState and dispatches its own intent on tap.
            // Whether a tap toggles the flag or only sets it is up to the view model.
            Selection(
                R.drawable.ic_ai_deep_think,
                "深度思考（R1）",
                state.value.isDeepThink
            ) {
                vm.dispatch(AiIntent.SelectDeepThink)
            }
            Selection(R.drawable.ic_ai_network, "联网搜索", state.value.isNetwork) {
                vm.dispatch(AiIntent.SelectNetwork)
            }
            // The weighted spacer pushes the add icon and send button to the right edge.
            Spacer(Modifier.weight(1f))
            Icon(
                painter = painterResource(id = R.drawable.ic_add_circle_outline),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .rotate(rate.value)
                    .clickNoRipple { vm.dispatch(AiIntent.ExpandEdit) },
                tint = Color.Unspecified
            )
            SendButton()
        }
        if (state.value.isExpand) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(Color.Red)
            )
        }
    }
}

@Composable
private fun Selection(
    icon: Int, content: String, isSelected: Boolean, onClick: () -> Unit,
) {
    // The selected style adds a primary-colour border over the container fill; the unselected
    // style has only a surface fill. Both are drawn before the padding, so the whole padded pill
    // is coloured.
    Row(
        Modifier
            .then(
                if (isSelected) Modifier
                    .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
                    .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                else Modifier.background(MaterialTheme.colorScheme.surface, CircleShape)
            )
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .clickNoRipple(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the label switch to the primary colour together, so both always match the
        // selection.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor
        )
        Text(
            text = content,
            color = if (isSelected) MaterialTheme.colorScheme.primary else fontTitleColor,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun SendButton() {
    // A 32dp primary circle with a 16dp white arrow centred inside it.
    Box(
        Modifier
            .size(32.dp)
            .background(MaterialTheme.colorScheme.primary, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_forward),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.White
        )
    }
}
