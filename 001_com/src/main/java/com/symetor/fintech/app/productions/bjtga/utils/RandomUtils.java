/*
 * Builds a random string of numSize characters, each either a digit or a lowercase letter a to f
 * chosen by a coin flip. A zero or negative numSize gives "".
 */
package com.symetor.fintech.app.productions.bjtga.utils;

/**
 * @className RandomUtils
 * @Description  随机数产生的工具类
 */
public class RandomUtils {

    public static String getRandomValue(int numSize) {
        String result = "";

        for (int i = 0; i < numSize; i++) {
            int key = (int) (Math.random() * 2);
            char val = 0;
            switch (key) {
                case 0:
                    // 48 is the code of '0', so the values 48 to 57 give '0' to '9'; the other
                    // branch gives 'a' to 'f' from six letter offsets.
                    val = (char) (Math.random() * 10 + 48);
                    break;
                case 1:
                    val = (char) (Math.random() * 6 + 'a');
                default:
                    break;
            }
            result += val;
        }

        return result;
    }
}
