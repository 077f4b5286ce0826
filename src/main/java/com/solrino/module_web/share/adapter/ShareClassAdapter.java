/*
 * Shows ShareClassInfo entries as rows, each with a title and a checkbox. The checked state lives
 * in the model objects, not in the views. Tapping a row flips the entry's checked flag and redraws
 * every row from the data. The list passed in is held by reference, not copied, so whoever created
 * the adapter sees every toggled flag in that same list.
 */
package com.solrino.module_web.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.module_web.R;
import com.valrivel.lib_base.bean.ShareClassInfo;

import java.util.List;

public class ShareClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<ShareClassInfo> classes;

    public ShareClassAdapter(Context context, List<ShareClassInfo> classes) {
        this.context = context;
        this.classes = classes;
    }

    public interface OnClassClickListener {
        void onClassClick(ShareClassInfo shareClassInfo);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_class_item, null);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ShareClassInfo classInfo = classes.get(position);
        if (holder instanceof ClassViewHolder) {
            ClassViewHolder viewHolder = (ClassViewHolder) holder;
            // Builds the title from the grade name, then the class name in full-width parentheses,
            // then the 班 suffix. For example, grade "3" and class "2" give "3（2）班".
            viewHolder.titleView.setText(classInfo.getGradeName() + "（" + classInfo.getClassName() + "）班");
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared model, then redraws all rows. The redraw
                    // rebinds each row and so reaches the setChecked call below; without it the
                    // checkbox would keep its old state.
                    classInfo.setChecked(!classInfo.isChecked());
                    notifyDataSetChanged();
                }
            });
            // Sets the checkbox from the model on every bind, so a recycled row never keeps the
            // state of the entry it showed before.
            viewHolder.checkBox.setChecked(classInfo.isChecked());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (classes == null) {
            return 0;
        }
        return classes.size();
    }

    /**
     * Looks up the checkbox, title and clickable layout once for each inflated row, so binding
     * does not search the view tree again.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView titleView;
        RelativeLayout itemLayout;

        public ClassViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            titleView = itemView.findViewById(R.id.title);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }
}
