/*
 * Decodes an image file at a reduced size and turns it upright according to its EXIF orientation
 * tag. decodeRotated first reads only the image bounds, passes them to calculateInSampleSize to
 * pick a power-of-two downscale, decodes the pixels at that scale, and then builds a rotated copy.
 */
package com.velnolin.videoallinoneeditor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

class BitmapDecoder {
    static Bitmap decodeRotated(File bitmapFile, int maxWidth, int maxHeight) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated, which is what the sample size calculation reads.
        BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);

        options.inSampleSize  = calculateInSampleSize(options, maxWidth, maxHeight);
        // This flag must be cleared, or the second decode would again fill in only the bounds.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + bitmapFile);
        }

        ExifInterface exif = new ExifInterface(bitmapFile.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        Matrix matrix = new Matrix();

        // Only the three pure rotations are handled; flipped or undefined orientations leave the
        // matrix as identity, so the image keeps its decoded orientation.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
    }

    private static int calculateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = opt.outHeight;
        final int width =  opt.outWidth;
        int inSampleSize = 1;

        // For example, a 4000x3000 image with a 612x816 request gives halves of 2000 and 1500: at
        // 1 both pass, so the size doubles to 2; 1500/2=750 is below 816, so the loop stops at 2.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
