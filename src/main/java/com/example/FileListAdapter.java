/*
 * Shows a folder listing in a RecyclerView, one row per name with a folder or picture icon, and
 * turns taps into calls back on MainActivity. setData must run before the list is laid out,
 * because getItemCount and binding read fileNames and fileTypes, which start out null. A tap on a
 * folder row asks the activity to enter that folder. A tap on any other row asks it to preview the
 * file. Both are ignored while the activity reports that it is loading.
 */
package com.example;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.m3h.R;

import java.util.List;
import java.util.Map;

//文件列表适配器
public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Maps each shown name to its kind; the value 1 marks a folder and any other value is treated
     * as a picture.
     */
    private Map<String, Integer> fileTypes;

    //文件列表
    private List<String> fileNames;

    //文件图标
    private ImageView iconView;

    private MainActivity activity;

    //自定义的文件列表的成员内部类
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        // 图标
        ImageView typeIcon;
        // 目录
        TextView pathText;


        /**
         * 赋初值
         * @param itemView layout作为 itemView
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.wenjian_leixing_Id);
            pathText = (TextView) itemView.findViewById(R.id.wenjian_dizhi_Id);

        }

    }


    public FileListAdapter(MainActivity activity, ImageView iconView) {
        this.iconView = iconView;
        this.activity = activity;
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return fileNames.size();
    }


    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFileHolder(viewGroup, viewType);
    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindFileHolder((FileViewHolder)holder, position);
    }

    //绑定文件信息到列表上，类型1为文件夹，其他为图片
    public void bindFileHolder(FileViewHolder fileViewHolder, final int position) {
        // Every name in fileNames needs an entry here, since unboxing a missing value throws
        // NullPointerException.
        final int type = fileTypes.get(fileNames.get(position));

        if (type == 1) {
            fileViewHolder.typeIcon.setImageResource(R.drawable.ic_wenjianjia);
        } else {
            fileViewHolder.typeIcon.setImageResource(R.drawable.ic_tupian);
        }

        fileViewHolder.pathText.setText(fileNames.get(position));
        // The listener is replaced on each bind, so a recycled row acts on the name it now shows.
        fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made while a load is running are dropped, not queued.
                if (activity.isLoading()) {
                    return;
                }

                if (type == 1) {
                    activity.enterFolder(fileNames.get(position));
                    Log.e("点击","走了");
                } else {
                    activity.showPreview(true, fileNames.get(position));
                }
            }
        });
    }

    //设置列表数据
    public void setData(List<String> list, Map<String, Integer> fileMap) {
        // The list and map are stored as given, not copied, so later changes to them show up on
        // the next bind.
        this.fileTypes = fileMap;
        this.fileNames = list;
        Log.e("自定义适配器：",fileTypes.size()+"    "+fileNames.size());
    }


    //创建文件列表项
    public FileViewHolder createFileHolder(ViewGroup parent, int viewType) {
        // 载入item布局文件
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wenjian_liebiao_item,parent, false);
        return new FileViewHolder(itemView);
    }

}
