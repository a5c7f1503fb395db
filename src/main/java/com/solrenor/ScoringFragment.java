package com.solrenor;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

/**
 * The original home's calendar section: the configuration's scoring page.
 */
public class ScoringFragment extends WebFragment {

    @Override
    protected String getStartUrl() {
        Realm realm = Realm.getDefaultInstance();
        String url = realm.where(Configuration.class).findFirst().getScoring();
        realm.close();
        return url;
    }
}
