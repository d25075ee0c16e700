package com.daldaren.work.ui

/**
 * One entry of the approval or log type grid: its label, icon and the type it opens.
 */
class ApproveOrLogType {
    var name: String? = null
    var iconRes: Int = 0
    var type: Int = 0
}
