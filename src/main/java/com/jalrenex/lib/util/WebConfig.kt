/*
 * Wraps one question's HTML fragment in a complete page that typesets math with MathJax, fits
 * images to the page width, and reports the rendered size back through a JavaScript bridge object
 * named mobile. It also checks whether a fragment is a single paragraph of jzjxImg images and
 * extracts their sources. getQuestionHtml joins QUESTION_PREFIX, the fragment, QUESTION_INFIX, the
 * numeric ID and QUESTION_SUFFIX in that fixed order, because each piece ends mid-construct and
 * the next one completes it. The three sample getters supply fragments of both kinds: one mixed
 * body that divImages rejects, and two image-only paragraphs that it accepts.
 */
package com.jalrenex.lib.util

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

/**
 * Holds no mutable state: its members are constants, a pure string builder, a parser and getters
 * that rebuild their strings on every access.
 */
object WebConfig {
    /**
     * Declares UTF-8 in the MIME type as well, agreeing with ENCODING and the meta charset in
     * QUESTION_PREFIX, so non-ASCII question text is decoded the same way throughout.
     */
    const val MIME_TYPE = "text/html;charset=utf-8"
    const val ENCODING = "utf-8"
    const val BASE_URL = "file:///android_asset/QuWeb/MathJax3"
    /**
     * Leaves the div with id quWebView open, so everything inserted after it becomes that div's
     * content until QUESTION_INFIX closes it. The script in QUESTION_SUFFIX measures this div for
     * both width and height.
     */
    const val QUESTION_PREFIX =
        "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\">\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=yes\">\n" +
                "    <meta name=\"renderer\" content=\"webkit\">\n" +
                "    <meta http-equiv=\"Content-Security-Policy\" content=\"upgrade-insecure-requests\">\n" +
                "    <link rel=\"stylesheet\" href=\"./MathJax3/add/style.css\">\n" +
                "    <title>Title</title>\n" +
                "</head>\n" +
                "<style> body { font-family: 'sans-serif-light'; font-weight: 300; } </style>\n" +
                "<body>\n" +
                "    <div id='quWebView'>\n"

