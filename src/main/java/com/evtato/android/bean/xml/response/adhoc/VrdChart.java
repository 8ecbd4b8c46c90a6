/*
 * Holds one ad hoc chart definition that is parsed from XML and passed between Android components
 * as a Parcelable. During SAX parsing, assignAttributes copies the chart element's attributes as
 * raw strings. pullXML sets listeners on the child elements, so the label format text, the theme
 * text and the nested title, series, x-field, axes, legend and description objects are stored on
 * the chart currently being built through the shared Context. writeToParcel and the Parcel
 * constructor exchange all fields as one Object array whose positions must match, and a few
 * accessors turn raw strings into a chart type, a stacked count and a boolean flag.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import org.xml.sax.Attributes;

/**
 * Every attribute value stays a String exactly as it appeared in the XML; only getType, isStacked
 * and shouldCalculatePercentageRelativeToMax interpret one.
 */
public class VrdChart extends XmlBean implements Parcelable {

    /**
     * Names of the chart element's attributes; the TAG_ constants below name the child elements
     * that pullXML listens to. RELATIVE_TO_MAX is read with an inline literal in assignAttributes.
     */
    private static final String ATTR_ALTERNATEPLOTCOLOR = "ALTERNATEPLOTCOLOR";
    private static final String ATTR_ANIMATIONTIME = "ANIMATIONTIME";
    private static final String ATTR_AUTOFORMAT = "AUTOFORMAT";
    private static final String ATTR_BASEVALUE = "BASE_VALUE";
    private static final String ATTR_BORDER = "BORDER";
    private static final String ATTR_BORDERCOLOR = "BORDERCOLOR";
    private static final String ATTR_BOTTOMGAP = "BOTTOMGAP";
    private static final String ATTR_CHART3D = "CHART3D";
    private static final String ATTR_CHARTLOCALCACHE = "CHART_LOCAL_CACHE";
    private static final String ATTR_CHARTTYPE = "CHARTTYPE";
    private static final String ATTR_EXPORTPROVIDER = "EXPORT_PROVIDER";
    private static final String ATTR_GRADIENTFILL = "GRADIENTFILL";
    private static final String ATTR_HEIGHT = "HEIGHT";
    private static final String ATTR_LEFTGAP = "LEFTGAP";
    private static final String ATTR_LINESTYLE = "LINESTYLE";
    private static final String ATTR_LINEWIDTH = "LINEWIDTH";
    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_POINTLABELFONTBOLD = "POINTLABELFONTBOLD";
    private static final String ATTR_POINTLABELFONTITALIC = "POINTLABELFONTITALIC";
    private static final String ATTR_POINTLABELFONTNAME = "POINTLABELFONTNAME";
    private static final String ATTR_POINTLABELFONTSIZE = "POINTLABELFONTSIZE";
    private static final String ATTR_POINTLABELFONTSTRIKE = "POINTLABELFONTSTRIKE";
    private static final String ATTR_POINTLABELFONTUNDERLINE = "POINTLABELFONTUNDERLINE";
    private static final String ATTR_POINTLABELFONTWEIGHT = "POINTLABELFONTWEIGHT";
    private static final String ATTR_POINTLABELS = "POINTLABELS";
    private static final String ATTR_PROVIDER = "PROVIDER";
    private static final String ATTR_RGB2DBK = "RGB2DBK";
    private static final String ATTR_RGB3DBK = "RGB3DBK";
    private static final String ATTR_RGBBK = "RGBBK";
    private static final String ATTR_RIGHTGAP = "RIGHTGAP";
    private static final String ATTR_SPLITPIE = "SPLITPIE";
    private static final String ATTR_STACKED = "STACKED";
    private static final String ATTR_TOPGAP = "TOPGAP";
    private static final String ATTR_VIEW3DDEPTH = "VIEW3DDEPTH";
    private static final String ATTR_VISIBLE = "VISIBLE";
    private static final String ATTR_WIDTH = "WIDTH";
    private static final String TAG_AXES = "AXES";
    private static final String TAG_CHARTTITLE = "CHART_TITLE";
    private static final String TAG_DESCRIPTION = "DESCRIPTION";
    private static final String TAG_LABELFORMAT = "LABEL_FORMAT";
    private static final String TAG_LEGENDBOX = "LEGENDBOX";
    private static final String TAG_SERIESENUM = "SERIESENUM";
    private static final String TAG_THEME = "THEME";
    private static final String TAG_XFIELDS = "XFIELDS";

