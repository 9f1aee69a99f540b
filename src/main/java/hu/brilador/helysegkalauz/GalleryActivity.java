package hu.brilador.helysegkalauz;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;

/**
 * Shows the pictures of a place, one under the other. The "GalleryJson" extra is the place's
 * "gallery" array of image URLs, as PlaceDetailActivity.StartGallery passes it.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ImageButton backicon = (ImageButton) tb.findViewById(R.id.toolbarback);
        backicon.setVisibility(View.VISIBLE);

        LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
        try {
            JSONArray images = new JSONArray(getIntent().getStringExtra("GalleryJson"));
            for (int i = 0; i < images.length(); i++) {
                SimpleDraweeView image = new SimpleDraweeView(this);
                image.setAspectRatio(1.5f);
                image.setImageURI(images.getString(i));
                gallery.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) { }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar background is shared with the place screen, whose header may have left it
        // transparent.
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.getBackground().setAlpha(255);
    }

    public void NavigateUp(View view) {
        finish();
    }
}