    /**
     * Closes quWebView, loads MathJax and its configuration, and opens an inline script that stops
     * at "let g_webID = " with no value. Whatever is appended next must therefore be a JavaScript
     * expression; getQuestionHtml appends an Int, giving for example "let g_webID = 42".
     */
    const val QUESTION_INFIX =
        "    </div>\n" +
                "\n" +
                "    <script type=\"text/javascript\" id=\"MathJax-script\" async src=\"./MathJax3/tex-mml-chtml.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"./MathJax3/mathjax-config.js\"></script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "        let g_webID = "
    /**
     * The leading newline ends the g_webID statement. The content starts hidden (opacity 0), and
     * bodyWidth is read once, at parse time. On window load, each img is reloaded through a fresh
     * Image. Its load, error or abort event, or a 500 ms timer, increments imgLoad, and once
     * imgLoad reaches the image count, changeHeight runs; with no images it runs at once.
     * changeHeight rescales jzjxImg widths, then reads the div's size. It reveals the div only
     * when both width and height are nonzero, and always reports g_webID, width and height through
     * onPageSizeFinish. removePxToNumber drops the first "px" and applies Number.
     */
    const val QUESTION_SUFFIX =
        "\n" +
                "        let imgLoad = 0\n" +
                "        document.getElementById(\"quWebView\").style.opacity = 0;\n" +
                "        let bodyWidth = document.getElementById('quWebView').clientWidth;\n" +
                "\n" +
                "        window.onload = function () {\n" +
                "            let imgArr = document.getElementsByTagName('img');\n" +
                "            for (let i = 0; i < imgArr.length; i++) {\n" +
                "                var img = new Image();\n" +
                "                img.src = imgArr[i].src;\n" +
                "\n" +
                "                img.addEventListener(\"load\", () => {\n" +
                "                    imgLoad += 1;\n" +
                "                    if (imgLoad == imgArr.length) {\n" +
                "                        changeHeight();\n" +
                "                    }\n" +
                "                    clearTimeout(timeoutId)\n" +
                "                })\n" +
                "\n" +
                "                img.addEventListener(\"error\", () => {\n" +
                "                    imgLoad += 1;\n" +
                "                    if (imgLoad == imgArr.length) {\n" +
                "                        changeHeight();\n" +
                "                    }\n" +
                "                    clearTimeout(timeoutId)\n" +
                "                })\n" +
                "\n" +
                "                img.addEventListener(\"abort\", () => {\n" +
                "                    imgLoad += 1;\n" +
                "                    if (imgLoad == imgArr.length) {\n" +
                "                        changeHeight();\n" +
                "                    }\n" +
                "                    clearTimeout(timeoutId)\n" +
                "                })\n" +
                "\n" +
                "                timeoutId = setTimeout(() => {\n" +
                "                    imgLoad += 1;\n" +
                "                    if (imgLoad == imgArr.length) {\n" +
                "                        changeHeight();\n" +
                "                    }\n" +
                "                    img.src = \"\";\n" +
                "                }, 500)\n" +
                "            }\n" +
                "\n" +
                "            if (imgArr.length == 0) {\n" +
                "                changeHeight();\n" +
                "            }\n" +
                "        }\n" +
                "\n" +
                "\n" +
                "        function changeHeight() {\n" +
                "            var jzjxImg = document.getElementsByClassName(\"jzjxImg\");\n" +
                "            let jzjxImgArr = Array.from(jzjxImg);\n" +
                "\n" +
                "            let maxWidth = bodyWidth,\n" +
                "                ratio = 1;\n" +
                "            if (jzjxImgArr.length) {\n" +
                "                if (jzjxImgArr[0].style.maxWidth) {\n" +
                "                    maxWidth = removePxToNumber(jzjxImgArr[0].style.maxWidth);\n" +
                "                }\n" +
                "                ratio = bodyWidth / maxWidth;\n" +
                "            }\n" +
                "            jzjxImgArr.forEach((item) => {\n" +
                "                const width = removePxToNumber(item.style.width);\n" +
                "                item.style.width = width * ratio + \"px\";\n" +
                "            });\n" +
                "            let tempWidth = document.getElementById('quWebView').clientWidth;\n" +
                "            let tempHeight = document.getElementById('quWebView').clientHeight;\n" +
                "            console.log(tempHeight)\n" +
                "            if (!tempHeight || !tempWidth) {\n" +
                "                window.mobile.onPageSizeFinish(g_webID, tempWidth, tempHeight);\n" +
                "                return\n" +
                "            }\n" +
                "            document.getElementById(\"quWebView\").style.opacity = 1;\n" +
                "            window.mobile.onPageSizeFinish(g_webID, tempWidth, tempHeight);\n" +
                "        }\n" +
                "        function removePxToNumber(val) {\n" +
                "            let data = val.replace(\"px\", \"\");\n" +
                "            return Number(data);\n" +
                "        }\n" +
                "\n" +
                "    </script>\n" +
                "</body>\n" +
                "\n" +
                "</html>"

    /**
     * Returns an empty string instead of a page when questionDiv is null, empty or
     * whitespace-only, so callers must handle "" as no page. questionID becomes g_webID in the
     * page and is sent back as the first argument of onPageSizeFinish, so each size report carries
     * the ID of the page it came from.
     */
    fun getQuestionHtml(questionID: Int, questionDiv: String?): String {
        // The ID must come directly after QUESTION_INFIX to complete its dangling assignment. For
        // example, ID 7 and "<p>x</p>" give "<div id='quWebView'>\n<p>x</p>    </div>…let g_webID
        // = 7\n        let imgLoad = 0…", with the fragment inside the measured div.
        return if (!questionDiv.isNullOrBlank()) QUESTION_PREFIX + questionDiv + QUESTION_INFIX + questionID + QUESTION_SUFFIX else ""
    }

