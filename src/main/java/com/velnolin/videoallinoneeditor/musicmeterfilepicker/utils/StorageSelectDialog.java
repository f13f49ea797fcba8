/*
 * Builds and shows, on construction, a dialog that lists the readable entries directly under
 * /storage by name. It also has a button that reports the default external storage directory and
 * one that only dismisses. The choice reaches the caller through StorageSelectListener, so
 * setListener should be called right after construction, before the user can tap a list item. All
 * labels, apart from the list items, carry a span with a bundled font.
 */
package com.velnolin.videoallinoneeditor.musicmeterfilepicker.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;

import com.velnolin.videoallinoneeditor.R;

import java.io.File;
import java.io.FileFilter;

/**
 * Dialog that allows the user to select from one of multiple volumes.
 */
public class StorageSelectDialog implements DialogInterface.OnClickListener {

    private final AlertDialog dialog;
    private final File[] storageRoots;
    private StorageSelectListener listener;

    public StorageSelectDialog(Context context) {
        //noinspection ConstantConditions
        storageRoots = listStorageRoots(context);

        String[] storageNames = new String[storageRoots.length];
        for (int i = 0; i < storageRoots.length; i++) {
           // Item i is the last path segment of storageRoots[i], in listFiles order, so the index
           // passed to onClick maps straight back to the same File.
           storageNames[i] = String.valueOf(createFontSpannable(context,storageRoots[i].getName()));
        }

        // Calling show() inside the builder chain displays the dialog as soon as it is built. The
        // positive button has a null listener and only dismisses; the negative button reports the
        // default storage.
        dialog = new AlertDialog.Builder(context, R.style.storagedialog)
                .setItems(storageNames, this)
                .setPositiveButton(createFontSpannable(context,
                        context.getResources().getString(R.string.action_cancel)), null
                )
                .setNegativeButton(createFontSpannable(context,
                        context.getResources().getString(R.string.default_storage)), new DefaultStorageClickListener(this)
                )
                .setCancelable(true)
                .setTitle(createFontSpannable(context,
                        context.getResources().getString(R.string.select_storage)))
                .show();
    }

    public static SpannableString createFontSpannable(Context context, String text){
        // The typeface is loaded from the app assets on every call, so each label gets its own
        // instance; the named asset must exist.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "HelveticaNeue Light.ttf");
        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole text, and inclusive flags let it extend over text inserted at
        // either end.
        spannableString.setSpan(new CustomTypeface("", typeface), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return  spannableString;
    }

    public StorageSelectDialog setListener(StorageSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, an index into storageRoots. Unlike the default button, this
        // path dereferences listener without a null check.
        listener.onStorageSelected(storageRoots[which]);
    }

    private static File[] listStorageRoots(Context context) {
        // Only direct children of /storage that pass canRead are kept.
        return new File("/storage").listFiles(new ReadableFileFilter());
    }

    /**
     * FileFilter that selects files that are readable.
     */
    static class ReadableFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return pathname.canRead();
        }
    }

    /**
     * Handles the default-storage button and reaches the listener through the dialog that created
     * it.
     */
    class DefaultStorageClickListener implements DialogInterface.OnClickListener {
        final StorageSelectDialog owner;

        DefaultStorageClickListener(StorageSelectDialog owner) {
            this.owner = owner;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The listener may still be unset when the button is tapped, so a null listener makes
            // the tap a no-op.
            if (owner.listener != null) {
                owner.listener.onStorageSelected(Environment.getExternalStorageDirectory());
            }
        }
    }

    public interface StorageSelectListener {
        void onStorageSelected(File path);
    }
}
