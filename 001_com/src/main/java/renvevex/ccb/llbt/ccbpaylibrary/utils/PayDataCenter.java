package renvevex.ccb.llbt.ccbpaylibrary.utils;

/**
 * Process-wide store of the current payment's order number.
 */
public class PayDataCenter {
    private static volatile PayDataCenter instance;
    private String Py_Ordr_No;

    public static PayDataCenter getInstance() {
        if (instance == null) {
            synchronized (PayDataCenter.class) {
                if (instance == null) {
                    instance = new PayDataCenter();
                }
            }
        }
        return instance;
    }

    public String getPy_Ordr_No() {
        return Py_Ordr_No;
    }

    public void setPy_Ordr_No(String py_Ordr_No) {
        Py_Ordr_No = py_Ordr_No;
    }
}
