/*
 * Home screen that shows tiles for the four place categories, news and events, labelled in the
 * stored language, and routes taps to the matching list screen. onCreate sets up the custom
 * toolbar, then setLangTextAndFlag fills the labels and the flag. The language dialog writes a new
 * index through HelperData and calls setLangTextAndFlag again, so labels change in place without
 * restarting the activity.
 */
package hu.brilador.helysegkalauz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {


    private HelperData HP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        HP = new HelperData(this);

        /* toolbar stuff */
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        // Title display is turned off so only the custom toolbar views (icon, language button,
        // title text) show.
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        ImageButton toolbaricon = (ImageButton) tb.findViewById(R.id.toolbaricon);
        toolbaricon.setVisibility(View.VISIBLE);
        ImageButton langbutton = (ImageButton) tb.findViewById(R.id.toolbarlang);
        langbutton.setVisibility(View.VISIBLE);

        TextView toolbartitle = (TextView) tb.findViewById(R.id.toolbartitle);
        toolbartitle.setText(R.string.app_name);


        setLangTextAndFlag();

    }
    /**
     * Reads every label from HelperData on each call, which is why it can be rerun after a
     * language change. It must run after setContentView, because all views are looked up here.
     */
    private void setLangTextAndFlag(){

        TextView latnivalo = (TextView) findViewById(R.id.latnivaloblocktext);
        TextView szabadido = (TextView) findViewById(R.id.szabadidoblocktext);
        TextView gasztro = (TextView) findViewById(R.id.gasztronomiablocktext);
        TextView szallas = (TextView) findViewById(R.id.szallasokblocktext);
        TextView esemeny = (TextView) findViewById(R.id.esemenyekblocktext);
        TextView hir = (TextView) findViewById(R.id.hirekblocktext);

        latnivalo.setText(HP.getPlaceCategoryName(HP.PLACE_LATNIVALOK));
        szabadido.setText(HP.getPlaceCategoryName(HP.PLACE_SZABADIDO));
        gasztro.setText(HP.getPlaceCategoryName(HP.PLACE_GASZTRO));
        szallas.setText(HP.getPlaceCategoryName(HP.PLACE_SZALLAS));
        esemeny.setText(HP.getEventsMenuTitle());
        hir.setText(HP.getNewsMenuTitle());

        ImageButton langbutton = (ImageButton) findViewById(R.id.toolbarlang);
        langbutton.setImageResource(HP.getFlagResId());
    }
    @Override
    protected void onResume() {
        super.onResume();
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        // Sets the toolbar background back to fully opaque (255 is the maximum alpha) each time
        // the screen returns to the foreground.
        tb.getBackground().setAlpha(255);
    }
    /**
     * Public with a single View parameter, the form needed for methods named in a layout onClick
     * attribute.
     */
    public void NavigateUp(View view) {
        NavUtils.navigateUpFromSameTask(this);
    }


    /**
     * Translates the tapped button's id into a PLACE_ constant for the "PlaceCategory" extra. A
     * view with any other id starts the list without that extra.
     */
    public void startPlacesListActivity(View view){

        Intent intent = new Intent(this, PlacesListActivity.class);
        switch (view.getId()){
            case R.id.latnivalokbutton : intent.putExtra("PlaceCategory",HP.PLACE_LATNIVALOK);break;
            case R.id.szabadidobutton : intent.putExtra("PlaceCategory",HP.PLACE_SZABADIDO);break;
            case R.id.gasztronomiabutton : intent.putExtra("PlaceCategory",HP.PLACE_GASZTRO);break;
            case R.id.szallasbutton : intent.putExtra("PlaceCategory",HP.PLACE_SZALLAS);break;
        }
        startActivity(intent);
    }
    public void showLanguageSelectorDialog(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The current index is preselected. Because langTitles is in the same order as the stored
        // index, the clicked position can be saved directly.
        builder.setSingleChoiceItems(HP.getLangTitles(), HP.getLang(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HP.setLang(which);
                setLangTextAndFlag();
                dialog.dismiss();
            }
        });

        builder.show();
    }
    public void startNewsListActivity(View view){
        Intent intent = new Intent(this, NewsListActivity.class);
        startActivity(intent);
    }
    public void startEventsListActivity(View view){
        Intent intent = new Intent(this, EventsListActivity.class);
        startActivity(intent);
    }
}
