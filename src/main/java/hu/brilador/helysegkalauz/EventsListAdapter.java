package hu.brilador.helysegkalauz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

public class EventsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    private ArrayList<Event> mDataset;

    // The caller's list is kept by reference, like in PlacesListAdapter.
    public EventsListAdapter(ArrayList<Event> myDataset, Context context) {
        mDataset = myDataset;
    }

    // The card's root view calls EventsListActivity.NavigateToEvent; it has the news card's views,
    // so NewsListAdapter's ViewHolder holds them.
    @Override
    public NewsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_card, parent, false);
        return new NewsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewsListAdapter.ViewHolder holder, final int position) {
        Event data = mDataset.get(position);

        holder.title.setText(data.getTitle());
        holder.date.setText(data.getDate() + " " + data.getTime());
        holder.cardimage.setImageURI(data.getImageUrl());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
