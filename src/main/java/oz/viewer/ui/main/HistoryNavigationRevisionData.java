/*
 * Plain record of one revision's author, address, times and version number.
 */
package oz.viewer.ui.main;

public class HistoryNavigationRevisionData {
    public String userID;
    public String userName;
    public String address;
    public long time;
    public long saveTime;
    public int version;
}
