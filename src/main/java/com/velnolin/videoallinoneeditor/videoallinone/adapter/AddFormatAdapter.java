/*
 * Shows the format strings as cells and remembers one chosen position, ticked through the selected
 * state. Binding compares each format with the source extension ignoring case and disables that
 * cell. A tap on any other cell moves the choice, rebinds all cells and reports the format string
 * to the listener.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.OutputFormatEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

/**
 * Grid of output formats (file extensions). A tap marks the cell and hands its extension to the
 * listener; the source file's own extension is shown but cannot be picked, since converting to it
 * would change nothing.
 */
public class AddFormatAdapter extends RecyclerView.Adapter<AddFormatAdapter.FormatHolder> {
    private final ArrayList<String> formats;
    private final Context context;
    private final String currentExtension;
    /**
     * -1 means nothing chosen yet, so no cell is selected on first display.
     */
    private int selectedPosition = -1;
    private OutputFormatEventListner listener;

    public AddFormatAdapter(ArrayList<String> formats, Context context, String currentExtension) {
        this.formats = formats;
        this.context = context;
        this.currentExtension = currentExtension;
    }

    public void setOnFormatSelectedListener(OutputFormatEventListner listener) {
        this.listener = listener;
    }

    @Override
    public FormatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormatHolder(LayoutInflater.from(context).inflate(R.layout.add_format_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FormatHolder holder, final int position) {
        final String format = formats.get(position);
        holder.formatText.setText(format);
        // Case is ignored, so "MP4" in the list matches a current extension of "mp4".
        boolean isCurrent = format.equalsIgnoreCase(currentExtension);
        holder.formatText.setEnabled(!isCurrent);
        holder.formatText.setSelected(position == selectedPosition);
        // Clearing the listener on the current format's cell, besides disabling it, is what keeps
        // it from being picked.
        holder.formatText.setOnClickListener(isCurrent ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bind-time position captured in the closure; the format list is final
                // and never changes, so this stays valid.
                selectedPosition = position;
                // Rebinding every cell clears the old cell's selected state and sets the new one.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener is optional; without it the choice is only shown, not reported.
                    listener.onOutputFormatSelected(format);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }

    static class FormatHolder extends RecyclerView.ViewHolder {
        final VideoAllInOneTextView formatText;

        FormatHolder(View itemView) {
            super(itemView);
            formatText = itemView.findViewById(R.id.format_text);
        }
    }
}
