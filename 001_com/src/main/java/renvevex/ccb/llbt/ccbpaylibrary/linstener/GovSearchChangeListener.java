package renvevex.ccb.llbt.ccbpaylibrary.linstener;

/**
 * Search requests of the pay page ("EventSearch", "VoiceSearch").
 */
public interface GovSearchChangeListener {
    void searchResult(String result);
}
