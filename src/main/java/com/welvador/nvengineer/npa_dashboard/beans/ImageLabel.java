/*
 * Pairs an image path and a label with an optional Bitmap, and can be carried through an Android
 * Parcel. Fields are set through setters. writeToParcel and the Parcel constructor move the two
 * strings and then the bitmap, in that order.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageLabel  implements Parcelable {
    public ImageLabel() {
        super();
    }

    private String imagePath;
    private String imageLabel;
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageLabel() {
        return imageLabel;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageLabel(String imageLabel) {
        this.imageLabel = imageLabel;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The strings go first and the bitmap last. The Parcel constructor reads back in the same
     * sequence, so reordering either side swaps path and label.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.imagePath);

        out.writeString(this.imageLabel);

        // Bitmap implements Parcelable, so its contents are written into the parcel. A null bitmap
        // is written as a null marker.
        out.writeParcelable(this.bitmap, flags);

    }

    public static final Creator<ImageLabel> CREATOR
            = new Creator<ImageLabel>() {
        public ImageLabel createFromParcel(Parcel in) {
            return new ImageLabel(in);
        }

        public ImageLabel[] newArray(int size) {
            return new ImageLabel[size];
        }
    };


    /**
     * Reads mirror writeToParcel. readParcelable uses the Bitmap class loader and returns null
     * when a null bitmap was written.
     */
    public ImageLabel(Parcel in) {

        this.imagePath = in.readString();

        this.imageLabel = in.readString();

        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Returns 0: a Bitmap written this way is not reported as a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

}
