package com.solrenor;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

/**
 * The original home's ranking section: the configuration's ranking page.
 */
public class RankingFragment extends WebFragment {

    @Override
    protected String getStartUrl() {
        Realm realm = Realm.getDefaultInstance();
        String url = realm.where(Configuration.class).findFirst().getRanking();
        realm.close();
        return url;
    }
}
