/*
 * Turns a copied post link into saved data and a zoom screen. makeRequest records the link and the
 * id and queues a GET on a Volley queue owned by this instance. The response goes to parserLink,
 * which reads og:image and og:video with Jsoup and passes the shared-data script to parserProfile
 * for the owner's name and picture. The results are broadcast to the app's own receiver, and
 * ZoomActivity opens when an image link was found. cancelRequest drops pending requests by tag,
 * for example when the service stops.
 */
package enlarge.instagramzoom.com.zoomforinstagram.until;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import enlarge.instagramzoom.com.zoomforinstagram.App;
import enlarge.instagramzoom.com.zoomforinstagram.activity.ZoomActivity;
import enlarge.instagramzoom.com.zoomforinstagram.enity.Key;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Fetches a post page with Volley, then scrapes og meta tags and the window._sharedData JSON. The
 * results are broadcast and the image is opened for zoom. Fields keep the last request's values;
 * the next request overwrites them, and each page's owner starts empty.
 */
public class ParserUtils {
    /**
     * Used as the request tag, so cancelRequest drops only requests queued by makeRequest.
     */
    private static final String TAG = "ParserLink";
    /**
     * These start empty, so broadcast extras are never null, and linkPhoto.isEmpty() works even
     * before any response.
     */
    private String id = "";
    private String profilePicUrl = "";
    private String username = "";
    private String linkPhoto = "";
    private String linkVideo = "";
    private String linkShare = "";
    private String jsonSharedData;
    private Context context;
    private RequestQueue requestQueue;



    /**
     * Each instance creates its own RequestQueue, so requests from separate ParserUtils objects do
     * not share a queue.
     */
    public ParserUtils(Context context) {
        this.context = context;
        initVolley();
    }

    private void initVolley() {
        requestQueue = Volley.newRequestQueue(context);
    }

    public void cancelRequest() {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    /**
     * id and linkShare are set when the request is queued but read when the response arrives. A
     * second call before the first response changes them for both.
     */
    public void makeRequest(String url) {
        linkShare = url;
        // Takes the text after "/p/" up to the next "/", "?" or "#". For example, ".../p/ABC123/"
        // and ".../p/ABC123?x=1" both give "ABC123".
        id = url.substring(url.indexOf("/p/") + 3).split("[/?#]")[0];
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers the response on the main thread, so the Toast, the
                        // broadcast and the activity start that follow all run there.
                        parserLink(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error get data because: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Without this tag, cancelRequest would not remove the request.
        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);
    }

    private void parserLink(String response) {
        Document document = Jsoup.parse(response);
        jsonSharedData = null;
        profilePicUrl = "";
        username = "";
        Elements elements = document.select("meta");
        // Jsoup's select never returns null, and attr returns an empty string when no match has
        // the attribute. A page without og:image therefore sets linkPhoto to "", and the zoom
        // screen is skipped.
        Elements eLinkPhoto = elements.select("meta[property=og:image]");
        if (eLinkPhoto != null) {
            linkPhoto = eLinkPhoto.attr("content");
        }
        Elements eLinkVideo = elements.select("meta[property=og:video]");
        if (eLinkVideo != null) {
            linkVideo = eLinkVideo.attr("content");
        }
        Elements elementsScript = document.select("script").select("script[type=text/javascript]");
        // If several scripts match, the last one wins. If none match, the page has no owner.
        for (int i = 0; i < elementsScript.size(); i++) {
            String json = elementsScript.get(i).data();
            if (json.contains("window._sharedData")) {
                jsonSharedData = json;
            }
        }
        if (jsonSharedData != null) {
            // Keeps the outermost braces of the script. For example, window._sharedData = {"a":1};
            // becomes {"a":1}, which Gson can parse.
            jsonSharedData = jsonSharedData.substring(jsonSharedData.indexOf("{"), jsonSharedData.lastIndexOf("}") + 1);
            parserProfile(jsonSharedData);
        }

        Intent intent = new Intent(Key.BROADCAST_SEND_ITEM_SAVE);
        // Setting the package limits delivery to this app, which the not-exported receiver in the
        // service also requires.
        intent.setPackage(context.getPackageName());
        intent.putExtra(Key.ID, id);
        intent.putExtra(Key.PROFILE_PIC_URL, profilePicUrl);
        intent.putExtra(Key.USER_NAME, username);
        intent.putExtra(Key.LINK_SHARE, linkShare);
        intent.putExtra(Key.LINK_IMAGE, linkPhoto);
        intent.putExtra(Key.LINK_VIDEO, linkVideo);
        context.sendBroadcast(intent);
        // Opens the zoom screen only when a page gave an image link.
        if (!linkPhoto.isEmpty()) {
            // The application context is used with FLAG_ACTIVITY_NEW_TASK because the call can
            // come from a service, not from an activity.
            Intent intentZoom = new Intent(App.getmContext(), ZoomActivity.class);
            intentZoom.putExtra("path_image_zoom", linkPhoto);
            intentZoom.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getmContext().startActivity(intentZoom);
        }
    }

    /**
     * Walks entry_data.PostPage[*].graphql.shortcode_media.owner and skips any missing level.
     * Later entries overwrite earlier ones, and if none match, the owner stays empty.
     */
    private void parserProfile(String json) {
        JsonParser parser = new JsonParser();
        // The cast assumes the extracted text is a JSON object, not an array.
        JsonObject jsonObject = (JsonObject) parser.parse(json);
        // Returning early leaves the owner fields as parserLink reset them, empty.
        if (!jsonObject.has("entry_data") || !jsonObject.getAsJsonObject("entry_data").has("PostPage")) {
            return;
        }
        JsonArray postPage = jsonObject.getAsJsonObject("entry_data").getAsJsonArray("PostPage");
        for (int i = 0; i < postPage.size(); i++) {
            JsonObject page = postPage.get(i).getAsJsonObject();
            if (page.has("graphql")) {
                JsonObject graphql = page.getAsJsonObject("graphql");
                if (graphql.has("shortcode_media")) {
                    JsonObject media = graphql.getAsJsonObject("shortcode_media");
                    if (media.has("owner")) {
                        JsonObject owner = media.getAsJsonObject("owner");
                        if (owner.has("profile_pic_url")) {
                            profilePicUrl = owner.get("profile_pic_url").getAsString();
                        }
                        if (owner.has("username")) {
                            username = owner.get("username").getAsString();
                        }
                    }
                }
            }
        }
    }

}
