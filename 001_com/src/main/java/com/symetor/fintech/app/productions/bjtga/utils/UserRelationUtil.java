/*
 * Converts between the two-digit relation codes 01 to 07 and their seven Chinese relation labels,
 * with the same pairing in both directions, so each known code survives a round trip.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

public class UserRelationUtil {
    /**
     * Unknown codes give null; a null argument throws NullPointerException from the string switch.
     */
    public static String getUserRelation(String type){
        String userrelation = null;
        switch (type) {
            case "01":
                userrelation =  "本人";
                break;
            case "02":userrelation =  "父母";
                break;
            case "03":userrelation =  "子女";
                break;
            case "04":userrelation =  "夫妻";
                break;
            case "05":userrelation =  "亲属";
                break;
            case "06":userrelation =  "朋友";
                break;
            case "07":userrelation =  "其他";
                break;
            default: userrelation = null;
                break;
        }
        return userrelation;
    }

    /**
     * Inverse of getUserRelation: unlisted labels give null, and null throws the same way.
     */
    public static String getUserRelationType(String Relation){
        String userrelationType = null;
        switch (Relation) {
            case "本人":
                userrelationType = "01";
                break;
            case "父母":userrelationType = "02";
                break;
            case "子女":userrelationType = "03";
                break;
            case "夫妻":userrelationType = "04";
                break;
            case "亲属":userrelationType = "05";
                break;
            case "朋友":userrelationType = "06";
                break;
            case "其他":userrelationType = "07";
                break;
            default: userrelationType = null;
                break;
        }
        return userrelationType;
    }
}
