/*
 * Gives DetailActivity its scraping settings from a JSON intent extra. It replaces the default
 * base URL, the XPath expressions, the starting tab and the info XPath list before parseDocument
 * fetches the page.
 */
package com.cyrovia.md5.app.video;

import shared.app.core.Decryptor;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDetailActivity extends DetailActivity {

    @Override
    public void parseExtras() {
        try {
            String extras = getIntent().getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            JSONObject json = new JSONObject(extras);
            baseUrl = json.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The XPath settings, tab index and info list come from a nested object, while the
            // base URL and referer are read from the top level.
            JSONObject json2 = json.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            summaryXpath = json2.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            thumbXpath = json2.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            seriesXpath = json2.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            groupXpath = json2.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            selectedTab = json2.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), 0);

            JSONArray jsonArray = json2.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            List<String> imagePaths = new LinkedList<>();
            // Entries are copied in order, because parseDocument gives each index a fixed field.
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.getString(i);
                imagePaths.add(url);
            }
            infoXpaths = imagePaths;
            referer = json.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));

        } catch (JSONException e) {
            // On a JSON error, fields already assigned keep their new values and the rest keep
            // their defaults.
            e.printStackTrace();
        }
    }
}
