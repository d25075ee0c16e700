/*
 * Base fragment for the detail screen of a post or work item: it shows the item's text, images and
 * publisher avatar, a tabbed pager of child fragments (like, comment and, for some workType
 * values, task), and a comment bar that switches between the soft keyboard and an emoji panel.
 * Setup is split across the lifecycle: onCreate reads the active profile and the share flag and
 * then calls initData, onViewCreated binds views, attaches keyboard listeners, builds the pager
 * and wires the send button, and onActivityCreated calls initPresenter and then loadData.
 * Subclasses fill the abstract hooks for loading, sending, replying and task writing. The comment
 * bar's open or closed state lives only in view visibility, driven through showCommentBar, while
 * contextData and selectedCommentId carry the last tapped item into the context menu handler.
 */
package com.daldaren.basicres.ui.circle;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.daldaren.basicres.R;
import com.daldaren.basicres.emojicon.EmojiconTextView;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.ui.work.TaskFragment;
import com.daldaren.basicres.widgets.animview.GoodLikeView;
import com.daldaren.basicres.widgets.viewpagerindicator.CommTabPageIndicator;
import com.daldaren.component.commonlib.api.circle.CircleImageAttachment;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.api.circle.NewWorkImageAttachment;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.MessageModuleUtils;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;

import app.transfer.ProcessNotifyInterface;
import app.skin.theme.CloudThemeHelper;
import app.skin.SkinManager;
import app.util.DeviceUtils;
import com.daldaren.basicres.utils.web.WebJumpUtils;
import app.util.FileUtils;
import app.util.IdGenerator;
import app.util.ImageUtils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import app.util.SystemBarUtils;
import ui.toolbar2.DeviceCheck;
import ui.toolbar2.MenuIconUtils;
import ui.toolbar2.InputMethodHelper;
import app.util.menu.ToolbarMenuUtils;
import app.circle.comment.CircleImageAdapter;
import app.circle.comment.keyboard.CommentKeyboardHelper;
import app.circle.comment.keyboard.LikeHelper;
import app.circle.comment.listener.CommentActionListener;
import app.circle.comment.listener.CommentInputListener;
import app.circle.comment.listener.RecyclerListener;
import app.soltavia.SoltaViaHelper;
import app.forward.ForwardMessageInfo;
import app.circleimage.MediaDisplayUtils;
import com.daldaren.basicres.utils.ClipboardHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base; CommentFragment is handed this instance as its action target in setupViewPager,
 * so comment taps come back through the listener methods below.
 */
public abstract class CircleAndWorkDetailFragment extends BasicNoToolBarFragment implements CommentActionListener, RecyclerListener, CommentInputListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{

    public Toolbar toolbar;
    public RelativeLayout kpSwitchRootLayout;
    public CoordinatorLayout mainContentLayout;
    public AppBarLayout appBarLayout;
    public RelativeLayout stickyNavIndicatorLayout;
    public CommTabPageIndicator tabIndicator;
    public ViewPager viewPager;

    public LinearLayout threeButtonLayout;
    public LinearLayout commentSendLayout;
    public EditText commentEditor;
    public Button sendButton;
    public ImageView smileButton;
    public KPSwitchPanelLinearLayout panelRoot;
    public ImageView shadeView;

    public TextView emptyShareInfoView;

    /**
     * Set by onItemSelected and read by context menu item 8, which saves its url and local file to
     * cloud storage; it keeps the last selection until replaced.
     */
    public ForwardMessageInfo contextData;
    /**
     * Created in onCreate, before any view exists, because bindViews hands it the coordinator, app
     * bar, pager, editor and smile button as they are found.
     */
    public CommentKeyboardHelper circlePresenter;

    public ImageView writeTaskButton;

    /**
     * Returned by KeyboardUtil.attach in initKeyboardPanel and passed back to KeyboardUtil.detach
     * in onDestroyView.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Set by onReplyClicked; context menu item 3 uses it only when it is non-empty.
     */
    public String selectedCommentId;

