package com.bratarex.library.utils;

/**
 * Declaration order fixes each constant's ordinal; other is the catch-all for an unrecognised
 * type.
 */
public enum FileType {
    /**
     * 文件夹
     */
    folder,

    /**
     * 图片
     */
    image,

    /**
     * apk
     */
    application,

    /**
     * 音频
     */
    audio,

    /**
     * 视频
     */
    video,

    /**
     * doc文档
     */
    doc,

    /**
     * excel
     */
    xls,

    /**
     * ppt
     */
    ppt,

    /**
     * pdf
     */
    pdf,

    /**
     * text文本
     */
    txt,

    /**
     * 未知类型
     */
    other,

    /**
     * 网页
     */
    html,

    /**
     * 压缩文件
     */
    compressed
}
