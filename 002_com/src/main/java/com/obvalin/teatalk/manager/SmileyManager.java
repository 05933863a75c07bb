/*
 * Keeps a table of smiley codes and their drawable resource ids, and converts the codes found in
 * text into inline images, a bracketed placeholder word or Unicode characters. Call init first,
 * because init_out_resources and setSmileyUnicode read resources through the stored Context.
 * init_out_resources then builds one combined regex from every code, and the text methods use it
 * to find candidates. Each candidate is confirmed by an exact, case-sensitive lookup in the code
 * array, and its array index picks the matching resource id or Unicode string. Until
 * init_out_resources has run, the text methods return their input unchanged.
 */
package com.obvalin.teatalk.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.obvalin.teatalkavsdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于表情相关操作
 * 
 */
public class SmileyManager {
    public static int SMILEY_DEL_RES_ID;
    public static int SMILEY_INVALID_RES_ID;
    Context mContext;
    /**
     * Parallel to mSmileyCodeFeiliaoArray: the code at index i maps to the resource id at index i.
     */
    int[] mSmileyResidFeiliaoArray = null;
    String[] mSmileyCodeFeiliaoArray;
    String mSmileyFeiliaoRegExpress;
    public static SmileyManager mSmileyManager;
    private boolean mIsResourceInited = false;
    /**
     * Optional Unicode replacements, also indexed like the code array; null until setSmileyUnicode
     * runs.
     */
    String[] mSmileyUnicode = null;
    public static SmileyManager getInstance() {
        if (mSmileyManager == null) {
            mSmileyManager = new SmileyManager();
        }
        return mSmileyManager;
    }

    /**
     * Sets the flag that enables the text methods only after the pattern is compiled, so they
     * never use a null pattern.
     */
    public void init_out_resources(int[] smiley_res, int smiley_code,
            int smiley_del, int smiley_invalid) {
        mSmileyResidFeiliaoArray = smiley_res;
        SMILEY_DEL_RES_ID = smiley_del;
        SMILEY_INVALID_RES_ID = smiley_invalid;
        mSmileyCodeFeiliaoArray = mContext.getResources().getStringArray(
                smiley_code);
        initSmileyPatterns();
        mIsResourceInited = true;
    }
    
    /**
     * Each entry is parsed as hexadecimal and turned into a code point; for example "41" gives 65
     * and becomes "A". A value above FFFF becomes a two-char surrogate pair. An entry that is not
     * valid hex throws NumberFormatException.
     */
    public void setSmileyUnicode(int smiley_unicode){
    	String[] unicode_string = mContext.getResources().getStringArray(smiley_unicode);
    	mSmileyUnicode = new String[unicode_string.length];
    	for(int i=0;i<unicode_string.length;i++){
    		int code = Integer.parseInt(unicode_string[i], 16);
    		StringBuffer sb = new StringBuffer();
        	mSmileyUnicode[i] = sb.append(Character.toChars(code)).toString();
    	}
    }

    /**
     * Falls back to the original code when no Unicode table is set or the table is shorter than
     * the code array.
     */
    private String smileyToken2Unicode(String token, int index){
    	return (mSmileyUnicode != null && index < mSmileyUnicode.length) ? mSmileyUnicode[index] : token;
    }
    
    public void init(Context ctx) {
        mContext = ctx;
    }

    /**
     * An unknown code gives index -1, and the array access then throws.
     */
    public int getSmileyResId(String token) {
        int i = this.findInFeiliaoCodeArray(token);
        return this.getSmileyResIdFeiliao(i);
    }

    private Pattern smileyPattern;
    private void initSmileyPatterns() {
        initFeiliaoSmileyPattern();
    }

    /**
     * Joins all codes into one alternation. Each ASCII letter becomes a two-case class, so "ab"
     * becomes "[aA][bB]". The pattern can therefore match a different case than the stored code,
     * but findInFeiliaoCodeArray compares exactly and skips such matches. '|' inside a code is
     * escaped before the codes are joined, because the joining '|' must stay unescaped.
     */
    private void initFeiliaoSmileyPattern() {
        StringBuffer buf = new StringBuffer();
        String regExpress = null;
        for (String str : mSmileyCodeFeiliaoArray) {
            String escapedCode = str.replace("|", "\\|");
            int len = escapedCode.length();
            for (int i = 0; i < len; ++i) {
                char letter = escapedCode.charAt(i);
                if (97 <= letter && letter <= 122) {
                    buf.append('[');
                    buf.append(letter);
                    buf.append((char) (letter - 97 + 65));
                    buf.append(']');
                } else if (65 <= letter && letter <= 90) {
                    buf.append('[');
                    buf.append(letter);
                    buf.append((char) (letter - 65 + 97));
                    buf.append(']');
                } else {
                    buf.append(letter);
                }
            }
            buf.append('|');
        }
        // Drops the trailing separator appended after the last code.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        regExpress = buf.toString();
        mSmileyFeiliaoRegExpress = regExpress.replace(")", "\\)").replace("(",
                "\\(").replace("^", "\\^").replace("$", "\\$").replace("*",
                "\\*").replace("?", "\\?").replace("{", "\\{").replace("}",
                "\\}").replace("+", "\\+");
        this.smileyPattern = Pattern.compile(mSmileyFeiliaoRegExpress);
    }

