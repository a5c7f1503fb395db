/*
 * Opens the web page fragment at the scoring_historico URL of the stored Configuration row.
 */
package com.solrenor;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

/**
 * The original home's scoring section: the configuration's scoring_historico page.
 */
public class ScoringHistoricoFragment extends WebFragment {

    @Override
    protected String getStartUrl() {
        Realm realm = Realm.getDefaultInstance();
        // findFirst gives null when no Configuration row is stored, so this relies on one being
        // there.
        String url = realm.where(Configuration.class).findFirst().getScoring_historico();
        realm.close();
        return url;
    }
}
