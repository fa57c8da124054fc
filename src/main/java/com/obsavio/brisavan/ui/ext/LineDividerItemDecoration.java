/*
 * Pads every RecyclerView item with spacing pixels above and below, so neighbouring items end up
 * two spacing values apart.
 */
package com.obsavio.brisavan.ui.ext;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LineDividerItemDecoration extends RecyclerView.ItemDecoration {
    int spacing; //间隔
    public LineDividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example: spacing 10 gives 10 px at the top and 10 px at the bottom of each item, so 20
        // px separate two rows.
        outRect.set(0, spacing, 0, spacing);
    }
}
