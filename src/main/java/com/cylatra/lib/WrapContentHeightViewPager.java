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
        // The height is taken once from the first child and reused on every later measure pass.
        // Calling requestLayout alone does not change it.
        if(mMeasuredHeight == -1){
            try {
                View child = getChildAt(0);
                if (child != null) {
                    // UNSPECIFIED lets the first page report its natural height instead of being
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
        requestLayout();
    }

}
