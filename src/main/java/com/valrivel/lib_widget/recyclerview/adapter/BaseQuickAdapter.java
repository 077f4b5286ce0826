/*
 * Keeps the data list, the header views, a layout per row kind and the click ids, and maps adapter
 * positions onto them. Positions below the header count are headers; the rest index the data once
 * that count is subtracted. Holders are made by reflection from the VH type argument found on the
 * subclass's generic superclass. Click listeners are attached once, when a row holder is created,
 * and read the position at click time. The list is shared with callers, so changes made outside
 * must be followed by a notify call.
 */
package com.valrivel.lib_widget.recyclerview.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivel.lib_widget.recyclerview.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's list adapter: a list of items shown as rows of a layout, bound by {@link #convert}.
 * <p>
 * Header views ({@link #addHeaderView(View)}) take the adapter positions before the data, one
 * position each. Positions handed to the listeners and to {@link #getItem(int)} are positions in
 * {@link #getData()}, headers not counted.
 * <p>
 * The row holder is the class named as {@code VH} by the subclass ({@link BaseViewHolder} or
 * {@link com.valrivel.lib_widget.recyclerview.BaseDatabindingViewHolder}), made with its
 * {@code (View)} constructor. Rows of several kinds: {@link #addItemType(int, int)} per kind and
 * {@link #getItemType(Object)}.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /** View types of the header views: this value plus the header's index. */
    private static final int HEADER_VIEW = 0x10000111;

    /** The context of the list, known once the first row is made. */
    protected Context mContext;

    /**
     * Never null: the constructors and setNewData replace null with a new ArrayList.
     */
    private List<T> data;
    /**
     * 0 with the list-only constructor, in which case every row kind must have a layout from
     * addItemType.
     */
    private final int layoutResId;
    /**
     * Maps a row kind to its layout id; a kind without an entry falls back to layoutResId.
     */
    private final SparseIntArray layouts = new SparseIntArray();
    private final List<View> headerViews = new ArrayList<>();
    /**
     * A set, so an id given twice gets one listener; insertion order is kept.
     */
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    /** A click on a row; {@code position} is the item's position in {@link #getData()}. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * A click on a view of a row whose id was given to {@link #addChildClickViewIds(int...)};
     * {@code position} is the item's position in {@link #getData()}.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Rows of the layout; the list is kept (not copied), null is an empty list. */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** For rows of several kinds, each with its layout given by {@link #addItemType(int, int)}. */
    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /** Binds an item to its row. */
    protected abstract void convert(@NonNull VH helper, T item);

    /** The layout of the rows of kind {@code type} (see {@link #getItemType(Object)}). */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        // Must be called before rows of that kind are created, since the layout is looked up in
        // onCreateViewHolder.
        layouts.put(type, layoutResId);
    }

    /** The kind of the item's row; 0 unless overridden. */
    protected int getItemType(T item) {
        return 0;
    }

    /** Shows this list in place of the current one (kept, not copied; null is empty). */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // Everything is redrawn, headers included, because any position may have changed.
        notifyDataSetChanged();
    }

    /** Appends the items (the data list itself may be passed: it is then repeated once). */
    public void addData(@NonNull Collection<? extends T> newData) {
        int count = newData.size();
        data.addAll(newData);
        // The inserted range starts after the headers. With 2 headers and 5 items, adding 3 makes
        // the data 8 long and notifies positions 8 - 3 + 2 = 7 to 9.
        notifyItemRangeInserted(data.size() - count + getHeaderLayoutCount(), count);
    }

    /** The items shown (the list itself: a caller that changes it notifies the adapter). */
    @NonNull
    public List<T> getData() {
        return data;
    }

    /** The item at the position in {@link #getData()}, or null outside it. */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Adds a view above the rows, after the headers added before. */
    public void addHeaderView(View header) {
        headerViews.add(header);
        // A new header's adapter position equals its index, since headers fill the positions from
        // 0 upwards; every data row moves down by one.
        notifyItemInserted(headerViews.size() - 1);
    }

    /** The number of adapter positions that the header views take before the data. */
    public int getHeaderLayoutCount() {
        return headerViews.size();
    }

    /** The views of each row (by id) whose clicks go to the {@link OnItemChildClickListener}. */
    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    /** Set before the list shows its rows: rows made earlier don't take it. */
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Headers plus items: 2 headers and 5 items give 7 positions.
        return headerViews.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each header gets its own type, HEADER_VIEW plus its index, so a holder made for one
        // header is never offered for another.
        if (position < headerViews.size()) {
            return HEADER_VIEW + position;
        }
        // With 2 headers, position 3 is data item 1, whose kind comes from getItemType.
        return getItemType(data.get(position - headerViews.size()));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent, so mContext stays null until the first holder is made.
        mContext = parent.getContext();
        int headerIndex = viewType - HEADER_VIEW;
        // The range check tells header types apart from row kinds; any other type falls through to
        // inflation.
        if (headerIndex >= 0 && headerIndex < headerViews.size()) {
            View header = headerViews.get(headerIndex);
            // A view can have only one parent, so a header still attached to an earlier parent is
            // detached before it is wrapped again.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // Headers are wrapped in the same VH class as rows, get no click listeners and are
            // never passed to convert.
            return createBaseViewHolder(header);
        }
        // A kind without a registered layout uses the constructor's layout.
        int layout = layouts.get(viewType, layoutResId);
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        VH holder = createBaseViewHolder(view);
        // Bound once per holder rather than on each bind; the handlers look up the position when
        // clicked.
        bindClickListeners(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Header positions bind nothing; their views arrive already complete.
        if (position >= headerViews.size()) {
            convert(holder, data.get(position - headerViews.size()));
        }
    }

    private void bindClickListeners(final VH holder) {
        if (onItemClickListener != null) {
            // The check inside covers a listener that was cleared after the holder was made.
            holder.itemView.setOnClickListener(v -> {
                int position = dataPosition(holder);
                if (position >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        for (int id : childClickViewIds) {
            // An id missing from this row's layout is skipped, so one id set can serve rows of
            // several kinds.
            View child = holder.itemView.findViewById(id);
            if (child != null) {
                // Child handlers are attached even without a child listener; the check at click
                // time lets that listener be set later.
                child.setOnClickListener(v -> {
                    int position = dataPosition(holder);
                    if (position >= 0 && onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(this, v, position);
                    }
                });
            }
        }
    }

    /** The holder's position in the data, or -1 if it shows none. */
    private int dataPosition(VH holder) {
        // getAdapterPosition is -1 (NO_POSITION) while the holder is being removed or a layout is
        // pending. Minus the headers that is negative, which maps to -1.
        int position = holder.getAdapterPosition() - headerViews.size();
        // With 2 headers, adapter position 2 is data item 0, while position 1, a header, gives -1.
        return position >= 0 && position < data.size() ? position : -1;
    }

    /** A holder of the class the subclass names as {@code VH}; {@link BaseViewHolder} if none. */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass();
        // When no type argument is found, or it is BaseViewHolder itself, the holder is made
        // directly without reflection.
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                // Allows a private or package-private (View) constructor to be called.
                constructor.setAccessible(true);
                return (VH) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                // A holder class without a (View) constructor fails at the first holder instead of
                // falling back to BaseViewHolder.
                throw new IllegalStateException("No (View) constructor in " + holderClass.getName(), e);
            }
        }
        return (VH) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        // Walks from the concrete class up to BaseQuickAdapter, so VH is found even when an
        // intermediate subclass fixes it. Example: class A extends BaseQuickAdapter<Item,
        // MyHolder> yields MyHolder.
        for (Class<?> type = getClass(); type != null && type != BaseQuickAdapter.class; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            // A level that passes no type arguments, because its superclass is raw or not generic,
            // is skipped and the search moves one class up.
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                // A parameterised argument such as BaseDatabindingViewHolder<RowBinding> is
                // reduced to its raw class.
                Type raw = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument;
                // The first argument that is a BaseViewHolder type and is top-level or static
                // nested wins. An inner class is skipped because its constructor also takes the
                // outer instance, so no (View) constructor would be found.
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)
                        && (((Class<?>) raw).getEnclosingClass() == null || Modifier.isStatic(((Class<?>) raw).getModifiers()))) {
                    return (Class<?>) raw;
                }
            }
        }
        // A type argument left as a type variable is no Class, so nothing is found and the plain
        // BaseViewHolder is used.
        return null;
    }
}
