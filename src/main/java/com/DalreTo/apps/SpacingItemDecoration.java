/*
 * Adds the same gap, given in dp, on all four sides of every RecyclerView item.
 */
package com.DalreTo.apps;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The value is converted to pixels once and rounded; for example, 4 dp at density 1.5
        // gives 6 px.
        this.spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
