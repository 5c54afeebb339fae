/*
 * Plain holder for one click record: width and height, the down and up coordinates, and the click
 * time, all kept as strings. The fields are public and also have getter and setter pairs, so both
 * paths read and change the same values. Any field that was never set stays null.
 */
package com.tornerel.tax.coordinate;

public class CoordinateInfo {
    public String width;
    public String height;

    public String upX;
    public String upY;
    public String downX;
    public String downY;

    public String clickTime;



    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getUpX() {
        return upX;
    }

    public String getUpY() {
        return upY;
    }

    public String getDownX() {
        return downX;
    }

    public String getDownY() {
        return downY;
    }

    public String getClickTime() {
        return clickTime;
    }


    public void setWidth(String mWidth) {
        this.width = mWidth;
    }

    public void setHeight(String mHeight) {
        this.height = mHeight;
    }

    public void setUpX(String mUpX) {
        this.upX = mUpX;
    }

    public void setUpY(String mUpY) {
        this.upY = mUpY;
    }

    public void setDownX(String mDownX) {
        this.downX = mDownX;
    }

    public void setDownY(String mDownY) {
        this.downY = mDownY;
    }

    public void setClickTime(String mClickTime) {
        this.clickTime = mClickTime;
    }

    /**
     * Builds a one-line debug summary in which unset fields print as the text null.
     */
    @Override
    public String toString() {
        return "CoordinateInfo has " + "mDownX: " + downX + " mDownY: " + downY + " mUpX: " + upX + " mUpY: " + upY + "mClickTime: " + clickTime + " width: " + width + " mHeight: " + height;
    }
}
