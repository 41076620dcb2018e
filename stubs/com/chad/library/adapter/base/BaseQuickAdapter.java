/*
 * Replacement for BaseQuickAdapter of the RecyclerView adapter library com.chad.library (not
 * served by a registry): an adapter over a list, one item layout, that binds each row through
 * convert and reports item and child clicks, with header views ahead of the rows. Click
 * positions are data indexes. Rows appear without the library's load animation. Only the members
 * the project calls.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** The scale-in load animation (openLoadAnimation). */
    public static final int SCALEIN = 2;
    private static final int HEADER_VIEW = 0x00000111;

    protected final int layoutResId;
    protected List<T> data;
    OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;
    private LinearLayout headerLayout;

    /** The adapter shows data itself, so changes to that list show after a notify. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** The item at position, or null when there is none. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /** The load animation, its first-only flag and length: rows here appear without one. */
    public void openLoadAnimation(int animationType) {
    }

    public void isFirstOnly(boolean firstOnly) {
    }

    public void setDuration(int duration) {
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void removeHeaderView(View header) {
        if (headerLayout != null && header != null && header.getParent() == headerLayout) {
            headerLayout.removeView(header);
            if (headerLayout.getChildCount() == 0) {
                notifyItemRemoved(0);
            }
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 1) {
            headerLayout.removeAllViews();
            notifyItemRemoved(0);
        }
    }

    /** 1 while there are header views (they share one row ahead of the data), else 0. */
    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderLayoutCount() ? HEADER_VIEW : getDataViewType(position - getHeaderLayoutCount());
    }

    /** The view type of the data row at this data index. */
    protected int getDataViewType(int index) {
        return 0;
    }

    /** The layout of data rows of this view type. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            K holder = (K) new BaseViewHolder(headerLayout);
            holder.adapter = this;
            return holder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position >= getHeaderLayoutCount()) {
            convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }
}
