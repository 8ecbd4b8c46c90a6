package com.evtato.android.bean.xml.request.view_alerts.view_report;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.response.AdhocReportDefResponseBeanV2;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.DynamicIRLResponseBean;
import com.evtato.android.bean.xml.response.adhoc.VrdReportexecStatus;

import java.io.InputStream;

/**
 * Evtato XML response for the saved report request is
 * encapsulated in this bean.
 */
public class SavedReportResponseBean extends DefaultResponseBean {

    public MatadataBean matadata;
    public DynamicIRLResponseBean dynamicIRLResponseBean;
    public VrdReportexecStatus reportexecStatus;
    private AdhocReportDefResponseBeanV2 adhocReportDefResponseBean;

    public SavedReportResponseBean () {
        super();
    }

    public static final Parcelable.Creator<SavedReportResponseBean> CREATOR = new Parcelable.Creator<SavedReportResponseBean>() {
        @Override
        public SavedReportResponseBean createFromParcel (Parcel parcel) {
            return new SavedReportResponseBean(parcel);
        }

        @Override
        public SavedReportResponseBean[] newArray (int size) {
            return new SavedReportResponseBean[size];
        }
    };

    /**
     * This constructor reads the {@link Parcel} received to assign values to respective members.
     */
    public SavedReportResponseBean (Parcel parcel) {
        // The array order here must match writeToParcel: metadata, execution status, then the
        // adhoc report definition.
        Object[] array = parcel.readArray(getClass().getClassLoader());
        matadata = (MatadataBean) array[0];
        reportexecStatus = (VrdReportexecStatus) array[1];
        // dynamicIRLResponseBean is not in the parcel, so it is null after unparcelling.
        this.adhocReportDefResponseBean = (AdhocReportDefResponseBeanV2) array[2];
    }

    /**
     * This method writes the members of this bean into the {@link Parcel}.
     */
    @Override
    public void writeToParcel (Parcel parcel, int flags) {
        // Changing this order or adding an entry means changing the parcel constructor too.
        parcel.writeArray(new Object[]{
                matadata,
                reportexecStatus,
                adhocReportDefResponseBean
        });
    }

    /**
     * The method takes {@link InputStream} and parse the data into the bean.
     *
     * @param context the context to operate with.
     * @param stream  the input of data.
     * @return {@link SavedReportResponseBean} the parsed data stream into bean, or {@code null} on failure.
     */
    public static SavedReportResponseBean create (Context context, InputStream stream) {
        SavedReportResponseBean responseBean = new SavedReportResponseBean();
        try {
            // All handlers are registered on the DATASET root before parse runs; each parsed value
            // fills the beans created here.
            RootElement rootElement = new RootElement("DATASET");

            // Metadata
            pullMatadata(rootElement, responseBean);

            responseBean.dynamicIRLResponseBean = new DynamicIRLResponseBean();
            DynamicIRLResponseBean.pullData(rootElement, responseBean.dynamicIRLResponseBean);

            //Adhoc report Def
            responseBean.adhocReportDefResponseBean = new AdhocReportDefResponseBeanV2();
            AdhocReportDefResponseBeanV2.pullDataForSavedReport(rootElement, responseBean.adhocReportDefResponseBean);

            // Parse
            parse(context, rootElement, stream, null);

            // The bean is returned even when parse reports false, for example on a null stream.
            return responseBean;
        } catch (Exception e) {
            // Parse failures are rethrown by parse as InvalidXmlException, which this catch turns
            // into a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return {@link AdhocReportDefResponseBeanV2} object/bean having the Adhoc report definition as xml data.
     */
    public AdhocReportDefResponseBeanV2 getAdhocReportDefResponseBean () {
        return adhocReportDefResponseBean;
    }

}