    public LikeFragment likeFragment;
    public CommentFragment commentFragment;
    public TaskFragment taskFragment;
    public CirclePagerAdapter pagerAdapter;

    /**
     * Active profile read in onCreate; its username is compared with reply and like authors to
     * find the current user's own entries.
     */
    public SipProfile sipProfile = null;
    public DisplayMetrics displayMetrics;
    public ClipboardHelper copyHelper;
    public SettingsHelper workHelper;
    /**
     * When true, the next keyboard-hidden callback does not collapse the comment bar; the callback
     * sets it back to false every time, so it skips one close only.
     */
    public boolean suppressPanelClose = false;

    /**
     * Together with isWorkForShare this enables the task tab and write-task button: workType 1
     * when not shared, 4 when shared. It must hold its value by the time onViewCreated runs, for
     * example from initData.
     */
    public int workType = 0;
    /**
     * Read in onCreate from the host intent extra "key_work_for_share", false when absent.
     */
    public boolean isWorkForShare = false;

    /** Shown while the detail is loading. */
    public View loadingView;
    /** The text of the post or work item. */
    public EmojiconTextView contentText;
    public GridView imageGridView;


    /**
     * Called from onActivityCreated, just before loadData.
     */
    public abstract void initPresenter();

    /**
     * Called at the end of onCreate, after sipProfile, circlePresenter and isWorkForShare are set
     * but before any view is bound.
     */
    public abstract void initData();

    /**
     * Called as the last step of bindSendActions, so views, pager and send listeners already
     * exist.
     */
    public abstract void initUi();

    /**
     * Receives trimmed, non-empty text, prefixed with the editor hint and a space when a hint was
     * set.
     */
    public abstract void sendComment(String comment);

    /**
     * Called once from setupWriteTask and again on every page change, only for task-enabled types.
     */
    public abstract void refreshWriteTaskButton();

    public abstract void openWriteTask();

    /**
     * Subclasses bind their own subviews.
     */
    public abstract void bindSubviews(View mainView);

    /**
     * Invoked from context menu item 3 with selectedCommentId.
     */
    public abstract void replyToComment(String commentId);

    /**
     * Called after initPresenter in onActivityCreated, when all views are bound.
     */
    public abstract void loadData();

    /**
     * Looks up the shared layout and passes pieces to circlePresenter as it goes; setupToolbar
     * runs first and setupWriteTask last, since it registers a listener on the already found
     * viewPager.
     */
    private void bindViews(View mainView) {
        setupToolbar(mainView);
        //layout
        kpSwitchRootLayout = mainView.findViewById(R.id.kpswitchrootrelativelayout);
        mainContentLayout = mainView.findViewById(R.id.main_content);
        circlePresenter.setCoordinatorLayout(mainContentLayout);
        appBarLayout = mainView.findViewById(R.id.appBarLayout);
        circlePresenter.setAppBarLayout(appBarLayout);
        stickyNavIndicatorLayout = mainView.findViewById(R.id.id_stickynavlayout_indicator);
        tabIndicator = mainView.findViewById(R.id.tab_indicator);
        //修改tab颜色
        if (!CloudThemeHelper.isDefaultTheme(getActivity())) {
            ColorStateList colorStateList = SkinManager.getInstance().getColorStateList(R.color.actionbar_title_text_selector_color);
            tabIndicator.setCsl(colorStateList);
        }

        viewPager = mainView.findViewById(R.id.id_stickynavlayout_viewpager);
        circlePresenter.setViewPager(viewPager);
        //comment
        threeButtonLayout = mainView.findViewById(R.id.llyt_three_layout);
        commentSendLayout = mainView.findViewById(R.id.comment_send_layout);
        commentEditor = mainView.findViewById(R.id.embedded_text_editor);
        sendButton = mainView.findViewById(R.id.send_button);
        smileButton = mainView.findViewById(R.id.smile_button);
        circlePresenter.setCommentInput(commentEditor);
        circlePresenter.setSmileButton(smileButton);
        panelRoot = mainView.findViewById(R.id.panel_root);
        shadeView = mainView.findViewById(R.id.iv_shade);
        emptyShareInfoView = mainView.findViewById(R.id.empty_share_info_layout);
        loadingView = mainView.findViewById(R.id.detail_loading_view);
        contentText = mainView.findViewById(R.id.detail_content_text);
        imageGridView = mainView.findViewById(R.id.detail_image_grid);
        // Runs after every shared field is assigned, so subclass bindings can use them.
        bindSubviews(mainView);
        setupWriteTask(mainView);
    }

