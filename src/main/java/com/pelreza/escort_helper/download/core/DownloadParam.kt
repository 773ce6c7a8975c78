package com.pelreza.escort_helper.download.core

open class DownloadParam(
    /** 下载地址，默认作为唯一标识符 */
    var url: String,
    /** 文件名称  */
    var saveName: String = "",
    /** 文件保存位置  */
    var savePath: String = "",
    /** 附加内容  */
    var extra: String = ""
) {

    /** Unique key of this download; defaults to [url] */
    open fun tag(): String = url

    override fun hashCode(): Int {
        return tag().hashCode()
    }

    /**
     * Equality and hash depend only on tag(), matching the manager's map key, so subclasses
     * overriding tag() change both.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (this === other) return true
        if (other !is DownloadParam) return false
        return tag() == other.tag()
    }
}