    /**
     * The public attribute fields are filled by assignAttributes and hold null when the attribute
     * is absent.
     */
    public String name;
    public String width;
    public String height;
    public String visible;
    public String splitpie;
    /**
     * Kept private and read through getType, which maps it to a chart type.
     */
    private String charttype;
    public String chart3d;
    /**
     * Raw text of STACKED; isStacked parses it into an int.
     */
    public String stacked;
    public String basevalue;
    public String view3ddepth;
    public String leftgap;
    public String topgap;
    public String rightgap;
    public String bottomgap;
    public String border;
    public String bordercolor;
    public String linestyle;
    public String linewidth;
    public String pointlabelfontname;
    public String pointlabelfontsize;
    public String pointlabelfontbold;
    public String pointlabelfontitalic;
    public String pointlabelfontstrike;
    public String pointlabelfontunderline;
    public String pointlabelfontweight;
    public String rgbbk;
    public String rgb2dbk;
    public String rgb3dbk;
    public String alternateplotcolor;
    public String autoformat;
    public String animationtime;
    public String gradientfill;
    public String pointlabels;
    public String provider;
    public String exportprovider;
    public String chartlocalcache;
    /**
     * Set from the text body of the LABEL_FORMAT child rather than from an attribute, and theme is
     * set the same way from THEME.
     */
    public String labelformat;
    public String theme;
    /**
     * Nested objects are built by their own pullXML and assigned when their child element ends, so
     * each stays null if that element is not present.
     */
    public VrdChartTitle charttitle;
    public VrdSeriesNum seriesenum;
    public VrdXFields xfields;
    public VrdAxes axes;
    public VrdLegendBox legendbox;
    private ChartDescription description;
    /**
     * Raw RELATIVE_TO_MAX text, written to the parcel last so it sits at index 44.
     */
    private String relativeToMax;

    /**
     * Android calls createFromParcel to rebuild a chart through the Parcel constructor, and calls
     * newArray to size typed arrays.
     */
    public static final Creator<VrdChart> CREATOR = new Creator<VrdChart>() {

        public VrdChart createFromParcel(Parcel in) {
            return new VrdChart(in);
        }

        public VrdChart[] newArray(int size) {
            return new VrdChart[size];
        }
    };

