package com.solrenor;

import com.solrenor.Models.Configuration;
import com.solrenor.ui.WebFragment;

import io.realm.Realm;

/**
 * The original home's booking section: the configuration's reserva page.
 */
public class BookingFragment extends WebFragment {

    @Override
    protected String getStartUrl() {
        Realm realm = Realm.getDefaultInstance();
        String url = realm.where(Configuration.class).findFirst().getReserva();
        realm.close();
        return url;
    }
}
