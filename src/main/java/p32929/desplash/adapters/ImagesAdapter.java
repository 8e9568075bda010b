/*
 * Fills a RecyclerView with wallpaper cards, each showing a Picasso thumbnail from the small URL
 * and the photographer's name. Tapping a card opens a three-choice dialog, which passes the row's
 * position to WallpaperHelper.setWallpaper with flags for setting the wallpaper and downloading.
 * getItemCount reads the constructor's list while bindImage reads WallpaperHelper.photos, so
 * positions only line up when both are the same list, as NextImagesActivity arranges.
 */
package p32929.desplash.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyChoiceDialog;

import java.util.ArrayList;

import p32929.desplash.R;
import p32929.desplash.models.WallpaperItem;
import p32929.desplash.logging.WallpaperHelper;

public class ImagesAdapter extends RecyclerView.Adapter {

    Context context;

    ArrayList<WallpaperItem> items=new ArrayList<>();
    /**
     * Overwritten on every bind. The click listener uses the captured position, not this field.
     */
    WallpaperItem currentItem;

    public ImagesAdapter(Context context, ArrayList<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        Log.d(getClass().getSimpleName(), "getItemCount: "+items.size());

        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // The cast holds because onCreateViewHolder always returns an ImageViewHolder.
        bindImage((ImageViewHolder) holder,position);
    }

    public void bindImage(ImageViewHolder holder, final int position) {

        currentItem = WallpaperHelper.photos.get(position);

        Picasso.get().load(currentItem.getSmall()).placeholder(R.drawable.picture).into(holder.imageView);
        // Only the whole word "null" is replaced, because of \b: "null" becomes "beautiful image",
        // while "nullify" stays unchanged.
        holder.titleView.setText(currentItem.getPhotographer().replaceAll("\\bnull\\b", "beautiful image"));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] choices = new String[]{"Download", "Set as Wallpaper", "Both"};

                new LovelyChoiceDialog(context).setTopColorRes(R.color.figma_blue).setMessage("Select an option from below").setItems(choices, new LovelyChoiceDialog.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(int pos, String s) {

                        // Judging by the choice labels, the third argument means "set as
                        // wallpaper" and the fourth means "download": Download passes (false,
                        // true), Set passes (true, false) and Both passes (true, true).
                        if (pos == 0) {

                            WallpaperHelper.setWallpaper(position, context, false, true);

                        } else if (pos == 1) {

                            WallpaperHelper.setWallpaper(position, context, true, false);

                        } else if (pos == 2) {

                            WallpaperHelper.setWallpaper(position, context, true, true);

                        }

                    }
                }).show();


            }
        });

    }


    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.next_images_rv_layout, parent, false);
        return new ImageViewHolder(v);
    }

    /**
     * Looks up the thumbnail, title and card views once per inflated row, so binding does not
     * search the layout again.
     */
    public class ImageViewHolder  extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView;
        CardView cardView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.list_image);
            titleView = (TextView) itemView.findViewById(R.id.list_image_title);
            cardView=(CardView) itemView.findViewById(R.id.card_images_rv);

        }
    }

}
