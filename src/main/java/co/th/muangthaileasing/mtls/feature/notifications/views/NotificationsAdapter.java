/*
 * Shows a list of notifications in a RecyclerView, one row per item. The adapter keeps the list
 * reference it was given, so the owner can add items and then call notifyDataSetChanged to show
 * them. Each bound row gets an alternating background, text from the item, a reformatted date and
 * an unread marker. A tap on a row is passed to the optional click listener.
 */
package co.th.muangthaileasing.mtls.feature.notifications.views;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Notification;

import java.util.ArrayList;

import util.AppUtils;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    /**
     * This is the caller's list, not a copy, so the item count and the bound rows follow whatever
     * the owner puts into it.
     */
    private ArrayList<Notification> notifications;
    private NotificationsAdapter.IOnItemClickListener mIOnItemClickListener;

    /**
     * Looks up each child view once, when a row is inflated, so binding a recycled row does not
     * search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView tvDate,tvTitle,tvContent;
        CardView indicatorView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            indicatorView = itemView.findViewById(R.id.indicatorView);

        }
    }

    public NotificationsAdapter(ArrayList<Notification> notifications, NotificationsAdapter.IOnItemClickListener mIOnItemClickListener) {
        this.notifications = notifications;
        this.mIOnItemClickListener = mIOnItemClickListener;
    }

    @NonNull
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself; the parent
        // is still given so the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationsAdapter.ViewHolder holder, int position) {
        // Even rows get the grey tint and odd rows get white, so position 0 is grey and position 1
        // is white. The colour is set on every bind because a recycled row would otherwise keep
        // its previous colour.
        holder.itemView.setBackgroundColor(Color.parseColor(position % 2 == 0 ? "#F4F5F9":"#FFFFFF" ));
        final Notification notification = notifications.get(position);
        // OR adds subpixel positioning while keeping the existing flags, and repeating it on a
        // recycled row changes nothing.
        holder.tvDate.setPaintFlags(holder.tvDate.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        holder.tvTitle.setPaintFlags(holder.tvTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        holder.tvContent.setPaintFlags(holder.tvContent.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        holder.tvContent.setText(notification.body);
        holder.tvTitle.setText(notification.title);
        // Converts from year-first with seconds to day-first without seconds, for example
        // year-month-day hour:minute:second becomes day-month-year hour:minute.
        holder.tvDate.setText(AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss","dd-MM-yyyy HH:mm",notification.created));
        // Only a read value of 0 shows the unread marker. Any other value hides it with GONE, so
        // it takes no space.
        holder.indicatorView.setVisibility(notification.read == 0?View.VISIBLE:View.GONE);

        // A new listener is set on each bind so the row reports the notification currently bound
        // to it, not one from an earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the row is tapped, so it can be set or cleared
                // after the adapter is built.
                if(null != mIOnItemClickListener){
                    mIOnItemClickListener.onItemClick(notification);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public interface IOnItemClickListener{
        void onItemClick(Notification notification);
    }

    public void setIOnItemClickListener(NotificationsAdapter.IOnItemClickListener mIOnItemClickListener) {
        this.mIOnItemClickListener = mIOnItemClickListener;
    }
}
