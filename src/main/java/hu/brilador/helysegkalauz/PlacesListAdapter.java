package hu.brilador.helysegkalauz;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PlacesListAdapter extends RecyclerView.Adapter<PlacesListAdapter.ViewHolder> {

    private Context AdapterContext;
    private ArrayList<Place> mDataset;



    // Provide a suitable constructor (depends on the kind of dataset)
    public PlacesListAdapter(ArrayList<Place> myDataset, Context context) {
        // The caller's list is kept by reference, so later changes to it must be followed by a
        // notify call before the RecyclerView sees them.
        mDataset = myDataset;
        this.AdapterContext = context;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public PlacesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_card, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

            Place data = mDataset.get(position);

            holder.title.setText(data.getTitle());
            Log.d("holderTitle",holder.title.getText().toString());

            holder.distance.setText(data.getReadableDistanceText());
            holder.cardimage.setImageURI(data.getImageUrl());

            Log.d("dataimage", data.getImageUrl());

        // Both branches set both views because holders are reused, so a card must not keep the
        // visibility from an earlier item.
        if(data.getHasDistance()){
            holder.distanceprogress.setVisibility(View.GONE);
            holder.distance.setVisibility(View.VISIBLE);
        }else{
            holder.distanceprogress.setVisibility(View.VISIBLE);
            holder.distance.setVisibility(View.GONE);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView distance;
        public SimpleDraweeView cardimage;
        public ProgressBar distanceprogress;
        public ViewHolder(final View v) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.title);
            this.distance = (TextView) v.findViewById(R.id.distance);
            this.cardimage = (SimpleDraweeView) v.findViewById(R.id.cardimage);

            distanceprogress = (ProgressBar) v.findViewById(R.id.distanceprogress);
            /* Card kép magasságának beállítása:
             * legalább a képernyőmagasság 1/3-a
             */

            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            Log.d("cardheight", Integer.toString(this.cardimage.getLayoutParams().height));
            // Keeps the card image at least one third of the screen height, e.g. 1920 px tall
            // gives 640. Negative values such as MATCH_PARENT or WRAP_CONTENT are also below the
            // limit, so they become this fixed pixel height.
            if (this.cardimage.getLayoutParams().height < metrics.heightPixels / 3)
            {
                // The layout params are changed in place once per holder, so recycled cards keep
                // this height.
                this.cardimage.getLayoutParams().height = metrics.heightPixels / 3;
            }
            Log.d("cardnewheight", Integer.toString(this.cardimage.getLayoutParams().height));

        }
    }

}
