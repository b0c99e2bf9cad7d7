/*
 * Holds one recorded change to a form component: which revision version it belongs to, where it
 * sits (page and z-order), and its type, id, document index, name and value strings. The page and
 * z-order pair are fixed at construction and also give the item's identity key.
 */
package oz.viewer.ui.main;

public class HistoryNavigationCompData {
    public int version;
    public int id;
    public int compType;
    public int docIndex;
    public String name;
    public String value;
    public String srcValue;
    private int page;
    private int zorder;
    private int uniqueKey = 0;

    public static final int TYPE_OZ_IC_BUTTON                = 51;
    public static final int TYPE_OZ_IC_RADIOBUTTON           = 52;
    public static final int TYPE_OZ_IC_CHECKBOX              = 53;
    public static final int TYPE_OZ_IC_TEXTBOX               = 54;
    public static final int TYPE_OZ_IC_LISTBOX               = 55;
    public static final int TYPE_OZ_IC_SIGNPAD               = 57;
    public static final int TYPE_OZ_IC_VOICERECORDER         = 58;
    public static final int TYPE_OZ_IC_DATETIMEPICKER        = 59;
    public static final int TYPE_OZ_IC_NUMERICUPDOWN         = 60;
    public static final int TYPE_OZ_IC_RADIOBUTTONGROUP      = 81;
    public static final int TYPE_OZ_IC_IMAGEPICKER           = 82;

    public HistoryNavigationCompData(int page, int zorder) {
        this.page = page;
        this.zorder = zorder;
    }

    public int getPage() {
        return page;
    }

    public int getZOrder() {
        return zorder;
    }

    /**
     * Computed on first call as the hash of "page_zorder" and then cached, so page 3 with z-order
     * 7 hashes the string "3_7". Zero also means not yet computed, so a pair whose string hashes
     * to 0 is simply rehashed on every call.
     */
    public int getUniqueCompId() {
        if (uniqueKey == 0) {
            uniqueKey = String.format("%d_%d", page, zorder).hashCode();
        }
        return uniqueKey;
    }
}
