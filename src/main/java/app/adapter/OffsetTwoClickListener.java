/*
 * Click listener for a row's right image: it reports position × 3 + 2, read at click time, so row
 * 4 selects image 14.
 */
package app.adapter;

import android.view.View;

public final class OffsetTwoClickListener implements View.OnClickListener {
    public final ImageViewHolder holder;

    public OffsetTwoClickListener(ImageViewHolder imageViewHolder) {
        this.holder = imageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.listener.onImageSelected((this.holder.getAdapterPosition() * 3) + 2);
    }
}
