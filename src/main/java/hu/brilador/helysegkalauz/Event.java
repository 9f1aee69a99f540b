/*
 * Holds one event parsed from a JSON object string. It reads the same keys as Article plus two
 * more, time and timestamp, so the constructor reads eight keys and passes them through setEvent
 * to the private setters. SourceJSON is set only if nothing threw. A failed parse still returns an
 * object whose getSourceJSON() is null, and EventActivity checks for that.
 */
package hu.brilador.helysegkalauz;

import org.json.JSONObject;

public class Event {
    private int ContentID; /* Event ID */
    private String Title; /* Event Title */
    private String ShareUrl; /* Event share URL */
    private String Text; /* Event Text */
    private String ImageUrl; /* Event Image URL */
    private String Date; /* Event Date */
    private String Time; /* Event Time*/
    /**
     * Kept as text; EventActivity.AddToCalendar parses it as whole seconds.
     */
    private String Timestamp; /* Event Timestamp */
    private String SourceJSON;


    private void setEvent(String title, String text, String imgUrl, String date, String contentid, String time, String timestamp, String shareUrl) {
        setTitle(title);
        setText(text);
        setDate(date);
        setImageUrl(imgUrl);
        // The content ID is parsed fifth. If that throws, the title, text, date and image URL are
        // set, but the share URL, time and timestamp remain null.
        setContentID(contentid);
        setShareUrl(shareUrl);
        setTime(time);
        setTimestamp(timestamp);
    }

    public Event(String json)
    {
        try
        {
            // Parsing the JSON data into event data.
            JSONObject itemdata = new JSONObject(json);
            // Any missing key or bad contentid jumps to the empty catch and leaves SourceJSON
            // null.
            setEvent(itemdata.getString("title"), itemdata.getString("text"), itemdata.getString("imageurl"), itemdata.getString("date"), itemdata.getString("contentid"), itemdata.getString("time"), itemdata.getString("timestamp"), itemdata.getString("shareurl"));
            SourceJSON = json;
        }
        catch(Exception ex)
        {
        }
    }

    private void setContentID(String value) {
        // "7" gives 7; a blank or non-numeric string throws into the constructor's catch.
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

    private void setTime(String value) {Time = value;};

    private void setTimestamp(String value) { Timestamp = value; };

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

    public String getTime() { return Time; }

    public String getTimestamp() { return Timestamp; }

    public String getImageUrl() { return ImageUrl; }

    public String getSourceJSON() {
        return SourceJSON;
    }
}
