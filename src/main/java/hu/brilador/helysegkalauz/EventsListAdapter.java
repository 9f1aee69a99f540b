package hu.brilador.helysegkalauz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.ViewHolder> {

    private ArrayList<Event> mDataset;

    // The caller's list is kept by reference, like in PlacesListAdapter.
    public EventsListAdapter(ArrayList<Event> myDataset, Context context) {
        mDataset = myDataset;
    }

    // The card's root view calls EventsListActivity.NavigateToEvent.
    @Override
    public EventsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Event data = mDataset.get(position);

        holder.title.setText(data.getTitle());
        holder.date.setText(data.getDate() + " " + data.getTime());
        holder.cardimage.setImageURI(data.getImageUrl());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public SimpleDraweeView cardimage;
        public ViewHolder(final View v) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.title);
            this.date = (TextView) v.findViewById(R.id.date);
            this.cardimage = (SimpleDraweeView) v.findViewById(R.id.cardimage);
        }
    }
}
