/*
 * Gathers the three optional cache sections of a CACHE_STATUS element: initial, distributed and
 * full. pullXML hands each child element to its own parser and stores the finished bean on the
 * status being built, so a missing child leaves its field null. generateXML writes the element
 * back with whichever sections are set, in initial, distributed, full order. The parcel pair
 * carries the three beans as a three-slot array in that same order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdCacheStatus extends XmlBean implements Parcelable {

    public static Context<VrdCacheStatus> pullXML(Element element, StartEndListener<VrdCacheStatus> startEndListener) {
        final Context<VrdCacheStatus> context = createContext(VrdCacheStatus.class, element,
                startEndListener);

        //parse VrdInitialCache
        Element initialCacheElement = element.getChild(TAG_INITIAL_CACHE);
        // Each child parser gets a listener that passes its finished bean to the setter of the
        // enclosing status, found through currentContext(); a repeated child overwrites the
        // earlier bean.
        VrdInitialCache.pullXML(initialCacheElement, new StartEndListener<VrdInitialCache>() {
            @Override
            public void end(VrdInitialCache bean) {
                context.currentContext().setInitialCache(bean);
            }
        });

        //parse VrdDistributedCache
        Element distributedCacheElement = element.getChild(TAG_DISTRIBUTED_CACHE);
        VrdDistributedCache.pullXML(distributedCacheElement,
                new StartEndListener<VrdDistributedCache>() {
                    @Override
                    public void end(VrdDistributedCache bean) {
                        context.currentContext().setDistributedCache(bean);
                    }
                });

        //parse VrdFullCache
        Element fullCacheElement = element.getChild(TAG_FULL_CACHE);
        VrdFullCache.pullXML(fullCacheElement, new StartEndListener<VrdFullCache>() {
            @Override
            public void end(VrdFullCache bean) {
                context.currentContext().setFullCache(bean);
            }
        });

        return context;
    }

    public static final Parcelable.Creator<VrdCacheStatus> CREATOR
            = new Parcelable.Creator<VrdCacheStatus>() {

        /**
         * {@inheritDoc}
         */
        public VrdCacheStatus createFromParcel(Parcel parcel) {
            return new VrdCacheStatus(parcel);
        }

        /**
         * {@inheritDoc}
         */
        public VrdCacheStatus[] newArray(int i) {
            return new VrdCacheStatus[i];
        }
    };

    /**
     * constructor used to initialize from a parcel. Reading order has to be
     * same as <code>writeToParcel</code>.
     *
     * @param in
     */
    @SuppressWarnings("unchecked")
    public VrdCacheStatus(Parcel in) {
        // Slots 0, 1 and 2 follow writeToParcel's order; a null section is written as null and
        // read back as null, and the class loader is used to rebuild the cache beans.
        Object[] objList = in.readArray(getClass().getClassLoader());
        this.setInitialCache((VrdInitialCache)objList[0]);
        this.setDistributedCache((VrdDistributedCache)objList[1]);
        this.setFullCache((VrdFullCache)objList[2]);
    }

    public VrdCacheStatus() {
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel parcel, int i) {
        // Slot order is initial, distributed, full; changing it without the same change in the
        // constructor would make the casts there fail with ClassCastException.
        parcel.writeArray(new Object[]{getInitialCache(), getDistributedCache(),
                getFullCache()});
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
    public void generateXML(XmlSerializer xmlSerializer) throws IOException {

        // A null namespace gives an unqualified tag; each section writes itself inside this
        // element and is skipped when null, so a status with no sections produces an empty
        // CACHE_STATUS.
        xmlSerializer.startTag(null, "CACHE_STATUS");

        if (initialCache != null) {
            initialCache.generateXML(xmlSerializer);
        }

        if (distributedCache != null) {
            distributedCache.generateXML(xmlSerializer);
        }

        if (fullCache != null) {
            fullCache.generateXML(xmlSerializer);
        }

        xmlSerializer.endTag(null, "CACHE_STATUS");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void assignAttributes(Attributes attrs) {

    }

    public void setInitialCache(VrdInitialCache initialCache) {
        this.initialCache = initialCache;
    }

    public VrdInitialCache getInitialCache() {
        return initialCache;
    }

    public void setDistributedCache(VrdDistributedCache distributedCache) {
        this.distributedCache = distributedCache;
    }

    public VrdDistributedCache getDistributedCache() {
        return distributedCache;
    }

    public void setFullCache(VrdFullCache fullCache) {
        this.fullCache = fullCache;
    }

    public VrdFullCache getFullCache() {
        return fullCache;
    }

    /**
     * All three start null after the default constructor and stay null unless the matching child
     * element or parcel slot supplies a bean.
     */
    private VrdInitialCache initialCache;
    private VrdDistributedCache distributedCache;
    private VrdFullCache fullCache;

    /**
     * Child element names that pullXML looks up under the status element; nothing else in this
     * class uses them.
     */
    private static final String TAG_INITIAL_CACHE = "INITIAL_CACHE";
    private static final String TAG_DISTRIBUTED_CACHE = "DISTRIBUTED_CACHE";
    private static final String TAG_FULL_CACHE = "FULL_CACHE";
}
