/*
 * Loads image files into Bitmaps scaled for the current screen. bytesFromFilePath picks how to
 * read a file from its extension: files ending in "ppts" go through FileCoder.decryptData, and any
 * other file is read raw. bitmapFromFilePath works out a density ratio and passes the bytes to
 * byteArrayToScaledBitmap, which decodes them.
 */
package com.telredex.app.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;

public class BitmapHelper
{
    public static String EXTENSION_PNG = "png";
    public static String EXTENSION_XML = "xml";
    public static String EXTENSION_E_PNG = "ppts";
    public static String EXTENSION_E_XML = "xpts";

    public static String getExtension(String fileStr)
    {
        // With no dot, lastIndexOf gives -1, so the whole string comes back. For "a.b.png" the
        // result is "png".
        return fileStr.substring(fileStr.lastIndexOf(".") + 1, fileStr.length());
    }

    public static String getFileName(String fileStr)
    {
        // With no dot, substring(0, -1) throws StringIndexOutOfBoundsException.
        return fileStr.substring(0, fileStr.lastIndexOf("."));
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bm)
    {
        return new BitmapDrawable(context.getResources(), bm);
    }

    public static Bitmap bitmapFromFilePath(Context context, String filePath)
    {
        Bitmap bitmap = null;
        byte[] encoded = bytesFromFilePath(filePath);
        if(encoded != null)
        {
            float density = context.getResources().getDisplayMetrics().density;
            // Images are taken to be drawn for density 1.5 (240 dpi), where the ratio is exactly
            // 1.0 and no scaling is done. A density of 3.0 gives a ratio of 2.0, which turns
            // scaling on.
            float densityRatio = density / 1.5f;
            bitmap = byteArrayToScaledBitmap(context, encoded, densityRatio);
        }
        return bitmap;
    }

    public static byte[] bytesFromFilePath(String filePath)
    {
        try
        {
            FileCoder decoder = new FileCoder();
            String ext = getExtension(filePath);
            // Only "ppts" is decrypted; a "xpts" file falls through and is read raw.
            if(EXTENSION_E_PNG.equals(ext))
                return decoder.decryptData(filePath);

            FileInputStream in = new FileInputStream(filePath);
            try
            {
                byte[] encoded = IOUtils.toByteArray(in);
                in.close();
                return encoded;
            }
            catch(Exception e)
            {}
        }
        catch(Exception e)
        {}
        // Any exception while opening or reading the file ends here, so callers see null rather
        // than an error.
        return null;
    }

    public static Bitmap byteArrayToScaledBitmap(Context context, byte[] encoded, float density)
    {
        if(encoded == null)
            return null;

        BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
        bitmapOpts.inJustDecodeBounds = false;
        // The value is used only to test for 1.0. Any other value decodes from 240 dpi to the
        // screen's densityDpi, so on a 480 dpi screen a 100-pixel-wide image decodes at 200
        // pixels.
        if(density != 1.0)
        {
            bitmapOpts.inDensity = 240;
            bitmapOpts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            bitmapOpts.inScaled = true;
        }
        return BitmapFactory.decodeByteArray(encoded, 0, encoded.length, bitmapOpts);
    }
}