    // Yields the image sources only when the div is a single paragraph made of jzjxImg images alone.
    fun divImages(div: String): List<String> {
        // Jsoup.parse places the fragment inside a generated html/body, so the fragment's
        // top-level paragraphs become direct children of body, which the next selector depends on.
        val document = Jsoup.parse(div)
        // Only paragraphs directly under body are counted; paragraphs nested in table cells are
        // not. Other top-level elements such as a table are not counted either, so one paragraph
        // beside them still passes this step.
        val elements = document.select("body > p")
        // No top-level paragraph, or more than one, yields an empty list. testQuestion, for
        // example, has many top-level paragraphs and stops here.
        if (elements.size != 1) {
            return emptyList()
        }
        // With exactly one match a first element exists; the elvis returns only satisfy the
        // nullable types of first() and childNodes().
        val p = elements.first() ?: return emptyList()
        val pChildren = p.childNodes() ?: return emptyList()
        // Every direct child node must be an img element or blank text; the first other node
        // (non-blank text, a span, a br) returns an empty list. Text mixed with images, as in
        // "i．<img…>", is rejected here.
        for (item in pChildren) {
            if (item is Element && item.tagName() == "img") {
                continue
            }
            // Allows the whitespace text that line breaks between tags produce. In imageQuestion
            // the children are img, img, img and a blank newline text node, so all pass.
            if (item is TextNode && item.isBlank) {
                continue
            }
            return emptyList()
        }
        // select also searches descendants, but img is a void element and holds no nested images,
        // so this yields exactly the direct img children checked above, in document order.
        val imgs = p.select("img")
        for (img in imgs) {
            // One image without the jzjxImg class rejects the whole paragraph, so callers get
            // either all the images or none.
            if (!img.hasClass("jzjxImg")) {
                return emptyList()
            }
        }
        // Images whose src is empty or missing (attr returns "" then) are dropped rather than
        // rejecting the paragraph. As a result, a paragraph of only src-less jzjxImg images also
        // returns an empty list. imageQuestion yields its three sources in order; imageQuestion1
        // yields one.
        return imgs.mapNotNull {
            val src = it.attr("src")
            if (src.isNotEmpty()) src else null
        }
    }

