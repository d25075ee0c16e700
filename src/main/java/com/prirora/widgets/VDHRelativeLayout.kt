/*
 * Hosts a pager plus a tab strip that the user drags up to reveal more rows of tabs, with one or
 * two shade views darkening as the strip opens. A ViewDragHelper created in init receives the
 * touches through onInterceptTouchEvent and onTouchEvent. Its callback clamps the strip's top
 * between its collapsed and fully open positions, grows the strip's size by the amount the top
 * moves, and maps the total drag to shade alpha; on release, animators settle the strip fully open
 * or closed. setTabcount and onSizeChanged feed updateLayoutSizes, which derives the positions and
 * coefficients the drag reads, and on tablets width and left margin stand in for height and bottom
 * margin.
 */
package com.prirora.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.daldaren.basicres.widgets.NoScrollViewPager
import com.daldaren.component.commonlib.api.appdata.HomeTabData
import com.prirora.R
import app.home.TabViewCallback
import app.util.AppLog
import app.util.DeviceUtils
import kotlin.math.abs
import kotlin.math.ceil

/**
 * 可拖动展开Tab区域的RelativeLayout
 */
class VDHRelativeLayout : RelativeLayout {
    private val logTag = "VDHRelativeLayout"

    /**
     * Taken as child 0 in onFinishInflate; its bottom margin (left margin on tablets) is kept
     * equal to the collapsed strip size so the pager stops where the strip begins.
     */
    lateinit var relViewPager: NoScrollViewPager
    lateinit var dragHelper: ViewDragHelper
    lateinit var dragView: View
    lateinit var tabDivider:View
    lateinit var tabContainer:View
    lateinit var homeShadeView: View
    /**
     * Collapsed strip size: one row of tabs plus the slide handle and divider when dragging is
     * possible.
     */
    var dragViewDefaultHeight:Int = 0
    /**
     * Fully open strip size with all maxScaleHeight rows; equals dragViewDefaultHeight when there
     * are 5 tabs or fewer.
     */
    var dragViewMaxHeight:Int = 0
    /**
     * Strip top when collapsed, i.e. parent size minus dragViewDefaultHeight; the lower clamp
     * bound for the drag.
     */
    var dragViewOriginTop = 0
    /**
     * Release threshold: a strip released with its top at or above this value opens fully, below
     * it closes.
     */
    var dragViewAutoBackTop = 0
    /**
     * Strip top when fully open, parent size minus dragViewMaxHeight; the upper clamp bound.
     */
    var dragViewMinTop = 0
    /**
     * Drag distance from collapsed to fully open, dragViewOriginTop minus dragViewMinTop.
     */
    var dragMoveHeight = 0
    /**
     * Shade alpha gained per pixel dragged, maxAlpha / dragMoveHeight.
     */
    var alphaCoefficient = 1.0f
    /**
     * Shade alpha when fully open, on the 0..255 drawable alpha scale, so the shade reaches about
     * half opacity.
     */
    val maxAlpha = 128
    val minAlpha = 0
    /**
     * Running signed total of drag offsets: 0 when collapsed, -dragMoveHeight when fully open,
     * since dragging up gives negative dy.
     */
    var dragViewDyCount = 0
    /**
     * Last state reported by the drag helper; shade clicks only collapse the strip while this is
     * STATE_IDLE.
     */
    var dragViewState = ViewDragHelper.STATE_IDLE
    val ANIMATOR_DURATION = 500L // 动画500ms完成
    /**
     * Milliseconds per alpha unit: 500 / 128 ≈ 3.9, so a full 0 to 128 fade lasts 500 ms and
     * shorter fades last proportionally less.
     */
    val alphaAnimatorCoefficient = ANIMATOR_DURATION.toFloat()/maxAlpha // 透明度动画系数
    /**
     * Milliseconds per pixel of strip resize, set in updateLayoutSizes so a full-distance settle
     * lasts 500 ms.
     */
    var heightAnimatorCoefficient = 1.0f // 高度动画系数
    /**
     * True while releasedDragView's collapse animation runs; tryCaptureView refuses to start a
     * drag until it ends.
     */
    var releaseAnimator = false

    var tabCount = 0
    var tabContainerHeight = 0

