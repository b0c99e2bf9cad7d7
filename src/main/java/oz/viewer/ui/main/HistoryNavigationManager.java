/*
 * Keeps a viewer's edit history as an ordered list of revisions and a flat list of component
 * changes, each change tagged with a revision version. Adding a revision renumbers every version
 * so the earliest added has the highest number. Adding a change stores it and files it under the
 * revision with that version, and ForceUpdate redoes all filing from scratch, which is needed
 * after renumbering or when changes came before their revision. Static helpers count or filter any
 * change list by page or page/z-order id. The class also holds selection indices and the per-page
 * NListView, which it refreshes through updateListView and tears down in dismiss.
 */
package oz.viewer.ui.main;

import android.util.SparseIntArray;
import android.widget.BaseAdapter;
import android.widget.WrapperListAdapter;

import java.io.File;
import java.util.ArrayList;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.util.NListView;

public class HistoryNavigationManager {
    private MainFrameView mMainFrame;
    /**
     * Revisions in the order they were added; mHistoriesDetail keeps every change, including those
     * that no revision matched.
     */
    private ArrayList mHistories;
    private ArrayList mHistoriesDetail;
    /**
     * -1 means nothing is selected, but getSelectedRevision reports 0 in that case once any
     * revision exists.
     */
    private int mSelectedRevision;
    private int mSelectedDetail;
    private NListView mList;

    public HistoryNavigationManager(MainFrameView mainFrame) {
        mMainFrame = mainFrame;
        mHistories = new ArrayList();
        mHistoriesDetail = new ArrayList();
        mSelectedRevision = -1;
        mSelectedDetail = -1;
    }

    /**
     * Every list in mList must have a HistoryNavigationAdapter directly as its adapter, or the
     * cast throws.
     */
    public void dismiss() {
        if (getListView() != null) {
            for (int i = 0; i < getListView().getSize(); i++) {
                HistoryNavigationAdapter adapter = (HistoryNavigationAdapter) getListView().getListView(i).getAdapter();
                adapter.dismiss();
            }
        }

        // The temporary history recording in the cache directory is deleted whether or not a list
        // view was set.
        String tmpFileHistory = OZStorage.tmpCacheDir + "/OZVoiceRecorder_history.m4a";
        File historyVoiceFile = new File(tmpFileHistory);
        if (historyVoiceFile.exists())
            historyVoiceFile.delete();
    }

    public MainFrameView getMainFrameView() {
        return mMainFrame;
    }

    public int getRevisionSize() {
        return mHistories.size();
    }

    public void addRevision(String userID, String userName, long time, long saveTime, String address) {
        HistoryNavigationRevisionData revision = new HistoryNavigationRevisionData();
        // Null user ids and names become empty strings, but the address is stored as given and may
        // stay null.
        revision.userID = (userID == null ? "" : userID);
        revision.userName = (userName == null ? "" : userName);
        revision.time = time;
        revision.saveTime = saveTime;
        revision.address = address;
        addRevision(revision);
    }

    public void addRevision(HistoryNavigationRevisionData revisionInfo) {
        addRevision(new HistoryNavigationData(revisionInfo));
    }

    /**
     * After the append, each revision is renumbered as count minus index, so with three revisions
     * the indices 0, 1 and 2 get versions 3, 2 and 1. Changes filed earlier are not moved when
     * their revision's number shifts; ForceUpdate regroups them.
     */
    public void addRevision(HistoryNavigationData revision) {
        mHistories.add(revision);

        for (int i = 0; i < getRevisionSize(); i++) {
            getRevision(i).getRevision().version = getRevisionSize() - i;
        }
    }

    public HistoryNavigationData getRevision(int index) {
        return (HistoryNavigationData) mHistories.get(index);
    }

    /**
     * Scans in order and returns the first revision with that version, or null when none has it.
     */
    public HistoryNavigationData findRevision(int version) {
        HistoryNavigationData data = null;

        for (int i = 0; i < getRevisionSize(); i++) {
            HistoryNavigationData tmp = getRevision(i);
            if (tmp != null && tmp.getRevisionVersion() == version) {
                data = tmp;
                break;
            }
        }

        return data;
    }

    /**
     * Null strings become empty, and the change goes into the flat list first. It is then filed
     * under the revision whose version equals the given one, and if there is none it lives only in
     * the flat list until a later ForceUpdate finds a match.
     */
    public void addItem(int id, int compType, int docIndex, int page, int version, int zOrder, String name, String value, String srcValue) {
        HistoryNavigationCompData data = new HistoryNavigationCompData(page, zOrder);
        data.id = id;
        data.compType = compType;
        data.docIndex = docIndex;
        data.version = version;
        data.name = (name == null ? "" : name);
        data.value = (value == null ? "" : value);
        data.srcValue = (srcValue == null ? "" : srcValue);
        addItem(data);
        update(data);
    }

    /**
     * Stores the change in the flat list only, without filing it under a revision; call
     * ForceUpdate for revisions to see it.
     */
    public void addItem(HistoryNavigationCompData item) {
        mHistoriesDetail.add(item);
    }

    /**
     * Counts changes per page/z-order id and skips nulls. For example, two changes at page 1
     * z-order 4 and one at page 2 z-order 0 give counts of 2 and 1 under those two hash keys.
     */
    public static SparseIntArray getItemUniqueZOrders(ArrayList data) {
        SparseIntArray result = new SparseIntArray();
        for (int i = 0; i < data.size(); i++) {
            HistoryNavigationCompData compData = (HistoryNavigationCompData) data.get(i);
            if (compData != null) {
                int key = compData.getUniqueCompId();
                int count = result.get(key, 0);
                result.put(key, count + 1);
            }
        }
        return result;
    }

