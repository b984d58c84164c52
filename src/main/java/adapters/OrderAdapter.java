/*
 * Binds ApiOrder items to non-clickable rows that show the product image, name, quantity, points,
 * status and how long ago the order was placed. getView recycles rows through a holder kept in the
 * view's tag and loads the image asynchronously. It turns the order's date string into a relative
 * age by parsing it with parseDate and comparing it with the current time passed through the
 * shared ServerClock instance. A numeric status code picks an icon string and a text color for
 * both the status icon and the status label.
 */
package adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldarel.ghcdroid.api.model.ApiOrder;
import com.peldarel.sponsokdo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import time.ServerClock;

public final class OrderAdapter extends ArrayAdapter<ApiOrder> {
    private Activity activity;
    static final class OrderViewHolder{
        protected ImageView icon;
        protected TextView description;
        protected TextView quantity;
        protected TextView points;
        protected TextView status;
        protected TextView  date;
        protected TextView statusIcon;

    }
    public OrderAdapter (Activity activity,List<ApiOrder> orders) {
        super(activity,R.layout.pedido_list_item,orders);
        this.activity = activity;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final OrderViewHolder holder;
        View rowView = convertView;
        if (rowView == null){
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.pedido_list_item,null);
            holder = new OrderViewHolder();


            holder.icon = (ImageView)rowView.findViewById(R.id.pedidoIcono);
            holder.description = (TextView)rowView.findViewById(R.id.pedidoDescripcion);
            holder.quantity = (TextView)rowView.findViewById(R.id.pedidoCantidad);
            holder.points = (TextView)rowView.findViewById(R.id.pedidoPuntos);
            holder.status = (TextView)rowView.findViewById(R.id.pedidoEstado);
            holder.statusIcon = (TextView)rowView.findViewById(R.id.estadoIcon);

            holder.date = (TextView)rowView.findViewById(R.id.pedidoFecha);
            // Holder goes into the tag so recycled rows skip the findViewById lookups; the else
            // branch casts it back.
            rowView.setTag(holder);

        }else
        {
            holder = (OrderViewHolder)  rowView.getTag();
        }


        final ApiOrder item = getItem(position);

        // Built fresh on every bind: loading, empty URI and failure all fall back to the profile
        // drawable, with memory and disk caching on.
        DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_profile)
                .showImageForEmptyUri(R.drawable.icon_profile)
                .showImageOnFail(R.drawable.icon_profile)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(item.getProductImg(), holder.icon, opciones);

        //Establecer el texto dependiendo del item
        holder.description.setText(item.getProductName());
        // Quantity is the localized label, a space, then the number; points are formatted into the
        // R.string.points pattern.
        holder.quantity.setText(activity.getString(R.string.cantidad) +" "+ String.valueOf(item.getQuantity()));
        holder.points.setText(activity.getString(R.string.points, item.getPoints()));
        holder.status.setText(item.getStatus());
        ServerClock clock = ServerClock.getInstance();
        Date now = new Date();
        // The device's current time is passed through the shared ServerClock before the difference
        // is taken, so the age is measured against that converted time rather than the raw device
        // clock.
        Date serverNow = new Date(clock.toServerTime(now.getTime()));
        Date orderDate = parseDate(item.getDate());
        // Integer division truncates, so 119,999 ms counts as 1 minute. A negative difference,
        // where the order stamp is ahead of server time, falls to the else branch and shows 0
        // minutes, as does a date that does not parse.
        long diffInMinutes = orderDate == null ? 0 : (serverNow.getTime() - orderDate.getTime()) / 1000 / 60;
        String mensaje;
        // The largest unit with a nonzero count wins, using 30-day months and 365-day years. For
        // example, 50,000 minutes is 34 days, so years are 0 and months are 34 / 30 = 1, and the
        // month string is used. 10,000 minutes is 6 days and 0 weeks, so the day string gets 6.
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


        // With no status code, this call leaves the icon text and both colors untouched, so a
        // recycled row keeps whatever an earlier bind set.
        if(item.getStatusCode() != null){

            // Codes 0 to 5 each have their own icon and color; any other number takes the reload
            // icon in black.
            switch (Integer.valueOf(item.getStatusCode())){
                case 0:

                    holder.statusIcon.setText(activity.getString(R.string.icon_clock));

                    holder.statusIcon.setTextColor(Color.parseColor("#7C4E49"));
                    holder.status.setTextColor(Color.parseColor("#7C4E49"));


                    break;
                case 1:

                    holder.statusIcon.setText(activity.getString(R.string.icon_check));

                    holder.statusIcon.setTextColor(Color.GREEN);
                    holder.status.setTextColor(Color.GREEN);
                    break;
                case 2:
                    holder.statusIcon.setText(activity.getString(R.string.icon_pause));

                    holder.statusIcon.setTextColor(Color.RED);
                    holder.status.setTextColor(Color.RED);
                    break;
                case 3:
                    holder.statusIcon.setText(activity.getString(R.string.icon_aspas));

                    holder.statusIcon.setTextColor(Color.RED);
                    holder.status.setTextColor(Color.RED);
                    break;
                case 4:
                    holder.statusIcon.setText(activity.getString(R.string.icon_reload));

                    holder.statusIcon.setTextColor(Color.BLUE);
                    holder.status.setTextColor(Color.BLUE);
                    break;
                case 5:
                    holder.statusIcon.setText(activity.getString(R.string.icon_alert));

                    holder.statusIcon.setTextColor(Color.BLUE);
                    holder.status.setTextColor(Color.BLUE);
                    break;
                default:
                    holder.statusIcon.setText(activity.getString(R.string.icon_reload));

                    holder.statusIcon.setTextColor(Color.BLACK);
                    holder.status.setTextColor(Color.BLACK);
                    break;
            }
        }
        return rowView;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    /**
     * Returning false for every position keeps rows from being selectable or firing the list's
     * item-click handling.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    /**
     * Reads the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone. Any failure,
     * including a null value or text that does not match, is logged and yields null, which getView
     * treats as an age of 0 minutes.
     */
    private static Date parseDate(String value) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(value);
        } catch (Exception e) {
            Log.e("OfertasAdapter", "Formato de fecha incorrecto", e);
        }
        return date;
    }

}
