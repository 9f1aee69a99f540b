/*
 * Serves the app's user-facing strings in four languages and stores which language is selected.
 * The choice is an index 0–3 kept in private SharedPreferences under "APPLanguage". Every getter
 * re-reads it through getLang and uses it to index parallel arrays ordered Hungarian, English,
 * German, Polish, so a change made by setLang through any instance shows up at once in all others.
 * Place category names add a second index, one of the PLACE_ constants, and the flag and Locale
 * getters map the same language index with a switch.
 */
package hu.brilador.helysegkalauz;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/* localization and other helper stuff */

public class HelperData {

    public final String APIDOMAIN = "api.cityguide.example";

    /**
     * Codes and titles follow the same order as the stored language index. Callers lowercase the
     * codes to form the API lang parameter and the notification data keys.
     */
    private String[] langCodes = {"HU", "EN", "DE", "PL"};
    private String[] langTitles = {"Magyar","English","Deutsch","Polski"};

    /**
     * Each row holds the four category names in PLACE_ constant order; getPlaceCategoryName picks
     * the row by language.
     */
    private String[] PlaceCategoryNamesLang1 = {"Látnivalók", "Sport és szabadidő", "Éttermek kávézók", "Szállások"};
    private String[] PlaceCategoryNamesLang2 = {"Sights", "Sports and Recreation", "Restaurants, cafes", "Accommodation"};
    private String[] PlaceCategoryNamesLang3 = {"Sehenswürdigkeiten", "Sport und Freizeit", "Restaurants, Cafés", "Unterkunft"};
    private String[] PlaceCategoryNamesLang4 = {"Osobliwości miasta", "Sport i rekreacja", "Restauracje, kawiarnie", "Nocleg"};

    private String[] NewsMenuTitle = {"Hírek", "News", "Nachrichten", "Aktualności"};
    private String[] EventsMenuTitle = {"Események", "Events", "Veranstaltungen", "Wydarzenia"};

    /**
     * Column indexes into the category-name rows, also sent as the "PlaceCategory" extra to the
     * places list.
     */
    public final int PLACE_LATNIVALOK = 0;
    public final int PLACE_SZABADIDO = 1;
    public final int PLACE_GASZTRO = 2;
    public final int PLACE_SZALLAS = 3;

    private String[] PhotoWord = {"fotó", "photo", "photo", "photos"};


    private String[] TTSerrorText={"Nincs telepítve szövegfelolvasó. Hiányzó TTS nyelv: (HU)","Not installed text-to-speech. Missing TTS language (EN)","Nicht Text-to-Speech installiert. Fehlende TTS Sprache (DE)","Niezainstalowany tekstu na mowę. Brakujące język TTS (PL)"};
    private String[] NETWORKerroText={"Hálózati hiba.","Network error.","Netzwerkfehler.","Błąd sieci."};
    private String[] ReloadText={"Frissítés","Reload","Neu laden","Przeładować"};
    private String[] PublicOnText={"Publikálva:","Published:","Veröffentlicht am:","Opublikowano:"};

    private String[] ShareViaText={"Megosztás","Share via","Teilen per","Podziel się poprzez"};
    private String[] CallText={"Hívás telefonon","Call","Anruf","Wezwanie"};
    private String[] SendMailText={"E-mail küldés","Send e-mail","E-Mail senden","Wysłać email"};
    private String[] OpenWebPageText={"Weboldal megnyitása","Open website","Website aufrufen","Otwórz stronę internetową"};

    private SharedPreferences prefs;

    public HelperData(Context context) {
        // Every instance opens the same preference file, so all of them see one shared language
        // setting.
        prefs = context.getSharedPreferences("hu.helysegkalauz.hajduboszormeny", Context.MODE_PRIVATE);
    }

    public String getNewsMenuTitle(){
        return NewsMenuTitle[getLang()];
    }
    public String getPhotoWord(){
        return PhotoWord[getLang()];
    }
    public String getPublicOnText(){
        return PublicOnText[getLang()];
    }
    public String getShareViaText(){
        return ShareViaText[getLang()];
    }
    public String getCallText(){
        return CallText[getLang()];
    }
    public String getSendMailText(){
        return SendMailText[getLang()];
    }
    public String getOpenWebPageText(){return OpenWebPageText[getLang()];}
    public String getNetworkErrorText(){
        return NETWORKerroText[getLang()];
    }
    public String getRealoadText(){
        return ReloadText[getLang()];
    }
    public String getTTSErrorText(){
        return TTSerrorText[getLang()];
    }
    public String getEventsMenuTitle(){
        return EventsMenuTitle[getLang()];
    }
    /**
     * Picks the row for the current language, then the column for category. For example, language
     * 2 with PLACE_GASZTRO (2) gives "Restaurants, Cafés". A category outside 0–3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getPlaceCategoryName(int category){
        // The Hungarian row is preset, so a stored language outside 0–3 still yields a name after
        // the switch.
        String[] arr = PlaceCategoryNamesLang1;
        switch (getLang()){
            case 0: {
                arr = PlaceCategoryNamesLang1;
                break;
            }
            case 1: {
                arr = PlaceCategoryNamesLang2;
                break;
            }
            case 2: {
                arr = PlaceCategoryNamesLang3;
                break;
            }
            case 3: {
                arr = PlaceCategoryNamesLang4;
                break;
            }
        }

        return arr[category];
    }


    /**
     * Defaults to 0 (Hungarian) when nothing has been stored yet.
     */
    public int getLang(){
        return prefs.getInt("APPLanguage",0);
    }
    public String getLangCode(){return langCodes[getLang()];}
    public String[] getLangTitles(){return langTitles;}
    /**
     * Uses the same switch pattern as getPlaceCategoryName, with the Hungarian flag as the
     * fallback for any unlisted index.
     */
    public int getFlagResId(){
        int flag = R.drawable.flaghu;
        switch (getLang()){
            case 0: {
                flag = R.drawable.flaghu;
                break;
            }
            case 1: {
                flag = R.drawable.flagen;
                break;
            }
            case 2: {
                flag = R.drawable.flagde;
                break;
            }
            case 3: {
                flag = R.drawable.flagpl;
                break;
            }
        }
        return flag;
    }
    public void setLangHU(){
        setLang(0);
    }
    public void setLangEN(){
        setLang(1);
    }
    public void setLangDE(){
        setLang(2);
    }
    public void setLangPL(){
        setLang(3);
    }
    /**
     * commit() writes synchronously, so the very next getLang call already returns the new index;
     * its boolean result is ignored.
     */
    public void setLang(int lang){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("APPLanguage",lang);
        editor.commit();
    }
    /**
     * Maps the language index to a Locale, with Hungarian as the fallback. Hungarian and Polish
     * have no Locale constant, so they are built from the language code, which Locale lowercases.
     */
    public Locale getSpekBabyLang(){
        Locale locale = new Locale("HU");
        switch (getLang()){
            case 0: {
                locale = new Locale("HU");
                break;
            }
            case 1: {
                locale = Locale.ENGLISH;
                break;
            }
            case 2: {
                locale = Locale.GERMAN;
                break;
            }
            case 3: {
                locale = new Locale("PL");
                break;
            }
        }
        return locale;
    }
}
