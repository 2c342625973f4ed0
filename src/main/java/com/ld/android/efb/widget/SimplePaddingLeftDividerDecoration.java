package com.ld.android.efb.widget;

import android.content.Context;

import com.ld.android.fyj.rizhao.R;

/**
 * The list divider of the settings lists: one line in the split colour, inset from the left.
 */
public class SimplePaddingLeftDividerDecoration extends DividerDecoration {

    public SimplePaddingLeftDividerDecoration(Context context) {
        super(context.getResources().getDimensionPixelSize(R.dimen.common_comment_line),
                context.getResources().getColor(R.color.split, null),
                context.getResources().getDimensionPixelSize(R.dimen.divider_padding_left));
    }
}
