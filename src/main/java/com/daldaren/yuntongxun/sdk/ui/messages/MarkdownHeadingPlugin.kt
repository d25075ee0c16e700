/*
 * Customizes how Markwon renders headings and sizes images. For each heading, the visitor renders
 * its children and records the heading level so the heading spans can apply. When another node
 * follows, it adds a line break shrunk to 5 pixels. Image sizes come from
 * MarkdownImageSizeResolver, set through the configuration builder.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.text.style.AbsoluteSizeSpan
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CoreProps
import org.commonmark.node.Heading

class MarkdownHeadingPlugin : AbstractMarkwonPlugin() {

    override fun configureVisitor(visitorBuilder: MarkwonVisitor.Builder) {
        visitorBuilder.on(Heading::class.java) {visitor: MarkwonVisitor, heading: Heading ->  applyHeadingStyle(visitor, heading) }

    }

    private fun applyHeadingStyle(visitor: MarkwonVisitor, heading: Heading) {
        visitor.ensureNewLine()
        // Start offset of the heading, so its spans cover exactly the text that visitChildren
        // appends.
        val length = visitor.length()
        visitor.visitChildren(heading)
        // The level must be set before setSpansForNodeOptional, because heading span factories
        // read it from the render props.
        CoreProps.HEADING_LEVEL.set(visitor.renderProps(), heading.level)
        visitor.setSpansForNodeOptional(heading, length)
        if (visitor.hasNext(heading)) {
            // the line break after a heading is rendered at 5px
            val length1 = visitor.length()
            visitor.ensureNewLine()
            visitor.forceNewLine()
            visitor.setSpans(length1, AbsoluteSizeSpan(5))
        }
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.imageSizeResolver(MarkdownImageSizeResolver())
    }
}
