/*
 * Shows the default emoji set as a seven-column grid of text cells and returns the one tapped. The
 * same list backs both the adapter and the click handler, so a position maps straight to the emoji
 * text. That text is sent back with RESULT_OK just before the screen finishes.
 */
package com.prirora.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ArrayAdapter
import android.widget.GridView
import com.daldaren.component.commonlib.app.BasicAppComapctActivity
import ui.emoji.sets.EmojiconDefaults

/** Picks the emoji of a custom work status; it goes back as the KEY_EMOJI extra. */
class ChooseWorkStatusEmojiActivity : BasicAppComapctActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val emojis = EmojiconDefaults.getDefaults().map { it.text }
        val grid = GridView(this)
        grid.numColumns = 7
        grid.gravity = Gravity.CENTER
        grid.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, emojis)
        grid.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(MyCustomWorkStatusActivity.KEY_EMOJI, emojis[position]))
            finish()
        }
        setContentView(grid)
    }
}
