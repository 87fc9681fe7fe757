/*
 * Lists the drawing board's stored edits as undo rows, each labelled by type and carrying a delete
 * icon. The adapter holds no data of its own; the count and each row's type are read live from
 * My_huaban. Tapping the icon removes that edit from the board, which repaints its overlay and
 * screen, and then refreshes the whole list.
 */
package com.example;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.m3h.R;

public class UndoListAdapter extends RecyclerView.Adapter{

    private My_huaban huabanView;

    public UndoListAdapter(My_huaban huabanView) {
        this.huabanView = huabanView;
    }



    public static class ActionViewHolder extends RecyclerView.ViewHolder {

        TextView labelText;
        ImageView deleteIcon;



        public ActionViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.caozuo_chexiao_leixing_Id);
            deleteIcon = (ImageView) itemView.findViewById(R.id.caozuo_chexiao_shanchu_Id);

        }

    }


    @Override
    public int getItemCount() {
        // Follows the board's item count directly, so no separate list needs syncing.
        return huabanView.getJilu_tiaoshu();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindActionHolder((ActionViewHolder) holder, position);
    }

    /**
     * 绑定记录信息到撤销记录列表
     * @param actionViewHolder
     * @param position
     */
    public void bindActionHolder(ActionViewHolder actionViewHolder, final int position) {
        int type=huabanView.getItemType(position);

        // Types are the DrawItem constants: color-fill records and added-text records.
        switch (type){
            // Any other type keeps the recycled row's old label.
            case DrawItem.COLOR_BRICK:
                actionViewHolder.labelText.setText("填充颜色");
                break;
            case DrawItem.TEXT_BRICK:
                actionViewHolder.labelText.setText("添加文字");
                break;
        }

        // position is captured at bind time; notifyDataSetChanged rebinds every row after a
        // removal, so each listener gets its new index before the next tap.
        actionViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                huabanView.removeItem(position);
                UndoListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public ActionViewHolder createActionHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.caozuo_chexiao_liebiao_item, parent,
                false);
        return new ActionViewHolder(itemView);
    }

}
