/*
 * Mutable holder with no logic of its own, so callers keep checked and count consistent with each
 * other.
 */
package com.brabevan.jzc.entity;

import android.graphics.Bitmap;

/**
 * 相册中的一张图片：路径、缩略图、是否选中及选中的序号
 */
public class ImageItem {
    private String path;
    /**
     * Each item that has a bitmap set holds that decoded image in memory for as long as the item
     * lives.
     */
    private Bitmap bitmap;
    private boolean checked;
    private int count;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
