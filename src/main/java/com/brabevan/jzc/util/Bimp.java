/*
 * Shares static state for choosing images from the device. initPathList fills imageIDList and
 * imagePathList with every image in the external media store, newest first. flag picks which of
 * two bitmap maps a call resets, so two sets of chosen bitmaps are kept apart.
 */
package com.brabevan.jzc.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bimp {

    public static List<String> imagePathList = new ArrayList<String>();
    public static Map<String, Bitmap> map1 = new HashMap<String, Bitmap>();
    public static Map<String, Bitmap> map2 = new HashMap<String, Bitmap>();
    /**
     * Read by initPathList: 0 selects map1 and any other value map2, so set it before calling.
     */
    public static int flag;

    public static List<Integer> imageIDList = new ArrayList<Integer>();

    public static void initPathList(ContentResolver resolver) {
        // Only the map chosen by flag is cleared: map1 for 0, map2 otherwise. Its bitmaps are not
        // recycled, since the store form's grids still show those picked before.
        if (flag == 0) {
            map1.clear();
        } else {
            map2.clear();
        }
        imagePathList.clear();
        imageIDList.clear();
        // A null projection returns every column. Sorting by DATE_ADDED descending puts the newest
        // image at index 0.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        // An empty result leaves both lists empty. Each row appends to both lists, so index i in
        // one matches index i in the other.
        if (cursor.getCount() > 0) {
            int imageIDIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int imagePathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                int imageID = cursor.getInt(imageIDIndex);
                String imagePath = cursor.getString(imagePathIndex);
                imageIDList.add(imageID);
                imagePathList.add(imagePath);
            }
        }
        cursor.close();
    }
}
