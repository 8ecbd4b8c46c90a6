/*
 * Models a TEMPLATE element made of ten attributes held as raw strings, a REPORT_TITLE child with
 * text content, and an optional INFOG_TEMPLATE child represented by ARLInfogTemplate. Data arrives
 * by two routes during parsing: assignAttributes fills the ten attribute fields, while listeners
 * registered in pullXML set reportTitle and infogTemplate when those children end, through the
 * bean the shared Context currently holds. generateXML reverses this, writing the attributes, then
 * the title as CDATA, then the nested template. The Parcel constructor and writeToParcel move all
 * twelve fields through one positional array whose order both must share.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * No attribute is converted to a number or boolean. MAXROWS and the flag attributes keep the exact
 * text of the input, or null when absent.
 */
public class ARLTemplate extends XmlBean implements Parcelable {

    private static final String ATTR_ARLVERSION = "ARLVERSION";
    private static final String ATTR_HIDE_DETAILS = "HIDE_DETAILS";
    private static final String ATTR_MAXROWS = "MAXROWS";
    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_OUTPUTFORMAT = "OUTPUTFORMAT";
    private static final String ATTR_PROMPT_DATA_FILTER_ON_EACH_RUN = "PROMPT_DATA_FILTER_ON_EACH_RUN";
    private static final String ATTR_REMOVE_REPEATED_ROWS = "REMOVE_REPEATED_ROWS";
    private static final String ATTR_SAVE_VALUE_FOR_NEXT_RUN = "SAVE_VALUE_FOR_NEXT_RUN";
    private static final String ATTR_SHOW_DATA_FILTERS_ON_VIEWER = "SHOW_DATA_FILTERS_ON_VIEWER";
    private static final String ATTR_TO_PROMPT_SORTORDERS = "TO_PROMPT_SORTORDERS";

    /**
     * These child names are used only by pullXML. generateXML spells REPORT_TITLE as a literal and
     * leaves the INFOG_TEMPLATE tag name to ARLInfogTemplate.generateXML, so renaming a constant
     * here does not change the output.
     */
    private static final String TAG_REPORT_TITLE = "REPORT_TITLE";
    private static final String TAG_INFOG_TEMPLATE = "INFOG_TEMPLATE";

    public String arlversion;
    public String hideDetails;
    public String maxrows;
    public String name;
    public String outputformat;
    public String promptDataFilterOnEachRun;
    public String removeRepeatedRows;
    public String saveValueForNextRun;
    public String showDataFiltersOnViewer;
    public String toPromptSortorders;
    public String reportTitle;
    public ARLInfogTemplate infogTemplate;

    public ARLTemplate() {
    }

    /**
     * Indexes 0 to 9 are the attributes in declaration order, 10 is reportTitle, and 11 is the
     * nested infogTemplate. The nested template is cast back to ARLInfogTemplate using the class
     * loader from getClass(). This order must stay identical to writeToParcel's array.
     */
    public ARLTemplate(Parcel in) {
        Object[] objects = in.readArray(getClass().getClassLoader());
        this.arlversion = (String) objects[0];
        this.hideDetails = (String) objects[1];
        this.maxrows = (String) objects[2];
        this.name = (String) objects[3];
        this.outputformat = (String) objects[4];
        this.promptDataFilterOnEachRun = (String) objects[5];
        this.removeRepeatedRows = (String) objects[6];
        this.saveValueForNextRun = (String) objects[7];
        this.showDataFiltersOnViewer = (String) objects[8];
        this.toPromptSortorders = (String) objects[9];
        this.reportTitle = (String) objects[10];
        this.infogTemplate = (ARLInfogTemplate) objects[11];
    }

    public static final Creator<ARLTemplate> CREATOR = new Creator<ARLTemplate>() {
        @Override
        public ARLTemplate createFromParcel(Parcel in) {
            return new ARLTemplate(in);
        }

        @Override
        public ARLTemplate[] newArray(int size) {
            return new ARLTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Twelve entries in the constructor's order. A null infogTemplate is written as a null
        // entry and comes back as null.
        out.writeArray(new Object[]{arlversion, hideDetails, maxrows, name,
                outputformat, promptDataFilterOnEachRun, removeRepeatedRows,
                saveValueForNextRun, showDataFiltersOnViewer, toPromptSortorders,
                reportTitle, infogTemplate});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "TEMPLATE");
        addAttribute(serializer, ATTR_ARLVERSION, arlversion);
        addAttribute(serializer, ATTR_HIDE_DETAILS, hideDetails);
        addAttribute(serializer, ATTR_MAXROWS, maxrows);
        addAttribute(serializer, ATTR_NAME, name);
        addAttribute(serializer, ATTR_OUTPUTFORMAT, outputformat);
        addAttribute(serializer, ATTR_PROMPT_DATA_FILTER_ON_EACH_RUN, promptDataFilterOnEachRun);
        addAttribute(serializer, ATTR_REMOVE_REPEATED_ROWS, removeRepeatedRows);
        addAttribute(serializer, ATTR_SAVE_VALUE_FOR_NEXT_RUN, saveValueForNextRun);
        addAttribute(serializer, ATTR_SHOW_DATA_FILTERS_ON_VIEWER, showDataFiltersOnViewer);
        addAttribute(serializer, ATTR_TO_PROMPT_SORTORDERS, toPromptSortorders);
        // The title is always handed to addCDATA, even when null, while the infog template below
        // is written only when present.
        addCDATA(serializer, "REPORT_TITLE", reportTitle);
        if (infogTemplate != null) {
            infogTemplate.generateXML(serializer);
        }
        serializer.endTag(null, "TEMPLATE");
    }

