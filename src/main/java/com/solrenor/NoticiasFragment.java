package com.solrenor;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

/**
 * The original home's news section: the configuration's noticias page.
 */
public class NoticiasFragment extends WebFragment {

    @Override
    protected String getStartUrl() {
        Realm realm = Realm.getDefaultInstance();
        String url = realm.where(Configuration.class).findFirst().getNoticias();
        realm.close();
        return url;
    }
}