    /**
     * Sample mixed body of paragraphs, a table and inline images without the jzjxImg class, so
     * changeHeight leaves their widths untouched and divImages returns empty. The Kotlin escapes
     * \\\" and \\n produce a literal backslash before each quote and the two characters backslash
     * and n, not a quote or a newline.
     */
    val testQuestion: String
        get() = "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">正溴丁烷为无色透明液体，可用作溶剂及有机合成时的烷基化试剂及中间体等；实验室用正丁醇、溴化钠和过量的浓硫酸共热制得。</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">有关反应方程式及数据如下：</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">i．<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/b18476fd-03b2-4a1c-b4b0-b14f841bcca6.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18.75pt;width:183.75pt;;;\\\">；</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">ii．<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/f532550d-739b-4072-93a6-050c57bdbc6b.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18.75pt;width:292.25pt;;;\\\">。</p> \\n" +
                "<table class=\\\"X4 wtTable\\\" style=\\\"width:324.75pt;border-collapse:collapse;\\\"> \\n" +
                " <tbody> \\n" +
                "  <tr class=\\\"X4\\\"> \\n" +
                "   <td class=\\\"X4\\\" rowspan=\\\"2\\\" style=\\\"text-align:center;\\\">名称</td> \\n" +
                "   <td class=\\\"X4\\\" rowspan=\\\"2\\\" style=\\\"text-align:center;\\\">相对分子质量</td> \\n" +
                "   <td class=\\\"X4\\\" rowspan=\\\"2\\\" style=\\\"text-align:center;\\\"><p style=\\\"text-align:center;align-items:center;line-height:1.5;\\\">密度</p><p style=\\\"text-align:center;align-items:center;line-height:1.5;\\\"><img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/4a87a9e9-40bc-41b9-beec-afb26b147700.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:16.65pt;width:36.6pt;;;\\\"></p></td> \\n" +
                "   <td class=\\\"X4\\\" rowspan=\\\"2\\\" style=\\\"text-align:center;\\\"><p style=\\\"text-align:center;align-items:center;line-height:1.5;\\\">沸点<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/bcd6b750-9935-4f00-a763-f42d060d7001.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:20.25pt;width:24.75pt;;;\\\"></p></td> \\n" +
                "   <td class=\\\"X4\\\" colspan=\\\"3\\\" style=\\\"text-align:center;\\\">溶解性</td> \\n" +
                "  </tr> \\n" +
                "  <tr class=\\\"X4\\\"> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">水硫酸</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">硫酸</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">乙醇</td> \\n" +
                "  </tr> \\n" +
                "  <tr class=\\\"X4\\\"> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">正丁醇</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">74</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">0.8</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">118.0</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">微溶</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">溶</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">溶</td> \\n" +
                "  </tr> \\n" +
                "  <tr class=\\\"X4\\\"> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">正溴丁烷</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">137</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">1.3</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">101.6</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">不溶</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">不溶</td> \\n" +
                "   <td class=\\\"X4\\\" style=\\\"text-align:center;\\\">溶</td> \\n" +
                "  </tr> \\n" +
                " </tbody> \\n" +
                "</table> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">有关实验装置图（省略夹持装置）如图1、图2所示，实验步骤如下：</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\"><img src=\\\"https://static.qbank.example/question/wordimage/202503/ea00532db9caefee/word/media/image98.png\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;width:67.05%;float:;max-width:446px;float:;\\\"></p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">①将浓硫酸和水<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/60fade24-c8b6-4bfe-a974-5e30e812f7d6.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14pt;width:17pt;;;\\\">混合稀释。</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">②在圆底烧瓶中依次加入稍加稀释的浓硫酸、<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/3aea91f3-3c9e-4a1b-9e76-699b1ec22ddc.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.25pt;width:39.75pt;;;\\\">正丁醇及<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/bffcc578-95c8-43ab-8467-560d863aac81.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:16.65pt;width:47.85pt;;;\\\">，充分摇振后加入几粒碎瓷片，按上图连接装置，用小火加热至沸，回流<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/25c79e5e-1c47-4e9c-8287-f6b0736fc61c.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.25pt;width:35.25pt;;;\\\">（此过程中，要经常摇动）。</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">③冷却后，改成蒸馏装置，得到粗产品。</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">④将粗产品依次用水洗、浓硫酸洗、水洗、饱和<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/1968b2ba-34a3-4f20-b2e8-1d8011b2466f.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18pt;width:47pt;;;\\\">溶液洗，最后再水洗。</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">⑤产物移入干燥的锥形瓶中，用无水<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/977b0983-f9f0-44a0-bc0e-560af343b78b.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18pt;width:32.25pt;;;\\\">固体间歇摇动，静置片刻，过滤除去<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/a303822a-d601-4c8b-9168-21108d89c062.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18pt;width:32.25pt;;;\\\">固体，进行蒸馏纯化，收集<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/df0e734c-8947-4d12-a5f4-dfdbed8af049.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.15pt;width:51.6pt;;;\\\">馏分，得正溴丁烷<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/3fc8d1ab-1ae0-437e-bd6c-d8f0807536e3.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:16.1pt;width:30.1pt;;;\\\">。回答下列问题：</p> \\n" +
                "<p style=\\\"text-align:left;align-items:center;line-height:1.5;\\\">（1）仪器a的名称是____________________，装置b的作用是_______________。</p> \\n" +
                "<p style=\\\"text-align:left;align-items:center;line-height:1.5;\\\">（2）浓硫酸稀释<img src=\\\"data:image/svg+xml;base64,null\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;;;\\\">操作为_______________。若浓硫酸未稍加稀释，得到的产品会呈黄色，除了用<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/b41d4bbc-e55d-406c-961c-6a4c512c8a35.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18pt;width:47pt;;;\\\">溶液外，除去该杂质最好还可选用下列试剂中的__________（填标号）。</p> \\n" +
                "<p style=\\\"text-align:justified;align-items:center;line-height:1.5;\\\">A．四氯化碳&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;B．硫酸钠&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;C．氢氧化钠&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;D．亚硫酸钠</p> \\n" +
                "<p style=\\\"text-align:left;align-items:center;line-height:1.5;\\\">（3）通过查阅资料发现实验室制取正溴丁烷的反应有一定的可逆性，因此步骤②中加入的浓硫酸的作用除了与溴化钠反应生成溴化氢之外，还有________________（从化学平衡的角度来说明）。</p> \\n" +
                "<p style=\\\"text-align:left;align-items:center;line-height:1.5;\\\">（4）已知<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/2e6acba0-1a23-4cc1-a4bc-83c7cdda24f6.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.25pt;width:30pt;;;\\\">的熔点为<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/ff958df3-d68c-4532-b649-d3cabdb94046.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.15pt;width:33.7pt;;;\\\">，而<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/3c72b11d-2306-4c7e-b650-b2e29ca0c83f.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18pt;width:28.2pt;;;\\\">的熔点为<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/c7425c53-1a6a-4327-bd26-a46d6b0fda65.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.15pt;width:31.2pt;;;\\\">，请从物质结构的角度解释<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/9bfd0275-f93d-4ae2-9434-8cd0ae50713a.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:14.25pt;width:30pt;;;\\\">的熔点比<img src=\\\"https://static.qbank.example/question/wordimage/202503/formula/0622c647-e60b-49cd-ad0b-7f0fc4362f5e.svg\\\" scrolling=\\\"no\\\" style=\\\"vertical-align: middle;height:18pt;width:28.2pt;;;\\\">的熔点高很多的原因：__________________。</p> \\n" +
                "<p style=\\\"text-align:left;align-items:center;line-height:1.5;\\\">（5）本实验的产率是__________。</p> \\n<p></p>"

