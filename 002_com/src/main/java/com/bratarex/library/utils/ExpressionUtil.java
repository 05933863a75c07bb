/*
 * Maps expression ids to their drawable and string resources through three parallel arrays, where
 * one index ties one id to one image and one label. Public lookups search the id array linearly
 * and then read the other two arrays at the same index, so all three arrays must keep the same
 * length and order.
 */
package com.bratarex.library.utils;

import com.bratarex.library.R;

/**
 * Expression mapping and transform
 */
public final class ExpressionUtil
{
    /**
     * Id values in table order; id 0 sits last, at index 19, so it pairs with expression_none and
     * general_emotion_none in the other arrays.
     */
    private static int[] EXPRESSION_ID = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
            12, 13, 14, 15, 16, 17, 18, 19, 0 };

    /**
     * Drawable for each id at the same index, so id 3 at index 2 maps to expression_03.
     */
    private static int[] EXPRESSION_IMGID = { R.drawable.expression_01,
            R.drawable.expression_02, R.drawable.expression_03,
            R.drawable.expression_04, R.drawable.expression_05,
            R.drawable.expression_06, R.drawable.expression_07,
            R.drawable.expression_08, R.drawable.expression_09,
            R.drawable.expression_10, R.drawable.expression_11,
            R.drawable.expression_12, R.drawable.expression_13,
            R.drawable.expression_14, R.drawable.expression_15,
            R.drawable.expression_16, R.drawable.expression_17,
            R.drawable.expression_18, R.drawable.expression_19,
            R.drawable.expression_none };

    /**
     * Label string for each id at the same index, so reordering this array without the other two
     * mislabels expressions.
     */
    private static int[] EXPRESSION_STGID = {
            R.string.general_emotion_talktome, R.string.general_emotion_noughty, R.string.general_emotion_busy,
            R.string.general_emotion_excitting, R.string.general_emotion_happy, R.string.general_emotion_sad,
            R.string.general_emotion_poor, R.string.general_emotion_bored, R.string.general_emotion_crazy,
            R.string.general_emotion_tired, R.string.general_emotion_angry, R.string.general_emotion_cry,
            R.string.general_emotion_complacent, R.string.general_emotion_sick, R.string.general_emotion_shy,
            R.string.general_emotion_titter, R.string.general_emotion_boo, R.string.general_emotion_struggle,
            R.string.general_emotion_missyou, R.string.general_emotion_none };

    public static int[] getAllExpressionIds()
    {
        // Returns the backing array itself, so a caller writing into it changes the mapping for
        // every later lookup.
        return EXPRESSION_ID;
    }

    public static int[] getAllExpressionResId()
    {
        return EXPRESSION_IMGID;
    }

    public static int[] getAllExpressionDesc()
    {
        return EXPRESSION_STGID;
    }

    /**
     * Linear scan that returns the first matching position, or -1 when the id is absent; for
     * example, id 20 gives -1.
     */
    private static int getIndexByExpressionId(int eid)
    {
        for (int i = 0; i < EXPRESSION_ID.length; i++)
        {
            if (eid == EXPRESSION_ID[i])
            {
                return i;
            }
        }
        return -1;
    }

    public static int getExpressionResIdByExpressionId(int eid)
    {
        int index = getIndexByExpressionId(eid);
        // A negative index means the id was not found; the method then returns -1 rather than
        // reading the array.
        if (index >= 0)
        {
            return EXPRESSION_IMGID[index];
        }
        return -1;
    }

    public static int getExpressionStringIdByExpressionId(int eid)
    {
        int index = getIndexByExpressionId(eid);
        // Same lookup as the drawable method; id 0 resolves to index 19 and returns
        // general_emotion_none.
        if (index >= 0)
        {
            return EXPRESSION_STGID[index];
        }
        return -1;
    }
}
