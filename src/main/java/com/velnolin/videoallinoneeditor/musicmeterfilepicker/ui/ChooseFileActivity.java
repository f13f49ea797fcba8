package com.velnolin.videoallinoneeditor.musicmeterfilepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.musicmeterfilepicker.utils.FileUtils;
import com.velnolin.videoallinoneeditor.musicmeterfilepicker.utils.StorageSelectDialog;
import com.velnolin.videoallinoneeditor.musicmeterfilepicker.widget.CustomRecyclerView;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Browses the device's folders for one file. Extras: "arg_filter", a Pattern the file names must
 * match (folders always show); "arg_closeable", whether a close button is offered; "arg_title",
 * the toolbar text. A tapped file comes back as RESULT_OK with its path under "result_file_path";
 * close, or back at the top of the chosen storage, gives RESULT_CANCELED.
 */
public class ChooseFileActivity extends AppCompatActivity implements StorageSelectDialog.StorageSelectListener {

    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_CLOSEABLE = "arg_closeable";
    public static final String ARG_TITLE = "arg_title";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private Pattern filter;
    private String rootPath;
    private String currentPath;
    private VideoAllInOneTextView pathText;
    private final FileListAdapter adapter = new FileListAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_file);
        Intent intent = getIntent();
        filter = (Pattern) intent.getSerializableExtra(ARG_FILTER);
        String title = intent.getStringExtra(ARG_TITLE);
        if (title != null) {
            ((VideoAllInOneTextView) findViewById(R.id.toolbar_title)).setText(title);
        }
        View close = findViewById(R.id.close_btn);
        close.setVisibility(intent.getBooleanExtra(ARG_CLOSEABLE, false) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.storage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StorageSelectDialog(ChooseFileActivity.this).setListener(ChooseFileActivity.this);
            }
        });
        pathText = findViewById(R.id.current_path);
        CustomRecyclerView list = findViewById(R.id.file_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.empty_text));
        onStorageSelected(Environment.getExternalStorageDirectory());
    }

    @Override
    public void onStorageSelected(File path) {
        rootPath = path.getPath();
        open(rootPath);
    }

    private void open(String path) {
        currentPath = path;
        pathText.setText(path);
        adapter.setFiles(FileUtils.listFilteredFiles(path, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || filter == null || filter.matcher(file.getName()).matches();
            }
        }));
    }

    void onFileClicked(File file) {
        if (file.isDirectory()) {
            open(file.getPath());
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
            finish();
        }
    }

    /** Goes one folder up; at the top of the chosen storage it closes the picker. */
    @Override
    public void onBackPressed() {
        if (currentPath.equals(rootPath) || currentPath.equals("/")) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } else {
            open(FileUtils.parentPath(currentPath));
        }
    }

    static class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {
        private final ChooseFileActivity activity;
        private List<File> files = new ArrayList<>();

        FileListAdapter(ChooseFileActivity activity) {
            this.activity = activity;
        }

        void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_file, parent, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, int position) {
            final File file = files.get(position);
            holder.name.setText(file.getName());
            holder.kind.setText(file.isDirectory() ? R.string.folder : R.string.file);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onFileClicked(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        static class FileHolder extends RecyclerView.ViewHolder {
            final VideoAllInOneTextView name;
            final VideoAllInOneTextView kind;

            FileHolder(View view) {
                super(view);
                name = view.findViewById(R.id.file_name_text);
                kind = view.findViewById(R.id.file_kind_text);
            }
        }
    }
}
