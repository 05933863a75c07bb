package com.syvonix.lib.applet.anim

import com.syvonix.lib.applet.R

/**
 * Activity transition of the applet screen: the enter/exit animations used when it opens and
 * when it closes (0 = no animation).
 */
sealed class Anim(val openEnter: Int, val openExit: Int, val closeEnter: Int, val closeExit: Int)

object NoneAnim : Anim(0, 0, 0, 0)

object SlideFromRightToLeftAnim : Anim(
    R.anim.fin_applet_slide_in_right, R.anim.fin_applet_stay, R.anim.fin_applet_stay, R.anim.fin_applet_slide_out_right
)

object SlideFromLeftToRightAnim : Anim(
    R.anim.fin_applet_slide_in_left, R.anim.fin_applet_stay, R.anim.fin_applet_stay, R.anim.fin_applet_slide_out_left
)

object SlideFromBottomToTopAnim : Anim(
    R.anim.fin_applet_slide_in_bottom, R.anim.fin_applet_stay, R.anim.fin_applet_stay, R.anim.fin_applet_slide_out_bottom
)

object SlideFromTopToBottomAnim : Anim(
    R.anim.fin_applet_slide_in_top, R.anim.fin_applet_stay, R.anim.fin_applet_stay, R.anim.fin_applet_slide_out_top
)
