/*
 * Lists the font files in the ttf folder under StyleConfig.rootPath. Each row is drawn in its own
 * typeface and titled with the name FontNameReader reads from the file, or with the file name when
 * none is read. Typefaces and captions are cached per position on first bind. Tapping a row makes
 * that typeface current in StyleConfig and in the activity, refills the activity's style spinner
 * with five fixed labels plus the chosen caption, hides the panel, and then empties the name and
 * typeface lists.
 */
package com.example;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.m3h.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Receives the chosen font when a row is tapped.
     */
    private BianjiActivity activity;
    private List<String> names=new ArrayList<>();
   private List<Typeface> typefaces=new  ArrayList<>();
    private List<String> captions=new ArrayList<>();
    public FontAdapter(List<String> fontFiles, BianjiActivity activity){
        this.activity=activity;
        // The caller's list is kept rather than copied, so clearing names on a tap also empties
        // the caller's list.
        names=fontFiles;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses one layout, so the view type i is not consulted.
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates FontViewHolder.
        bindFontItem((FontViewHolder) holder, i);
    }
    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FontViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ziti);
        }
    }


    @Override
    public int getItemCount() {
        return names.size();
    }
    public void bindFontItem(final FontViewHolder holder, final int position){
        // The caches hold a slot for every position up to this one, filled on that position's
        // first bind, so positions may be bound in any order.
        while(typefaces.size()<position+1){
            typefaces.add(null);
        }
        while(captions.size()<position+1){
            captions.add(null);
        }
        // Each font file is turned into a Typeface once per position and reused on later binds.
        if(typefaces.get(position)==null){
            Typeface typeface =  Typeface.createFromFile(StyleConfig.rootPath+ "M3h/ttf/"+ names.get(position));
            typefaces.set(position, typeface);
        }
            // The file is read on every bind, but its caption is computed only the first time.
            FontNameReader reader=new FontNameReader();
            holder.nameView.setTypeface(typefaces.get(position));
            try {
                reader.loadFile(StyleConfig.rootPath+ "M3h/ttf/"+ names.get(position));
                if(captions.get(position)==null){
                    String caption = reader.getFontName();
                    // A missing or empty font name falls back to the file name.
                    if(caption==null||caption.equals("")){
                        caption=names.get(position);
                    }
                    captions.set(position, caption);
                }

                holder.nameView.setText(captions.get (position));
            } catch (IOException e) {
                // On a read error the file name is shown without being cached, so a later bind
                // tries the file again.
                e.printStackTrace();
                holder.nameView.setText(names.get(position));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position's cached typeface is used here. The names and typefaces
                    // lists are cleared only at the end of this handler, after the activity has
                    // been updated.
                    StyleConfig.typeface= typefaces.get(position);
                    List<String> styleNames=new ArrayList<>();
                    styleNames.add("正常");
                    styleNames.add("斜体");
                    styleNames.add("粗体");
                    styleNames.add("粗斜体");
                    styleNames.add("自定义");
                    styleNames.add(holder.nameView.getText().toString());
                    activity.populateFontSpinner(styleNames, true);
                    activity.setFont(typefaces.get(position));
                    activity.hideFontPanel();
                    names.clear();
                    typefaces.clear();
                }
            });
    }
    public FontViewHolder newViewHolder(ViewGroup viewGroup, int i){
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.ziti_liebiao_item, viewGroup, false);
        return new FontViewHolder(view);
    }
}
