/*
 * Groups the component changes filed under one revision, and wraps that revision's record so the
 * getters read its fields directly. The manager clears and refills the list as it files items by
 * version. findItem passes the matching to the manager's static search on page/z-order ids.
 */
package oz.viewer.ui.main;

import java.util.ArrayList;

public class HistoryNavigationData {
    private HistoryNavigationRevisionData mRevision;
    /**
     * Raw list of HistoryNavigationCompData; getItems returns this list itself, so anything a
     * caller changes through it shows up here.
     */
    private ArrayList mData;

    public HistoryNavigationData(HistoryNavigationRevisionData revision) {
        mRevision = revision;
        mData = new ArrayList();
    }

    public void clearItem() {
        mData.clear();
    }

    public int getItemSize() {
        return mData.size();
    }

    public void addItem(HistoryNavigationCompData item) {
        mData.add(item);
    }

    public HistoryNavigationCompData getItem(int index) {
        return (HistoryNavigationCompData)mData.get(index);
    }

    public ArrayList getItems() {
        return mData;
    }

    /**
     * Returns the first item whose page/z-order id equals the key, or null when none match.
     */
    public HistoryNavigationCompData findItem(int uniqueCompId) {
        HistoryNavigationCompData item = null;

        ArrayList items = HistoryNavigationManager.findItemsByUniqueZOrder(mData, uniqueCompId);
        if (items.size() > 0) {
            item = (HistoryNavigationCompData)items.get(0);
        }

        return item;
    }

    public int getRevisionVersion() {
        return mRevision.version;
    }

    public String getRevisionUserID() {
        return mRevision.userID;
    }

    public String getRevisionUserName() {
        return mRevision.userName;
    }

    public String getRevisionAddress() {
        return mRevision.address;
    }

    public long getRevisionTime() {
        return mRevision.time;
    }

    public long getRevisionSaveTime() {
        return mRevision.saveTime;
    }

    public HistoryNavigationRevisionData getRevision() {
        return mRevision;
    }
}
