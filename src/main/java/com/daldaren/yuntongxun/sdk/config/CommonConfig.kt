package com.daldaren.yuntongxun.sdk.config

import app.config5.SpKeyConfig

/**
 * Preference stores shared by the modules; each object names its file and its keys.
 */
class CommonConfig {

    object Basic : SpKeyConfig {
        const val KEY_SENSITIVE_WORK_ID = "sensitive_work_id"

        const val KEY_PRODUCT_ID = "product_id"

        override fun getSpName(): String {
            return "common_basic_preferences"
        }
    }
}
