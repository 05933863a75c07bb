package com.syvonix.lib.applet.model

/*
 * Parameters of the native input/textarea an applet page overlays (showKeyboard, showTextArea,
 * updateInput, updateTextArea), parsed from the page's JSON with Gson. Sizes and positions are
 * in dp, colours as CSS colour strings.
 */

/** Where and how the native editor is drawn. */
open class Style(
    var left: Float = 0f,
    var top: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
    var maxHeight: Float = 0f,
    var fontSize: Float = 16f,
    var color: String = "#000000",
    var textAlign: String? = null,
    var marginBottom: Float = 0f,
    var offsetTop: Float? = null,
    var scrollY: Float? = null
)

/** Colour and size of the placeholder text. */
class PlaceholderStyle(
    var color: String = "#999999",
    var fontSize: Float = 16f
)

/** What showKeyboard / showTextArea open. */
open class ShowParams(
    var inputId: Long? = null,
    var type: String? = null,
    var password: Boolean? = null,
    var confirmType: String? = null,
    var adjustPosition: Boolean = true,
    var maxLength: Int = 140,
    var style: Style = Style(),
    var placeholder: String = "",
    var placeholderStyle: PlaceholderStyle = PlaceholderStyle(),
    var defaultValue: String = "",
    var selectionStart: Int = -1,
    var selectionEnd: Int? = null,
    var cursor: Int = -1,
    var holdKeyboard: Boolean = false,
    var data: String? = null
)

/** showKeyboard: an `<input>`; [confirmHold] keeps the keyboard open after "done". */
class ShowKeyboardParams(var confirmHold: Boolean = false) : ShowParams()

/** showTextArea: a `<textarea>` that may grow with its text and show a "done" bar. */
class ShowTextAreaParams(
    var autoHeight: Boolean = false,
    var showConfirmBar: Boolean = true
) : ShowParams()

/** Changes to the open editor; absent fields stay as they are. */
open class UpdateParams(
    var inputId: Long? = null,
    var adjustPosition: Boolean? = null,
    var placeholderStyle: PlaceholderStyle? = null,
    var holdKeyboard: Boolean? = null,
    var style: Style? = null,
    var value: String? = null,
    var cursor: Int? = null
)

/** updateInput: also the input's type, password mode, confirm key and confirm-hold. */
class UpdateInputParams(
    var type: String? = null,
    var password: Boolean? = null,
    var confirmType: String? = null,
    var confirmHold: Boolean? = null
) : UpdateParams()

/** updateTextArea: also auto-height and the "done" bar. */
class UpdateTextAreaParams(
    var autoHeight: Boolean? = null,
    var showConfirmBar: Boolean? = null
) : UpdateParams()
