/*
 * Requires Markwon's HtmlPlugin and adds a new HtmlTagHandler to it during configure, so HTML tags
 * in rendered Markdown are handled by that handler.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import app.message.bubble.html.HtmlTagHandler
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.html.HtmlPlugin

class MarkdownHtmlPlugin : AbstractMarkwonPlugin() {
    private fun configureHtmlPlugin(htmlPlugin: HtmlPlugin) {
        htmlPlugin.addHandler(HtmlTagHandler())
    }

    override fun configure(registry: MarkwonPlugin.Registry) {
        registry.require(HtmlPlugin::class.java) { htmlPlugin: HtmlPlugin -> configureHtmlPlugin(htmlPlugin) }
    }
}
