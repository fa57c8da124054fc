package com.obsavio.brisavan.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;

/**
 * Screen with a title bar (title text and back button) above a content area. The content layout
 * named by getSubviewId is inflated into ext_content, and initView gets it while onCreate runs,
 * so a subclass reads its intent extras before calling super.onCreate when initView needs them.
 */
public abstract class ExtTitleActivity extends ExtActivity {

    /**
     * Shown by checkEmpty(true). Starts as the frame's empty_layout; a subclass may point it at a
     * view of its own content.
     */
    protected View emptyLayout;
    private TextView titleTxt;
    private View subview;

    /**
     * String resource of the title; 0 leaves the title empty.
     */
    protected abstract int getTitleId();

    /**
     * Layout of the content area; 0 leaves it empty.
     */
    protected abstract int getSubviewId();

    /**
     * Called from onCreate with the inflated content layout.
     */
    protected abstract void initView(View view);

    /**
     * The frame: a layout holding title_txt, back_btn, ext_content and empty_layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_ext_title;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTxt = findView(R.id.title_txt);
        emptyLayout = findView(R.id.empty_layout);
        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getTitleId() != 0) {
            setTitle(getTitleId());
        }
        ViewGroup content = findView(R.id.ext_content);
        if (getSubviewId() != 0) {
            subview = LayoutInflater.from(this).inflate(getSubviewId(), content, false);
            content.addView(subview);
        }
        initView(subview);
    }

    /**
     * Shows the text in the title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleTxt != null) {
            titleTxt.setText(title);
        }
    }

    public <T extends View> T findSubview(int id) {
        return (T) subview.findViewById(id);
    }

    public void checkEmpty(boolean isEmpty) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }
}
