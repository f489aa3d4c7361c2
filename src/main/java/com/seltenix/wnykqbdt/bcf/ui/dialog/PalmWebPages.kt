/*
 * Produces complete HTML page strings for in-app display. htmlDocument wraps a title and body
 * fragment in a UTF-8, mobile-viewport page with inline styles, and aboutUs supplies the About
 * page through it.
 */
package com.seltenix.wnykqbdt.bcf.ui.dialog

object PalmWebPages {
    /**
     * Title and body are inserted as-is without escaping, so body must already be HTML markup.
     */
    private fun htmlDocument(title: String, body: String): String {
        return """
            <!DOCTYPE html>
            <html>
            <head>
              <meta charset="utf-8" />
              <meta name="viewport" content="width=device-width, initial-scale=1.0" />
              <style>
                body { font-family: sans-serif; padding: 20px; color: #1f2140; line-height: 1.7; background: #ffffff; }
                h1 { font-size: 24px; margin-bottom: 16px; }
                p { font-size: 15px; margin: 0 0 14px; }
              </style>
            </head>
            <body>
              <h1>$title</h1>
              $body
            </body>
            </html>
        """.trimIndent()
    }

    fun aboutUs(): String = htmlDocument(
        title = "关于我们",
        body = """
            <p>万能遥控器百搭王致力于提供简单、清爽、易上手的家庭设备遥控体验。</p>
            <p>当前版本重点完善页面流程、品牌选择、设备管理与红外遥控演示能力。</p>
            <p>备案号：沪ICP备2023034710号-6A</p>
        """.trimIndent()
    )

}
