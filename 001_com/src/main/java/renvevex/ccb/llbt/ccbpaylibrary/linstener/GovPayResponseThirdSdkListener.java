package renvevex.ccb.llbt.ccbpaylibrary.linstener;

/**
 * Answer of another SDK to a request of the pay page.
 */
public interface GovPayResponseThirdSdkListener {
    void thirdSdkListener(String value);
}
