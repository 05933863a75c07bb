package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.ActiveRegion;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBProvider;

import java.util.List;

/**
 * Regions (countries) where the service is open: table active_region of the common database
 * (region_abbr, region_name, region_name_english, region_dial_prefix, region_isenabled). Works
 * from both processes; the UI process goes through the core.
 */
public class ActiveRegionDAO {

    public static final Uri CONTENT_URI = DBProvider.getDataBaseUri("active_region");

    /** Marks every region as not open. */
    public static void updateNotEnabled(ContentResolver cr) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().updateNotEnabled();
            return;
        }
        ContentValues v = new ContentValues();
        v.put("region_isenabled", 0);
        InnerProvider.update(CONTENT_URI, v, null, null);
    }

    /** Marks the region with the abbreviation as open. */
    public static void updateEnabled(ContentResolver cr, String regionAbbr) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().updateEnabled(regionAbbr);
            return;
        }
        ContentValues v = new ContentValues();
        v.put("region_isenabled", 1);
        InnerProvider.update(CONTENT_URI, v, "region_abbr=?", new String[]{regionAbbr});
    }

    /** Replaces the whole region table with the list (names, prefixes and open flags). */
    public static void updateEnabled(ContentResolver cr, List<ActiveRegion> regions) {
        if (!InnerProvider.local_query()) {
            RCSAppContext.getInstance().getAidlManager().updateEnabledByList(regions.toArray(new ActiveRegion[0]));
            return;
        }
        InnerProvider.delete(CONTENT_URI, null, null);
        for (ActiveRegion r : regions) {
            ContentValues v = new ContentValues();
            v.put("region_abbr", r.getRegionAbbr());
            v.put("region_name", r.getRegionName());
            v.put("region_name_english", r.getRegionNameEng());
            v.put("region_dial_prefix", r.getRegionDialPrefix());
            v.put("region_isenabled", r.getRegionEnabled());
            InnerProvider.insert(CONTENT_URI, v);
        }
    }
}