    /**
     * Applies each span to the matched range of a copy of the input, so the characters stay in the
     * text and only their rendering changes. Every match loads its own Drawable, sized as an
     * iconSize square.
     */
    public final CharSequence getSmileyCharSequence(CharSequence inputText,
            int iconSize, boolean showResId) {
        if (null == inputText) {
            return null;
        }
        if (!mIsResourceInited) {
            return inputText;
        }
        inputText.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                inputText);
        Matcher localMatcher = this.smileyPattern.matcher(inputText);
        while (localMatcher.find()) {
        	int start = localMatcher.start();
            int end = localMatcher.end();
            CharSequence matchesSubSeq = spannable.subSequence(start, end);
            String matchseq = matchesSubSeq.toString();
            int index = findInFeiliaoCodeArray(matchseq);
            if (-1 == index)
                continue;

            Resources res = mContext.getResources();
            Drawable draw = res.getDrawable(mSmileyResidFeiliaoArray[index]);

            draw.setBounds(0, 0, iconSize, iconSize);
            ImageSpan imageSpan = new CenteredImageSpan(draw);
            spannable.setSpan(imageSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
    
    protected String getSmileyStr() {
        return mContext.getString(R.string.obvalin_sdk_str_expression);
    }

    /**
     * Copies the text and replaces each confirmed code with "[" + the localized expression word +
     * "]". lastend marks how far the text has been copied. A match rejected by the exact lookup is
     * not skipped in the output: it is copied later as part of the next unmatched stretch.
     */
    public final CharSequence getSmileyCharSequenceWithToken(
            CharSequence inputText) {
        if (null == inputText) {
            return null;
        }

        if (!mIsResourceInited) {
            return inputText;
        }
        StringBuilder stringBuilder = new StringBuilder();

        String regExpress = mSmileyFeiliaoRegExpress;
        Pattern localPattern = null;
        Matcher localMatcher = null;
        localPattern = Pattern.compile(regExpress);
        localMatcher = localPattern.matcher(inputText);

        int lastend = 0;
        while (localMatcher.find()) {
            int start = localMatcher.start();
            int end = localMatcher.end();
            CharSequence matchesSubSeq = null;
            String matchseq = null;
            matchesSubSeq = inputText.subSequence(start, end);
            matchseq = matchesSubSeq.toString();
            int index = findInFeiliaoCodeArray(matchseq);
            if (-1 == index)
                continue;
            stringBuilder.append(inputText.subSequence(lastend, start));
            stringBuilder.append("[");
            stringBuilder.append(getSmileyStr());
            stringBuilder.append("]");
            lastend = end;
        }

        // Appends whatever follows the last replaced code. With no match at all, this copies the
        // whole input.
        if (lastend < inputText.length()) {
            stringBuilder.append(inputText.subSequence(lastend, inputText
                    .length()));
        }
        return stringBuilder;
    }
    /**
     * Same copying scheme as getSmileyCharSequenceWithToken, but each confirmed code is replaced
     * by its Unicode string, or kept as is when smileyToken2Unicode falls back.
     */
    public final CharSequence getSmileyCharSequenceWithUnicode(
    		CharSequence inputText){
    	if (null == inputText) {
            return null;
        }

        if (!mIsResourceInited) {
            return inputText;
        }
        StringBuilder stringBuilder = new StringBuilder();

        String regExpress = mSmileyFeiliaoRegExpress;
        Pattern localPattern = null;
        Matcher localMatcher = null;
        localPattern = Pattern.compile(regExpress);
        localMatcher = localPattern.matcher(inputText);

        int lastend = 0;
        while (localMatcher.find()) {
        	int start = localMatcher.start();
            int end = localMatcher.end();
            CharSequence matchesSubSeq = inputText.subSequence(start, end);
            String matchseq = matchesSubSeq.toString();
            int index = findInFeiliaoCodeArray(matchseq);
            if (-1 == index)
                continue;
            matchseq = smileyToken2Unicode(matchseq, index);

            stringBuilder.append(inputText.subSequence(lastend, start));
            stringBuilder.append(matchseq);
            lastend = end;
        }

        if (lastend < inputText.length()) {
            stringBuilder.append(inputText.subSequence(lastend, inputText
                    .length()));
        }
        return stringBuilder;
    }

    /**
     * Linear search with exact, case-sensitive equals; returns the first matching index or -1.
     */
    private int findInFeiliaoCodeArray(String s) {
        int i = 0;
        for (String code : mSmileyCodeFeiliaoArray) {
            if (code.equals(s))
                return i;
            ++i;
        }
        return -1;
    }
    
    /**
     * 获取结尾的code
     * @param inputText
     * @return 如果没有code则返回-1,否则返回code的长度
     */
    public int getLengthOnEndIsSmiley(CharSequence inputText){
    	// Matches are scanned from left to right, and the method returns as soon as one ends at
    	// the text's end. For example, with ":)" as a code, "hi:)" gives 2.
    	int orglen = inputText.length();
        String regExpress = null;
        Pattern p = null;
        Matcher m = null;

        regExpress = mSmileyFeiliaoRegExpress;
        
        p = Pattern.compile(regExpress);
        m = p.matcher(inputText);
        
        int start = -1, end = -1;
        while (m.find()) {
            start = m.start();
            end = m.end();
            if(end == orglen)
            	return end - start;
        }
        return -1;
    }
    
    
    
    /**
     * Uses plain substring search rather than the regex. Each code is listed once, in array order,
     * however often it appears.
     */
    public List<String> getSmileyCodeArray(String message) {
		List<String> codeArray = new ArrayList<String>();
		for (String index : mSmileyCodeFeiliaoArray) {
			if (message.indexOf(index) > -1){
				codeArray.add(index);
			}
		}
		return codeArray;
	}

    /**
     * An index at or past the end gives an empty string.
     */
    public final String getSmileyCodeFeiliao(int index) {
        if (index < mSmileyCodeFeiliaoArray.length)
            return mSmileyCodeFeiliaoArray[index];
        else
            return "";
    }

    public final int getSmileyResIdFeiliao(int index) {
        return mSmileyResidFeiliaoArray[index];
    }

    public final int getSmileyFeiliaoCount() {
        return mSmileyResidFeiliaoArray.length;
    }

    public final int getSmileyDelResId() {
        return SMILEY_DEL_RES_ID;
    }
    
    public final int getSmileyInvalidResId() {
        return SMILEY_INVALID_RES_ID;
    }
    
    /**
     * Centres the drawable on the middle of the text line instead of sitting it on the baseline.
     */
    public class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable paramDrawable) {
            super(paramDrawable);
        }

        /**
         * Widens the line metrics so the image fits, centred on the text middle. With ascent -20,
         * descent 5 and an image 30 high: textMiddle = -20 + 25/2 = -8, so ascent and top become
         * -23, and descent and bottom become 7. The width reported is the drawable's right bound.
         */
        @Override
        public int getSize(Paint paramPaint, CharSequence text,
                int start, int end, Paint.FontMetricsInt paramFontMetricsInt) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (paramFontMetricsInt != null) {
                Paint.FontMetricsInt fmpi = paramPaint.getFontMetricsInt();
                int textHeight = fmpi.descent - fmpi.ascent; // 文字区域的高
                int imageHeight = rect.bottom - rect.top; // 图片的高
                int textMiddle = fmpi.ascent + textHeight / 2;
                int halfImageHeight = imageHeight / 2;
                paramFontMetricsInt.ascent = (textMiddle - halfImageHeight);
                paramFontMetricsInt.top = paramFontMetricsInt.ascent;
                paramFontMetricsInt.bottom = (textMiddle + halfImageHeight);
                paramFontMetricsInt.descent = paramFontMetricsInt.bottom;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence paramCharSequence,
                int paramInt3, int paramInt4, float left, int top, int y,
                int bottom, Paint paramPaint) {
            Drawable localDrawable = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paramPaint.getFontMetricsInt();
            // The midpoint between y+ascent and y+descent, minus half the image height. With
            // y=100, ascent -20, descent 5 and bottom 30: 185/2 - 15 = 77.
            int transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2
                    - localDrawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(left, transY);
            localDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
