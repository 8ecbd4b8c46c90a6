/*
 * Holds one parameter definition read from XML. assignAttributes takes the flags and name from the
 * element's attributes. pullXML wires listeners for the text children (prompt, default value,
 * format, prompt format) and for the nested source-params, validations, combo, boolean-values,
 * search and slider beans, each of which hands its finished bean back through an end callback. All
 * values stay raw strings, and the is... helpers turn them into booleans on demand. The bean goes
 * through a Parcel as one Object array, so writeToParcel and the Parcel constructor depend on the
 * same slot order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.sql.DBHelper;

import org.xml.sax.Attributes;

public class PFParamBean extends XmlBean implements Parcelable {
    public String dataType;
    public String enable;
    public String forced;
    public String inputType;
    public String isLinked;
    public String isMandate;
    public String isRef;
    public String isScriptable;
    public String isSearchable;
    public String maxFatchDataValueExceeded;
    public String name;
    public String size;
    public String toValidate;
    public String visible;
    public String promptName;
    public String defaultValue;
    public ParamBooleanValues booleanValues;
    public ParamValidations validations;
    public String format;
    public String includeTime;
    public String useDefault;
    public String promptFormat;
    public ParamCombo paramCombo;
    public PFParamSearchBean searchBean;
    public PFSourceParams sourceParams;
    public PFSliderBean sliderBean;
    public String poType;
    /**
     * Lets Android rebuild beans from a Parcel; the Parcelable contract needs it to stay public
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<PFParamBean> CREATOR = new Parcelable.Creator<PFParamBean>() {
        public PFParamBean createFromParcel(Parcel in) {
            return new PFParamBean(in);
        }

        public PFParamBean[] newArray(int size) {
            return new PFParamBean[size];
        }
    };

    @Override
    protected void assignAttributes(Attributes attributes) {
        dataType = attributes.getValue(DATATYPE);
        enable = attributes.getValue(ENABLE);
        forced = attributes.getValue(FORCED);
        inputType = attributes.getValue(INPUTTYPE);
        isLinked = attributes.getValue(ISLINKED);
        // The ISMANDATORY attribute feeds isMandate, which isMandate() compares against YES rather
        // than true.
        isMandate = attributes.getValue(ISMANDATORY);
        isRef = attributes.getValue(ISREF);
        isScriptable = attributes.getValue(ISSCRIPTABLE);
        isSearchable = attributes.getValue(ISSEARCHABLE);
        maxFatchDataValueExceeded = attributes.getValue(MAX_FETCH_DATA_VALUE_EXCEEDED);
        name = attributes.getValue(NAME);
        size = attributes.getValue(SIZE);
        toValidate = attributes.getValue(TOVALIDATE);
        visible = attributes.getValue(VISIBLE);
        poType = attributes.getValue(PO_TYPE);
    }

    /**
     * Must run while the SAX element tree is being set up, before parsing starts, because
     * android.sax only fires listeners registered beforehand. Every callback writes into
     * context.currentContext(), so each text or nested child is attached to the bean the context
     * returns when that child closes.
     */
    public static Context<PFParamBean> pullXML(Element parentElement, final StartEndListener<PFParamBean> startEndListener) {
        final Context<PFParamBean> context = createContext(PFParamBean.class, parentElement, startEndListener);
        parentElement.getChild("PROMPT").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().promptName = body;
            }
        });
        parentElement.getChild("DEFAULTVALUE").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().defaultValue = body;
            }
        });
        parentElement.getChild("FORMAT").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                context.currentContext().format = body;
            }
        });
        // PROMPTFORMAT carries data in two places: start() reads its INCLUDETIME and USEDEFAULT
        // attributes, and end() stores the element text.
        parentElement.getChild("PROMPTFORMAT").setTextElementListener(new TextElementListener() {
            public void start(Attributes attributes) {
                context.currentContext().includeTime = attributes.getValue(INCLUDETIME);
                context.currentContext().useDefault = attributes.getValue(USEDEFAULT);
            }

            public void end(String body) {
                context.currentContext().promptFormat = body;
            }
        });

        // Each nested bean registers its own listeners under the named child and reports back only
        // when that child ends, so the parent field stays null if the child element is absent.
        PFSourceParams.pullXML(parentElement.getChild("SOURCEPARAMS"), new StartEndListener<PFSourceParams>() {
            public void end(PFSourceParams sourceParams) {
                context.currentContext().sourceParams = sourceParams;
            }
        });
        ParamValidations.pullXML(parentElement.getChild("VALIDATIONS"), new StartEndListener<ParamValidations>() {
            public void end(ParamValidations bean) {
                context.currentContext().validations = bean;
            }
        });
        ParamCombo.pullXML(parentElement.getChild("COMBO"), new StartEndListener<ParamCombo>() {
            public void end(ParamCombo bean) {
                context.currentContext().paramCombo = bean;
            }
        });
        ParamBooleanValues.pullXML(parentElement.getChild("BOOLEANVALUES"), new StartEndListener<ParamBooleanValues>() {
            public void end(ParamBooleanValues bean) {
                context.currentContext().booleanValues = bean;
            }
        });
        PFParamSearchBean.pullXML(parentElement.getChild("SEARCH"), new StartEndListener<PFParamSearchBean>() {
            public void end(PFParamSearchBean currentContext) {
                context.currentContext().searchBean = currentContext;
            }
        });

        PFSliderBean.pullXML(parentElement.getChild("SLIDER"), new StartEndListener<PFSliderBean>() {
            @Override
            public void end(PFSliderBean currentContext) {
                context.currentContext().sliderBean = currentContext;
            }
        });
        return context;
    }

    public PFParamBean(Parcel in) {
        // readArray needs this class loader to re-create the nested Parcelable beans. Slots follow
        // writeToParcel: 0-13 attributes, 14-16 prompt, default value and boolean values, 17-20
        // format fields, 21-23 those same three values again, 24-25 validations and combo.
        Object[] data = in.readArray(getClass().getClassLoader());
        this.dataType = (String) data[0];
        this.enable = (String) data[1];
        this.forced = (String) data[2];
        this.inputType = (String) data[3];
        this.isLinked = (String) data[4];
        this.isMandate = (String) data[5];
        this.isRef = (String) data[6];
        this.isScriptable = (String) data[7];
        this.isSearchable = (String) data[8];
        this.maxFatchDataValueExceeded = (String) data[9];
        this.name = (String) data[10];
        this.size = (String) data[11];
        this.toValidate = (String) data[12];
        this.visible = (String) data[13];
        this.promptName = (String) data[14];
        this.defaultValue = (String) data[15];
        this.booleanValues = (ParamBooleanValues) data[16];
        this.format = (String) data[17];
        this.includeTime = (String) data[18];
        this.useDefault = (String) data[19];
        this.promptFormat = (String) data[20];
        // Slots 21-23 repeat 14-16 as writeToParcel writes them, so these later assignments are
        // the ones that stick.
        this.promptName = (String) data[21];
        this.defaultValue = (String) data[22];
        this.booleanValues = (ParamBooleanValues) data[23];
        this.validations = (ParamValidations) data[24];
        this.paramCombo = (ParamCombo) data[25];
        // From slot 26 on, each field is read only if the array is long enough, and a shorter
        // array leaves the rest null; with 28 entries, for example, only searchBean and
        // sourceParams are filled.
        int i = 26;
        if (data.length > i) {
            this.searchBean = (PFParamSearchBean) data[i++];
        }
        if (data.length > i) {
            this.sourceParams = (PFSourceParams) data[i++];
        }
        if (data.length > i) {
            this.sliderBean = (PFSliderBean) data[i++];
        }
        if (data.length > i) {
            this.poType = (String) data[i];
        }
    }

    /**
     * Boolean.valueOf is true only for the text true in any letter case; null, YES or 1 all give
     * false.
     */
    public boolean isEnable() {
        try {
            return Boolean.valueOf(enable);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isvisible() {
        try {
            return Boolean.valueOf(visible);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the MAX_FETCH_DATA_VALUE_EXCEEDED attribute under the same true-only rule.
     */
    public boolean isMaxFetchValueExided() {
        try {
            return Boolean.valueOf(maxFatchDataValueExceeded);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isForced() {
        try {
            return Boolean.valueOf(forced);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the other flags, this one expects YES in any letter case. With the attribute absent,
     * isMandate is null, equalsIgnoreCase throws NullPointerException, and the catch turns that
     * into false.
     */
    public boolean isMandate() {
        try {
            return isMandate.equalsIgnoreCase("YES");
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isLinked() {
        try {
            return Boolean.valueOf(isLinked);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRef() {
        try {
            return Boolean.valueOf(isRef);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSearchable() {
        try {
            return Boolean.valueOf(isSearchable);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This slot order defines the layout the Parcel constructor reads; promptName,
        // defaultValue and booleanValues appear at 14-16 and again at 21-23. A new field goes
        // after poType and needs a matching read at the same index.
        dest.writeArray(new Object[]{dataType, enable, forced, inputType, isLinked,
                isMandate, isRef, isScriptable, isSearchable, maxFatchDataValueExceeded,
                name, size, toValidate, visible, promptName, defaultValue, booleanValues,
                format, includeTime, useDefault, promptFormat, promptName, defaultValue,
                booleanValues, validations, paramCombo, searchBean, sourceParams, sliderBean, poType});
    }

    public PFParamBean() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the CONTENTS_FILE_DESCRIPTOR flag is not set.
        return 0;
    }

    /**
     * Falls back to the attribute name when the prompt text is null or empty; promptName "" with
     * name CUST_ID gives CUST_ID.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(promptName) ? name : promptName;
    }

    /**
     * Only a param with combo data has anything to store; DBHelper.savePredefs receives the owning
     * object, its entity type, this param's name and the combo.
     */
    public void saveLargeDataToDb(BaseEntity obj, EntityType entity) {
        if (paramCombo != null) {
            DBHelper.savePredefs(obj, entity, name, paramCombo);
        }
    }

    /**
     * Returns the attribute key string, not the poType value parsed into an instance.
     */
    public static String getPoType() {
        return PO_TYPE;
    }

    /**
     * Attribute names looked up on the param element's opening tag.
     */
    private static final String DATATYPE = "DATATYPE";
    private static final String ENABLE = "ENABLE";
    private static final String FORCED = "FORCED";
    private static final String INPUTTYPE = "INPUTTYPE";
    private static final String ISLINKED = "ISLINKED";
    private static final String ISMANDATORY = "ISMANDATORY";
    private static final String ISREF = "ISREF";
    private static final String ISSCRIPTABLE = "ISSCRIPTABLE";
    private static final String ISSEARCHABLE = "ISSEARCHABLE";
    private static final String MAX_FETCH_DATA_VALUE_EXCEEDED = "MAX_FETCH_DATA_VALUE_EXCEEDED";
    private static final String NAME = "NAME";
    private static final String SIZE = "SIZE";
    private static final String TOVALIDATE = "TOVALIDATE";
    private static final String VISIBLE = "VISIBLE";
    private static final String INCLUDETIME = "INCLUDETIME";
    private static final String USEDEFAULT = "USEDEFAULT";
    private static final String PO_TYPE = "PO_TYPE";
    private static final String SLIDER = "SLIDER";
}
