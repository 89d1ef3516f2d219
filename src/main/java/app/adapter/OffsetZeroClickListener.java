/*
 * Click listener for a row's left image: it reports position × 3, read at click time, so row 4
 * selects image 12.
 */
package app.adapter;

import android.view.View;

public final class OffsetZeroClickListener implements View.OnClickListener {
    public final ImageViewHolder holder;

    public OffsetZeroClickListener(ImageViewHolder imageViewHolder) {
        this.holder = imageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.listener.onImageSelected(this.holder.getAdapterPosition() * 3);
    }
}
