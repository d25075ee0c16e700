/*
 * Keeps a remembered comment row visible when the soft keyboard opens beneath a collapsing app bar
 * and list. A caller records the tapped row with rememberItem. An app bar offset listener tracks
 * whether the bar is fully collapsed (isTop) and how much collapse remains (topDiv).
 * adjustForKeyboard then collapses the bar, scrolls the list, or both. All views come in through
 * setters and must be set before the adjust, restore, reset or collapse methods run.
 */
package app.circle.comment.keyboard;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.daldaren.basicres.ui.circle.CommentFragment;

import app.util.AppLog;

public class CommentKeyboardHelper {

    private static final String TAG = "CirCleKeyBoardHelper";

    private CommentFragment commentFragment;
    private CoordinatorLayout coordinatorLayout;
    private EditText commentInput;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;

    /**
     * Window y of the remembered row's bottom edge, compared with the input box's top when the
     * keyboard opens.
     */
    public int itemViewBottom;
    public int itemViewHeight;
    public int scrollPosition;
    /**
     * Collapse distance still left in the app bar; zero when the bar is fully collapsed.
     */
    public int topDiv;
    public boolean isTop;
    private ViewPager viewPager;
    private ImageView smileButton;

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setCommentInput(EditText commentInput) {
        this.commentInput = commentInput;
    }

    /**
     * Called with the keyboard's new state; on close, only the smile button icon changes.
     */
    public void adjustForKeyboard(boolean isOpen) {
        if (!isOpen) {
            getSmileButton().setBackgroundResource(com.daldaren.basicres.R.drawable.im_text);
            return;
        }

        int viewLocation[] = new int[2];
        commentInput.getLocationInWindow(viewLocation);

        // how far the remembered item reaches below the top of the input box
        int available = itemViewBottom - viewLocation[1];

        // Positive means the input covers the row: a row bottom of 1200 and an input top of 900
        // leave 300 pixels to reveal.
        if (available > 0) {
            AppLog.d2(TAG, "isTop:" + this.isTop +
                    ",div:" + available + ",topDiv:" + topDiv);
            if(this.isTop){
                // The offset puts the row's bottom at the list's inner bottom edge: height 1000,
                // no padding and an item of 150 give 850 from the top.
                int offset = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom() - itemViewHeight;
                ((LinearLayoutManager)recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(scrollPosition,offset);
            }else{
                // Feeding the gap in as a nested pre-scroll lets the bar's behavior collapse it as
                // a drag would; the consumed array is discarded.
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                behavior.onNestedPreScroll(coordinatorLayout,appBarLayout,recyclerView,
                        0, available, new int[]{0,topDiv}, ViewCompat.TYPE_TOUCH);
                // When the gap exceeds the collapse still left, say 300 against 200, the list
                // itself scrolls to finish revealing the row.
                if(available > topDiv) {
                    int offset = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom() - itemViewHeight;
                    ((LinearLayoutManager)recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(scrollPosition,offset);
                }
            }
        }
        getSmileButton().setBackgroundResource(com.daldaren.basicres.R.drawable.chat_icon_smiles_normal);
    }

    /**
     * Must follow setAppBarLayout; keeps isTop and topDiv current for adjustForKeyboard and
     * restoreScrollState.
     */
    public void addOffsetListener(){
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 down to minus the scroll range. With a range of 300
                // and an offset of -120, topDiv becomes 180; at -300 the bar counts as collapsed.
                if(Math.abs(verticalOffset) >= CommentKeyboardHelper.this.appBarLayout.getTotalScrollRange()){
                    setTopDiv(0);
                    setTop(true);
                }else{
                    setTop(false);
                    setTopDiv(CommentKeyboardHelper.this.appBarLayout.
                            getTotalScrollRange() - Math.abs(verticalOffset));
                }
            }
        });
    }

    public CommentFragment getCommentFragment() {
        return commentFragment;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public int getItemViewBottom() {
        return itemViewBottom;
    }

    public int getItemViewHeight() {
        return itemViewHeight;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public ImageView getSmileButton() {
        return smileButton;
    }

    public int getTopDiv() {
        return topDiv;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public EditText getCommentInput() {
        return commentInput;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Records the row before the keyboard opens: a window top of 700 and a height of 150 store a
     * bottom of 850.
     */
    public void rememberItem(View view, int position) {
        int viewLocation[] = new int[2];
        view.getLocationInWindow(viewLocation);
        setItemViewHeight(view.getHeight());
        setItemViewBottom(viewLocation[1] + getItemViewHeight());
        setScrollPosition(position);
    }

    public void restoreScrollState() {
        // Acts only while pager page 1 is showing; it collapses any app bar range left, then
        // scrolls the comment list to its end.
        if (viewPager.getCurrentItem() == 1) {
            if (!isTop) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, recyclerView,
                        0, topDiv, new int[]{0,topDiv}, ViewCompat.TYPE_TOUCH);
            }

            commentFragment.scrollToBottom();
        }
    }

    /**
     * Scrolls a collapsed list back to its first item, then moves the app bar to offset 0, its
     * fully expanded position.
     */
    public void resetAppBar(){
        if(isTop){
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
        }

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        // Only AppBarLayout.Behavior exposes the offset; any other behavior leaves the bar as it
        // is.
        if(behavior instanceof AppBarLayout.Behavior){
            AppBarLayout.Behavior mBehavior = (AppBarLayout.Behavior) behavior;
            if(mBehavior.getTopAndBottomOffset() != 0) {
                mBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * Pushes the whole scroll range as one nested pre-scroll, so the bar collapses in a single
     * step.
     */
    public void collapseAppBar() {
        int totalRange = appBarLayout.getTotalScrollRange();
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, recyclerView,
                0, totalRange, new int[]{0,totalRange}, ViewCompat.TYPE_TOUCH);
    }

    public void setCommentFragment(CommentFragment commentFragment) {
        this.commentFragment = commentFragment;
    }

    public void setRecyclerView(RecyclerView commentRecyclerView) {
        this.recyclerView = commentRecyclerView;
    }

    public void setCoordinatorLayout(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    public void setItemViewBottom(int itemViewBottom) {
        this.itemViewBottom = itemViewBottom;
    }

    public void setItemViewHeight(int itemViewHeight) {
        this.itemViewHeight = itemViewHeight;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setSmileButton(ImageView smileButton) {
        this.smileButton = smileButton;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setTopDiv(int topDiv) {
        this.topDiv = topDiv;
    }
}
