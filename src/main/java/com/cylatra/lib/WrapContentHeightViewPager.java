package com.cylatra.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cylatra.template.R;

public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Holds a full MeasureSpec (the child's height with EXACTLY mode), not a raw pixel height; -1
     * means it has not been measured yet.
     */
    private int mMeasuredHeight = -1;
    /**
     * The page whose height the pager takes; pages carry their position as their tag.
     */
    private int mCurrentPagePosition = 0;

    public WrapContentHeightViewPager(Context context) {
        super(context);
        init();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageMargin((int) getContext().getResources().getDimension(R.dimen.pager_margin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height is taken once from the current page and reused on every later measure pass,
        // until reMeasureCurrentPage names another page.
        if(mMeasuredHeight == -1){
            try {
                View child = findViewWithTag(mCurrentPagePosition);
                if (child != null) {
                    // UNSPECIFIED lets the page report its natural height instead of being
                    // limited to the pager's height.
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    mMeasuredHeight = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, mMeasuredHeight);
    }

    public void reMeasureCurrentPage (int position){
        mCurrentPagePosition = position;
        mMeasuredHeight = -1;
        requestLayout();
    }

}
