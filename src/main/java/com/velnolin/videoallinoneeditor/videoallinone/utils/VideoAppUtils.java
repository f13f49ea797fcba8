/*
 * Static helpers for a video-editing app: fixed output folder paths, duration text, delete
 * dialogs, MediaStore upkeep, sharing, ringtone setup, custom toasts and frame-rate lookup.
 * Deleting runs from a confirm dialog to deleteVideoFile, then to the private MediaStore removal
 * and finally a media rescan; image deletes follow the same chain in a different order. The share
 * helpers and shareAudio all build the stream Uri the same way: a plain file Uri before Android N,
 * a FileProvider Uri from then on. The path fields are fixed when the class loads and hold no
 * other state.
 */
package com.velnolin.videoallinoneeditor.videoallinone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolin.videoallinoneeditor.BuildConfig;
import com.velnolin.videoallinoneeditor.R;
import com.velnolin.videoallinoneeditor.videoallinone.eventlistner.DeleteVideoEventListner;
import com.velnolin.videoallinoneeditor.videoallinone.model.Video;
import com.velnolin.videoallinoneeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoAppUtils {
    /**
     * Read once at class load and ends with a separator, so each folder below is this root plus
     * the app folder and a MyCreation subpath.
     */
    public static final String externalStorageRoot
            = Environment.getExternalStorageDirectory() + File.separator;
    public static final String joinVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/JoinVideo";
    public static final String cutVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/CutVideo";
    public static final String convertVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ConvertVideo";
    public static final String omitVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/OmitVideo";
    public static final String splitVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/SplitVideo";
    public static final String speedVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/SpeedVideo";
    public static final String videoToAudioDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/VideotoAudio";
    public static final String muteVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/MuteVideo";
    public static final String extractFrameDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ExtractFrame";
    public static final String resizeVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ResizeVideo";
    public static final String createGifDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/CreateGif";
    /**
     * Folders whose last segment starts with a dot sit inside an output folder and hold
     * intermediate files for that tool, not the final results.
     */
    public static final String boomerangCapturedDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/Boomerang/.Boomrang Captured Video";
    public static final String boomerangDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/BoomeRang";
    public static final String videoThumbnailDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/VideoThumbnail";
    public static final String combineVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/CombineVideo";
    public static final String rotateVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/RotateVideo";
    public static final String mirrorEffectDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/MirrorEffect";
    public static final String mirrorEffectTempDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/MirrorEffect/.Temp";
    public static final String reverseVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ReverseVideo";
    public static final String reverseVideoSplitDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ReverseVideo/.VideoSplit";
    public static final String reverseVideoPartsReverseDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ReverseVideo/.VideoPartsReverse";
    public static final String reverseVideoPartsJoinDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ReverseVideo/.VideoPartsJoin";
    public static final String videoEffectDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/VideoEffect";
    public static final String videoEffectTempImagesDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/VideoEffect/.TempImages";
    public static final String blackAndWhiteVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/BlackandWhiteVideo";
    public static final String blackAndWhiteTempDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/BlackandWhiteVideo/.Temp";
    public static final String videoVolumeDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/VideoVolume";
    public static final String replaceAudioDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ReplaceAudio";
    public static final String addMusicDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/AddMusic";
    public static final String cropVideoDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/CropVideo";
    public static final String cropVideoTempDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/CropVideo/.Temp";
    public static final String colorOverlayDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ColorOverlay";
    public static final String colorOverlayTempDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/ColorOverlay/.Temp";
    public static final String watermarkTempDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/Watermark/.Temp";
    /**
     * Unlike most folders here, this path ends in a slash, so a caller that appends "/name" gets a
     * doubled separator.
     */
    public static final String watermarkDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/Watermark/";
    public static final String blurBackgroundTempDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/Blur Background/.Temp";
    /**
     * Ends in a slash, like the watermark folder, unlike most others.
     */
    public static final String blurBackgroundDir = externalStorageRoot
            + "Videoallinone" + "/MyCreation/Blur Background/";
    /**
     * FileProvider only resolves Uris for an authority declared by a provider in the manifest, so
     * this value must match that declaration; it is not final and can be reassigned.
     */
    public static String fileProviderAuthority = BuildConfig.APPLICATION_ID + ".provider";
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * True on API 23 and higher, the levels where dangerous permissions are granted at runtime.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.M;
    }

    /**
     * Splits a duration in seconds into hours, minutes and seconds. For 3725: hours 1, remainder
     * 125, minutes 2, seconds 5, and the long format is chosen; for 125 hours is 0 and the short
     * format is used. All three values are always passed to the format string.
     */
    public static final String formatDurationShort(Context context, final long duration) {
        long hours, minutes, seconds, time = duration;
        hours = time / 3600;
        time = time % 3600;
        minutes = time / 60;
        time = time % 60;
        seconds = time;
        final String durationFormat = context.getResources().getString(
                hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        final String durationText = String.format(durationFormat, hours, minutes, seconds);
        return durationText;
    }

    /**
     * Same split and format choice as formatDurationShort, e.g. 59 gives hours 0, minutes 0,
     * seconds 59 with the short format.
     */
    public static final String formatDurationLabel(Context context, final long duration) {
        long hours, minutes, seconds, time = duration;
        hours = time / 3600;
        time = time % 3600;
        minutes = time / 60;
        time = time % 60;
        seconds = time;
        final String durationFormat = context.getResources().getString(
                hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        final String durationText = String.format(durationFormat, hours, minutes, seconds);
        return durationText;
    }

    /**
     * Unlike the two methods above, always uses the progress format, even when hours is 0; 3725
     * still yields hours 1, minutes 2, seconds 5.
     */
    public static final String formatProgressDuration(Context context, final long duration) {
        long hours, minutes, seconds, time = duration;
        hours = time / 3600;
        time = time % 3600;
        minutes = time / 60;
        time = time % 60;
        seconds = time;
        final String durationFormat = context.getResources().getString(
                R.string.durationformatprogress);
        return String.format(durationFormat, hours, minutes, seconds);
    }

    /** The file Uri of an audio file, as set for a ringtone, alarm or notification tone. */
    public static Uri getAudioPathUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Builds a Uri on the same album-art base as albumArtUri with the album id appended.
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * A negative album id marks the case with no album.
     */
    public static Uri getAlbumArtUriForId(Long audioId, Long albumId) {
        Uri mArtUri = null;
        if (albumId >= 0) {
            mArtUri = ContentUris.withAppendedId(albumArtUri, albumId);
        } else {
            // no album: fall back to the art stored with the audio item itself
            mArtUri = Uri.parse("content://media/external/audio/media/" + audioId + "/albumart");
        }
        return mArtUri;
    }

    /**
     * The message is shown between the localized confirm text and a question mark. Only the
     * positive button deletes, using the path of the video at position; the cancel image and
     * negative button just dismiss. The listener is told only when the file delete reports
     * success, and a null listener is allowed.
     */
    public static void showDeleteVideoDialog(final Context context,
                                             final ArrayList<Video> videos,
                                             String message,
                                             final int position,
                                             final DeleteVideoEventListner listner) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView infoTitle = dialog.findViewById(R.id.title);
        VideoAllInOneTextView infoMessage = dialog.findViewById(R.id.msg);
        infoMessage.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + message + " " + "?");
        VideoAllInOneTextView positiveButton = dialog.findViewById(R.id.positive_btn);
        VideoAllInOneTextView negativeButton = dialog.findViewById(R.id.negative_btn);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing comes after the delete, so the dialog stays up until the file and
                // MediaStore work is done.
                Boolean deletedVideo = deleteVideoFile(videos.get(position).getPaths(), context);
                dialog.dismiss();
                if (deletedVideo && listner != null) {
                    listner.onDeleteVideo(position);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * ringtone_type is one of RingtoneManager's ringtone, notification and alarm types. The same
     * number is passed on as the type to set as default. The path must already be indexed in
     * MediaStore, because the id comes from that row.
     */
    public static void setAsRingtone(Context context, String mPath, int ringtone_type) {
        // A null path does nothing and shows no toast.
        if (mPath != null) {
            File file = new File(mPath);
            ContentValues contentValues = new ContentValues();
            // These values are written back to the existing row, along with the flag that matches
            // the type.
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(mPath);
            // Null projection, so column 0 of the matched row is what is read and used as the id
            // below.
            Cursor cursor = context.getContentResolver().query(contentUri, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{mPath}, null);
            // When no row matches, nothing is updated and no default is set, but the success toast
            // below still appears.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                String _id=cursor.getString(0);
                if (ringtone_type == RingtoneManager.TYPE_RINGTONE) {
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
                if (ringtone_type == RingtoneManager.TYPE_NOTIFICATION) {
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (ringtone_type == RingtoneManager.TYPE_ALARM) {
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                }
                // Updates every row whose DATA equals the path, not only the one whose id is read
                // above.
                context.getContentResolver().update(contentUri, contentValues,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{mPath});
                try {
                    // The default Uri is the content Uri with the row id appended; any exception
                    // here is printed and the rest carries on.
                    RingtoneManager.setActualDefaultRingtoneUri(context, ringtone_type,
                            ContentUris.withAppendedId(contentUri, Long.valueOf(_id)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
            }
            // Casts the context, so callers must pass an Activity or this throws
            // ClassCastException.
            showCustomToast((Activity) context,context.getResources().getString(R.string.set_success));

        }
    }

    /**
     * Same dialog as showDeleteVideoDialog, but the target is the raw path at position in the list
     * instead of a Video's path.
     */
    public static void showDeleteFileDialog(final Context context,
                                            final ArrayList<String> paths,
                                            String message,
                                            final int position,
                                            final DeleteVideoEventListner listner) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView infoTitle = dialog.findViewById(R.id.title);
        VideoAllInOneTextView infoMessage = dialog.findViewById(R.id.msg);
        infoMessage.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + message + " " + "?");
        VideoAllInOneTextView positiveButton = dialog.findViewById(R.id.positive_btn);
        VideoAllInOneTextView negativeButton = dialog.findViewById(R.id.negative_btn);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean deletedVideo = deleteVideoFile(paths.get(position), context);
                dialog.dismiss();
                if (deletedVideo && listner != null) {
                    listner.onDeleteVideo(position);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * The result is only File.delete's outcome; the MediaStore row is removed afterward in either
     * case, so an existing file that could not be deleted may still lose its index entry.
     */
    public static Boolean deleteVideoFile(final String filePath, Context mContext) {
        final File file = new File(filePath);
        Boolean deleted = file.delete();
        removeVideoFromMediaStore(file.getAbsolutePath(), mContext);
        return deleted;
    }

    /**
     * Finds the video row whose DATA equals the absolute path. Only the first match is deleted by
     * id, then the path is rescanned so the media scanner updates its view of that path. With no
     * match nothing is deleted and no scan runs.
     */
    private static void removeVideoFromMediaStore(final String path, Context mContext) {
        final String[] projection = new String[]{MediaStore.Video.Media._ID};
        final String[] selectionArgs = new String[]{path};
        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final String selection = MediaStore.Video.Media.DATA + " = ?";
        final ContentResolver contentResolver = mContext.getContentResolver();
        final Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            final Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            contentResolver.delete(ContentUris.withAppendedId(baseUri, id), null, null);
            scanMediaFile(path, mContext);
        }
        cursor.close();
    }

    /**
     * On API 14 and up the scanner is asked directly with no MIME hint and a no-op callback; older
     * versions get a media-mounted broadcast carrying a file Uri.
     */
    public static void scanMediaFile(String trimmedPath, Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(mContext, new String[]{trimmedPath}, null, new VideoAppUtils.EmptyScanListener());
        } else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + trimmedPath)));
        }
    }

    /**
     * Appends a space and the current local time in yyyyMMdd_HHmmss form, so names made in
     * different seconds differ but two calls within one second give the same name.
     */
    public static String buildTimestampedName(String baseName) {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return baseName + " " + timestamp;
    }

    /**
     * Any edit to the field, including deletion, empties the given TextView, e.g. to hide an error
     * label once the user starts typing again.
     */
    public static void clearTextViewOnChange(EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textView.setText("");
            }
        });
    }

    /**
     * Returns the text after the last dot: "clip.mp4" gives "mp4". With no dot, lastIndexOf gives
     * -1 and the whole string comes back; null gives an empty string.
     */
    public static String getFileExtension(String uri) {
        String extension = uri != null ? uri.substring(uri.lastIndexOf(".") + 1, uri.length()) : "";
        return extension;
    }

    /**
     * Sends the file as image/gif through a chooser. Below Android N a file Uri is used; from N on
     * a FileProvider Uri is built, which throws if the path is outside the provider's configured
     * paths. Any exception is printed and swallowed, so failure is silent to the user.
     */
    public static void shareGif(Context mContext, String filePath) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/gif");
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(filePath));
            } else {
                uri = FileProvider.getUriForFile(mContext, fileProviderAuthority,
                        new File(filePath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareVideo(Context mContext, String filePath) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/*");
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(filePath));
            } else {
                uri = FileProvider.getUriForFile(mContext, fileProviderAuthority,
                        new File(filePath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImage(Context mContext, String filePath) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(filePath));
            } else {
                uri = FileProvider.getUriForFile(mContext, fileProviderAuthority,
                        new File(filePath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse order from deleteVideoFile: the MediaStore row goes first, then the file; the result
     * is still only File.delete's outcome.
     */
    public static boolean deleteImageFile(Context context, final String filePath) {
        final File file = new File(filePath);
        removeImageFromMediaStore(filePath, context);
        return file.delete();
    }

    /**
     * Same as the video variant but against the Images table: first matching row by DATA is
     * deleted, then the path is rescanned.
     */
    private static void removeImageFromMediaStore(final String path, Context mContext) {
        final String[] projection = new String[]{MediaStore.Images.Media._ID};
        final String[] selectionArgs = new String[]{path};
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String selection = MediaStore.Images.Media.DATA + " = ?";
        final ContentResolver contentResolver = mContext.getContentResolver();
        final Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            final long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            final Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            contentResolver.delete(ContentUris.withAppendedId(baseUri, id), null, null);
            scanImageFile(path, mContext);
        }
        cursor.close();
    }

    /**
     * Same branch as scanMediaFile, using an inline no-op callback instead of EmptyScanListener.
     */
    public static void scanImageFile(String trimmedPath, Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(mContext, new String[]{trimmedPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + trimmedPath)));
        }
    }

    /**
     * Needs an Activity for its layout inflater. The custom layout's text view gets the message,
     * and the toast sits at the bottom, raised by 230 pixels.
     */
    @SuppressLint("WrongConstant")
    public static void showCustomToast(Activity mContext, String message) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,null);

        TextView text = layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.BOTTOM, 0, 230);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Joins the ids with commas into one IN clause, e.g. {5, 9} gives "_id IN (5,9)", and deletes
     * those audio rows in a single call. Returns true when at least one row went, so a partial
     * delete also counts as success. Only MediaStore rows are removed here, not files.
     */
    public static boolean deleteAudioFiles(final Context context, final long[] list) {
        final StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(list[i]);
        }
        final String where = MediaStore.Audio.Media._ID + " IN (" + ids + ")";
        final int deletedRows = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, null);
        if (deletedRows > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void shareAudio(Context context, long mSongId) {
        Cursor cursor = null;
        String[] mCursorCols = new String[]{"_id", MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        final String where = MediaStore.Audio.Media._ID + " IN (" + mSongId + ")";
        cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols, where, null, null);
        if (cursor != null) {
            // The return value is not checked; if there is no row, reading column 1 throws inside
            // the try below.
            cursor.moveToFirst();
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(new File(cursor.getString(1)));
                } else {
                    uri = FileProvider.getUriForFile(context, fileProviderAuthority,
                            new File(cursor.getString(1)));
                }
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.share)));
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the id of the last audio row whose DATA equals the path, in title order, or 0 when
     * none match.
     */
    public static long getAudioIdForPath(Context context, String filePath) {
        String[] cols = new String[]{MediaStore.Audio.Media._ID};
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{filePath.toString()};
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor mCursor = resolver.query(uri, cols, selection, selectionArgs, sortOrder);
        long id = 0;
        if (context != null) {
            while (mCursor.moveToNext()) {
                // The id is read as a string and parsed, so each later row overwrites the earlier
                // one.
                id = Long.parseLong(mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }

        }
        return id;
    }

    /**
     * Returns the frame rate of the last video track that reports one; a video track without the
     * key leaves the previous value. A file with one 30 fps track gives 30, a video with no rate
     * key gives 24. Any exception, such as an unreadable source or a track with no MIME string,
     * gives 0 instead of the default. The extractor is released in every case.
     */
    public static int getVideoFrameRate(String videoFilePath) {
        int frameRate = 24; // used when no video track reports a frame rate
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoFilePath);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE))
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
        return frameRate;
    }

    @SuppressLint("WrongConstant")
    public static void showPermissionAlert(Context context, String message, DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(listener);

        VideoAllInOneTextView messageText = dialog.findViewById(R.id.message_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setVisibility(View.GONE);
        VideoAllInOneTextView okText = dialog.findViewById(R.id.ok_text);
        VideoAllInOneTextView cancelText = dialog.findViewById(R.id.cancel_text);
        cancelText.setVisibility(View.GONE);
        messageText.setText(message);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * No-op scan callback used by scanMediaFile, which needs nothing done after the scan.
     */
    static class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }
}
