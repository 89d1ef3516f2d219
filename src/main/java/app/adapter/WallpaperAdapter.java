/*
 * Feeds a RecyclerView whose rows each show three wallpaper files, and a null entry in the list
 * stands for a loading row. Binding hands each file to Glide and gives the row the selection
 * listener. A scroll listener set up by the constructor asks the main activity for the next window
 * of nine previews: it appends a loading row, refreshes the list and starts a download thread. The
 * loading flag and the activity's batchStarted flag gate this request.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.download.ActivityHolder;
import app.download.DownloadLoopThread;
import app.download.ImageSelectionListener;

import com.cyvorio.wallpapersapp.MainActivity;
import com.cyvorio.wallpapersapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public int firstVisible;
    public ArrayList<WallpaperFiles> items;
    public ImageSelectionListener listener;
    public int totalCount;
    public int visibleCount;
    /**
     * While this is null, a scroll still sets loading but requests no batch.
     */
    public ActivityHolder host = null;
    /**
     * Once a scroll sets this, every later scroll returns at once for as long as it stays true.
     */
    public boolean loading = false;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and type 0 an image row; onCreateViewHolder treats any
        // non-zero type as loading.
        return this.items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType != 0) {
            return new LoadingViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_loading, viewGroup, false));
        }
        return new ImageViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_recyclerview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            ImageView imageView = imageViewHolder.image1;
            ImageView imageView2 = imageViewHolder.image2;
            ImageView imageView3 = imageViewHolder.image3;
            WallpaperFiles wallpaperFiles = this.items.get(position);
            loadImage(imageView, wallpaperFiles.firstFile);
            loadImage(imageView2, wallpaperFiles.secondFile);
            loadImage(imageView3, wallpaperFiles.thirdFile);
            // Set on every bind because holders are recycled; the offset click listeners read it
            // when a thumbnail is tapped.
            imageViewHolder.listener = this.listener;
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void loadImage(ImageView imageView, File file) {
        try {
            Activity activity = this.activity;
            Objects.requireNonNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            // A request manager obtained for the activity ties the load to its lifecycle, and the
            // placeholder colour shows until the file is decoded.
            RequestManager requestManager = Glide.get(activity).getRequestManagerRetriever().get(activity);
            requestManager.as(Drawable.class).load(file).placeholder(R.color.placeHolder).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the load is retried by recursion, unless the adapter has no activity:
            // that failure would repeat on every retry.
            if (this.activity != null) {
                loadImage(imageView, file);
            }
        }
    }

    public WallpaperAdapter(ArrayList<WallpaperFiles> items, Activity activity, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        // The RecyclerView must already have a LinearLayoutManager; it is cast once here and
        // reused on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                WallpaperAdapter.this.firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                WallpaperAdapter.this.visibleCount = linearLayoutManager.getChildCount();
                WallpaperAdapter.this.totalCount = linearLayoutManager.getItemCount();
                WallpaperAdapter wallpaperAdapter = WallpaperAdapter.this;
                // Returns when a batch is pending or when the first visible position exceeds the
                // visible plus total count; otherwise this scroll may request a batch.
                if (wallpaperAdapter.loading || wallpaperAdapter.firstVisible > wallpaperAdapter.visibleCount + wallpaperAdapter.totalCount) {
                    return;
                }
                wallpaperAdapter.loading = true;
                ActivityHolder activityHolder = wallpaperAdapter.host;
                if (activityHolder != null) {
                    MainActivity mainActivity = activityHolder.activity;
                    // A batch starts only while batchStarted is true; clearing it blocks further
                    // requests until it is set true again.
                    if (mainActivity.batchStarted) {
                        mainActivity.batchStarted = false;
                        mainActivity.windowStart = mainActivity.windowEnd;
                        // Moves the window forward by nine, so 9..18 becomes 18..27; the batch
                        // runs only if the new end fits, and 18..27 needs at least 27 preview
                        // URLs.
                        mainActivity.windowEnd = mainActivity.windowStart + 9;
                        if (mainActivity.windowEnd <= MainActivity.previewUrls.size()) {
                            // The null item becomes the trailing loading row through
                            // getItemViewType.
                            mainActivity.items.add(null);
                            try {
                                mainActivity.myAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.i("adapterNotify", "Error");
                            }
                            new DownloadLoopThread(mainActivity).start();
                        }
                    }
                }
            }
        });
    }
}