    /**
     * Sample single paragraph holding one jzjxImg image whose width equals its max-width. The
     * scale ratio is bodyWidth / 1412, so the image is set to exactly bodyWidth: with bodyWidth
     * 360 the width becomes 1412 × 360/1412 = 360px.
     */
    val imageQuestion1: String
        get() = "<p><img class=\"jzjxImg\" style=\"width:1412px;height:162px;max-width:1412px;\" src=\"https://static.qbank.example/exam/upload/paper/202506/17/177621/a5042f8f-b337-41dd-ad08-0dc43862d41a_1f37cad04488a0cf76706e83a5150d6a.png\"></p>"

    /**
     * Sample paragraph of three jzjxImg images that share max-width 1637px. The ratio comes from
     * the first image's max-width only and applies to all of them. With bodyWidth 360 the ratio is
     * 360/1637 ≈ 0.22, so 601px becomes about 132.2px and 1091px about 239.9px, keeping their
     * relative sizes.
     */
    val imageQuestion: String
        get() = "<p><img class=\"jzjxImg\" style=\"width:601px;height:42px;max-width:1637px;\"\n" +
                "        src=\"https://static.qbank.example/exam/upload/paper/202506/24/179083/8bff2d85-159e-4864-8628-300e86d4f336_62f37f99e8cc16ad1f3894d4949b9520.png\"><img\n" +
                "        class=\"jzjxImg\" style=\"width:1091px;height:102px;max-width:1637px;\"\n" +
                "        src=\"https://static.qbank.example/exam/upload/paper/202506/24/179083/8bff2d85-159e-4864-8628-300e86d4f336_24a9e0b76a52a331ffbae8df88af39b6.png\"><img\n" +
                "        class=\"jzjxImg\" style=\"width:1103px;height:93px;max-width:1637px;\"\n" +
                "        src=\"https://static.qbank.example/exam/upload/paper/202506/24/179083/8bff2d85-159e-4864-8628-300e86d4f336_3ca614c649c802574682aa9f01cf449a.png\">\n" +
                "</p>"
}
