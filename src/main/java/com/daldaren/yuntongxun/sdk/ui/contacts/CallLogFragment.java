/*
 * Lists the call log of the current SIP account in a ListView, newest first, and lets the user
 * open details, message or call a number, or clear the whole log. A CursorLoader over
 * SipManager.URI_CALLLOGS, filtered by the current account username, is started once on the first
 * onResume. onLoadFinished swaps its cursor into CallLogAdapter, toggles the no-history layout and
 * switches from the progress view to the list. The adapter reports row taps back through
 * CallActionListener. A long press opens a context menu whose handling is skipped when this
 * fragment is not the current tab. The toolbar trash item asks for confirmation before deleting.
 */
package com.daldaren.yuntongxun.sdk.ui.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.daldaren.basicres.manager.MVoipCallManager;
import com.daldaren.component.commonlib.manager.IMConstants;
import com.daldaren.component.commonlib.sipapi.SipManager;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.yuntongxun.sdk.R;
import com.daldaren.yuntongxun.sdk.ui.calllog.CallLogDetailsActivity;
import com.daldaren.yuntongxun.sdk.widgets.StandardVoipFragment;

import app.commonlib.codec.ContactActionUtil;
import app.ui.tabs.TabSwitchable;
import app.util.AppLog;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import ui.toolbar2.MenuIconUtils;

import app.calllog.CallLogAdapter;
import app.calllog.CallLogItemViews;

