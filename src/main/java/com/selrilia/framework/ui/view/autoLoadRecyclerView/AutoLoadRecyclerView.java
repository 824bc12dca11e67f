/*
 * A RecyclerView subclass that keeps a reference to its BaseRecyclerAdapter and installs it as the
 * adapter in one call. Its scroll callback only delegates to the superclass.
 */
package com.selrilia.framework.ui.view.autoLoadRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.adapter.BaseRecyclerAdapter;

/**
 * <b>类名称： 自动加载RecyclerView</b>
 */
public class AutoLoadRecyclerView extends RecyclerView {

    /**
     * Holds the same object as the RecyclerView's adapter once setLoadMoreAdapter has run; it is
     * null before that.
     */
    public BaseRecyclerAdapter loadMoreAdapter;

    public AutoLoadRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return null;
    }

    public void setLoadMoreAdapter(BaseRecyclerAdapter loadMoreAdapter) {
        this.loadMoreAdapter = loadMoreAdapter;
        // Passing null clears both the field and the RecyclerView's adapter.
        setAdapter(loadMoreAdapter);
    }

}
