/*
 * The data of the Bn backend's init answer: the game page and the exit-dialog ad.
 */
package com.jaltano.sdk.entity;

import org.json.JSONObject;

public class InitEntity {
    public String game_url;
    public ExitAd exit_ad;

    public static class ExitAd {
        public String status;
        public String img;
        public String url;
    }

    /**
     * Fills an entity from the answer's data; null data gives an empty entity.
     */
    public static InitEntity fromJson(JSONObject data) {
        InitEntity entity = new InitEntity();
        if (data == null) {
            return entity;
        }
        entity.game_url = data.optString("game_url", null);
        JSONObject ad = data.optJSONObject("exit_ad");
        if (ad != null) {
            entity.exit_ad = new ExitAd();
            entity.exit_ad.status = ad.optString("status", null);
            entity.exit_ad.img = ad.optString("img", null);
            entity.exit_ad.url = ad.optString("url", null);
        }
        return entity;
    }
}
