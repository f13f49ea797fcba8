/*
 * Lists saved output files by full path and file name. Each file opens in ExtractedFrameActivity
 * or GifPreviewActivity, depending on which feature string the adapter was created with. The same
 * string decides, once per holder, whether the overflow menu icon appears. That menu offers delete
 * and share, and sends both to VideoAppUtils with the shared path list and delete listener.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.activities.ExtractedFrameActivity;
import com.velnolin.videoallinoneeditor.videoallinone.activities.GifPreviewActivity;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.utils.Constant;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAppUtils;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class SavedImageAdapter extends RecyclerView.Adapter<SavedImageAdapter.MyViewHolder> {
    ArrayList<String> paths;
    Context context;
    /**
     * Feature key compared against Constant.extract_frameButton and Constant.create_gifButton; it
     * is read when each holder is built and on every item tap.
     */
    String fromWhere;
    DeleteVideoEventListner deleteListener;

    public SavedImageAdapter(ArrayList<String> paths, Context context, String fromWhere) {
        this.paths = paths;
        this.context = context;
        this.fromWhere = fromWhere;
    }

    public void setDeleteListener(DeleteVideoEventListner deleteListener) {
        this.deleteListener = deleteListener;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        bindHolder(holder, position);
    }
    @Override
    public SavedImageAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }
    public SavedImageAdapter.MyViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_save_file_image, null);
        return new MyViewHolder(this, itemView);
    }
    public void bindHolder(final MyViewHolder holder, final int position) {
        // path is final so that the click and menu listeners below capture this row's path.
        final String path = paths.get(position);
        holder.folderPath.setText(paths.get(position));
        // The title is the text after the last slash, so "/storage/Frames/img_1.png" gives
        // "img_1.png". A path with no slash has lastIndexOf -1 and is shown whole.
        holder.folderTitle.setText(path.substring(path.lastIndexOf("/") + 1, path.length()));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.matches treats the constant as a regular expression that must match the
                // whole value. When neither constant matches, the tap does nothing.
                if(fromWhere.matches(Constant.extract_frameButton)){
                    Intent i = new Intent(context, ExtractedFrameActivity.class);
                    i.putExtra("save_file_path", path);
                    i.putExtra(Constant.From_Where, fromWhere);
                    context.startActivity(i);
                }else if(fromWhere.matches(Constant.create_gifButton)){
                    Intent i = new Intent(context, GifPreviewActivity.class);
                    i.putExtra(Constant.From_Where, fromWhere);
                    i.putExtra("file_path",path);
                    context.startActivity(i);
                }
            }
        });
        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.menu_video);
                // Rename is hidden because this menu's handler covers only delete and share.
                popup.getMenu().findItem(R.id.rename).setVisible(false);
                SavedItemMenuClickListener videoMenuClickListener = new SavedItemMenuClickListener();
                popup.setOnMenuItemClickListener(videoMenuClickListener);
                popup.show();
            }
            class SavedItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.popup_song_delete:
                            // The delete dialog gets the file name shown in the row, the shared
                            // paths list and this row's bind-time index, along with the listener
                            // set by setDeleteListener.
                            VideoAppUtils.showDeleteFileDialog(context, paths, path.substring(path.lastIndexOf("/") + 1, path.length()), position,deleteListener);
                            break;
                        case R.id.popup_song_share:
                            // Share goes through shareGif for whatever file the row holds.
                            VideoAppUtils.shareGif(context, path);
                            break;
                    }
                    return false;
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return paths.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView popupMenu;
        VideoAllInOneTextView folderTitle, folderPath;
        final SavedImageAdapter adapter;
        @SuppressLint("WrongConstant")
        public MyViewHolder(SavedImageAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemLayout = itemView.findViewById(R.id.item_save_file_image);
            folderTitle = itemView.findViewById(R.id.folder_title);
            folderPath = itemView.findViewById(R.id.folder_path);
            popupMenu = itemView.findViewById(R.id.popup_menu);
            // Visibility is chosen once, when the holder is made. Since fromWhere is set only in
            // the constructor, a recycled holder keeps the right state. Outside GIF mode the icon
            // is gone, so the menu cannot be opened.
            if(adapter.fromWhere.matches(Constant.create_gifButton)){
                popupMenu.setVisibility(View.VISIBLE);
            }else{
                popupMenu.setVisibility(View.GONE);
            }
        }

    }
}
