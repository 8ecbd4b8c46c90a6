/*
 * Models one chart axis from an AXIS element: forty string attributes covering scaling, fonts,
 * grid lines and tick marks, plus a TITLE text, a THRESHOLDS child and a list of DATAFORMAT
 * children. pullXML registers listeners on the child elements so their results land on the axis
 * being parsed. assignAttributes copies the attributes as raw strings with no conversion.
 * writeToParcel and the Parcel constructor move every field through one object array whose slot
 * order both sides must share. isStacked turns the stacked string into a number.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.ARLThresholds;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdAxis extends XmlBean implements Parcelable {

    /**
     * Sets up parsing rather than parsing: the listeners registered here run later, as the parser
     * reaches each child of the axis element.
     */
    public static Context<VrdAxis> pullXML(
            Element element, StartEndListener<VrdAxis> startEndListener) {
        final Context<VrdAxis> context = createContext(VrdAxis.class, element,
                startEndListener);

        //parse title
        final Element titleElement = element.getChild(TAG_TITLE);

        // Stores the element's whole body text as the title of the axis being parsed; a second
        // TITLE would overwrite the first.
        titleElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String bodyText) {
                context.currentContext().title = bodyText;
            }
        });

        final Element thresholdsElement = element.getChild(TAG_THRESHOLDS);

        // The finished thresholds bean replaces the field, so with several THRESHOLDS children the
        // last one wins; with none, thresholds stays null.
        ARLThresholds.pullXML(thresholdsElement,
                new StartEndListener<ARLThresholds>() {
                    @Override
                    public void end(ARLThresholds bean) {
                        context.currentContext().thresholds = bean;
                    }
                });

        //parse data formats and add into list.
        final Element dataformatElement = element.getChild(TAG_DATA_FORMAT);

        // Each DATAFORMAT yields its own bean, appended in document order; the list exists because
        // the no-argument constructor creates it.
        VrdDataFormat.pullXML(dataformatElement,
                new StartEndListener<VrdDataFormat>() {
                    @Override
                    public void end(VrdDataFormat bean) {
                        context.currentContext().dataFormats.add(bean);
                    }
                });

        //set the element text as format of the last data format.
        dataformatElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String format) {
                // The body text goes to whichever VrdDataFormat is last in the list when the text
                // ends. If the list is still empty, get(-1) throws IndexOutOfBoundsException and
                // the catch drops the text; any other exception here is dropped in the same way.
                try {
                    ArrayList<VrdDataFormat> listDataformats = context.currentContext().dataFormats;
                    listDataformats.get(listDataformats.size() - 1)
                            .format = format;
                } catch (Exception e) {

                }
            }
        });

        return context;
    }

    public static final Parcelable.Creator<VrdAxis> CREATOR
            = new Parcelable.Creator<VrdAxis>() {

        /**
         * {@inheritDoc}
         */
        public VrdAxis createFromParcel(Parcel parcel) {
            return new VrdAxis(parcel);
        }

        /**
         * {@inheritDoc}
         */
        public VrdAxis[] newArray(int i) {
            return new VrdAxis[i];
        }
    };

    /**
     * constructor used to initialize from a parcel. Reading order has to be
     * same as <code>writeToParcel</code>.
     *
     * @param in
     */
    @SuppressWarnings("unchecked")
    public VrdAxis(Parcel in) {
        // Slots 0 to 39 are the attribute strings in writeToParcel order, 40 is the title and 41
        // the data-format list; the class loader is used to rebuild the app classes held in the
        // array, such as the data-format entries and thresholds.
        Object[] objList = in.readArray(getClass().getClassLoader());
        this.type = (String) objList[0];
        this.numericgroupby = (String) objList[1];
        this.dategroupby = (String) objList[2];
        this.visible = (String) objList[3];
        this.autoscale = (String) objList[4];
        this.min = (String) objList[5];
        this.max = (String) objList[6];
        this.step = (String) objList[7];
        this.minorstep = (String) objList[8];
        this.scaleunit = (String) objList[9];
        this.textcolor = (String) objList[10];
        this.axisfontname = (String) objList[11];
        this.axisfontsize = (String) objList[12];
        this.axisfontbold = (String) objList[13];
        this.axisfontitalic = (String) objList[14];
        this.axisfontunderline = (String) objList[15];
        this.axisfontstrike = (String) objList[16];
        this.axisfontweight = (String) objList[17];
        this.labelangle = (String) objList[18];
        this.style = (String) objList[19];
        this.titlecolor = (String) objList[20];
        this.titlefontname = (String) objList[21];
        this.titlefontsize = (String) objList[22];
        this.titlefontbold = (String) objList[23];
        this.titlefontitalic = (String) objList[24];
        this.titlefontunderline = (String) objList[25];
        this.titlefontstrike = (String) objList[26];
        this.titlefontweight = (String) objList[27];
        this.gridvisible = (String) objList[28];
        this.gridstyle = (String) objList[29];
        this.gridwidth = (String) objList[30];
        this.gridcolor = (String) objList[31];
        this.tickmark = (String) objList[32];
        this.minorgridvisible = (String) objList[33];
        this.minorgridstyle = (String) objList[34];
        this.minorgridwidth = (String) objList[35];
        this.minorgridcolor = (String) objList[36];
        this.minortickmark = (String) objList[37];
        this.stacked = (String) objList[38];
        this.basevalue = (String) objList[39];
        this.title = (String) objList[40];
        // Parcel restores list values as an ArrayList, so the cast matches what writeToParcel
        // stored.
        this.dataFormats = (ArrayList<VrdDataFormat>) objList[41];
        // Thresholds is read only when a 43rd slot exists, so an array of exactly 42 entries still
        // loads, with thresholds left null.
        if (objList.length > 42) {
            this.thresholds = (ARLThresholds) objList[42];
        }
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel parcel, int i) {
        // Slots are matched by index, so adding, removing or reordering a field here needs the
        // same change in the Parcel constructor; thresholds must stay last because the constructor
        // treats that slot as optional.
        parcel.writeArray(new Object[]{type, numericgroupby, dategroupby,
                visible, autoscale, min, max, step, minorstep, scaleunit,
                textcolor, axisfontname, axisfontsize, axisfontbold,
                axisfontitalic, axisfontunderline, axisfontstrike, axisfontweight,
                labelangle, style, titlecolor, titlefontname, titlefontsize,
                titlefontbold, titlefontitalic, titlefontunderline,
                titlefontstrike, titlefontweight, gridvisible, gridstyle, gridwidth,
                gridcolor, tickmark, minorgridvisible, minorgridstyle, minorgridwidth,
                minorgridcolor, minortickmark, stacked, basevalue, title, dataFormats,
                thresholds});
    }

    public VrdAxis() {
        // The list must exist before parsing, because the DATAFORMAT listener appends to it and
        // the text listener reads its last entry.
        this.dataFormats = new ArrayList<VrdDataFormat>();
    }

    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void assignAttributes(Attributes attrs) {
        // Each value is stored exactly as written in the XML; getValue returns null for an absent
        // attribute, so missing attributes become null fields rather than defaults. Title,
        // thresholds and data formats are left to the child listeners set up in pullXML.
        type = attrs.getValue(ATTR_TYPE);
        numericgroupby = attrs.getValue(ATTR_NUMERICGROUPBY);
        dategroupby = attrs.getValue(ATTR_DATEGROUPBY);
        visible = attrs.getValue(ATTR_VISIBLE);
        autoscale = attrs.getValue(ATTR_AUTOSCALE);
        min = attrs.getValue(ATTR_MIN);
        max = attrs.getValue(ATTR_MAX);
        step = attrs.getValue(ATTR_STEP);
        minorstep = attrs.getValue(ATTR_MINORSTEP);
        scaleunit = attrs.getValue(ATTR_SCALEUNIT);
        textcolor = attrs.getValue(ATTR_TEXTCOLOR);
        axisfontname = attrs.getValue(ATTR_AXISFONTNAME);
        axisfontsize = attrs.getValue(ATTR_AXISFONTSIZE);
        axisfontbold = attrs.getValue(ATTR_AXISFONTBOLD);
        axisfontitalic = attrs.getValue(ATTR_AXISFONTITALIC);
        axisfontunderline = attrs.getValue(ATTR_AXISFONTUNDERLINE);
        axisfontstrike = attrs.getValue(ATTR_AXISFONTSTRIKE);
        axisfontweight = attrs.getValue(ATTR_AXISFONTWEIGHT);
        labelangle = attrs.getValue(ATTR_LABELANGLE);
        style = attrs.getValue(ATTR_STYLE);
        titlecolor = attrs.getValue(ATTR_TITLECOLOR);
        titlefontname = attrs.getValue(ATTR_TITLEFONTNAME);
        titlefontsize = attrs.getValue(ATTR_TITLEFONTSIZE);
        titlefontbold = attrs.getValue(ATTR_TITLEFONTBOLD);
        titlefontitalic = attrs.getValue(ATTR_TITLEFONTITALIC);
        titlefontunderline = attrs.getValue(ATTR_TITLEFONTUNDERLINE);
        titlefontstrike = attrs.getValue(ATTR_TITLEFONTSTRIKE);
        titlefontweight = attrs.getValue(ATTR_TITLEFONTWEIGHT);
        gridvisible = attrs.getValue(ATTR_GRIDVISIBLE);
        gridstyle = attrs.getValue(ATTR_GRIDSTYLE);
        gridwidth = attrs.getValue(ATTR_GRIDWIDTH);
        gridcolor = attrs.getValue(ATTR_GRIDCOLOR);
        tickmark = attrs.getValue(ATTR_TICKMARK);
        minorgridvisible = attrs.getValue(ATTR_MINORGRIDVISIBLE);
        minorgridstyle = attrs.getValue(ATTR_MINORGRIDSTYLE);
        minorgridwidth = attrs.getValue(ATTR_MINORGRIDWIDTH);
        minorgridcolor = attrs.getValue(ATTR_MINORGRIDCOLOR);
        minortickmark = attrs.getValue(ATTR_MINORTICKMARK);
        stacked = attrs.getValue(ATTR_STACKED);
        basevalue = attrs.getValue(ATTR_BASEVALUE);
    }

    private static final String ATTR_TYPE = "TYPE";
    private static final String ATTR_NUMERICGROUPBY = "NUMERICGROUPBY";
    private static final String ATTR_DATEGROUPBY = "DATEGROUPBY";
    private static final String ATTR_VISIBLE = "VISIBLE";
    private static final String ATTR_AUTOSCALE = "AUTOSCALE";
    private static final String ATTR_MIN = "MIN";
    private static final String ATTR_MAX = "MAX";
    private static final String ATTR_STEP = "STEP";
    private static final String ATTR_MINORSTEP = "MINORSTEP";
    private static final String ATTR_SCALEUNIT = "SCALEUNIT";
    private static final String ATTR_TEXTCOLOR = "TEXTCOLOR";
    private static final String ATTR_AXISFONTNAME = "AXISFONTNAME";
    private static final String ATTR_AXISFONTSIZE = "AXISFONTSIZE";
    private static final String ATTR_AXISFONTBOLD = "AXISFONTBOLD";
    private static final String ATTR_AXISFONTITALIC = "AXISFONTITALIC";
    private static final String ATTR_AXISFONTUNDERLINE = "AXISFONTUNDERLINE";
    private static final String ATTR_AXISFONTSTRIKE = "AXISFONTSTRIKE";
    private static final String ATTR_AXISFONTWEIGHT = "AXISFONTWEIGHT";
    private static final String ATTR_LABELANGLE = "LABELANGLE";
    private static final String ATTR_STYLE = "STYLE";
    private static final String ATTR_TITLECOLOR = "TITLECOLOR";
    private static final String ATTR_TITLEFONTNAME = "TITLEFONTNAME";
    private static final String ATTR_TITLEFONTSIZE = "TITLEFONTSIZE";
    private static final String ATTR_TITLEFONTBOLD = "TITLEFONTBOLD";
    private static final String ATTR_TITLEFONTITALIC = "TITLEFONTITALIC";
    private static final String ATTR_TITLEFONTUNDERLINE = "TITLEFONTUNDERLINE";
    private static final String ATTR_TITLEFONTSTRIKE = "TITLEFONTSTRIKE";
    private static final String ATTR_TITLEFONTWEIGHT = "TITLEFONTWEIGHT";
    private static final String ATTR_GRIDVISIBLE = "GRIDVISIBLE";
    private static final String ATTR_GRIDSTYLE = "GRIDSTYLE";
    private static final String ATTR_GRIDWIDTH = "GRIDWIDTH";
    private static final String ATTR_GRIDCOLOR = "GRIDCOLOR";
    private static final String ATTR_TICKMARK = "TICKMARK";
    private static final String ATTR_MINORGRIDVISIBLE = "MINORGRIDVISIBLE";
    private static final String ATTR_MINORGRIDSTYLE = "MINORGRIDSTYLE";
    private static final String ATTR_MINORGRIDWIDTH = "MINORGRIDWIDTH";
    private static final String ATTR_MINORGRIDCOLOR = "MINORGRIDCOLOR";
    private static final String ATTR_MINORTICKMARK = "MINORTICKMARK";
    private static final String ATTR_STACKED = "STACKED";
    /**
     * Unlike its field name, the XML attribute is BASE_VALUE, with an underscore.
     */
    private static final String ATTR_BASEVALUE = "BASE_VALUE";

    //Tags
    public static final String TAG_TITLE = "TITLE";
    /**
     * Child element names that pullXML looks up under the axis element.
     */
    public static final String TAG_DATA_FORMAT = "DATAFORMAT";
    public static final String TAG_THRESHOLDS = "THRESHOLDS";

    /**
     * Raw attribute strings, null when absent; this class converts none of them to a number or
     * flag except stacked, through isStacked.
     */
    public String type;
    public String numericgroupby;
    public String dategroupby;
    public String visible;
    public String autoscale;
    public String min;
    public String max;
    public String step;
    public String minorstep;
    public String scaleunit;
    public String textcolor;
    public String axisfontname;
    public String axisfontsize;
    public String axisfontbold;
    public String axisfontitalic;
    public String axisfontunderline;
    public String axisfontstrike;
    public String axisfontweight;
    public String labelangle;
    public String style;
    public String titlecolor;
    public String titlefontname;
    public String titlefontsize;
    public String titlefontbold;
    public String titlefontitalic;
    public String titlefontunderline;
    public String titlefontstrike;
    public String titlefontweight;
    public String gridvisible;
    public String gridstyle;
    public String gridwidth;
    public String gridcolor;
    public String tickmark;
    public String minorgridvisible;
    public String minorgridstyle;
    public String minorgridwidth;
    public String minorgridcolor;
    public String minortickmark;
    /**
     * Private, unlike the other attribute fields, so code outside this class reads it only through
     * isStacked.
     */
    private String stacked;
    public String basevalue;
    /**
     * Body text of TITLE, set by the child listener rather than by assignAttributes.
     */
    public String title;
    /**
     * Null unless a THRESHOLDS child was parsed or the parcel carried a 43rd slot.
     */
    public ARLThresholds thresholds;
    /**
     * Entries follow document order; each entry's format text is filled in by the end-text
     * listener on DATAFORMAT.
     */
    public ArrayList<VrdDataFormat> dataFormats;

    /**
     * Returns 0 for a null, empty or non-digit value and otherwise the parsed number: "2" gives 2,
     * "-1" gives 0 because the minus sign is not a digit, and "abc" gives 0. A digit string beyond
     * int range, such as "9999999999", passes the digit check, so parseInt throws
     * NumberFormatException.
     */
    public int isStacked() {
        if (TextUtils.isEmpty(stacked)
                || !TextUtils.isDigitsOnly(stacked)) {
            return 0;
        }
        return Integer.parseInt(stacked);
    }
}
