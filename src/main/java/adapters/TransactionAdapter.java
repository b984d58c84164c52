/*
 * Binds ApiTransaction items to non-clickable rows showing an offerwall thumbnail, the offerwall
 * name, a point count and the transaction's age. getView recycles rows through a holder stored in
 * the view's tag and starts an asynchronous image load. It computes the age from the parsed date
 * string against the current time converted by the shared ServerClock. The age becomes a single
 * localized phrase in the largest whole unit that reaches at least one.
 */
package adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldarel.ghcdroid.api.model.ApiTransaction;
import com.peldarel.sponsokdo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import time.ServerClock;

public final class TransactionAdapter extends ArrayAdapter<ApiTransaction> {
    private Activity activity;
    static final class TransactionViewHolder{
        protected ImageView icon;
        protected TextView name;
        protected TextView points;
        protected TextView date;
    }
    public TransactionAdapter(Activity activity,List<ApiTransaction> transactions) {
        // Rows use the oferta_list_item layout, and the holder is filled from its ofertaIcono,
        // ofertaNombre, ofertaPuntos and ofertaFecha views.
        super(activity,R.layout.oferta_list_item,transactions);
        this.activity = activity;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final TransactionViewHolder holder;
        View rowView = convertView;
        if (rowView == null){
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.oferta_list_item,null);
            holder = new TransactionViewHolder();

            holder.icon = (ImageView)rowView.findViewById(R.id.ofertaIcono);
            holder.name = (TextView)rowView.findViewById(R.id.ofertaNombre);
            holder.points = (TextView)rowView.findViewById(R.id.ofertaPuntos);
            holder.date = (TextView)rowView.findViewById(R.id.ofertaFecha);

            // The else branch casts this tag back, so recycled views must come from this adapter's
            // own rows.
            rowView.setTag(holder);

        }else
        {
            holder = (TransactionViewHolder)  rowView.getTag();
        }


        ApiTransaction item = getItem(position);


        // A new options object is built on each bind; the walls drawable covers loading, empty URI
        // and failure, and results are cached in memory and on disk.
        DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_walls)
                .showImageForEmptyUri(R.drawable.icon_walls)
                .showImageOnFail(R.drawable.icon_walls)
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getOfferwallThumbnail(), holder.icon, opciones);

        //Establecer el texto dependiendo del item
        holder.name.setText(item.getOfferwall());
        // Points are shown as the bare number, with no format string around them.
        holder.points.setText(String.valueOf(item.getPoints()));
        ServerClock clock = ServerClock.getInstance();
        Date now = new Date();
        // The shared ServerClock converts the device's current millis before the difference is
        // taken.
        Date serverNow = new Date(clock.toServerTime(now.getTime()));
        Date transactionDate = parseDate(item.getDate());
        // Integer division truncates to whole minutes. A negative difference, or a date that does
        // not parse, shows 0 minutes.
        long diffInMinutes = transactionDate == null ? 0 : (serverNow.getTime() - transactionDate.getTime()) / 1000 / 60;
        String mensaje;
        // Units are tried from years down to minutes, with 30-day months and 365-day years. For
        // example, 3,000 minutes is 50 hours and 2 days, so weeks are 0 and the day string gets 2.
        if (diffInMinutes > 0) {
            long diffInYears = diffInMinutes / 60 / 24 / 365;
            long diffInMonths = diffInMinutes / 60 / 24 / 30;
            long diffInWeeks = diffInMinutes / 24 / 60 / 7;
            long diffInDays = diffInMinutes / 24 / 60;
            long diffInHours = diffInMinutes / 60;
            if (diffInYears > 0) mensaje = activity.getString(R.string.años, diffInMinutes  / 24 / 60 / 365);
            else if (diffInMonths > 0) mensaje = activity.getString(R.string.meses, diffInMinutes  / 24 / 60 /  30);
            else if (diffInWeeks > 0) mensaje = activity.getString(R.string.semanas, diffInMinutes  / 24 / 60 / 7);
            else if (diffInDays > 0) mensaje = activity.getString(R.string.dias, diffInMinutes  / 24 / 60);
            else if (diffInHours > 0) mensaje = activity.getString(R.string.horas, diffInMinutes  / 60);
            else mensaje = activity.getString(R.string.minutos, diffInMinutes);
        }
        else
            mensaje = activity.getString(R.string.minutos, 0);
        holder.date.setText(mensaje);

        return rowView;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    /**
     * Always false, so the list treats no row as selectable or clickable.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    /**
     * The pattern is read in the device's default time zone. A null value or non-matching text is
     * caught, logged and turned into null, which getView shows as 0 minutes.
     */
    private static Date parseDate(String value) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(value);
        } catch (Exception e) {
            Log.e("TransactionsAdapter", "Formato de fecha incorrecto", e);
        }
        return date;
    }

}
