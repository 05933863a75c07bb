package renvevex.ccb.llbt.ccbpaylibrary.linstener;

/**
 * Result string of a payment made in the WeChat mini program.
 */
public interface PayAppletsResultLinstener {
    void payWeChatAppletsResult(String value);
}