    public static Context<ARLTemplate> pullXML(Element element, StartEndListener<ARLTemplate> listener) {
        // The context is created before the listeners because both listeners capture it and look
        // up currentContext() when their child element ends.
        final Context<ARLTemplate> context = createContext(ARLTemplate.class, element, listener);

        Element reportTitle = element.getChild(TAG_REPORT_TITLE);
        // The body is stored as it is. If the input has no REPORT_TITLE child, reportTitle keeps
        // whatever it already held.
        reportTitle.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().reportTitle = body;
            }
        });

        // ARLInfogTemplate.pullXML sets up its own context for the child element. When that nested
        // bean is finished, end receives it, and it is attached to the TEMPLATE bean being parsed.
        ARLInfogTemplate.pullXML(element.getChild(TAG_INFOG_TEMPLATE), new StartEndListener<ARLInfogTemplate>() {
            @Override
            public void end(ARLInfogTemplate body) {
                context.currentContext().infogTemplate = body;
            }
        });

        return context;
    }

    @Override
    protected void assignAttributes(Attributes attributes) {
        this.arlversion = attributes.getValue(ATTR_ARLVERSION);
        this.hideDetails = attributes.getValue(ATTR_HIDE_DETAILS);
        this.maxrows = attributes.getValue(ATTR_MAXROWS);
        this.name = attributes.getValue(ATTR_NAME);
        this.outputformat = attributes.getValue(ATTR_OUTPUTFORMAT);
        this.promptDataFilterOnEachRun = attributes.getValue(ATTR_PROMPT_DATA_FILTER_ON_EACH_RUN);
        this.removeRepeatedRows = attributes.getValue(ATTR_REMOVE_REPEATED_ROWS);
        this.saveValueForNextRun = attributes.getValue(ATTR_SAVE_VALUE_FOR_NEXT_RUN);
        this.showDataFiltersOnViewer = attributes.getValue(ATTR_SHOW_DATA_FILTERS_ON_VIEWER);
        this.toPromptSortorders = attributes.getValue(ATTR_TO_PROMPT_SORTORDERS);
    }

    /**
     * The setters and getters read and write the same public fields directly, with no conversion
     * or checks, so calling a setter is equivalent to assigning the field.
     */
    public void setArlversion(String arlversion) {
        this.arlversion = arlversion;
    }

    public String getArlversion() {
        return arlversion;
    }

    public void setHideDetails(String hideDetails) {
        this.hideDetails = hideDetails;
    }

    public String getHideDetails() {
        return hideDetails;
    }

    public void setMaxrows(String maxrows) {
        this.maxrows = maxrows;
    }

    public String getMaxrows() {
        return maxrows;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOutputformat(String outputformat) {
        this.outputformat = outputformat;
    }

    public String getOutputformat() {
        return outputformat;
    }

    public void setPromptDataFilterOnEachRun(String promptDataFilterOnEachRun) {
        this.promptDataFilterOnEachRun = promptDataFilterOnEachRun;
    }

    public String getPromptDataFilterOnEachRun() {
        return promptDataFilterOnEachRun;
    }

    public void setRemoveRepeatedRows(String removeRepeatedRows) {
        this.removeRepeatedRows = removeRepeatedRows;
    }

    public String getRemoveRepeatedRows() {
        return removeRepeatedRows;
    }

    public void setSaveValueForNextRun(String saveValueForNextRun) {
        this.saveValueForNextRun = saveValueForNextRun;
    }

    public String getSaveValueForNextRun() {
        return saveValueForNextRun;
    }

    public void setShowDataFiltersOnViewer(String showDataFiltersOnViewer) {
        this.showDataFiltersOnViewer = showDataFiltersOnViewer;
    }

    public String getShowDataFiltersOnViewer() {
        return showDataFiltersOnViewer;
    }

    public void setToPromptSortorders(String toPromptSortorders) {
        this.toPromptSortorders = toPromptSortorders;
    }

    public String getToPromptSortorders() {
        return toPromptSortorders;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setInfogTemplate(ARLInfogTemplate infogTemplate) {
        this.infogTemplate = infogTemplate;
    }

    public ARLInfogTemplate getInfogTemplate() {
        return infogTemplate;
    }
}
