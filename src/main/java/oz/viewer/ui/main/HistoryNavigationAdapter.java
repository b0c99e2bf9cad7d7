/*
 * Feeds a history list view from a HistoryNavigationManager in one of four modes: a list of saved
 * revisions (tablet or phone) or the components of the selected revision grouped by page (simple
 * or detail). Every notifyDataSetChanged or notifyDataSetInvalidated first runs update(), which
 * rebuilds mItems from the manager, and getView then wraps each Item's own row in a FrameLayout
 * and rebinds it through updateView. Row touches go through one shared gesture listener that shows
 * the pressed state and turns a single tap into onClick. onClick first offers the tap to an
 * optional external listener; otherwise it changes the manager's selected revision or component,
 * or opens a viewer for a sign, image or voice value. mShowDialog keeps the last dialog opened
 * this way so that it can be closed before another opens.
 */
package oz.viewer.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.util.Base64;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.util.NListView;

/**
 * A ListView adapter whose rows are Item objects; it also acts as the click listener for the sign,
 * image and voice buttons that CompItem rows create.
 */
public class HistoryNavigationAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Revision modes list one row per revision. Component modes list the selected revision's
     * components, and simple mode first keeps a single component per unique z-order.
     */
    private static final int MODE_REVISION_TABLET = 0;
    private static final int MODE_REVISION_PHONE = 1;
    private static final int MODE_COMP_SIMPLE = 2;
    private static final int MODE_COMP_DETAIL = 3;

    /**
     * Returned by getItemViewType so that the list recycles a row only into a row built by the
     * same Item subclass; every type must stay below TYPE_COUNT.
     */
    private static final int TYPE_REVISION = 0;
    private static final int TYPE_COMP = 1;
    private static final int TYPE_COMP_PAGE_SECTION = 2;
    private static final int TYPE_COUNT = 3;

    /**
     * Source of revisions, components and both selections, and owner of the list view that onClick
     * refreshes; only isEmpty checks it for null.
     */
    HistoryNavigationManager mManager;
    /**
     * A single instance is shared by every row, so it tracks just one touched view at a time
     * across the whole list.
     */
    HistoryNavigationAdapter.CustomSimpleOnGestureListener mTouchListener;

    /**
     * Raw list of Item objects, cleared and refilled by update() each time the data set is
     * announced as changed.
     */
    private ArrayList mItems;
    private int mMode;
    /**
     * Optional hook that onClick consults before its own handling; a true return skips the default
     * behaviour.
     */
    private OnClickListener mListener;

    /**
     * Dialog opened by onBtnClick; the close button dismisses it without clearing this field, so
     * dismissDialog checks isShowing before dismissing.
     */
    private Dialog mShowDialog;

    /**
     * Starts in tablet revision mode with no items; rows appear only after a notifyDataSetChanged
     * call runs update().
     */
    public HistoryNavigationAdapter(HistoryNavigationManager ozHistoryManager) {
        mManager = ozHistoryManager;
        mItems = new ArrayList();
        mTouchListener = new CustomSimpleOnGestureListener();
        setRevisionTabletMode();
    }

    public void dismiss() {
        dismissDialog();
    }

    /**
     * Safe to call repeatedly: the reference is dropped whether or not the dialog was still on
     * screen, so the next call does nothing.
     */
    private void dismissDialog() {
        if (mShowDialog != null) {
            if (mShowDialog.isShowing()) {
                mShowDialog.dismiss();
            }
            mShowDialog = null;
        }
    }

    /**
     * The mode setters only record the mode; the item list keeps its old layout until
     * notifyDataSetChanged rebuilds it.
     */
    public void setRevisionTabletMode() {
        mMode = MODE_REVISION_TABLET;
    }

    public void setRevisionPhoneMode() {
        mMode = MODE_REVISION_PHONE;
    }

    public void setCompSimpleMode() {
        mMode = MODE_COMP_SIMPLE;
    }

    public void setCompDetailMode() {
        mMode = MODE_COMP_DETAIL;
    }

    private boolean isMode(int mode) {
        return mMode == mode;
    }

    public boolean isRevisionTabletMode() {
        return isMode(MODE_REVISION_TABLET);
    }

    public boolean isRevisionPhoneMode() {
        return isMode(MODE_REVISION_PHONE);
    }

    public boolean isCompSimpleMode() {
        return isMode(MODE_COMP_SIMPLE);
    }

    public boolean isCompDetailMode() {
        return isMode(MODE_COMP_DETAIL);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The recycled view is a FrameLayout holding the root built by createView, whose id is
     * VIEW_ID_ITEM_ROOT. Because recycling is limited to the same view type, a recycled child
     * always matches this item's createView, so only updateView runs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = (Item) getItem(position);
        if (convertView == null) {
            convertView = new FrameLayout(parent.getContext());
            ((ViewGroup) convertView).addView(item.createView(parent.getContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // The wrapper's tag is what onClick reads through the root's parent to find which
        // RevisionItem a tapped row shows.
        item.updateView(parent.getContext(), convertView.findViewById(Item.VIEW_ID_ITEM_ROOT));
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is fixed by the Item constructor: 0 for revisions, 1 for component groups, 2
        // for page headers.
        return ((Item) mItems.get(position)).type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Answers from the manager's counts rather than from mItems: the adapter is empty only when
     * the manager is missing, or when it has neither revisions nor component items.
     */
    @Override
    public boolean isEmpty() {
        if (mManager == null) return true;
        return !(mManager.getRevisionSize() != 0 || mManager.getItemSize() != 0);
    }

    /**
     * Rebuilds mItems for the current mode. Revision modes copy every revision; component modes
     * filter, optionally deduplicate, and group the components of the selected revision.
     */
    public void update() {
        mItems.clear();
        switch (mMode) {
            case MODE_REVISION_TABLET:
            case MODE_REVISION_PHONE:
                // Rows follow the manager's revision order, and updateView highlights the date of
                // the revision at index 0.
                for (int i = 0; i < mManager.getRevisionSize(); i++)
                    mItems.add(new RevisionItem(mManager.getRevision(i)));
                break;
            case MODE_COMP_SIMPLE:
            case MODE_COMP_DETAIL:
                // With no selected revision there is nothing to compare versions against, so the
                // component list stays empty.
                if (mManager.getSelectedRevision() < 0) break;
                boolean onlyUniqueZOrder = (mMode == MODE_COMP_SIMPLE);

                ArrayList allCompList = null;
                ArrayList modifiedCompList = mManager.getItems();
                ArrayList currentCompList = new ArrayList();
                int currentRevisionVersion = mManager.getRevision(mManager.getSelectedRevision()).getRevisionVersion();
                // Keeps the components whose version is at or below the selected revision's
                // version; for example, with revision version 3, components of versions 1, 2 and 3
                // stay and version 4 is dropped.
                for (int i = 0; i < modifiedCompList.size(); i++) {
                    HistoryNavigationCompData data = (HistoryNavigationCompData) modifiedCompList.get(i);
                    if (data.version <= currentRevisionVersion) {
                        currentCompList.add(data);
                    }
                }
                // Simple mode keeps just the first component that findItemsByUniqueZOrder returns
                // for each unique z-order, so every later group has a single entry; for example,
                // two components sharing z-order 7 reduce to one.
                if (onlyUniqueZOrder) {
                    allCompList = new ArrayList();
                    SparseIntArray uniqueZOrderArray = HistoryNavigationManager.getItemUniqueZOrders(currentCompList);
                    for (int i = 0; i < uniqueZOrderArray.size(); i++) {
                        allCompList.add(HistoryNavigationManager.findItemsByUniqueZOrder(currentCompList, uniqueZOrderArray.keyAt(i)).get(0));
                    }
                    currentCompList = allCompList;
                }
                // For each page key, taken in the ascending key order of SparseIntArray, a page
                // header is added, followed by one CompItem per unique z-order on that page. For
                // example, page 0 with z-orders 5 and 9 yields a "1 page" header and two group
                // rows.
                SparseIntArray pageArray = HistoryNavigationManager.getItemPages(currentCompList);
                for (int i = 0; i < pageArray.size(); i++) {
                    int page = pageArray.keyAt(i);
                    mItems.add(new CompPageSectionItem(page));
                    ArrayList compList = HistoryNavigationManager.findItemsByPage(currentCompList, page);
                    SparseIntArray uniqueZOrderArray = HistoryNavigationManager.getItemUniqueZOrders(compList);
                    for (int j = 0; j < uniqueZOrderArray.size(); j++) {
                        mItems.add(new CompItem(HistoryNavigationManager.findItemsByUniqueZOrder(compList, uniqueZOrderArray.keyAt(j))));
                    }
                }
                break;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    /**
     * Rebuilding before the observers are told means callers only need to change the manager and
     * call this; the list then reads the fresh mItems.
     */
    @Override
    public void notifyDataSetChanged() {
        update();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Same rebuild as notifyDataSetChanged, so an invalidation also reflects the manager's
        // current state.
        update();
        super.notifyDataSetInvalidated();
    }

    /**
     * Reached from the image buttons' click listener and from the gesture listener's single tap,
     * with the view that was touched. Handling depends on the view id, so the ids set in the Item
     * subclasses must stay in step with these cases.
     */
    @Override
    public void onClick(View view) {

        boolean callReturn = false;

        if (mListener != null) {
            callReturn = mListener.onClick(mManager.getListView(), mManager, this, view);
        }
        if (!callReturn) {
            switch (view.getId()) {
                case Item.VIEW_ID_ITEM_ROOT:
                    // For a revision row the tapped view is the root, and its parent is the
                    // getView wrapper that carries the Item as its tag.
                    if (view.getParent() == null || ((View) view.getParent()).getTag() == null) break;
                    Item item = (Item) ((View) view.getParent()).getTag();
                    if (item instanceof RevisionItem) {
                        HistoryNavigationData revision = (HistoryNavigationData) item.obj;
                        // Phone mode reselects even the revision already selected, while other
                        // modes act only on a change. Selecting a revision also clears the
                        // component selection by setting it to -1.
                        if (isRevisionPhoneMode() || mManager.getSelectedRevision() < 0 || !revision.equals(mManager.getRevision(mManager.getSelectedRevision()))) {
                            mManager.setSelectedRevision(revision);
                            mManager.setSelectedItem(-1);
                            mManager.updateListView();
                        }
                    }
                    break;
                // Title and entry views both carry a HistoryNavigationCompData tag; the title
                // carries the group's first entry.
                case CompItem.VIEW_ID_TITLE:
                case CompItem.VIEW_ID_CONTENT:
                    if (view.getTag() == null) break;
                    if (view.getTag() instanceof HistoryNavigationCompData) {
                        HistoryNavigationCompData comp = (HistoryNavigationCompData ) view.getTag();
                        // Nothing is refreshed when the tapped component is already the selected
                        // one.
                        if (mManager.getSelectedItem() < 0 || !comp.equals(mManager.getItem(mManager.getSelectedItem()))) {
                            mManager.setSelectedItem(comp);
                            mManager.updateListView(1);
                        }
                    }
                    break;
                // Each button's tag is the component set in CompItem.updateView; the small-device
                // flag chooses a full-screen dialog over a fixed-size one.
                case CompItem.VIEW_ID_BTN_SHOW_SIGN:
                case CompItem.VIEW_ID_BTN_SHOW_IMAGE:
                case CompItem.VIEW_ID_BTN_SHOW_VOICE:
                    onBtnClick(view, (HistoryNavigationCompData ) view.getTag(), OZStorage.isSmallDevice(view.getContext()));
                    break;
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    // gzip 데이터를 풀어서 반환 (실패하거나 비어 있으면 null)
    private static byte[] decompress(byte[] compress) {
        if (compress != null) {
            byte[] buffer = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(compress);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPInputStream gs = null;
            try {
                gs = new GZIPInputStream(bais, 32);
                int readSize = 32;
                byte[] temp = new byte[readSize];
                int len = -1;
                while ((len = gs.read(temp)) != -1) {
                    baos.write(temp, 0, len);
                }
                if (baos.size() > 0) {
                    buffer = baos.toByteArray();
                }
            } catch (Exception e) {
            } finally {
                if (gs != null) {
                    try {
                        gs.close();
                    } catch (IOException e) {
                    }
                }
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                    }
                }
            }
            return buffer;
        }
        return null;
    }

    /**
     * Shows a component's stored value. A voice recording is written to a cache file and handed to
     * an external player, while an image or signature is decoded into a dialog with a title bar
     * and close button. Any other type gets a dialog with the title bar alone.
     */
    private void onBtnClick(View view, HistoryNavigationCompData comp, boolean isSmallDevice) {
        if (comp == null) return;
        boolean show = true;
        String imageMimeType = null;
        ImageView imageView = null;
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 0);
        // Ten dp in pixels is the one spacing unit for the title bar, and half of it pads the
        // image area.
        int padding = OZStorage.DpToPx(view.getContext(), 10, true);

        // title bar 추가
        FrameLayout titleLayout = new FrameLayout(view.getContext());
        titleLayout.setBackgroundColor(HistoryNavigationUtil.COLOR_LT_LT_GRAY);
        titleLayout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(view.getContext());
        title.setSingleLine();
        title.setTextColor(HistoryNavigationUtil.COLOR_DK_DK_GRAY);
        title.setText(comp.name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        // The close button and the title share one FrameLayout: the title is centred and the 65 by
        // 40 dp button is overlaid at the left edge.
        final Button close = new Button(view.getContext());
        close.setText(OZAndroidResource.getResource("close.label"));
        close.setTextColor(HistoryNavigationUtil.COLOR_SKY_BLUE);
        // English viewer language uses 16 sp for the close label, and every other language uses 18
        // sp.
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, OZStorage.isViewerLanguageEquals(Locale.ENGLISH) ? 16 : 18);
        close.setTypeface(null, Typeface.BOLD);
        close.setBackgroundDrawable(null);
        close.setPadding(0, 0, 0, 0);
        close.setMinWidth(0);
        titleLayout.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleLayout.addView(close, new FrameLayout.LayoutParams(OZStorage.DpToPx(view.getContext(), 65, true), OZStorage.DpToPx(view.getContext(), 40, true), Gravity.CENTER_VERTICAL | Gravity.LEFT));

        // content 영역
        int contentWidth = OZStorage.DpToPx(view.getContext(), 500, true);
        int contentHeight = OZStorage.DpToPx(view.getContext(), 500, false);
        // 82: 이미지, 58: 오디오, 57: 서명
        if (comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_IMAGEPICKER || comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_VOICERECORDER || comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_SIGNPAD) {
            boolean gzipChk = false;
            boolean isSignTag = false;
            byte[] imageData = null;
            // A signature stored with the ozvp data prefix is rendered to bytes by the main frame
            // view, and isSignTag keeps the base64 parsing below from replacing that result.
            // imageMimeType stays null in this case.
            if (comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_SIGNPAD && comp.value.startsWith("data:image/ozvp;")) {
                isSignTag = true;
                imageData = mManager.getMainFrameView().nativeGetSignImage(comp.value, contentWidth, contentHeight, comp.id, comp.getPage(), comp.name);
            } else if (comp.value.startsWith("data:application/x-gzip-compressed;base64,")) {
                gzipChk = true;
            }
            // Splits a data URI: the MIME type runs from just after the five characters of "data:"
            // up to ";base64,", and the payload starts eight characters later. For example,
            // "data:image/png;base64," followed by a payload gives the type "image/png".
            if (!isSignTag && comp.value.startsWith("data:") && comp.value.contains(";base64,")) {
                int mimeStartIndex = comp.value.indexOf(";base64,");
                imageMimeType = comp.value.substring(5, mimeStartIndex);
                imageData = Base64.decode(comp.value.substring(mimeStartIndex + 8), Base64.NO_WRAP);
            }
            // When no bytes were obtained, show stays true, so even a voice component then opens a
            // dialog with only its title.
            if (imageData != null) {
                if (gzipChk) {
                    // A null result from decompress reaches the try blocks below, which catch the
                    // exception it causes, so no file is written and no bitmap is produced.
                    imageData = decompress(imageData);
                }
                if (comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_VOICERECORDER) {
                    // A single fixed cache file is reused for every playback; deleting it first
                    // means no bytes from an earlier, longer recording remain.
                    String name = OZStorage.tmpCacheDir + "/OZVoiceRecorder_history.m4a";
                    File f = new File(name);
                    if (f.exists()) f.delete();
                    boolean written = false;
                    // The stream is closed by try-with-resources; any failure while opening or
                    // writing leaves written false, and no player is started.
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        fos.write(imageData);
                        written = true;
                    } catch (Exception e) {
                    }
                    if (written) {
                        // The external viewer receives the file Uri and the parsed MIME type, and
                        // the result comes back to the hosting Activity under the history voice
                        // request code. The view's context must therefore be an Activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(f), imageMimeType);
                        ((Activity) view.getContext()).startActivityForResult(intent, HistoryNavigationUtil.REQ_OZ_HISTORY_END_VIEW_VOICE_PICKER);
                    }
                    // 오디오는 외부 플레이어로 재생하므로 dialog를 띄우지 않는다.
                    show = false;
                } else if (comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_IMAGEPICKER || comp.compType == HistoryNavigationCompData.TYPE_OZ_IC_SIGNPAD) {
                    // A failed decode leaves an empty ImageView, which is still placed in the
                    // dialog.
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    } catch (Exception e) {
                    }
                    ImageView contentImage = new ImageView(view.getContext());
                    if (bitmap != null) {
                        contentImage.setImageBitmap(bitmap);
                    }
                    contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView = contentImage;
                }
            }
        }
        // 화면 설정
        dismissDialog();
        if (show) {
            layout.addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (imageView != null) {
                FrameLayout imageLayout = new FrameLayout(view.getContext());
                imageLayout.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
                imageLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Small devices get a full-screen dialog with the image filling it. Otherwise the
                // image area is the same contentWidth by contentHeight box used for the signature
                // render.
                if (isSmallDevice) {
                    layout.addView(imageLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                } else {
                    layout.addView(imageLayout, new LinearLayout.LayoutParams(contentWidth, contentHeight));
                }
            }
            Dialog dlg;
            // A small device gets a full-screen theme without a title. Otherwise the dialog theme
            // is used, and its title is removed through requestWindowFeature, which has to come
            // before setContentView.
            if (isSmallDevice) {
                dlg = new Dialog(view.getContext(), android.R.style.Theme_NoTitleBar);
            } else {
                dlg = new Dialog(view.getContext(), android.R.style.Theme_Dialog);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // The dialog rides on the close button's tag so that the listener can dismiss it
            // without holding a reference of its own.
            close.setTag(dlg);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Dialog) view.getTag()).dismiss();
                }
            });
            dlg.setContentView(layout);
            // Not cancelable, so back and outside touches leave it open; it closes through the
            // close button, through dismiss(), or when another viewer is opened.
            dlg.setCancelable(false);
            dlg.show();
            mShowDialog = dlg;
        }
    }

    /**
     * Implementations return true to consume the click and skip the adapter's own selection and
     * viewer handling.
     */
    public interface OnClickListener {
        boolean onClick(NListView listView, HistoryNavigationManager manager, HistoryNavigationAdapter adapter, View view);
    }

    /**
     * Base of every row type: type drives view recycling, and obj holds the payload, which is a
     * revision, a list of components, or a one-based page number. Each subclass's createView must
     * give its root the id VIEW_ID_ITEM_ROOT, because getView looks the root up by it.
     */
    public class Item {
        public static final int VIEW_ID_ITEM_ROOT = 10000;
        public int type;
        public Object obj;

        protected View createView(Context context) {
            return null;
        }

        protected void updateView(Context context, View view) {
        }
    }

    class RevisionItem extends Item {
        /**
         * These ids are looked up only inside a single row, so overlapping with the ids of other
         * Item classes causes no clash.
         */
        private static final int VIEW_ID_DATE = 10001;
        private static final int VIEW_ID_USER = 10002;
        private static final int VIEW_ID_VERSION = 10003;
        private static final int VIEW_ID_CIRCLE = 10004;
        private static final int VIEW_ID_ICON = 10005;
        private static final int VIEW_ID_ADDRESS = 10006;

        public RevisionItem(HistoryNavigationData revision) {
            type = TYPE_REVISION;
            obj = revision;
        }

        @Override
        protected View createView(Context context) {
            {
                // The root receives the shared touch listener and a state-list background, so
                // pressed and selected rows change colour.
                LinearLayout layout = new LinearLayout(context);
                layout.setId(VIEW_ID_ITEM_ROOT);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundDrawable(HistoryNavigationUtil.getListViewStateListDrawable(Color.WHITE, HistoryNavigationUtil.COLOR_LT_LT_GRAY, HistoryNavigationUtil.COLOR_LT_GRAY));
                layout.setGravity(Gravity.CENTER);
                layout.setOnTouchListener(mTouchListener);
                {
                    FrameLayout markerLayout = new FrameLayout(context);
                    // Ten dp in pixels; the version circle below is twice this, 20 dp across.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
                    markerLayout.setPadding(padding, padding, padding, padding);

                    {
                        LinearLayout userLayout = new LinearLayout(context);
                        userLayout.setOrientation(LinearLayout.VERTICAL);
                        userLayout.setPadding(0, padding, 0, padding);
                        userLayout.setGravity(Gravity.CENTER);
                        {
                            TextView versionText = new TextView(context);
                            {
                                versionText.setId(VIEW_ID_VERSION);
                                versionText.setSingleLine();
                                versionText.setTextColor(Color.WHITE);
                                versionText.setGravity(Gravity.CENTER);
                                versionText.setPadding(0, 0, 0, 0);
                                versionText.setBackgroundDrawable(null);
                                versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            }
                            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                            circle.setIntrinsicWidth(padding * 2);
                            circle.setIntrinsicHeight(padding * 2);
                            circle.setBounds(new Rect(0, 0, circle.getIntrinsicWidth(), circle.getIntrinsicHeight()));
                            circle.getPaint().setColor(HistoryNavigationUtil.COLOR_SKY_BLUE);

                            ImageView circleView = new ImageView(context);
                            {
                                circleView.setId(VIEW_ID_CIRCLE);
                                circleView.setBackgroundDrawable(circle);
                            }
                            // Circle first and text second in one FrameLayout, so the version
                            // number is drawn on top of the circle.
                            markerLayout.addView(circleView);
                            markerLayout.addView(versionText);
                        }

                        {
                            TextView date = new TextView(context);
                            {
                                date.setId(VIEW_ID_DATE);
                                date.setTextColor(HistoryNavigationUtil.COLOR_DK_DK_GRAY);
                                date.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                date.setPadding(0, 0, padding, 0);
                            }
                            TextView user = new TextView(context);
                            {
                                user.setId(VIEW_ID_USER);
                                user.setTextColor(HistoryNavigationUtil.COLOR_DK_GRAY);
                                user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                user.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                user.setPadding(padding, 0, padding, 0);
                            }
                            TextView address = new TextView(context);
                            {
                                address.setId(VIEW_ID_ADDRESS);
                                address.setTextColor(HistoryNavigationUtil.COLOR_DK_GRAY);
                                address.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                address.setPadding(padding, 0, padding, 0);
                            }
                            ImageView icon = new ImageView(context);
                            {
                                icon.setId(VIEW_ID_ICON);
                                icon.setPadding(0, 0, 0, 0);
                                HistoryNavigationUtil.setViewAssetBackground(icon, HistoryNavigationUtil.RES_ICON_BG);
                            }
                            userLayout.addView(date, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            userLayout.addView(user, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            userLayout.addView(address, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            layout.addView(markerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Zero width with weight 1 lets the text column take all the width
                            // left between the marker and the icon.
                            layout.addView(userLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                            layout.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
                return layout;
            }
        }

        @Override
        protected void updateView(Context context, View view) {
            HistoryNavigationData data = (HistoryNavigationData) obj;
            {
                TextView date = (TextView) view.findViewById(VIEW_ID_DATE);
                // Save time is taken as epoch milliseconds and shown with a long date and a short
                // time in the default locale.
                date.setText(SimpleDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(data.getRevisionSaveTime())));
            }
            {
                TextView user = (TextView) view.findViewById(VIEW_ID_USER);
                // Name and ID both present give "name (id)", one present gives just that value,
                // and neither hides the line. The getters must return non-null strings, because
                // isEmpty is called on them.
                String strUser = " ";
                boolean ExistUserName = !data.getRevisionUserName().isEmpty();
                boolean ExistUserID = !data.getRevisionUserID().isEmpty();
                if (ExistUserName && ExistUserID) {
                    strUser = String.format("%s (%s)", data.getRevisionUserName(), data.getRevisionUserID());
                    user.setVisibility(View.VISIBLE);
                }
                else if (!ExistUserName && !ExistUserID) {
                    user.setVisibility(View.GONE);
                }
                else {
                    strUser = String.format("%s", ExistUserName ? data.getRevisionUserName() : data.getRevisionUserID());
                    user.setVisibility(View.VISIBLE);
                }
                user.setText(strUser);
            }
            {
                TextView address = (TextView) view.findViewById(VIEW_ID_ADDRESS);
                // As with the user line, an empty address hides the view instead of leaving a
                // blank line.
                String strAddress = data.getRevisionAddress();
                if (!strAddress.isEmpty()) {
                    address.setVisibility(View.VISIBLE);
                }
                else {
                    address.setVisibility(View.GONE);
                }
                address.setText(strAddress);
            }
            {
                TextView version = (TextView) view.findViewById(VIEW_ID_VERSION);
                version.setText(String.valueOf(data.getRevisionVersion()));
            }
            {
                View icon = view.findViewById(VIEW_ID_ICON);
                // The trailing icon appears only in phone mode.
                if (isRevisionPhoneMode()) {
                    icon.setVisibility(View.VISIBLE);
                }
                else {
                    icon.setVisibility(View.GONE);
                }
            }
            View root = view.findViewById(VIEW_ID_ITEM_ROOT);
            TextView date = (TextView) view.findViewById(VIEW_ID_DATE);
            // The date of the revision at index 0 is drawn in sky blue, and every other date in
            // dark gray.
            if (data.equals(mManager.getRevision(0))) {
                date.setTextColor(HistoryNavigationUtil.COLOR_SKY_BLUE);
            }
            else {
                date.setTextColor(HistoryNavigationUtil.COLOR_DK_DK_GRAY);
            }
            // Phone mode never shows a selected row, while tablet mode marks the row equal to the
            // manager's selected revision.
            if (!isRevisionPhoneMode() && mManager.getSelectedRevision() >= 0 && mManager.getRevision(mManager.getSelectedRevision()).equals(obj)) {
                root.setSelected(true);
            }
            else {
                root.setSelected(false);
            }
        }
    }

    /**
     * One row per z-order group: the first entry gives the title, and each entry gets its own
     * tappable line. Rows of this type are recycled between groups of different sizes.
     */
    class CompItem extends Item {
        private static final int VIEW_ID_TITLE = 10001;
        private static final int VIEW_ID_VALUE = 10002;
        private static final int VIEW_ID_VERSION = 10003;
        private static final int VIEW_ID_CIRCLE = 10004;
        private static final int VIEW_ID_VALUE2 = 10005;
        public static final int VIEW_ID_BTN_SHOW_SIGN = 10011;
        public static final int VIEW_ID_BTN_SHOW_IMAGE = 10012;
        public static final int VIEW_ID_BTN_SHOW_VOICE = 10013;
        /**
         * The content container is refilled on each bind, and the ONE_DUMMY id marks the first
         * entry's detail layout so that a pressed title can find that entry.
         */
        private static final int VIEW_ID_CONTENT_LAYOUT = 11000;
        public static final int VIEW_ID_CONTENT = 11002;
        public static final int VIEW_ID_CONTENT_ONE_DUMMY = 11010;

        public CompItem(ArrayList comps) {
            type = TYPE_COMP;
            obj = comps;
        }

        @Override
        protected View createView(Context context) {
            // Builds only the title and an empty container; the entries are added in updateView
            // because their number changes with each group bound to a recycled row.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            {
                layout.setId(VIEW_ID_ITEM_ROOT);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(Color.WHITE);
                layout.setPadding(0, 0, 0, 0);
                {
                    TextView title = new TextView(context);
                    {
                        title.setId(VIEW_ID_TITLE);
                        title.setTextColor(Color.BLACK);
                        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        title.setPadding(padding * 2, padding / 2, padding, 0);
                        title.setBackgroundDrawable(HistoryNavigationUtil.getListViewStateListDrawable(Color.TRANSPARENT, HistoryNavigationUtil.COLOR_LT_LT_GRAY, HistoryNavigationUtil.COLOR_LT_GRAY));
                        title.setOnTouchListener(mTouchListener);
                    }

                    {
                        LinearLayout subLayout = new LinearLayout(context);
                        {
                            subLayout.setOrientation(LinearLayout.HORIZONTAL);
                            subLayout.setPadding(0, 0, 0, 0);

                            {
                                LinearLayout content = new LinearLayout(context);
                                {
                                    content.setId(VIEW_ID_CONTENT_LAYOUT);
                                    content.setOrientation(LinearLayout.VERTICAL);
                                    content.setPadding(0, 0, 0, 0);
                                }
                                subLayout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                // 눌림 처리 시 제목 view를 찾기 위해 보관
                                subLayout.setTag(title);
                            }

                            layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            layout.addView(subLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            }
            return layout;
        }

        @Override
        protected void updateView(Context context, View view) {
            ArrayList items = (ArrayList) obj;
            ViewGroup contentAreaV = (ViewGroup) view.findViewById(VIEW_ID_CONTENT_LAYOUT);
            // Clears the entries left over from the group this recycled row showed before.
            contentAreaV.removeAllViews();
            {
                TextView title = (TextView) view.findViewById(VIEW_ID_TITLE);
                title.setText(((HistoryNavigationCompData) items.get(0)).name.replaceAll("\n", ""));
                // The title turns orange when the first entry's version equals the selected
                // revision's version. update() creates these rows only when a revision is
                // selected.
                if (((HistoryNavigationCompData) items.get(0)).version == mManager.getRevision(mManager.getSelectedRevision()).getRevisionVersion()) {
                    title.setTextColor(HistoryNavigationUtil.COLOR_ORANGE);
                }
                else {
                    title.setTextColor(HistoryNavigationUtil.COLOR_DK_DK_GRAY);
                }
                if (mManager.getSelectedItem() > -1 && ((HistoryNavigationCompData) items.get(0)).equals(mManager.getItem(mManager.getSelectedItem()))) {
                    title.setSelected(true);
                }
                else {
                    title.setSelected(false);
                }
                // Tagging the title with the first entry lets a tap on the title select that
                // component.
                title.setTag(items.get(0));
            }

            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

            for (int i = 0; i < items.size(); i++) {
                boolean first = false;
                if (i == 0) {
                    first = true;
                }
                // Entries after the first are preceded by a 1 px separator: a 40 dp blank, then a
                // gray line filling the rest of the width.
                if (!first) {
                    LinearLayout lineLayout = new LinearLayout(context);
                    lineLayout.setOrientation(LinearLayout.HORIZONTAL);
                    View line1 = new View(context);
                    lineLayout.addView(line1, new LinearLayout.LayoutParams(padding * 4, 1));
                    View line2 = new View(context);
                    line2.setBackgroundColor(HistoryNavigationUtil.COLOR_GRAY);
                    lineLayout.addView(line2, new LinearLayout.LayoutParams(0, 1, 3));
                    contentAreaV.addView(lineLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                LinearLayout content = new LinearLayout(context);
                {
                    content.setId(VIEW_ID_CONTENT);
                    content.setOrientation(LinearLayout.VERTICAL);
                    content.setTag(items.get(i));
                    content.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
                    content.setBackgroundDrawable(HistoryNavigationUtil.getListViewStateListDrawable(
                            Color.WHITE,
                            HistoryNavigationUtil.COLOR_LT_LT_GRAY,
                            HistoryNavigationUtil.COLOR_LT_GRAY));
                    content.setOnTouchListener(mTouchListener);
                    if (mManager.getSelectedItem() > -1 && ((HistoryNavigationCompData) items.get(i)).equals(mManager.getItem(mManager.getSelectedItem()))) {
                        content.setSelected(true);
                    }
                    else {
                        content.setSelected(false);
                    }
                }

                LinearLayout contentDetailLayout = new LinearLayout(context);
                contentDetailLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                content.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(contentDetailLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                FrameLayout circleLayout = new FrameLayout(context);
                FrameLayout contentLayout = new FrameLayout(context);
                FrameLayout arrowLayout = new FrameLayout(context);

                {
                    // Detail line order is a 40 dp indent, the version circle, a weighted value
                    // area and an arrow area that stays empty here.
                    View emptyLine1 = new View(context);
                    contentDetailLayout.addView(emptyLine1, new LinearLayout.LayoutParams(padding * 4, LinearLayout.LayoutParams.MATCH_PARENT));
                    contentDetailLayout.addView(circleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    contentDetailLayout.addView(contentLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    contentDetailLayout.addView(arrowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
                {
                    TextView version = new TextView(context);
                    {
                        version.setId(VIEW_ID_VERSION);
                        version.setSingleLine();
                        version.setTextColor(Color.WHITE);
                        version.setGravity(Gravity.CENTER);
                        version.setPadding(0, 0, 0, 0);
                        version.setBackgroundDrawable(null);
                        version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        version.setText(String.valueOf(((HistoryNavigationCompData) items.get(i)).version));
                    }
                    ShapeDrawable circle = new ShapeDrawable(new OvalShape());
                    circle.setIntrinsicWidth(padding * 2);
                    circle.setIntrinsicHeight(padding * 2);
                    circle.setBounds(new Rect(0, 0, circle.getIntrinsicWidth(), circle.getIntrinsicHeight()));
                    // The first entry's circle is sky blue and the others are gray.
                    circle.getPaint().setColor(first ? HistoryNavigationUtil.COLOR_SKY_BLUE : HistoryNavigationUtil.COLOR_GRAY);
                    ImageView circleView = new ImageView(context);
                    {
                        circleView.setId(VIEW_ID_CIRCLE);
                        circleView.setBackgroundDrawable(circle);
                    }
                    FrameLayout versionSubLayout = new FrameLayout(context);
                    // The top inset is padding / 2 computed in integers and then scaled by 1.1 and
                    // truncated; for example, a padding of 25 px gives 12 × 1.1 = 13.2, so 13 px.
                    versionSubLayout.setPadding(0, (int) (padding / 2 * 1.1f), padding / 2, 0);
                    versionSubLayout.addView(circleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    versionSubLayout.addView(version, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    circleLayout.addView(versionSubLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
                }

                FrameLayout.LayoutParams valueParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                valueParams.leftMargin = valueParams.topMargin = valueParams.rightMargin = valueParams.bottomMargin = padding / 2;
                switch (((HistoryNavigationCompData) items.get(i)).compType) {
                    case HistoryNavigationCompData.TYPE_OZ_IC_SIGNPAD:
                    case HistoryNavigationCompData.TYPE_OZ_IC_VOICERECORDER:
                    case HistoryNavigationCompData.TYPE_OZ_IC_IMAGEPICKER: // 이미지, 서명, 오디오 : 버튼이 있는 형태
                        // An empty value adds no button, and the height strut below is then all
                        // the entry contains.
                        if (!((HistoryNavigationCompData) items.get(i)).value.isEmpty()) {
                            ImageButton btn = new ImageButton(context);
                            {
                                String fileName = "";
                                btn.setPadding(0, 0, 0, 0);
                                switch (((HistoryNavigationCompData) items.get(i)).compType) {
                                    case HistoryNavigationCompData.TYPE_OZ_IC_SIGNPAD: // 서명
                                        fileName = HistoryNavigationUtil.RES_SIGN_BG;
                                        btn.setId(VIEW_ID_BTN_SHOW_SIGN);
                                        break;
                                    case HistoryNavigationCompData.TYPE_OZ_IC_VOICERECORDER: // 오디오
                                        fileName = HistoryNavigationUtil.RES_VOICE_BG;
                                        btn.setId(VIEW_ID_BTN_SHOW_VOICE);
                                        break;
                                    case HistoryNavigationCompData.TYPE_OZ_IC_IMAGEPICKER: // 이미지
                                        fileName = HistoryNavigationUtil.RES_IMAGE_BG;
                                        btn.setId(VIEW_ID_BTN_SHOW_IMAGE);
                                        break;
                                }
                                // setViewAssetBackground reports whether the asset was applied. If
                                // it was, the button is wired to this adapter and sized from its
                                // drawable; if not, it is added with the default params and has no
                                // click listener.
                                if (HistoryNavigationUtil.setViewAssetBackground(btn, fileName)) {
                                    btn.setOnClickListener(HistoryNavigationAdapter.this);
                                    btn.setTag(items.get(i));
                                    // Half the drawable's intrinsic size is treated as dp and
                                    // converted to pixels; for example, an intrinsic width of 80
                                    // gives 40 dp.
                                    valueParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btn.getBackground().getIntrinsicWidth() * 0.5f, context.getResources().getDisplayMetrics());
                                    valueParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btn.getBackground().getIntrinsicHeight() * 0.5f, context.getResources().getDisplayMetrics());
                                    valueParams.topMargin = valueParams.bottomMargin = 0;
                                }
                            }
                            contentLayout.addView(btn, valueParams);
                        }
                        break;
                    default: {
                        LinearLayout ltext = new LinearLayout(context);
                        {
                            TextView valueText = new TextView(context);
                            {
                                valueText.setId(VIEW_ID_VALUE);
                                // An empty value is shown as a single space, so the text view
                                // keeps the height of one line.
                                valueText.setText(!((HistoryNavigationCompData) items.get(i)).value.isEmpty() ? ((HistoryNavigationCompData) items.get(i)).value : " ");
                                // The first entry's value is sky blue, matching its circle, and
                                // later entries are dark gray.
                                valueText.setTextColor(first ? HistoryNavigationUtil.COLOR_SKY_BLUE : HistoryNavigationUtil.COLOR_DK_DK_GRAY);
                                valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            }
                            ltext.addView(valueText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            // 체크박스
                            if (((HistoryNavigationCompData) items.get(i)).compType == HistoryNavigationCompData.TYPE_OZ_IC_CHECKBOX) {
                                String checkImage = HistoryNavigationUtil.RES_UNCHECK_BG;
                                if ("y".equals(((HistoryNavigationCompData) items.get(i)).srcValue)) {
                                    checkImage = HistoryNavigationUtil.RES_CHECK_BG;
                                }
                                ImageView imageView = new ImageView(context);
                                {
                                    imageView.setId(VIEW_ID_VALUE2);
                                    if (HistoryNavigationUtil.setViewAssetBackground(imageView, checkImage)) {
                                        ltext.addView(imageView, 0, new FrameLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageView.getBackground().getIntrinsicWidth() * 0.6f, context.getResources().getDisplayMetrics())
                                                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageView.getBackground().getIntrinsicHeight() * 0.6f, context.getResources().getDisplayMetrics())));
                                        ltext.addView(new View(context), 1, new FrameLayout.LayoutParams(padding / 2, 1));
                                    }
                                }
                            }
                        }
                        contentLayout.addView(ltext, valueParams);
                        break;
                    }
                }

                // Only the first entry receives this id, which the gesture listener uses to press
                // it together with the title.
                if (first) {
                    contentDetailLayout.setId(VIEW_ID_CONTENT_ONE_DUMMY);
                }
                // A 1 px wide space at 15 sp with half-padding margins gives every entry at least
                // one text line of height, even without a button. Assigning new params here does
                // not change the params already given to the value view.
                TextView heightStrut = new TextView(context);
                {
                    heightStrut.setText(" ");
                    heightStrut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    valueParams = new FrameLayout.LayoutParams(1, FrameLayout.LayoutParams.WRAP_CONTENT);
                    valueParams.width = 1;
                    valueParams.leftMargin = valueParams.rightMargin = 0;
                    valueParams.topMargin = valueParams.bottomMargin = padding / 2;
                }
                contentLayout.addView(heightStrut, valueParams);

                contentAreaV.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Page header row; a page key of 0 is stored as 1 and shows as "1 page".
     */
    class CompPageSectionItem extends Item {
        private static final int VIEW_ID_TITLE = 10001;

        public CompPageSectionItem(int page) {
            type = TYPE_COMP_PAGE_SECTION;
            obj = page + 1;
        }

        @Override
        protected View createView(Context context) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            {
                layout.setId(VIEW_ID_ITEM_ROOT);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundColor(HistoryNavigationUtil.COLOR_GRAY);
                layout.setPadding(padding, padding / 2, padding, padding / 2);
                {
                    TextView title = new TextView(context);
                    {
                        title.setId(VIEW_ID_TITLE);
                        title.setTextColor(Color.WHITE);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        title.setPadding(0, 0, 0, 0);
                    }
                    layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
            return layout;
        }

        @Override
        protected void updateView(Context context, View view) {
            TextView title = (TextView) view.findViewById(VIEW_ID_TITLE);
            // obj holds a boxed Integer set in the constructor, so the cast unboxes it.
            title.setText(String.format("%d page", (int) obj));
        }
    }

    /**
     * Turns raw touches on rows, titles and entries into a delayed pressed state and a click.
     * mView is the view of the current touch sequence, and mNotUp stays true from the down event
     * until an up, a cancel or an interruption.
     */
    class CustomSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        private GestureDetector mGestureDetector;
        View mView;
        boolean mNotUp;

        public CustomSimpleOnGestureListener() {
            super();
            // Long press is turned off, so a finger held down for a while still ends in
            // onSingleTapUp and counts as a tap.
            mGestureDetector = new GestureDetector(this);
            mGestureDetector.setIsLongpressEnabled(false);
        }

        // 제목과 첫 번째 항목은 함께 눌림 상태로 표시한다.
        final void setPress(boolean pressed) {
            switch (mView.getId()) {
                case Item.VIEW_ID_ITEM_ROOT:
                    mView.setPressed(pressed);
                    break;
                case CompItem.VIEW_ID_TITLE:
                case CompItem.VIEW_ID_CONTENT: {
                    View otherView = null;
                    if (mView.getId() != CompItem.VIEW_ID_TITLE) {
                        // An entry's parent is the content container, whose parent is the sub
                        // layout tagged with the title view. The pair is kept only when the
                        // title's tag is the very same component object as the entry's tag, which
                        // holds for the first entry alone.
                        otherView = (View) ((View) mView.getParent().getParent()).getTag();
                        if (otherView.getTag() != mView.getTag()) {
                            otherView = null;
                        }
                    }
                    else {
                        // From the title, the root is searched for the first entry's marked detail
                        // layout, and that layout's parent is the tappable entry view.
                        otherView = ((View) mView.getParent()).findViewById(CompItem.VIEW_ID_CONTENT_ONE_DUMMY);
                        if (otherView != null) {
                            otherView = (View) otherView.getParent();
                        }
                        else {
                            otherView = null;
                        }
                    }
                    mView.setPressed(pressed);
                    if (otherView != null) {
                        otherView.setPressed(pressed);
                    }
                }
                break;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that was interrupted by a second finger or a touch on another view does not
            // click.
            if (mNotUp) {
                onClick(mView);
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Only single-pointer downs start a sequence. The pressed state is set after 80 ms,
            // and only if the same view is still held, so a quick scroll does not flash the row;
            // returning true keeps the detector receiving the sequence.
            if (e.getPointerCount() == 1) {
                mNotUp = true;
                final View view = mView;
                mView.postDelayed(new Runnable() {
                    public void run() {
                        // mView is reset to null at the end of each sequence, so a late runnable
                        // from an earlier touch finds a different or null view and does nothing.
                        if (mView == view && mView != null && mNotUp) {
                            setPress(true);
                        }
                    }
                }, 80);
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        /**
         * The first event binds mView. Events from another view while a sequence is open, or a
         * second pointer, interrupt it and clear its press, and events from the other view are not
         * passed to the detector. For example, touching row B while row A is held unpresses A and
         * ignores B until A's up or cancel clears mView.
         */
        public boolean onTouch(View view, MotionEvent event) {
            boolean interrupted = false;
            if (mView == null) {
                mView = view;
            } else if (mView != view) {
                interrupted = true;
            } else if (mNotUp) {
                interrupted = event.getPointerCount() > 1;
            }
            if (interrupted && mNotUp && mView != null) {
                mNotUp = false;
                if (mView.isPressed()) {
                    setPress(false);
                }
            }
            boolean result = false;
            if (mView == view) {
                result = mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mNotUp) {
                            mNotUp = false;
                            if (mView.isPressed()) setPress(false);
                        }
                        // Clearing mView at up or cancel lets the next touch on any view start a
                        // new sequence.
                        mView = null;
                        break;
                }
            }
            return result;
        }
    }
}
