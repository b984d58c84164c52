/*
 * Binds a list of Offer items to rows that show a thumbnail and a title, reusing recycled row
 * views. getView inflates the row layout only when the list hands back no view. It stores the
 * looked-up child views in a holder attached as the view's tag, and on later calls reads that
 * holder back instead of searching the view tree again. Each bind then starts an asynchronous
 * image load into the holder's icon and sets the title text.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldarel.ghcdroid.api.model.Offer;
import com.peldarel.sponsokdo.R;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public final class OfferAdapter extends ArrayAdapter<Offer> {
    private Activity activity;

    static final class OfferViewHolder{
        protected ImageView icon;
        protected TextView title;

    }
    public OfferAdapter(Activity activity,List<Offer> ofertas) {
        super(activity, R.layout.muro_list_item,ofertas);
        this.activity = activity;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final OfferViewHolder holder;
        View rowView = convertView;
        if (rowView == null){
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.muro_list_item,null);
            holder = new OfferViewHolder();

            holder.icon = (ImageView)rowView.findViewById(R.id.muroIcono);
            holder.title = (TextView)rowView.findViewById(R.id.muroNombre);

            // The tag is what the else branch reads back, and a recycled view without this holder
            // would fail the cast there.
            rowView.setTag(holder);

        }else
        {
            holder = (OfferViewHolder)  rowView.getTag();
        }


        Offer item = getItem(position);


        // The same drawable stands in while loading, for an empty URI and on failure, and loaded
        // images are kept in both the memory and disk caches.
        DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_walls)
                .showImageForEmptyUri(R.drawable.icon_walls)
                .showImageOnFail(R.drawable.icon_walls)
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("http:"+item.getThumbnail(), holder.icon, opciones);

        //Establecer el texto dependiendo del item
        holder.title.setText(item.getTitle());

        return rowView;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }



}
