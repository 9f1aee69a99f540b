/*
 * Holds one article parsed from a JSON object string. The constructor reads six string keys with
 * org.json and passes them through setArticle to the private setters, and it keeps the raw string
 * as SourceJSON only when every step succeeded. The constructor catches all exceptions, so a
 * failed parse still yields an object, and a null getSourceJSON() is the only sign of the failure.
 * ArticleActivity checks that value before it shows the article.
 */
package hu.brilador.helysegkalauz;

import org.json.JSONObject;

/* Model: Article */
public class Article {
    /**
     * Stays 0, the int default, when contentid is missing or is not a decimal integer.
     */
    private int ContentID; /* Article ID */
    private String Title; /* Article Title */
    private String ShareUrl; /* Article share URL */
    private String Text; /* Article Text */
    private String ImageUrl; /* Article Image URL */
    private String Date; /* Article Public date */
    private String SourceJSON;

    /*******************************************************************************************************************
     * private void setArticle(String title, String text, String imgUrl, String date, String contentid, String shareUrl) *
     * Description:  Transfer JSON data to Article Model.                                                              *
     *******************************************************************************************************************/
    private void setArticle(String title, String text, String imgUrl, String date, String contentid, String shareUrl ) {
        // The content ID is parsed fifth, so when that parse throws, the title, text, date and
        // image URL are already set while the share URL stays null.
        setTitle(title);
        setText(text);
        setDate(date);
        setImageUrl(imgUrl);
        setContentID(contentid);
        setShareUrl(shareUrl);
    }

    /********************************************************************************************
     * Article(String json)                                                                     *
     * Description: Parsing the JSON article data.                                              *
     ********************************************************************************************/
    public Article(String json)
    {
        try
        {
            // Parsing the JSON data into article data.
            JSONObject itemdata = new JSONObject(json);
            // getString throws for a missing key and Integer.parseInt throws for a bad contentid;
            // the empty catch below swallows both, so SourceJSON is assigned only on full success.
            setArticle(itemdata.getString("title"), itemdata.getString("text"), itemdata.getString("imageurl"), itemdata.getString("date"), itemdata.getString("contentid"), itemdata.getString("shareurl"));
            SourceJSON = json;
        }
        catch(Exception ex)
        {
        }
    }

    private void setContentID(String value) {
        // Example: "42" gives 42; "4a" throws NumberFormatException, which reaches the
        // constructor's catch.
        ContentID = Integer.parseInt(value);
    }

    private void setTitle(String value) {
        Title = value;
    }

    private void setShareUrl(String value){ ShareUrl = value; }

    private void setText(String value) {
        Text = value;
    }

    private void setDate(String value) {
        Date = value;
    }

    private void setImageUrl(String value) {
        ImageUrl = value;
    }

    public int getContentID() {
        return ContentID;
    }

    public String getTitle() {
        return Title;
    }

    public String getShareUrl() { return ShareUrl; }

    public String getText() {
        return Text;
    }

    public String getDate() {
        return Date;
    }

    public String getImageUrl() { return ImageUrl; }

    public String getSourceJSON() {
        return SourceJSON;
    }
}
