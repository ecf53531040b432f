package fr.zenberel.skiplus.modules.myfriends.util;

/**
 * Builds Facebook profile picture URLs from the graph API.
 */
public class FacebookUtil {

    public static String getUserProfilePictureUrl(String providerId) {
        // providerId is appended without encoding; the picture is requested at 300 by 300 pixels.
        return "https://graph.facebook.com/" + providerId + "/picture?type=large&width=300&height=300";
    }


}