    /**
     * Builds tabs in order task (if enabled), like, comment (unless comments are disabled).
     * Example: workType 1, not shared, comments enabled gives 3 pages, opens on index 2, the
     * comment tab, and keeps all 3 alive.
     */
    private void setupViewPager() {
        ArrayList<Fragment> fragmentsList = new ArrayList<>();
        if ((!isWorkForShare && 1 == workType) || (isWorkForShare && workType == 4)) {
            taskFragment = TaskFragment.newInstance();
            fragmentsList.add(taskFragment);
        }
        likeFragment = LikeFragment.newInstance();
        commentFragment = CommentFragment.newInstance();
        // The comment fragment is created and given to circlePresenter even when its tab is left
        // out below.
        circlePresenter.setCommentFragment(commentFragment);
        fragmentsList.add(likeFragment);
        if (!IdGenerator.isCommentDisabled()) {
            fragmentsList.add(commentFragment);
        }
        pagerAdapter = new CirclePagerAdapter(getChildFragmentManager(), fragmentsList, getActivity());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        commentFragment.setCircleAction(this);
        // Opens on the last tab: comment when present, otherwise like.
        viewPager.setCurrentItem(fragmentsList.size() - 1);
        // A limit equal to the page count keeps every page's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
    }

    /**
     * Wires the comment bar's touch and click handling, then hands off to initUi.
     */
    private void bindSendActions() {
        circlePresenter.addOffsetListener();
        commentEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the editor sets the smile icon back to its normal drawable.
                smileButton.setBackgroundResource(R.drawable.chat_icon_smiles_normal);
            }
        });
        // The shade covers the content while the bar is open; any touch on it closes keyboard,
        // panel and bar, and returning true consumes the touch so views beneath do not get it.
        shadeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboardPanel();
                return true;
            }
        });
        //click sendButton listener
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input counts as empty and shows the toast instead of
                // sending.
                String input = commentEditor.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    InputMethodHelper.hideSoftInput(getActivity(), sendButton);
                    // Keyboard, emoji panel and bar are all closed before the comment is handed to
                    // sendComment.
                    panelRoot.setVisibility(View.GONE);
                    showCommentBar(false);
                    String replyCnname = null;
                    // The hint set by onCommentClicked becomes a reply prefix: hint "@X" with
                    // input "hi" sends "@X hi"; an empty hint sends "hi" unchanged.
                    if (!TextUtils.isEmpty(commentEditor.getHint())) {
                        replyCnname = commentEditor.getHint().toString();
                    }
                    replyCnname = TextUtils.isEmpty(replyCnname) ? "" : replyCnname + " ";
                    input = replyCnname + input;
                    sendComment(input);
                } else {
                    ToastUtils2.show(getActivity(), getResources().getString(R.string.txt_content_can_not_null), Toast.LENGTH_SHORT);
                }
            }
        });
        initUi();
    }


    /**
     * Opens the profile of the given user id through the message module.
     */
    private void openReplierProfile(String replier) {
        MessageModuleUtils.openProfile(replier);
    }

    @Override
    public void onItemSelected(ForwardMessageInfo msgInfo) {
        contextData = msgInfo;
    }

    @Override
    public void onRecyclerReady(RecyclerView recyclerView) {
        circlePresenter.setRecyclerView(recyclerView);
    }

    @Override
    public void onCommentClicked(int index, View itemView, NCircleNews.Comments comments) {
        // The tapped row and its index go to circlePresenter before the keyboard opens.
        circlePresenter.rememberItem(itemView, index);
        String replier = "";
        String cnname = "";
        // A null comment leaves replier and cnname empty, so the else branch runs with hint "@".
        if (comments != null) {
            replier = comments.replier;
            cnname = comments.cnname;
        }
        // Both branches open the bar, focus the editor and show the keyboard; tapping one's own
        // comment clears the hint, anyone else's sets "@cnname", which the send button turns into
        // a reply prefix.
        if (sipProfile.username.equals(replier)) {
            showCommentBar(true);
            commentEditor.requestFocus();
            InputMethodHelper.showSoftInput(getActivity(), commentEditor);
            commentEditor.setHint("");
        } else {
            showCommentBar(true);
            commentEditor.requestFocus();
            InputMethodHelper.showSoftInput(getActivity(), commentEditor);
            commentEditor.setHint("@" + cnname);
        }
    }

    @Override
    public void onReplyClicked(String commentId) {
        selectedCommentId = commentId;
    }

    @Override
    public void onInputVisibilityChanged(boolean refresh) {
    }

    /**
     * Double tap routes to "/conversation/messageChoice" with the content captured at binding
     * time, sent as text/plain.
     */
    public void setupForwardOnDoubleClick(EmojiconTextView tvContent, final String content) {
        tvContent.setOnDoubleClickCallback(new EmojiconTextView.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                ARouter.getInstance().build("/conversation/messageChoice").withString("msg_content", content)
                        .withString("msg_type", "text/plain").navigation();
            }
        });
    }

    /**
     * Acts only while the editor is visible, so a closed bar is left untouched.
     */
    public void hideKeyboardPanel() {
        if (commentEditor.getVisibility() == View.VISIBLE) {
            InputMethodHelper.hideSoftInput(getActivity(), sendButton);
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
            showCommentBar(false);
        }
    }

    /**
     * Opening shows shade and input and hides the three-button row at once; closing hides shade
     * and input and shows the row again 100 ms later through the view's message queue.
     */
    private void showCommentBar(boolean isShow) {
        if (isShow) { // 打开评论栏
            // 遮罩层
            shadeView.setVisibility(View.VISIBLE);
            commentSendLayout.setVisibility(View.VISIBLE);
            threeButtonLayout.setVisibility(View.GONE);
        } else { // 关闭评论栏
            shadeView.setVisibility(View.GONE);
            commentSendLayout.setVisibility(View.GONE);
            if (threeButtonLayout != null) {
                threeButtonLayout.postDelayed(new Runnable() {
                    public void run() {
                        threeButtonLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }
    }

    /**
     * Casts the host to AppCompatActivity to install the toolbar as its action bar, so the host
     * must be one.
     */
    public void setupToolbar(View mainView) {
        toolbar = mainView.findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(getContext(), R.style.Toolbar_TitleText);
        ToolbarMenuUtils.getInstance().setupMenu(toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        SystemBarUtils.getInstance().setup(getActivity(), toolbar);
        MenuIconUtils.getInstance().applyTitleColor(getActivity(), toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation tap closes panel and keyboard and collapses the bar before finishing
                // the host activity.
                hidePanel(false);
                getActivity().finish();
            }
        });
    }

    /**
     * The button is always looked up, but it only gets its refresh, page listener and click
     * handler for task-enabled types.
     */
    public void setupWriteTask(View mainView) {
        writeTaskButton = mainView.findViewById(R.id.iv_work_write_task);
        if ((!isWorkForShare && 1 == workType) || (isWorkForShare && workType == 4)) {
            refreshWriteTaskButton();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    refreshWriteTaskButton();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
            writeTaskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWriteTask();
                }
            });
        }
    }

    /**
     * Unlike hideKeyboardPanel, this closes panel, keyboard and bar whether or not the editor is
     * visible.
     */
    public void hidePanel(boolean isShowPanel) {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        showCommentBar(false);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
    }

    /**
     * Handled ids return true; id 3 always passes on to super after an optional reply, and id 8
     * consumes the event only when contextData is present and valid.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Capture context menu item selection.
        switch (item.getItemId()) {
            case 1:// Copy.
                // The pending text is stored by bindCopyContextMenu when the menu is built, so it
                // matches the view that was long-pressed.
                String content = copyHelper.getPendingText();
                copyHelper.copyToClipboard("", content);
                break;
            case 3:
                if (!TextUtils.isEmpty(selectedCommentId)) {
                    replyToComment(selectedCommentId);
                }
                return super.onContextItemSelected(item);
            case 8:
                if (contextData != null && contextData.isValid()) {
                    FragmentActivity activity = getActivity();
                    // The size passed is the local file's length, which File.length reports as 0
                    // if the file does not exist; the outcome is shown by shareCallback.
                    Disk.saveFilesToCloud(activity, contextData.url, new java.io.File(contextData.localPath).length(), shareCallback);
                    break;
                }
                return super.onContextItemSelected(item);
            case 11:// Collect Text.
                SoltaViaHelper.getInstance().collectWithDialog(getActivity());
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Bar state is read from the input layout's visibility; no separate flag is kept.
     */
    public boolean isCommentBarVisible() {
        return commentSendLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Keyboard hide collapses the bar only when the emoji panel is GONE, so switching from
     * keyboard to panel leaves the bar open.
     */
    private void initKeyboardPanel() {
        globalLayoutListener = KeyboardUtil.attach(getActivity(), panelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isOpenKeyboard) {
                if (!suppressPanelClose) {
                    if (!isOpenKeyboard) {
                        if (panelRoot.getVisibility() == View.GONE) {
                            showCommentBar(false);
                        }
                    }
                }
                suppressPanelClose = false;
                // circlePresenter is told the keyboard state on every callback, including the
                // suppressed ones.
                circlePresenter.adjustForKeyboard(isOpenKeyboard);
            }
        });
        // The smile button toggles between panel and keyboard; the presenter is told the keyboard
        // is open exactly when the panel is not.
        KPSwitchConflictUtil.attach(panelRoot, smileButton, commentEditor, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean openPanel) {
                commentEditor.requestFocus();
                circlePresenter.adjustForKeyboard(!openPanel);
            }
        });

    }

    /**
     * 404 shows the not-found text with typeName, 400 or 403 the no-permission text; any other
     * code changes nothing.
     */
    public void showLoadError(int statusCode, String typeName) {
        if (statusCode == 404) {
            emptyShareInfoView.setText(getString(R.string.empty_work_info_desc, typeName));
            showEmptyView();
        } else if (statusCode == 400 || statusCode == 403) {
            emptyShareInfoView.setText(R.string.txt_work_no_permission);
            showEmptyView();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_and_work_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listener registered in initKeyboardPanel must be removed here, or it outlives the view.
        KeyboardUtil.detach(getActivity(), globalLayoutListener);//注意内存泄露
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Profile, helpers and circlePresenter are set before initData runs at the end, so it can
        // use them.
        sipProfile = SipProfile.getActiveProfile();
        copyHelper = ClipboardHelper.from(getActivity());
        displayMetrics = getResources().getDisplayMetrics();
        workHelper = SettingsHelper.getInstance(getActivity());
        circlePresenter = new CommentKeyboardHelper();
        // Reads the share flag from the host activity's intent.
        isWorkForShare = getActivity().getIntent().getBooleanExtra("key_work_for_share", false);
        initData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initKeyboardPanel needs panelRoot, smileButton and commentEditor,
        // setupViewPager needs viewPager and tabIndicator, and bindSendActions ends by calling
        // initUi.
        bindViews(view);//主要布局
        initKeyboardPanel();//事件注册
        setupViewPager();//Fragments
        bindSendActions();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so loaded data can be written into bound views.
        initPresenter();
        loadData();
    }

    /**
     * Result handler for the cloud save in context menu item 8: toasts on success or failure,
     * nothing on onComplete.
     */
    public ProcessNotifyInterface shareCallback = new ProcessNotifyInterface() {
        @Override
        public void onComplete(int responseCode, String fingerPrint) {
        }

        @Override
        public void onFailure(int responseCode) {
            Toast.makeText(getActivity(), R.string.failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String path) {
            Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens a fresh comment with no anchor row (bottom 0 sent to circlePresenter) and no hint, so
     * the sent text gets no reply prefix.
     */
    public void showNewCommentInput() {
        circlePresenter.setItemViewBottom(0);
        showCommentBar(true);
        commentEditor.requestFocus();
        InputMethodHelper.showSoftInput(getActivity(), commentEditor);
        commentEditor.setHint("");
    }

    /**
     * Loads the photo asynchronously, opens the publisher profile on click and darkens the image
     * by 30 while pressed; onTouch returns false so the click still fires.
     */
    public void bindAvatar(final ImageView sharedPortraitImage, String publisherCnname, final String publisherId, String headUrl, long timeStamp) {
        ContactsAsyncHelper.loadContactPhoto(this.getActivity(), sharedPortraitImage, publisherId, publisherCnname, headUrl, sipProfile, true, false);
        sharedPortraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openReplierProfile(publisherId);
            }
        });
        sharedPortraitImage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageUtils.changeLight(sharedPortraitImage, -30);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageUtils.changeLight(sharedPortraitImage, 0);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Stops at the first like whose replier equals the current username; a null list counts as not
     * liked.
     */
    public void updateLikeState(List<NCircleNews.Goods> mGoods, GoodLikeView mGoodsLikeView) {
        boolean iHasLiked = false;
        if (mGoods != null) {
            Iterator<NCircleNews.Goods> mGoodsIterator = mGoods.iterator();
            while (mGoodsIterator.hasNext()) {
                NCircleNews.Goods info = mGoodsIterator.next();
                if (info.replier.equals(sipProfile.username)) {
                    iHasLiked = true;
                    break;
                }
            }
        }
        LikeHelper.getInstance().updateLikeState(iHasLiked, mGoodsLikeView);
    }

    /**
     * An empty path list does nothing and leaves the grid's visibility as it was. w and h end as
     * the last image's size, which showImageGrid uses only when there is one image.
     */
    public void showCircleImages(GridView mGridView, String brandId, String publisherName, int numColumns, int gridHorizontalSpacing, CircleImageAttachment circle_img_info, int key) {
        int count = circle_img_info.getOriginalImagePath().size();
        if (count > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int w = 0, h = 0;
            ArrayList<ImageUtil> mImageData = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ImageUtil u = new ImageUtil();
                u.setThumbnailsPath(circle_img_info.getOriginalImagePath().get(i));
                // Dimensions are copied only when the width list matches the path count; otherwise
                // w and h stay 0.
                if (circle_img_info.getOriginalImageWidth().size() == count) {
                    u.setWidth(circle_img_info.getOriginalImageWidth().get(i));
                    u.setHeight(circle_img_info.getOriginalImageHeight().get(i));
                    w = u.getWidthInt();
                    h = u.getHeightInt();
                }
                mImageData.add(u);
            }
            showImageGrid(mGridView, brandId, publisherName, numColumns, gridHorizontalSpacing, w, h, params, mImageData, count, key);
        }
    }

    /**
     * One image uses a single column sized by computeCircleSize; several fill the parent width.
     * For key 3 with four images the grid gets two columns: screen 1080 px and spacing 12 give
     * (1080-12)/3 = 356, so width 712.
     */
    private void showImageGrid(GridView share_image_gv, String brandId, String publisherName, int numColumns, int gridHorizontalSpacing, int w, int h, LinearLayout.LayoutParams params, ArrayList<ImageUtil> mImageData, int size, int key) {

        CircleImageAdapter mImageAdapter1 = new CircleImageAdapter(this.getActivity(), mImageData, key);
        mImageAdapter1.setGridWidth(gridHorizontalSpacing);
        share_image_gv.setAdapter(mImageAdapter1);
        mImageAdapter1.setFragment(this);
        mImageAdapter1.setCircleId(String.valueOf(brandId));
        mImageAdapter1.setPublisherName(publisherName);
        share_image_gv.setVisibility(View.VISIBLE);
        if (size == 1) {
            share_image_gv.setNumColumns(1);
            int[] arr = MediaDisplayUtils.computeCircleSize(getContext(), w, h, key);
            params.width = arr[0];
            params.height = arr[1];
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (key == 3 && size == 4) { // 四张图片时按两列排列，并在此处设置宽度
                int mImageWidth = (DeviceUtils.getScreenWidth() - gridHorizontalSpacing) / 3;
                params.width = 2 * mImageWidth;
                numColumns = 2;
            }
            share_image_gv.setNumColumns(numColumns);
        }
        share_image_gv.setLayoutParams(params);
    }

    /**
     * Null or empty lists do nothing; each attachment carries its own size, and w and h again end
     * as the last one's.
     */
    public void showWorkImages(GridView mGridView, String brandId, String publisherName, int numColumns, int gridHorizontalSpacing, ArrayList<NewWorkImageAttachment> work_img_info, int key) {
        if (work_img_info != null && work_img_info.size() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int w = 0, h = 0;
            ArrayList<ImageUtil> mImageData = new ArrayList<>();
            for (NewWorkImageAttachment info : work_img_info) {
                ImageUtil data = new ImageUtil();
                data.setThumbnailsPath(info.getOriginalImagePath());
                data.setWidth(info.getOriginalImageWidth());
                data.setHeight(info.getOriginalImageHeight());
                w = data.getWidthInt();
                h = data.getHeightInt();
                mImageData.add(data);
            }
            showImageGrid(mGridView, brandId, publisherName, numColumns, gridHorizontalSpacing, w, h, params, mImageData, work_img_info.size(), key);
        }
    }

    /** The text of the post (key 3) or work item (key 4): links made clickable, long press copies. */
    public void bindContentText(String id, String content, String publisher) {
        // Empty content hides the view, but the text and context menu are still set.
        contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        contentText.setText(content);
        WebJumpUtils.fixTextView(getActivity(), contentText);
        bindCopyContextMenu(contentText, content, id, publisher);
    }

    /** The images attached to the post or work item, three to a row. */
    public void bindAttachments(String id, String publisher, NCircleNews.File file, int key) {
        if (file != null && file.imageAttachment != null) {
            // Grid spacing is 4 dp converted to pixels.
            showCircleImages(imageGridView, id, publisher, 3, DeviceUtils.dpToPx(getActivity(), 4), file.imageAttachment, key);
        }
    }

    /**
     * Menu ids 1 and 11 must match the cases in onContextItemSelected; building the menu stores
     * the content as pending text and calls collect with it each time.
     */
    public void bindCopyContextMenu(TextView contentTV, final String content, final String fastId, final String uri) {
        contentTV.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, 1, 0, R.string.copy);
                if (DeviceCheck.isCollectAvailable()) {
                    menu.add(0, 11, 0, R.string.collect_message_text);
                }
                ClipboardHelper.from(getActivity()).setPendingText(content);
                SoltaViaHelper.getInstance().collect(fastId, content, "text/plain", uri);
            }
        });
    }

    /**
     * Hides the whole root layout, comment bar included, and shows only the message view.
     */
    public void showEmptyView() {
        kpSwitchRootLayout.setVisibility(View.GONE);
        emptyShareInfoView.setVisibility(View.VISIBLE);
    }
}
