package com.syvonix.lib.applet.page.components.coverview.model

/*
 * Parameters of the native cover views (cover-view, cover-image, scroll cover-view) a page lays
 * over itself: insertTextView/insertImageView/insertScrollView, their update and remove calls and
 * animateCoverView. Parsed from the page's JSON with Gson; sizes in dp, colours as CSS strings.
 */

/** Where a cover sits and how it looks and what it shows. */
class CoverParams(
    var viewId: String = "",
    /** The cover this one is placed in; none for a cover of the page itself. */
    var parentId: String? = null,
    /** True for a cover that does not scroll with the page. */
    var fixed: Boolean? = null,
    var position: Position? = null,
    var style: CoverStyle? = null,
    var label: CoverLabel? = null,
    /** cover-image: the image (applet path, finfile:// or http(s) URL). */
    var iconPath: String? = null,
    /** scroll cover-view: the scroll offset in dp. */
    var scrollTop: Float? = null,
    var hide: Boolean? = null
) {
    override fun toString(): String =
        "CoverParams(viewId=$viewId, parentId=$parentId, fixed=$fixed, position=$position)"
}

class CoverStyle(
    var bgColor: String? = null,
    var borderColor: String? = null,
    var borderWidth: Float? = null,
    var borderRadius: Float? = null,
    var opacity: Float? = null,
    var rotate: Float? = null,
    var scaleX: Float? = null,
    var scaleY: Float? = null,
    /** [top, right, bottom, left] in dp. */
    var padding: List<Float>? = null
)

/** The text of a cover-view. */
class CoverLabel(
    var content: String? = null,
    var color: String? = null,
    var fontSize: Float = 16f,
    var fontWeight: String? = null,
    var textAlign: String? = null,
    var lineHeight: Double? = null,
    var lineBreak: String? = null,
    var whiteSpace: String? = null,
    var letterSpacing: Float = 0f
)

/** animateCoverView: the style the cover moves to within [duration] ms. */
class AnimateParams(
    var viewId: String = "",
    var duration: Long = 0L,
    var finalStyle: FinalStyle? = null
)

/** Absent values keep the cover's resting state: no move, no rotation, opaque, unscaled. */
class FinalStyle(
    var left: Float = 0f,
    var top: Float = 0f,
    var offsetLeft: Float = 0f,
    /** When set, (offsetLeft, offsetTop) are used instead of (left, top). */
    var offsetTop: Float? = null,
    var rotate: Float = 0f,
    var opacity: Float = 1f,
    var scaleX: Float = 1f,
    var scaleY: Float = 1f
)

/** removeTextView/removeImageView/removeScrollView. */
class RemoveParams(var viewId: String = "")