    /**
     * Receives the chart element's SAX attributes. Attributes.getValue returns null for a missing
     * attribute, so an absent attribute leaves its field null, and nothing is parsed or validated
     * here.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        name = attributes.getValue(ATTR_NAME);
        width = attributes.getValue(ATTR_WIDTH);
        height = attributes.getValue(ATTR_HEIGHT);
        visible = attributes.getValue(ATTR_VISIBLE);
        splitpie = attributes.getValue(ATTR_SPLITPIE);
        charttype = attributes.getValue(ATTR_CHARTTYPE);
        chart3d = attributes.getValue(ATTR_CHART3D);
        stacked = attributes.getValue(ATTR_STACKED);
        basevalue = attributes.getValue(ATTR_BASEVALUE);
        view3ddepth = attributes.getValue(ATTR_VIEW3DDEPTH);
        leftgap = attributes.getValue(ATTR_LEFTGAP);
        topgap = attributes.getValue(ATTR_TOPGAP);
        rightgap = attributes.getValue(ATTR_RIGHTGAP);
        bottomgap = attributes.getValue(ATTR_BOTTOMGAP);
        border = attributes.getValue(ATTR_BORDER);
        bordercolor = attributes.getValue(ATTR_BORDERCOLOR);
        linestyle = attributes.getValue(ATTR_LINESTYLE);
        linewidth = attributes.getValue(ATTR_LINEWIDTH);
        pointlabelfontname = attributes.getValue(ATTR_POINTLABELFONTNAME);
        pointlabelfontsize = attributes.getValue(ATTR_POINTLABELFONTSIZE);
        pointlabelfontbold = attributes.getValue(ATTR_POINTLABELFONTBOLD);
        pointlabelfontitalic = attributes.getValue(ATTR_POINTLABELFONTITALIC);
        pointlabelfontstrike = attributes.getValue(ATTR_POINTLABELFONTSTRIKE);
        pointlabelfontunderline = attributes.getValue(ATTR_POINTLABELFONTUNDERLINE);
        pointlabelfontweight = attributes.getValue(ATTR_POINTLABELFONTWEIGHT);
        rgbbk = attributes.getValue(ATTR_RGBBK);
        rgb2dbk = attributes.getValue(ATTR_RGB2DBK);
        rgb3dbk = attributes.getValue(ATTR_RGB3DBK);
        alternateplotcolor = attributes.getValue(ATTR_ALTERNATEPLOTCOLOR);
        autoformat = attributes.getValue(ATTR_AUTOFORMAT);
        animationtime = attributes.getValue(ATTR_ANIMATIONTIME);
        gradientfill = attributes.getValue(ATTR_GRADIENTFILL);
        pointlabels = attributes.getValue(ATTR_POINTLABELS);
        provider = attributes.getValue(ATTR_PROVIDER);
        exportprovider = attributes.getValue(ATTR_EXPORTPROVIDER);
        chartlocalcache = attributes.getValue(ATTR_CHARTLOCALCACHE);
        relativeToMax = attributes.getValue("RELATIVE_TO_MAX");
    }

    /**
     * Registers listeners on the chart element and its children, then returns the Context that
     * tracks the chart under construction. Each listener writes into context.currentContext(), so
     * child text and nested objects land on whichever chart is current when the child ends. The
     * listeners must be in place before the document is parsed, or they will not fire.
     */
    public static Context<VrdChart> pullXML(Element e, StartEndListener<VrdChart> l) {
        final Context<VrdChart> context = createContext(VrdChart.class, e, l);
        // LABEL_FORMAT is read as plain text and stored unchanged.
        Element labelFormat = e.getChild(TAG_LABELFORMAT);
        labelFormat.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String labelformat) {
                context.currentContext().labelformat = labelformat;
            }
        });
        Element themeElement = e.getChild(TAG_THEME);
        themeElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String theme) {
                // The theme text goes through EvtatoUtils.validateSQLColumnName before it is
                // stored, so the field holds the validated value rather than the raw text.
                theme = EvtatoUtils.validateSQLColumnName(theme);
                context.currentContext().theme = theme;
            }
        });
        // Each nested type follows this pattern: its own pullXML handles the child's attributes
        // and descendants, and the end callback hands back the finished object, which is then
        // attached to the current chart.
        Element chartTitle = e.getChild(TAG_CHARTTITLE);
        VrdChartTitle.pullXML(chartTitle, new StartEndListener<VrdChartTitle>() {

            @Override
            public void end(VrdChartTitle charttitle) {
                context.currentContext().charttitle = charttitle;
            }
        });
        Element seriesenum = e.getChild(TAG_SERIESENUM);
        VrdSeriesNum.pullXML(seriesenum, new StartEndListener<VrdSeriesNum>() {

            @Override
            public void end(VrdSeriesNum seriesenum) {
                context.currentContext().seriesenum = seriesenum;
            }
        });
        Element xfields = e.getChild(TAG_XFIELDS);
        VrdXFields.pullXML(xfields, new StartEndListener<VrdXFields>() {

            @Override
            public void end(VrdXFields xfields) {
                context.currentContext().xfields = xfields;
            }
        });
        Element axes = e.getChild(TAG_AXES);
        VrdAxes.pullXML(axes, new StartEndListener<VrdAxes>() {

            @Override
            public void end(VrdAxes axes) {
                context.currentContext().axes = axes;
            }
        });
        Element legendbox = e.getChild(TAG_LEGENDBOX);
        VrdLegendBox.pullXML(legendbox, new StartEndListener<VrdLegendBox>() {

            @Override
            public void end(VrdLegendBox legendbox) {
                context.currentContext().legendbox = legendbox;
            }
        });

        // DESCRIPTION is assigned directly to the private field; the anonymous listener can reach
        // it because it is nested inside VrdChart.
        Element description = e.getChild(TAG_DESCRIPTION);
        ChartDescription.pullXML(description, new StartEndListener<ChartDescription>() {

            @Override
            public void end(ChartDescription description) {

                context.currentContext().description = description;
            }
        });
        return context;
    }

    /**
     * Rebuilds a chart from the array written by writeToParcel. Each index must match the position
     * of the same field in that array, so adding a field means changing both methods in step. The
     * class loader lets the nested Parcelable objects at indices 38 to 43 be recreated.
     */
    public VrdChart(Parcel in) {
        Object[] temp = in.readArray(getClass().getClassLoader());
        name = (String) temp[0];
        width = (String) temp[1];
        height = (String) temp[2];
        visible = (String) temp[3];
        splitpie = (String) temp[4];
        charttype = (String) temp[5];
        chart3d = (String) temp[6];
        stacked = (String) temp[7];
        basevalue = (String) temp[8];
        view3ddepth = (String) temp[9];
        leftgap = (String) temp[10];
        topgap = (String) temp[11];
        rightgap = (String) temp[12];
        bottomgap = (String) temp[13];
        border = (String) temp[14];
        bordercolor = (String) temp[15];
        linestyle = (String) temp[16];
        linewidth = (String) temp[17];
        pointlabelfontname = (String) temp[18];
        pointlabelfontsize = (String) temp[19];
        pointlabelfontbold = (String) temp[20];
        pointlabelfontitalic = (String) temp[21];
        pointlabelfontstrike = (String) temp[22];
        pointlabelfontunderline = (String) temp[23];
        pointlabelfontweight = (String) temp[24];
        rgbbk = (String) temp[25];
        rgb2dbk = (String) temp[26];
        rgb3dbk = (String) temp[27];
        alternateplotcolor = (String) temp[28];
        autoformat = (String) temp[29];
        animationtime = (String) temp[30];
        gradientfill = (String) temp[31];
        pointlabels = (String) temp[32];
        provider = (String) temp[33];
        exportprovider = (String) temp[34];
        chartlocalcache = (String) temp[35];
        labelformat = (String) temp[36];
        theme = (String) temp[37];
        charttitle = (VrdChartTitle) temp[38];
        seriesenum = (VrdSeriesNum) temp[39];
        xfields = (VrdXFields) temp[40];
        axes = (VrdAxes) temp[41];
        legendbox = (VrdLegendBox) temp[42];
        description = (ChartDescription) temp[43];
        // older parcels may not carry the relative-to-max flag
        if (44 < temp.length) {
            relativeToMax = (String) temp[44];
        }
    }

    /**
     * Writes 45 values in a fixed order. Nested objects are written as Parcelables, and null
     * fields are written as nulls and come back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[]{name, width, height, visible, splitpie, charttype, chart3d,
                stacked, basevalue, view3ddepth, leftgap, topgap, rightgap, bottomgap, border,
                bordercolor, linestyle, linewidth, pointlabelfontname, pointlabelfontsize,
                pointlabelfontbold, pointlabelfontitalic, pointlabelfontstrike,
                pointlabelfontunderline, pointlabelfontweight, rgbbk, rgb2dbk, rgb3dbk,
                alternateplotcolor, autoformat, animationtime, gradientfill, pointlabels, provider,
                exportprovider, chartlocalcache, labelformat, theme, charttitle, seriesenum,
                xfields, axes, legendbox, description, relativeToMax});
    }

    /**
     * No file descriptors are carried, so the contents flags are zero.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null until attributes, child listeners or setDescription fill them.
     */
    public VrdChart() {
    }

    /**
     * @return a {@link AnalyzeBean.ChartType}
     */
    public AnalyzeBean.ChartType getType() {
        // A null or empty CHARTTYPE returns null without calling getAdhocChartType, so callers
        // must handle a null type.
        if (!TextUtils.isEmpty(charttype)) {
            return EvtatoUtils.getAdhocChartType(charttype);
        }
        return null;
    }

    /**
     * Returns STACKED as an int when it is non-empty and made only of digits; for example, "1"
     * gives 1, while null, "", "-1" or "yes" give 0. A digit string too large for an int, such as
     * "99999999999", passes the check and makes Integer.parseInt throw NumberFormatException.
     */
    public int isStacked() {
        if (!TextUtils.isEmpty(stacked) && TextUtils.isDigitsOnly(stacked)) {
            return Integer.parseInt(stacked);
        }
        return 0;
    }

    public void setDescription(ChartDescription description) {
        this.description = description;
    }

    public ChartDescription getDescription() {
        return description;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives true, while
     * "1", "yes" or a null value give false.
     */
    public boolean shouldCalculatePercentageRelativeToMax(){
        return Boolean.parseBoolean(relativeToMax);
    }
}
