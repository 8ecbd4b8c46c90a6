/*
 * Builds a GETLIST request on the ENTITY dataset that lists entities of one type. generateDataXML
 * first writes the general FILTERS (category, depth, traversal, entity type, and the owner org and
 * app ids taken from serverInfo). It then writes one ENTITYFILTER chosen by the entity type.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.FilterXmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class EntityListRequestBean extends BaseRequestBean {
    private EntityType entityType;
    /**
     * Stays ALL when the two-argument constructor is used; it is read only for non-ANALYTICAL
     * types.
     */
    String designMode = "ALL";

    public EntityListRequestBean(Context context, EntityType entityType) {
        super(context);
        this.entityType = entityType;
    }

    public EntityListRequestBean(Context context, EntityType entityType, String designMode) {
        super(context);
        this.entityType = entityType;
        this.designMode = designMode;

    }

    @Override
    public String getDATASETTYPE() {
        return "ENTITY";
    }

    @Override
    protected String getOPCODE() {
        return "GETLIST";
    }

    @Override
    protected void generateDataXML(XmlSerializer serializer) throws IOException {

        serializer.startTag(null, "FILTERS");
        new FilterXmlBean("CATEGORYID", "=", "").generateXML(serializer);
        new FilterXmlBean("DEPTH", "=", "-1").generateXML(serializer);
        new FilterXmlBean("TRAVERSAL", "=", "DOWN").generateXML(serializer);
        // entityType must be non-null, since getTagName is called on it here.
        new FilterXmlBean("ENTITYTYPE", "=", entityType.getTagName()).generateXML(serializer);
        new FilterXmlBean("OWNERORGID", "=", serverInfo.getOrgId()).generateXML(serializer);
        new FilterXmlBean("OWNERAPPID", "=", serverInfo.getAppId()).generateXML(serializer);
        // Only analytical entities are also restricted to a COMPLETED build state.
        if (entityType == EntityType.ANALYTICAL) {
            new FilterXmlBean("BUILD_STATE", "=", "COMPLETED").generateXML(serializer);
        }
        serializer.endTag(null, "FILTERS");
        serializer.startTag(null, "ENTITYFILTERS");

        // There are three cases. ANALYTICAL gets an ANALYTICAL filter with SUB_TYPE CUBE and
        // AO_ACCESSRIGHT 2. DATASET gets a QUERY filter on designMode. Every other type gets a
        // REPORT filter on designMode.
        if (entityType == EntityType.ANALYTICAL) {

            serializer.startTag(null, "ENTITYFILTER");
            serializer.attribute(null, "ENTITYTYPE", "ANALYTICAL");
            serializer.startTag(null, "FILTERS");
            new FilterXmlBean("SUB_TYPE", "=", "CUBE").generateXML(serializer);
            new FilterXmlBean("AO_ACCESSRIGHT", "=", "2").generateXML(serializer);
            serializer.endTag(null, "FILTERS");
            serializer.endTag(null, "ENTITYFILTER");
        } else if (entityType == EntityType.DATASET) {
            serializer.startTag(null, "ENTITYFILTER");
            serializer.attribute(null, "ENTITYTYPE", "QUERY");
            serializer.startTag(null, "FILTERS");
            new FilterXmlBean("DSGN_MODE", "=", designMode).generateXML(serializer);
            serializer.endTag(null, "FILTERS");
            serializer.endTag(null, "ENTITYFILTER");
        } else {
            serializer.startTag(null, "ENTITYFILTER");
            serializer.attribute(null, "ENTITYTYPE", "REPORT");
            serializer.startTag(null, "FILTERS");
            new FilterXmlBean("DSGN_MODE", "=", designMode).generateXML(serializer);
            serializer.endTag(null, "FILTERS");
            serializer.endTag(null, "ENTITYFILTER");
        }


        serializer.endTag(null, "ENTITYFILTERS");
    }

}
