/*
 * Shows a list of language names as radio-button rows and tracks one selected index. Tapping a
 * row's button moves the selection, redraws every row and reports the index to the owning
 * LanguageSettingActivity. The selected index starts at 0 and can be preset with
 * setSelectedPosition before the list is shown.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.activities.LanguageSettingActivity;
import com.velnolin.videoallinoneeditor.videoallinone.utils.VideoAllInOneApplication;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Index of the row whose radio button is checked; it stays 0 until setSelectedPosition or a
     * tap changes it, so the first row shows as chosen by default.
     */
    int selectedPosition = 0;
    ArrayList<String> languages;
    private LanguageSettingActivity settingActivity;

    public LanguageAdapter(LanguageSettingActivity settingActivity, ArrayList<String> languages) {
        this.settingActivity = settingActivity;
        preferences = VideoAllInOneApplication.getPreferences(this.settingActivity);
        editor = preferences.edit();
        this.languages = languages;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        bindHolder(holder, position);
    }


    @Override
    public LanguageAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public LanguageAdapter.MyViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_language, null);
        return new MyViewHolder(this, itemView);
    }

    public void bindHolder(final LanguageAdapter.MyViewHolder holder, final int position) {
        holder.titleText.setText(languages.get(position));
        // Both branches are needed because holders are recycled; without the explicit uncheck, a
        // reused row could keep a stale check mark.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        }
        else {
            holder.radioButton.setChecked(false);
        }
        // The field is updated first, so the full rebind unchecks the previously selected row. The
        // activity is then told the position captured when this row was bound.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                settingActivity.onLanguageSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return languages != null ? languages.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout cellLayout;
        protected VideoAllInOneTextView titleText;
        RadioButton radioButton;
        final LanguageAdapter adapter;

        public MyViewHolder(LanguageAdapter adapter, View itemView) {
            super(itemView);

            this.adapter = adapter;
            radioButton = itemView.findViewById(R.id.radio_button);
            titleText = itemView.findViewById(R.id.title_text);
            cellLayout = itemView.findViewById(R.id.cell_layout);
        }
    }
}