    public SparseIntArray getItemPages() {
        return getItemPages(mHistoriesDetail);
    }

    /**
     * Same counting as above but keyed by page number alone, so three changes on page 2 give 2 ->
     * 3.
     */
    public static SparseIntArray getItemPages(ArrayList data) {
        SparseIntArray result = new SparseIntArray();
        for (int i = 0; i < data.size(); i++) {
            HistoryNavigationCompData compData = (HistoryNavigationCompData) data.get(i);
            if (compData != null) {
                int page = compData.getPage();
                int newValue = result.get(page, 0) + 1;
                result.put(page, newValue);
            }
        }
        return result;
    }

    public ArrayList findItemsByPage(int page) { return findItemsByPage(mHistoriesDetail, page); }

    public static ArrayList findItemsByPage(ArrayList data, int page) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            HistoryNavigationCompData compData = (HistoryNavigationCompData)data.get(i);
            if (compData != null && page == compData.getPage()) {
                result.add(compData);
            }
        }
        return result;
    }

    public static ArrayList findItemsByUniqueZOrder(ArrayList data, int key) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            HistoryNavigationCompData compData = (HistoryNavigationCompData)data.get(i);
            if (compData != null && key == compData.getUniqueCompId()) {
                result.add(compData);
            }
        }
        return result;
    }

    /**
     * The list must be non-empty and free of nulls, because element 0 seeds the minimum and every
     * element is dereferenced.
     */
    public static int findFirstVersion(ArrayList data) {
        int min = ((HistoryNavigationCompData)data.get(0)).version;

        for (int i = 1; i < data.size(); i++) {
            if (min > ((HistoryNavigationCompData)data.get(i)).version) {
                min = ((HistoryNavigationCompData)data.get(i)).version;
            }
        }
        return min;
    }

    public int getItemSize() {
        return mHistoriesDetail.size();
    }

    public HistoryNavigationCompData getItem(int index) {
        return (HistoryNavigationCompData)mHistoriesDetail.get(index);
    }

    public ArrayList getItems() {
        return mHistoriesDetail;
    }

    /**
     * Empties every revision's list, then refiles each flat change by its current version, so the
     * grouping follows the latest renumbering.
     */
    public void ForceUpdate() {
        for (int i = 0; i < getRevisionSize(); i++) {
            HistoryNavigationData data = getRevision(i);
            data.clearItem();
        }

        for (int j = 0; j < getItemSize(); j++) {
            HistoryNavigationCompData item = getItem(j);
            update(item);
        }
    }

    /**
     * Changes whose version matches no revision are silently left unfiled.
     */
    private void update(HistoryNavigationCompData item) {
        if (item != null) {
            HistoryNavigationData tmp = findRevision(item.version);
            if (tmp != null) {
                tmp.addItem(item);
            }
        }
    }

    public int getSelectedRevision() {
        if (mSelectedRevision < 0 && mHistories.isEmpty() == false)
            return 0;

        return mSelectedRevision;
    }

    public void setSelectedRevision(int index) {
        mSelectedRevision = index;
    }

    public void setSelectedRevision(HistoryNavigationData data) {
        for (int i = 0; i < getRevisionSize(); i++) {
            // HistoryNavigationData does not override equals, so this matches the same instance.
            // If no revision matches, the selection stays as it was.
            if (getRevision(i).equals(data)) {
                setSelectedRevision(i);
                break;
            }
        }
    }

    public int getSelectedItem() {
        return mSelectedDetail;
    }

    public void setSelectedItem(int index) {
        mSelectedDetail = index;
    }

    /**
     * Matches the same instance as well, because HistoryNavigationCompData does not override
     * equals, and leaves the selection unchanged when nothing matches.
     */
    public void setSelectedItem(HistoryNavigationCompData data) {
        for (int i = 0; i < getItemSize(); i++) {
            if (getItem(i).equals(data)) {
                setSelectedItem(i);
                break;
            }
        }
    }

    public NListView getListView() {
        return mList;
    }

    public void setListView(NListView list) {
        mList = list;
    }

    public void updateListView() {
        if (mList == null) return;

        for (int i = 0; i < mList.getSize(); i ++) {
            updateListView(i);
        }
    }

    /**
     * Here the page is an index into mList, and a missing list or an index out of range does
     * nothing. A wrapping adapter is unwrapped so the inner BaseAdapter gets the notification.
     * Exceptions on that path are printed, not rethrown.
     */
    public void updateListView(int page) {

        if (mList == null) return;
        if (page >= mList.getSize() || page < 0) return;

        if ((mList.getListView(page)).getAdapter() instanceof WrapperListAdapter) {
            try {
                WrapperListAdapter adapter = (WrapperListAdapter) (mList.getListView(page)).getAdapter();
                BaseAdapter innerAdapter = (BaseAdapter) adapter.getWrappedAdapter();
                innerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((mList.getListView(page)).getAdapter() instanceof BaseAdapter) {
            BaseAdapter innerAdapter = (BaseAdapter) (mList.getListView(page)).getAdapter();
            innerAdapter.notifyDataSetChanged();
        }
    }
}
