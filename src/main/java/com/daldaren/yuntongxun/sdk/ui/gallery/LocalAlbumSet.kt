package com.daldaren.yuntongxun.sdk.ui.gallery

/**
 * One folder of the gallery: its media bucket, name, cover, item count and whether it holds
 * images (0) or videos (1).
 */
class LocalAlbumSet {
    var bucketId: String = ""

    var bucketName: String? = null

    var bucketType: Int = 0

    var coverPath: String? = null

    var path: String? = null

    var count: Int = 0
}