    /**
     * Number of tab rows, ceil(tabCount / 5), set by setTabcount.
     */
    var maxScaleHeight = 1
    /**
     * Optional extra shade kept in step with homeShadeView; assigning it resets its alpha and
     * installs the collapse-on-click listener.
     */
    var shadeView: View? = null
        set(value) {
            field = value
            initShadeView(value)
        }


    /**
     * Starts the shade transparent and makes a click on it collapse the strip, but only when no
     * drag is active and the strip's size equals dragViewMaxHeight, i.e. it is fully open.
     */
    fun initShadeView(view: View?) {
        view?.background?.alpha = minAlpha
        view?.let {
            view.setOnClickListener{
                // 正在滑动时不触发releasedDragView
                if (dragViewState == ViewDragHelper.STATE_IDLE && (if (DeviceUtils.isPad(context)) dragView.width else dragView.height) == dragViewMaxHeight){
                    releasedDragView(null, null)
                }
            }
        }
    }

    /**
     * Every constructor calls init so dragHelper exists before the first touch event arrives.
     */
    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init()
    }

    private fun updateLayoutSizes(){
        val dragViewLayoutParam = (dragView.layoutParams as LayoutParams)
        // With more than 5 tabs the strip can be dragged, so the collapsed size adds the slide
        // handle and its margin.
        if (tabCount>MAX_VVISIBILITY_TAB_COUNT){
            dragViewDefaultHeight = tabContainerHeight + resources.getDimensionPixelSize(R.dimen.top_slide_height) +
                    resources.getDimensionPixelSize(R.dimen.top_slide_margin_height) + + resources.getDimensionPixelSize(R.dimen.line_widht) // 增加分割线
            dragViewMaxHeight = tabContainerHeight * maxScaleHeight + resources.getDimensionPixelSize(R.dimen.top_slide_height) +
                    resources.getDimensionPixelSize(R.dimen.top_slide_margin_height) + + resources.getDimensionPixelSize(R.dimen.line_widht) + // 增加分割线
                    resources.getDimensionPixelSize(R.dimen.line_widht) * (maxScaleHeight - 1)// 增加每行的分割线
        }else{ // 不可以拖动
            // 5 tabs or fewer: no handle and no extra rows, so open and collapsed sizes match and
            // dragMoveHeight comes out 0.
            dragViewDefaultHeight = tabContainerHeight + resources.getDimensionPixelSize(R.dimen.line_widht) // 增加分割线
            dragViewMaxHeight = dragViewDefaultHeight
        }
        setDragViewHeight(dragViewDefaultHeight, dragViewLayoutParam)

        // On tablets the strip sits along the left edge, so positions are measured from the width
        // and the pager gets a left margin.
        if (DeviceUtils.isPad(context)){
            val viewMarginLayoutParam = relViewPager.layoutParams as LayoutParams
            viewMarginLayoutParam.leftMargin = dragViewDefaultHeight // 默认左边Margin为dragView的宽度
            relViewPager.layoutParams = viewMarginLayoutParam

            dragViewOriginTop = width - dragViewDefaultHeight

            // Threshold sits partway into the extra rows: 100 * (3 - 1) / 2 = 100 with integer
            // division, giving 2000 - 222 = 1778 in the example.
            dragViewAutoBackTop = width - (tabContainerHeight +
                    resources.getDimensionPixelSize(R.dimen.top_slide_height) +
                    resources.getDimensionPixelSize(R.dimen.line_widht) +
                    resources.getDimensionPixelSize(R.dimen.line_widht) + tabContainerHeight * (maxScaleHeight-1)/2) // 滑出一半的位置

            dragViewMinTop = width - dragViewMaxHeight
        }else{
            val viewMarginLayoutParam = relViewPager.layoutParams as LayoutParams
            viewMarginLayoutParam.bottomMargin = dragViewDefaultHeight // 默认底部Margin为dragView的高度
            relViewPager.layoutParams = viewMarginLayoutParam

            dragViewOriginTop = height - dragViewDefaultHeight

            dragViewAutoBackTop = height - (tabContainerHeight +
                    resources.getDimensionPixelSize(R.dimen.top_slide_height) +
                    resources.getDimensionPixelSize(R.dimen.line_widht) +
                    resources.getDimensionPixelSize(R.dimen.line_widht) + tabContainerHeight * (maxScaleHeight-1)/2) // 滑出一半的位置

            dragViewMinTop = height - dragViewMaxHeight
        }

        // These coefficients scale alpha and animation time by distance, so they must be
        // recomputed whenever the sizes change.
        dragMoveHeight = dragViewOriginTop - dragViewMinTop
        alphaCoefficient = maxAlpha.toFloat()/dragMoveHeight
        heightAnimatorCoefficient = ANIMATOR_DURATION.toFloat() / dragMoveHeight
        AppLog.d2(logTag,"dragViewDefaultHeight: $dragViewDefaultHeight, dragViewMaxHeight: $dragViewMaxHeight," +
                "dragViewOriginTop: $dragViewOriginTop, dragViewMinTo: $dragViewMinTop")
    }

    /**
     * Builds the drag helper whose callback moves the strip, resizes it, fades the shade and, on
     * release, animates to the nearest end state.
     */
    fun init(){
        dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only the strip itself is draggable, only with more than 5 tabs, and not while
                // the collapse animation from releasedDragView is running.
                return tabCount > MAX_VVISIBILITY_TAB_COUNT && !releaseAnimator &&  child == dragView
            }

            // Settle animators from the last release, held so a new drag can cancel them;
            // releasedDragView's animators are separate and are not cancelled here.
            var heightAnimator: ValueAnimator? = null
            var alphaAnimator: ValueAnimator? = null

            // Keeps the top between dragViewMinTop (fully open) and dragViewOriginTop (collapsed);
            // a top of 1600 in the example becomes 1667.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                var currentTop = top
                if (top > dragViewOriginTop) { // 位置限制在dragViewMinTop与dragViewOriginTop之间
                    currentTop = dragViewOriginTop
                }else if (top < dragViewMinTop){
                    currentTop = dragViewMinTop
                }
                return currentTop
            }

            // A positive range lets the helper treat vertical movement past touch slop as a drag
            // and intercept it from the children.
            override fun getViewVerticalDragRange(child: View): Int {
                return measuredHeight - child.measuredHeight
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                AppLog.d2(logTag,"onViewDragStateChanged:${state}")
                dragViewState = state
                // Any drag or settle start stops running settle animations so they don't fight the
                // finger, then shows the shades and the scrolling background and hides the
                // divider.
                if(state != ViewDragHelper.STATE_IDLE){ // 非空闲状态
                    heightAnimator?.cancel()
                    alphaAnimator?.cancel()
                    shadeView?.visibility = View.VISIBLE // 展示遮罩层
                    homeShadeView?.visibility = View.VISIBLE // 展示遮罩层
                    dragView.background = context.getDrawable(R.drawable.shape_home_tab_scroll_bg)
                    showOrHideTabDivider(false)
                }
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // Accumulating dy keeps the total independent of the layout params, so alpha can
                // be derived from it directly.
                dragViewDyCount+=dy
                val dragViewLayoutParam = (dragView.layoutParams as LayoutParams)
                // Growing the size by -dy while the top moves by dy keeps the strip's far edge in
                // place, so it appears to stretch upward.
                setDragViewHeight(dragViewLayoutParam.height + dy * -1, dragViewLayoutParam)

                // Example: after dragging up 101 px with coefficient 128/202, alpha is 64; the
                // clamp guards against overshoot past either end.
                var alpha = (dragViewDyCount * -1 * alphaCoefficient).toInt()
                if (alpha < minAlpha){
                    alpha = minAlpha
                }else if(alpha > maxAlpha){
                    alpha = maxAlpha
                }
                setShadeViewAlpha(alpha)
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                AppLog.d2(logTag,"onViewReleased yvel: $yvel")
                if (releasedChild == dragView){
                    // A strip already fully open is left as is; one back at the collapsed position
                    // just hides the shade.
                    val dragViewTop = dragView.top
                    AppLog.d2(logTag,"onViewReleased dragViewTop: $dragViewTop")
                    // 底部已被滑出
                    if (dragViewTop == dragViewMinTop){ // 底部已被滑出
                        return
                    }else if(dragViewTop == dragViewOriginTop){
                        AppLog.d2(logTag,"onViewReleased 底部tab未被滑出，隐藏shadeView")
                        showOrHideShadeView(false) // 隐藏遮罩层
                        return
                    }

                    val dragLayoutParam  = dragView.layoutParams as LayoutParams
                    val startHeight = dragLayoutParam.height
                    val startAlpha = shadeView?.background?.alpha?:0

                    val endHeight:Int
                    val endAlpha:Int
                    // Top 1750 in the example is above the 1778 threshold and opens fully; 1800
                    // falls back to the collapsed size.
                    if (dragViewTop <= dragViewAutoBackTop){
                        endHeight = dragViewMaxHeight
                        endAlpha = maxAlpha
                    }else{
                        endHeight = dragViewDefaultHeight
                        endAlpha=  minAlpha
                    }

                    // dragView 高度滑出动画
                    AppLog.d2(logTag,"动画改变前的高度， startHeight：$startHeight， endHeight： $endHeight")
                    // Animates the size from wherever the finger left it, so the settle continues
                    // smoothly from the current state.
                    heightAnimator = ValueAnimator.ofInt(startHeight, endHeight)

                    heightAnimator?.addUpdateListener { valueAnimator->
                        val dValue = valueAnimator.animatedValue as Int
                        // Adds the size change to the running total so alpha maths stays
                        // consistent with the animated size; growing 10 px subtracts 10.
                        dragViewDyCount += dragLayoutParam.height - dValue
                        AppLog.d2(logTag,"dragViewDyCount: $dragViewDyCount, dragMoveHeight: $dragMoveHeight")
                        setDragViewHeight(dValue, dragLayoutParam)
                    }

                    heightAnimator?.addListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            AppLog.d2(logTag,"height animator End")
                            if (endHeight == dragViewMaxHeight){
                                // Snaps the total to the exact end value so rounding during the
                                // animation cannot leave it off by a few pixels.
                                dragViewDyCount = -dragMoveHeight
                            }else{
                                dragViewDyCount = 0
                            }
                        }
                        override fun onAnimationCancel(animator: Animator) {
                            AppLog.d2(logTag,"height animator Cancel")
                        }

                        override fun onAnimationRepeat(animator: Animator) {}
                    })

                    // Duration scales with the remaining distance: 83 px at about 2.48 ms/px takes
                    // about 205 ms.
                    heightAnimator?.duration = (heightAnimatorCoefficient*abs((startHeight - endHeight))).toLong()
                    heightAnimator?.start()

                    // shadeView 透明度变化动画
                    AppLog.d2(logTag,"动画改变前的Alpha， startAlpha：$startAlpha， endAlpha： $endAlpha")
                    alphaAnimator = ValueAnimator.ofInt(startAlpha, endAlpha)
                    alphaAnimator?.addUpdateListener {valueAnimator->
                        val alpha = valueAnimator.animatedValue as Int
                        setShadeViewAlpha(alpha)
                        AppLog.d2(logTag,"动画改变的alpha：" + alpha)
                    }

                    alphaAnimator?.addListener(object : Animator.AnimatorListener{
                        override fun onAnimationStart(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            AppLog.d2(logTag,"alpah animator end")
                            // The shade stays visible only when the strip ended fully open;
                            // otherwise it is hidden and the normal background returns.
                            showOrHideShadeView(endAlpha == maxAlpha)
                        }
                        override fun onAnimationCancel(animator: Animator) {
                            AppLog.d2(logTag,"alpah animator Cancel")
                        }
                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    // Fading from alpha 64 to 128 takes about 64 * 3.9 = 250 ms.
                    alphaAnimator?.duration = (alphaAnimatorCoefficient * abs(startAlpha- endAlpha)).toLong()
                    alphaAnimator?.start()
                }
            }
        })
    }

    /**
     * Looks up the strip, divider, tab container and home shade by id; the layout must supply them
     * and put the pager first.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        AppLog.d2(logTag, "onFinishInflate")
        relViewPager = getChildAt(0) as NoScrollViewPager
        dragView = findViewById(R.id.lin_tab_container_root)
        tabDivider = findViewById(R.id.tab_divider)
        tabContainer = findViewById(R.id.tab_container)
        homeShadeView = findViewById(R.id.iv_shade)

        // The shade starts transparent, and a click on it collapses the strip only when idle and
        // fully open.
        initShadeView(homeShadeView)
        homeShadeView.background.alpha = minAlpha
        homeShadeView.setOnClickListener {
            if (dragViewState == ViewDragHelper.STATE_IDLE && (if (DeviceUtils.isPad(context)) dragView.width else dragView.height) == dragViewMaxHeight){
                releasedDragView(null, null)
            }
        }
    }

    /**
     * Lets the drag helper decide whether to steal a gesture from the children, e.g. once a drag
     * on the strip passes touch slop.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    /**
     * Sizes are known only after layout, so the row size is read here and all derived bounds are
     * recomputed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        tabContainerHeight = if(DeviceUtils.isPad(context)){
            tabContainer.measuredWidth
        }else{
            tabContainer.measuredHeight
        }
        updateLayoutSizes()
        AppLog.d2(logTag,"onSizeChanged, tabContainerHeight: $tabContainerHeight ," +
                "dragViewOriginTop: $dragViewOriginTop,dragViewAutoBackTop: $dragViewAutoBackTop ,dragViewMinTop: $dragViewMinTop")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true keeps the rest of the gesture coming to this view so the helper sees
        // every move and up event.
        dragHelper.processTouchEvent(event)
        return true
    }

    /**
     * Sets width on tablets and height otherwise; the divider shows only at exactly the collapsed
     * size.
     */
    fun setDragViewHeight(dragViewHeight: Int, layoutParams: LayoutParams){
        if (DeviceUtils.isPad(context)){
            layoutParams.width = dragViewHeight
        }else{
            layoutParams.height = dragViewHeight
        }
        dragView.layoutParams = layoutParams
        showOrHideTabDivider(dragViewHeight == dragViewDefaultHeight) // 显示/隐藏 tab底部分割线
    }

    /**
     * True only when the strip is fully open and dragging is possible at all.
     */
    fun isDrag() : Boolean{
        return dragView.top == dragViewMinTop && tabCount > MAX_VVISIBILITY_TAB_COUNT
    }

    /**
     * 释放dragView
     * @param homeTabData: 选中的Tab
     * @param tabViewCallback: 点击Tab的回调接口
     */
    fun releasedDragView(homeTabData: HomeTabData?, tabViewCallback: TabViewCallback?) {
        // 只有完全被滑出才去执行动画
        AppLog.d2(logTag,"releasedDragView, dragViewMaxHeight: $dragViewMaxHeight, dragView.height: ${dragView.height}")
        // Animates a collapse only with more than one row and the strip fully open; otherwise the
        // tab callback runs at once.
        if (maxScaleHeight != 1 &&  dragViewMaxHeight == (if (DeviceUtils.isPad(context)) dragView.width else dragView.height) ){
            // Blocks new drags for the 200 ms collapse so the helper and animator don't both move
            // the strip.
            releaseAnimator = true
            // 高度滑动动画
            val heightAnimator = ValueAnimator.ofInt(dragViewMaxHeight, dragViewDefaultHeight)
            heightAnimator.addUpdateListener { valueAnimator ->
                val dValue = valueAnimator.animatedValue as Int
                val dragLayoutParam = dragView.layoutParams as LayoutParams
                setDragViewHeight(dValue, dragLayoutParam)
            }
            heightAnimator.addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    AppLog.d2(logTag,"height animator End")
                    // The selected tab is reported only after the strip has closed, and the drag
                    // total is reset to match the collapsed size.
                    tabViewCallback?.onTabViewClick(homeTabData)
                    dragViewDyCount = 0
                    releaseAnimator = false
                }

                override fun onAnimationCancel(animator: Animator) {
                    AppLog.d2(logTag,"height animator Cancel")
                }

                override fun onAnimationRepeat(animator: Animator) {}
            })
            // 40% of 500 ms is 200 ms, shorter than a full-distance settle.
            heightAnimator.duration = (ANIMATOR_DURATION * 0.4f).toLong()
            heightAnimator.start()

            // shadeView 透明度变化动画
            val alphaAnimator = ValueAnimator.ofInt(maxAlpha, minAlpha)
            alphaAnimator.addUpdateListener {valueAnimator->
                setShadeViewAlpha(valueAnimator.animatedValue as Int)
            }

            alphaAnimator.addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    AppLog.d2(logTag,"alpah animator end")
                    showOrHideShadeView(false)
                }
                override fun onAnimationCancel(animator: Animator) {
                    AppLog.d2(logTag,"alpah animator Cancel")
                }
                override fun onAnimationRepeat(animator: Animator) {}
            })
            alphaAnimator.duration = (ANIMATOR_DURATION * 0.4f).toLong() // 40% 动画时间
            alphaAnimator.start() // 开始动画
        }else{ // 未滑动resize展开高度，直接点击tab
            // No expanded strip to close, so the tab click passes straight through.
            tabViewCallback?.onTabViewClick(homeTabData)
        }
    }

    /**
     * 展示或隐藏遮罩层
     */
    fun showOrHideShadeView(show: Boolean) {
        // Showing sets both shades visible at maxAlpha; hiding sets them GONE at alpha 0 and
        // restores the normal strip background.
        if(show){
            // 展示遮罩层
            shadeView?.visibility = View.VISIBLE
            homeShadeView.visibility  = View.VISIBLE
            setShadeViewAlpha(maxAlpha)
        }else{
            // 隐藏遮罩层
            shadeView?.visibility = View.GONE
            homeShadeView.visibility  = View.GONE
            setShadeViewAlpha(minAlpha)
            dragView.background = context.getDrawable(R.drawable.shape_home_tab_normal_bg)
        }
        // The divider is visible exactly when the shade is hidden.
        showOrHideTabDivider(!show)
    }

    fun showOrHideTabDivider(show:Boolean){
        if (show){
            tabDivider.setBackgroundColor(context.resources.getColor(R.color.light_grey))
        }else{
            tabDivider.setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
    }

    /**
     * Applies the same alpha to both shades so they fade together; homeShadeView must have a
     * background.
     */
    fun setShadeViewAlpha(alpha: Int){
        shadeView?.background?.alpha = alpha
        homeShadeView.background.alpha = alpha
    }

    /**
     * 设置Tabcount
     */
    fun setTabcount(tabcount: Int) {
        // Keeps the previous count so the first assignment from 0 only stores values; the sizes
        // are then derived in onSizeChanged once the views are laid out.
        val oldTabCount = tabCount
        tabCount = tabcount
        // Rows of 5: 7 tabs give ceil(1.4) = 2 rows, 5 give 1, 12 give 3.
        maxScaleHeight = ceil(tabcount.toDouble()/ MAX_VVISIBILITY_TAB_COUNT).toInt()
        AppLog.d2(logTag,"setTabcount $tabcount, maxScaleHeight: ${maxScaleHeight}")
        if(oldTabCount != 0){
            updateLayoutSizes()
        }
    }

    /**
     * Acts only when the visibility really changes; an INVISIBLE strip is left untouched by either
     * call.
     */
    fun showTabs(show: Boolean) {
        // Hiding the strip drops the pager margin to 0 so it fills the space, and showing it
        // restores the collapsed size as margin.
        if ((show && dragView.visibility == View.GONE)
            || (!show && dragView.visibility == View.VISIBLE)){
            val viewMarginLayoutParam = relViewPager.layoutParams as LayoutParams
            if (show){
                if (DeviceUtils.isPad(context)){
                    viewMarginLayoutParam.leftMargin = dragViewDefaultHeight
                }else{
                    viewMarginLayoutParam.bottomMargin = dragViewDefaultHeight
                }
                dragView.visibility = View.VISIBLE
            }else{
                if (DeviceUtils.isPad(context)){
                    viewMarginLayoutParam.leftMargin = 0
                }else{
                    viewMarginLayoutParam.bottomMargin = 0
                }
                dragView.visibility = View.GONE
            }
            relViewPager.layoutParams = viewMarginLayoutParam
        }
    }

    companion object {
        /**
         * Tabs per row; more than this enables dragging and extra rows.
         */
        const val MAX_VVISIBILITY_TAB_COUNT = 5 // 最大可见的tab数量
    }

}
