/*
 * Makes paste insert clipboard text through IMControl's smiley conversion, so pasted emoticon
 * codes appear as images sized to the current text size.
 */
package com.bratarex.library.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obvalin.teatalkavsdk.IMControl;

/**
 * 自定义EditText，改写onTextContextMenuItem方法 使用户粘贴的时候，将原字符串转化为CharSequence，
 * 出现表情图片，不至于粘贴的时候，出现..形式
 * 
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
            final int selStart = this.getSelectionStart();  
            final int selEnd = this.getSelectionEnd();  
            // Orders the selection ends and clamps them at 0, so a backward selection or a -1
            // position still gives a valid range to replace.
            int min = Math.max(0, Math.min(selStart, selEnd));  
            int max = Math.max(0, Math.max(selStart, selEnd));  
    
            final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
            final CharSequence text = clipboard.getText();  
            if(null!=text){  
            	// The clipboard text is cut by CommonUtils.cutString with limit 90000 before
            	// conversion.
            	String nStr = CommonUtils.cutString(text.toString(), 90000);
            	this.getText().replace(min, max,IMControl.inst().getSmileyCharSequence(nStr, (int)(1.0f * this.getTextSize()), true));
            }  
		}else if (id == android.R.id.copy) {
			// Copy, cut and select all run normally, but their result is dropped and true is
			// returned. A paste with an empty clipboard also returns true with no change.
			super.onTextContextMenuItem(android.R.id.copy);
		}else if (id == android.R.id.cut) {
			super.onTextContextMenuItem(android.R.id.cut);
		}else if (id == android.R.id.selectAll) {
			super.onTextContextMenuItem(android.R.id.selectAll);
		}else {
			return super.onTextContextMenuItem(id);
		}
		// Paste, copy, cut and selectAll return true; other ids are passed to the superclass.
		return true;
	}

}
