/*
 * Holds the three thumbnails of one grid row and sends their clicks to a shared selection
 * listener. Each image gets its own click listener with a fixed offset of 0, 1 or 2, which is
 * added to the row's position times three.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ImageSelectionListener;

import com.cyvorio.wallpapersapp.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned by the adapter on every bind and read only when a thumbnail is tapped.
     */
    public ImageSelectionListener listener;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;

    public ImageViewHolder(View view) {
        super(view);
        this.image1 = (ImageView) view.findViewById(R.id.item_imageView1);
        this.image2 = (ImageView) view.findViewById(R.id.item_imageView2);
        this.image3 = (ImageView) view.findViewById(R.id.item_imageView3);
        this.image1.setOnClickListener(new OffsetZeroClickListener(this));
        this.image2.setOnClickListener(new OffsetOneClickListener(this));
        this.image3.setOnClickListener(new OffsetTwoClickListener(this));
    }
}
