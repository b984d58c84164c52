/*
 * Binds ApiCategory items to rows inflated from categoria_list_item using the view-holder pattern.
 * The first time a row is created, its ImageView and TextView are found once and stored as the
 * row's tag; recycled rows get them back from the tag. Images go through the shared Universal
 * Image Loader singleton, which caches them in memory and on disk. The shop icon is shown while
 * loading, for an empty URI and on failure.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldarel.ghcdroid.api.model.ApiCategory;
import com.peldarel.sponsokdo.R;

import java.util.List;

/**
 * Shop categories, each row with the category's image and name.
 */
public final class CategoryAdapter extends ArrayAdapter<ApiCategory> {
    private Activity activity;

    /**
     * Keeps one row's child views so a recycled row skips findViewById. It is stored as the row's
     * tag.
     */
    static final class CategoryViewHolder {
        protected ImageView image;
        protected TextView name;
    }

    public CategoryAdapter(Activity activity, List<ApiCategory> categories) {
        super(activity, R.layout.categoria_list_item, categories);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final CategoryViewHolder holder;
        View rowView = convertView;
        // convertView is null only when the list has no row to recycle; only then is the layout
        // inflated and a holder built.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.categoria_list_item, null);
            holder = new CategoryViewHolder();
            holder.image = (ImageView) rowView.findViewById(R.id.categoriaImagen);
            holder.name = (TextView) rowView.findViewById(R.id.categoriaNombre);
            rowView.setTag(holder);
        } else {
            // A recycled row always came from this adapter's inflate branch, so its tag is a
            // CategoryViewHolder.
            holder = (CategoryViewHolder) rowView.getTag();
        }

        ApiCategory item = getItem(position);
        // One placeholder covers loading, an empty URI and failure, so a null or empty img still
        // shows the shop icon.
        DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_shop)
                .showImageForEmptyUri(R.drawable.icon_shop)
                .showImageOnFail(R.drawable.icon_shop)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(item.getImg(), holder.image, opciones);
        holder.name.setText(item.getName());
        return rowView;
    }
}