public class CallLogFragment extends StandardVoipFragment implements CallLogAdapter.CallFetcher,
        CallLogAdapter.CallActionListener, TabSwitchable {

    /**
     * Loader id; onCreateLoader, onLoadFinished and onLoaderReset act only on this id.
     */
    public static final int LOADER_ID = 1;
    private final static String TAG2 = "CallLogFragment";
    /**
     * Context menu item ids added in onCreateContextMenu and matched in onContextItemSelected.
     */
    private final static int MENU_MESSAGE = 2;
    private final static int MENU_CALL = 3;
    /**
     * Set on the first onResume so initLoader runs once per instance; later reloads go through
     * refresh, which restarts the loader.
     */
    public boolean loaderStarted = false;
    private CallLogAdapter adapter;
    /**
     * Looked up lazily by findContainers and reset to null in onActivityCreated, so the next
     * lookup uses the current view hierarchy.
     */
    private View listContainerView = null;
    private View progressContainerView = null;
    private FrameLayout listContainer;
    private ListView listView;
    /**
     * Mirrors whether the list or the progress view is showing; setListShown returns early when
     * the requested state equals it.
     */
    private boolean listShown = false;
    private boolean multiSelectMode;
    private LinearLayout emptyHistoryLayout;

    /**
     * Starts true; the tab host updates it through markCurrentTab, and it gates context menu
     * handling.
     */
    private boolean currentTab = true;

    private void attachAdapter() {
        AppLog.d2(TAG2, "attachAdapter");
        setupAdapter();
    }

    /**
     * Needs getView() to be non-null, so it only works after onCreateView has returned.
     */
    private void findContainers() {
        if (listContainerView != null)
            return;
        // Same id as listContainer in bindViews, so both fields refer to one view from the layout.
        listContainerView = getView().findViewById(R.id.listContainer);

        progressContainerView = getView().findViewById(R.id.progressContainer);
    }

    private void bindViews(View parent) {
        listContainer = (FrameLayout) parent.findViewById(R.id.listContainer);
        listView = (ListView) parent.findViewById(R.id.call_log_list);
        emptyHistoryLayout = (LinearLayout) parent.findViewById(R.id.no_history_llty);
    }

    /**
     * Multi-select mode gives single choice with unfocusable items; otherwise rows have no choice
     * mode and their child views can take focus.
     */
    private void configureListView() {
        final ListView lv = this.listView;
        lv.setVerticalFadingEdgeEnabled(true);
        if (multiSelectMode) {
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setItemsCanFocus(false);

        } else {
            lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
            lv.setItemsCanFocus(true);
        }
        // Required for long presses on rows to reach onCreateContextMenu.
        registerForContextMenu(this.listView);
    }

    private void sendMessageTo(String phone) {
        // The phone number is converted to a user name before the chat is opened.
        HttpMessageUtils.openChat(getActivity(), ContactActionUtil.getUserName(phone), null);
    }

    /**
     * The adapter is created once and reused, but reattached on every call so a recreated list
     * view gets the same adapter.
     */
    private void setupAdapter() {
        if (adapter == null) {
            AppLog.d2(TAG2, "Attach call log adapter now");
            adapter = new CallLogAdapter(getActivity(), this);
            adapter.setListener(this);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onPrimaryAction(int position, long[] numberIds) {
        Intent i = new Intent(getActivity(), CallLogDetailsActivity.class);
        // Only the id array is passed to the details screen, under the key "EXTRA_CALL_LOG_IDS".
        i.putExtra("EXTRA_CALL_LOG_IDS", numberIds);
        getActivity().startActivity(i);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ID) {
            // The adapter must already exist; onViewCreated attaches it before the loader is
            // started in onResume.
            swapCursor(data);
            // update emptyView's visibility
            emptyHistoryLayout.setVisibility(data.getCount() > 0 ? View.GONE : View.VISIBLE);
            // Animates the switch only while resumed; a load that finishes earlier switches
            // without the fade.
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }
    }

    public void swapCursor(Cursor newCursor) {
        adapter.changeCursor(newCursor);
    }

    /**
     * Builds the dialog directly so the title, message and both buttons can be set on the
     * AlertDialog itself.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        AlertDialog myDialog = dialog.create();
        myDialog.setTitle(R.string.callLog_delDialog_title);
        myDialog.setMessage(getString(R.string.callLog_delDialog_message));
        myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.callLog_delDialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Deletes every call log row whose current_username matches the active
                            // account, the same filter the loader uses; any failure shows a retry
                            // toast and is logged.
                            getActivity().getContentResolver().delete(SipManager.URI_CALLLOGS,
                                    "current_username=?",
                                    new String[]{SipProfile.getCurrentAccountUsername()});
                        } catch (Exception e) {
                            ToastUtils2.show(getActivity(), R.string.please_try_again, Toast.LENGTH_LONG);
                            AppLog.errorWithTrace(TAG2, "", e);
                        }
                    }
                });
        // A null listener makes the negative button just dismiss the dialog.
        myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.callLog_delDialog_no),
                (DialogInterface.OnClickListener) null);
        // Failure to show the dialog is only logged; nothing is deleted in that case.
        try {
            myDialog.show();
        } catch (Exception e) {
            AppLog.e2(TAG2, "error while trying to show deletion yes/no dialog");
        }
    }

    @Override
    public boolean isCurrentTab() {
        return currentTab;
    }

    @Override
    public void markCurrentTab(boolean isCurrentTab) {
        currentTab = isCurrentTab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Always start off in this mode
        listShown = false;

        listContainerView = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (voipHelper == null) {
            voipHelper = SettingsHelper.getInstance(getActivity());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu selections are offered to every fragment in the activity, so a fragment
        // that is not the current tab passes the item on.
        if (!isCurrentTab()) {
            return super.onContextItemSelected(item);
        }

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Falls back to an empty number when no adapter exists yet.
        String phone = adapter != null ? adapter.getNumberAt(menuInfo.position) : "";
        switch (item.getItemId()) {
            case MENU_MESSAGE:
                sendMessageTo(phone);
                break;
            case MENU_CALL:
                // The call action reads the entry from the row's view tags, not from the position;
                // rows without a CallLogItemViews tag do nothing, yet the item is still reported
                // as handled.
                Object obj = menuInfo.targetView.getTag();
                if (obj instanceof CallLogItemViews) {
                    CallLogItemViews viewHolder = (CallLogItemViews) obj;
                    CallLogAdapter.CallLogEntry callLog = (CallLogAdapter.CallLogEntry) viewHolder.primaryActionView.getTag();
                    // onSecondaryAction uses only the number and places a voice call.
                    onSecondaryAction(callLog.number, callLog.accountId);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu is called and the trash item appears.
        setHasOptionsMenu(true);
    }

    /**
     * Message is added before call, so it comes first in the menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.dilog_title);
        menu.add(0, MENU_MESSAGE, 0, R.string.place_message);
        menu.add(0, MENU_CALL, 0, R.string.place_phone);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (LOADER_ID == id) {
            // Selects calls for the current account only, sorted by date descending, so the newest
            // call is the first row.
            return new CursorLoader(getActivity(), SipManager.URI_CALLLOGS,
                    new String[]{"_id", "name", "numberlabel", "numbertype",
                            "duration", "date", "new", "number", "type",
                            "account_id", "username", "call_mode"},
                    "current_username=?",
                    new String[]{SipProfile.getCurrentAccountUsername()},
                    "date DESC");
        }
        // Any other id gets a loader over Uri.EMPTY with no projection or filter.
        return new CursorLoader(getActivity(), Uri.EMPTY, null, null, null, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // When a parent fragment is not visible the menu is left untouched; otherwise it is
        // cleared and replaced with the call log menu so only its items show.
        if (getParentFragment() != null &&
                !getParentFragment().getUserVisibleHint()) {
            return;
        }

        if (getUserVisibleHint() && getActivity() != null) {
            menu.clear();
            inflater.inflate(R.menu.call_log_toolbar_menus, menu);
            MenuIconUtils.setMenuItemIcon(menu, R.id.call_log_del, R.drawable.ic_ab_trash_selector);

        }
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before returning so onViewCreated can attach the adapter and configure
        // the list.
        View view = inflater.inflate(R.layout.call_log_layout, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLog.d2(TAG2, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed. We need to make sure we are no
        // longer using it.
        if (cursorLoader.getId() == LOADER_ID) {
            swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.call_log_del) {
            showDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Made visible on each resume, regardless of the list/progress state.
        listContainer.setVisibility(View.VISIBLE);

        // initLoader runs only once; later resumes keep using the existing loader.
        if (!loaderStarted) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
            loaderStarted = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the adapter is attached before the list is configured, and both rely on
        // the views bound in onCreateView.
        attachAdapter();

        configureListView();
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Reattaches the adapter and reloads only while resumed; when not resumed no reload happens
     * here.
     */
    @Override
    public void refresh() {
        attachAdapter();
        if (isResumed()) {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public void onSipProfileLoaded(SipProfile profile) {

    }

    @Override
    public void onSecondaryAction(String number, Long accId) {
        // Always starts a voice call; the account id argument is not used.
        MVoipCallManager.startCallAction(getActivity(), IMConstants.CallType.VOICE, number, false);
    }

    /**
     * Control the state of the list. Depending on <var>shown</var>:
     * <ul>
     * <li>If shown == true, then we will display the list and hide
     * the progress indicator.
     * <li>If shown == false, then we will hide the list and show a
     * progress indicator.
     * </ul>
     * <p>
     * The transitions to the hidden or shown states can be performed animated.
     * </p>
     *
     * @param shown   True to show the list, else hide it.
     * @param animate True to perform animation in the state change, false for instantaneous.
     */
    private void setListShown(boolean shown, boolean animate) {
        findContainers();

        // Repeated calls with the same state return here, so onLoadFinished firing twice animates
        // only once.
        if (listShown == shown) {
            return;
        }
        // The new state is recorded even when the containers are missing, so a later call with the
        // same value will not retry the switch.
        listShown = shown;
        if (listContainerView != null && progressContainerView != null) {
            if (shown) {
                if (animate) {
                    listContainerView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in));
                }
                listContainerView.setVisibility(View.VISIBLE);
                progressContainerView.setVisibility(View.GONE);
            } else {
                if (animate) {
                    listContainerView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out));
                }
                listContainerView.setVisibility(View.GONE);
                progressContainerView.setVisibility(View.VISIBLE);
            }
        }
    }

}
