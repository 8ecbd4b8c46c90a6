/*
 * A plain holder for one home-screen section's name, info and data strings, plus a static table
 * that maps each of four section ids to the activity class that opens it. Every id maps to
 * EntityListActivity, so any known section opens the same screen.
 */
package com.android.evtato.bean;

import com.evtato.android.BaseActivity;
import com.evtato.android.EntityListActivity;

import java.util.HashMap;
import java.util.Map;

public class HomeItems {
    private String sectionName;
    private String sectionInfo;
    private String sectionData;
    private static final String DASHBOARD = "com.evtato.dashboard";
    private static final String REPORTS = "com.evtato.reports";
    private static final String DATASET = "com.evtato.dataset";
    private static final String ANALYTICAL = "com.evtato.analytical";

    /**
     * Lists the four ids in a fixed order (dashboard, reports, dataset, analytical), while
     * knownSection maps each id to its screen.
     */
    public static final String[] SECTION_ID = {DASHBOARD, REPORTS, DATASET, ANALYTICAL};
    /**
     * Public, static and not final, so other code can read or replace the activity linked to a
     * section id.
     */
    public static Map<String, Class<? extends BaseActivity>> knownSection;
    static {
        knownSection = new HashMap<>();
        knownSection.put(DASHBOARD, EntityListActivity.class);
        knownSection.put(REPORTS, EntityListActivity.class);
        knownSection.put(DATASET, EntityListActivity.class);
        knownSection.put(ANALYTICAL, EntityListActivity.class);
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionInfo() {
        return sectionInfo;
    }

    public void setSectionInfo(String sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    public String getSectionData() {
        return sectionData;
    }

    public void setSectionData(String sectionData) {
        this.sectionData = sectionData;
    }
}
