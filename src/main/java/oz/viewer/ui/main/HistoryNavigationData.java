package oz.viewer.ui.main;

import java.util.ArrayList;

public class HistoryNavigationData {
    private HistoryNavigationRevisionData mRevision;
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

    public HistoryNavigationCompData findItem(int uniqueCompId) {
        HistoryNavigationCompData item = null;

        ArrayList items = HistoryNavigationManager.findItemsByUniqueZOrder(mData, uniqueCompId);
        if (items.size() > 0) {
            item = (HistoryNavigationCompData)items.get(0);
        }

        return item;
    }

    public int getRevisionVersion() {
        int value = mRevision.version;
        return value;
    }

    public String getRevisionUserID() {
        String value = mRevision.userID;
        return value;
    }

    public String getRevisionUserName() {
        String value = mRevision.userName;
        return value;
    }

    public String getRevisionAddress() {
        String value = mRevision.address;
        return value;
    }

    public long getRevisionTime() {
        long value = mRevision.time;
        return value;
    }

    public long getRevisionSaveTime() {
        long value = mRevision.saveTime;
        return value;
    }

    public HistoryNavigationRevisionData getRevision() {
        return mRevision;
    }
}
