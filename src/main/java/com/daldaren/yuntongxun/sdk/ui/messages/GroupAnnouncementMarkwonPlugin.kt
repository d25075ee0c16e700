/*
 * Markwon plugin that requires the HTML plugin and attaches a new HtmlTagHandler to it.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import app.message.bubble.html.HtmlTagHandler
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.html.HtmlPlugin

class GroupAnnouncementMarkwonPlugin : AbstractMarkwonPlugin() {
    override fun configure(registry: MarkwonPlugin.Registry) {
        // The handler is added inside configure, before Markwon is built, so it applies to every
        // render made with that instance.
        registry.require(HtmlPlugin::class.java) { htmlPlugin: HtmlPlugin ->
            this.configureHtmlPlugin(htmlPlugin)
        }
    }

    private fun configureHtmlPlugin(htmlPlugin: HtmlPlugin) {
        htmlPlugin.addHandler(HtmlTagHandler())
    }
}
