/*
 * Holds one place parsed from a JSON object string: contact details, description, text-to-speech
 * texts, image and gallery, and a Location built from its coordinates. The constructor reads every
 * field, builds the Location, and computes the distance from AppController's last known location
 * if one exists. Any missing key or unparsable coordinate aborts it silently and leaves SourceJSON
 * null, which callers can test as a failure marker.
 */
package hu.brilador.helysegkalauz;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONObject;

public class Place {

    private String Title;
    private String Phone;
    private String Email;
    private String Web;
    private String Text;
    private String TTStitle;
    private String TTStext;
    private String GpsLat;
    private String GpsLon;
    private String ImageUrl;
    private JSONArray Gallery;
    private Location GpsLocation;

    private int DistanceInMeter;
    private float DistanceInKiloMeter;

    private boolean HasDistance=false;
    private String SourceJSON;

    public Place(String json){
        try {
            JSONObject itemdata = new JSONObject(json);
            // getString and getJSONArray throw on a missing key, so all eleven keys are required.
            setPlace(itemdata.getString("title"),itemdata.getString("text"), itemdata.getString("gpslat"), itemdata.getString("gpslon"), itemdata.getString("imageurl"), itemdata.getJSONArray("gallery"), itemdata.getString("phone"), itemdata.getString("email"), itemdata.getString("web"), itemdata.getString("ttstitle"), itemdata.getString("ttstext"));

            AppController AC = AppController.getInstance();
            if(AC.getLastLocation()!=null){
                setDistance(AC.getLastLocation());
            }

            // Assigned last, so it is non-null only when every step above succeeded.
            SourceJSON = json;
        }catch (Exception e){ }
    }

    private void setPlace(String title, String text, String gpslat, String gpslon, String imageurl, JSONArray gallery, String phone, String email, String web, String ttstitle, String ttstext){
        setTitle(title);
        setText(text);
        setGpsLat(gpslat);
        setGpsLon(gpslon);
        setImageUrl(imageurl);
        setGallery(gallery);
        setPhone(phone);
        setEmail(email);
        setWeb(web);
        setTTStitle(ttstitle);
        setTTStext(ttstext);
        setGpsLocation();
    }

    private void setTitle(String value){
        Title=value;
    }
    private void setPhone(String value){
        Phone=value;
    }
    private void setEmail(String value){
        Email=value;
    }
    private void setWeb(String value){
        Web=value;
    }
    private void setText(String value){
        Text=value;
    }
    private void setTTStitle(String value){
        TTStitle=value;
    }
    private void setTTStext(String value){
        TTStext=value;
    }

    private void setGpsLat(String value){
        GpsLat=value;
    }
    private void setGpsLon(String value){
        GpsLon=value;
    }
    private void setImageUrl(String value){ ImageUrl=value; }
    private void setGallery(JSONArray arr){ Gallery=arr; }
    /**
     * The coordinates must be decimal strings; otherwise Double.parseDouble throws, and the
     * constructor's catch absorbs it.
     */
    private void setGpsLocation(){
        GpsLocation = new Location("");
        GpsLocation.setLatitude(Double.parseDouble(getGpsLat()));
        GpsLocation.setLongitude(Double.parseDouble(getGpsLon()));
    }

    public String getTitle(){
        return Title;
    }
    public String getPhone(){
        return Phone;
    }
    public String getEmail(){ return Email; }
    public String getWeb(){ return Web; }
    public String getText(){
        return Text;
    }
    public String getTTStitle(){ return TTStitle; }
    public String getTTStext(){ return TTStext; }
    public String getGpsLat(){
        return GpsLat;
    }
    public String getGpsLon(){
        return GpsLon;
    }
    public String getImageUrl(){ return ImageUrl; }
    public JSONArray getGallery(){ return Gallery; }


    /**
     * distanceTo gives metres; for example, 1234.7 m stores 1234 as metres and 1.2347 as
     * kilometres. Being protected, it can be called again later to refresh the distance.
     */
    protected void setDistance(Location location){
        Float distance = location.distanceTo(GpsLocation);
        DistanceInMeter=distance.intValue();
        DistanceInKiloMeter=distance/1000;
        HasDistance=true;
    }
    /**
     * Below 1000 m it shows whole metres, such as "850 m"; otherwise it shows two decimals, such
     * as "1.23 km", with the decimal mark following the default locale. With no distance set it
     * returns "0 m", so check getHasDistance first.
     */
    public String getReadableDistanceText(){
        return DistanceInMeter<1000 ? Integer.toString(DistanceInMeter)+" m" : String.format("%.2f", DistanceInKiloMeter)+" km";
    }
    public boolean getHasDistance(){
        return HasDistance;
    }
    public String getSourceJSON(){
        return SourceJSON;
    }
    public Location getGpsLocation(){
        return GpsLocation;
    }
    public int getDistanceInMeter(){
        return DistanceInMeter;
    }
    public float getDistanceInKiloMeter(){
        return DistanceInKiloMeter;
    }

    /**
     * Prefers the TTS-specific title and text, falling back to the display ones when they are
     * empty. It joins them with two line separators so there is a pause between them.
     */
    public String getTTSString(){

        String ttstext = "";

        if(getTTStitle().isEmpty()){
            ttstext = getTitle();
        }else{
            ttstext = getTTStitle();
        }
        ttstext += System.getProperty ("line.separator") + System.getProperty ("line.separator");

        if(getTTStext().isEmpty()){
            ttstext += getText();
        }else{
            ttstext += getTTStext();
        }

        return ttstext;

    }

}
