package com.evtato.android.linkedfilters;

import android.text.TextUtils;

import com.evtato.android.DownloadHandler;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Coordinates linked filters through three queues: user selections, an intermediate queue of
 * hierarchy, non-hierarchic and date filters, and a final execution queue. It also rewrites the
 * "!!!"-joined parent id lists of child filter beans when a parent's value changes.
 */
public class OLinkedFilterManager implements ILinkedFilterManager {
    boolean mIsWorkable = false;
    String PARENT_ID_SEPARATOR = "!!!";
    private final DownloadHandler mDownloadHandler;
    private final ArrayList<OLAPLayoutFilterBean> mAllFilterBeanList;
    private LinkedFilterQueue mUserSelectionQueue = null;
    private LinkedFilterQueue mIntermediateQueue = null;
    private LinkedFilterQueue mFinalExecutionQueue = null;
    private List<CODimension> mAllCODimensions = null;

    /**
     * Instantiates a new OLinkedFilterManager.
     *
     * @param allFilters      the all filters
     * @param dimensions      the dimensions
     * @param downloadHandler the download handler
     */
    public OLinkedFilterManager(ArrayList<OLAPLayoutFilterBean> allFilters, List<CODimension> dimensions, DownloadHandler downloadHandler) {
        mDownloadHandler = downloadHandler;
        mUserSelectionQueue = new LinkedFilterQueue();
        mIntermediateQueue = new LinkedFilterQueue();
        mFinalExecutionQueue = new LinkedFilterQueue();
        mCurrentStateOfLinkedFilterManager = CurrentState.INITIALISED;
        mAllFilterBeanList = allFilters;
        mAllCODimensions = dimensions;
    }

    /**
     * This method gets the parameter level id.
     *
     * @param olapLayoutFilterBean the olap layout filter bean
     * @return the filter parameter level id
     */
    public static String sExtractParameterLevelId(OLAPLayoutFilterBean olapLayoutFilterBean) {
        // Takes the segment after the last "!!!". For example "a!!!b!!!L3" gives "L3", and a name
        // without "!!!" is returned whole. A null or empty name gives "".
        final String key = "!!!";
        String filterLevelId = "";
        String filterParameterName = olapLayoutFilterBean.fieldName;
        if (TextUtils.isEmpty(filterParameterName) == false) {
            String[] parameterNameArray = filterParameterName.split(key);
            filterLevelId = parameterNameArray[parameterNameArray.length - 1];
        }
        return filterLevelId;
    }

    /**
     * The Enum CurrentState.
     */
    public enum CurrentState {

        /**
         * The none.
         */
        NONE,

        /**
         * The initialised.
         */
        INITIALISED,

        /**
         * The starting queue to intermediate queue transformation in
         * progress.
         */
        STARTING_QUEUE_TO_INTERMEDIATE_QUEUE_TRANSFORMATION_IN_PROGRESS,

        /**
         * The intermediate queue to final queue transformation in
         * progress.
         */
        INTERMEDIATE_QUEUE_TO_FINAL_QUEUE_TRANSFORMATION_IN_PROGRESS,

        /**
         * The execution of final queue in progress.
         */
        EXECUTION_OF_FINAL_QUEUE_IN_PROGRESS,

        /**
         * The execution success.
         */
        EXECUTION_SUCCESS,

        /**
         * The execution failed.
         */
        EXECUTION_FAILED,
    }

    /**
     * This initializer runs before the constructor body, so a constructed manager starts in
     * INITIALISED, not NONE.
     */
    private CurrentState mCurrentStateOfLinkedFilterManager = CurrentState.NONE;

    /**
     * This method gets the current state of linked filter manager.
     *
     * @return the current state of linked filter manager
     */
    public CurrentState getCurrentStateOfLinkedFilterManager() {
        return mCurrentStateOfLinkedFilterManager;
    }

    /**
     * True only for a non-null queue with at least one element.
     */
    private boolean checkSuitabilityForWork(LinkedFilterQueue queue) {
        boolean isWorkable = false;

        if (queue != null) {
            int queueSize = queue.size();
            if (queueSize > 0) {
                isWorkable = true;
            }
        }
        return isWorkable;
    }

    /**
     * A filter already in the queue is not added twice, but the whole pipeline still runs again on
     * every call.
     */
    public void pushMember(LinkedFilter linkedFilter) {
        if (mUserSelectionQueue != null) {
            if (mUserSelectionQueue.contains(linkedFilter) == false) {
                mUserSelectionQueue.add(linkedFilter);
            }
        }

        startWorking();
    }

    /**
     * Removing a filter that is absent changes nothing, yet the pipeline still runs again.
     */
    public void popMember(LinkedFilter linkedFilter) {
        if (mUserSelectionQueue != null) {
            if (mUserSelectionQueue.contains(linkedFilter)) {
                mUserSelectionQueue.remove(linkedFilter);
            }
        }

        startWorking();
    }

    /**
     * This method initializes the starting of transformation to
     * intermediate stage.
     *
     * @param startingQueue the starting queue
     * @return the linked filter queue
     */
    public LinkedFilterQueue startTransformationToIntermediateStage(LinkedFilterQueue startingQueue) {
        // Filters of attribute, GIS, time, init and others types are dropped here. The result is
        // added to the existing intermediate queue, so it piles up across calls unless
        // the caller replaced that queue first.
        mCurrentStateOfLinkedFilterManager = CurrentState.STARTING_QUEUE_TO_INTERMEDIATE_QUEUE_TRANSFORMATION_IN_PROGRESS;

        for (LinkedFilter linkedFilter : startingQueue) {
            if (linkedFilter.getFilterType() == LinkedFilter.FilterType.HIERARCHY) {
                mIntermediateQueue.add(linkedFilter);
            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.NON_HIERARCHIC) {
                mIntermediateQueue.add(linkedFilter);
            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.DATE) {
                mIntermediateQueue.add(linkedFilter);
            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.ATTRIBUTE) {

            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.GIS) {

            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.TIME) {

            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.INIT) {
            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.OTHERS) {

            }
        }
        return mIntermediateQueue;
    }

    /**
     * This method initializes the starting of transformation from
     * intermediate stage to final stage.
     *
     * @param intermediateQueue the intermediate queue
     */
    public LinkedFilterQueue startIntermediateToFinalStageTransformation(LinkedFilterQueue intermediateQueue) {
        mCurrentStateOfLinkedFilterManager = CurrentState.INTERMEDIATE_QUEUE_TO_FINAL_QUEUE_TRANSFORMATION_IN_PROGRESS;

        for (LinkedFilter linkedFilter : intermediateQueue) {
            if (linkedFilter.getFilterType() == LinkedFilter.FilterType.HIERARCHY) {
                // The same filter is handed to each dimension in turn, and it is added to the
                // final queue once whatever the result.
                for (CODimension codimension : mAllCODimensions) {
                    updateGivenHierarchyForDimension(linkedFilter, codimension, mAllCODimensions, mAllFilterBeanList);
                }
                mFinalExecutionQueue.add(linkedFilter);
            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.NON_HIERARCHIC) {
                mFinalExecutionQueue.add(linkedFilter);
            } else if (linkedFilter.getFilterType() == LinkedFilter.FilterType.DATE) {
                mFinalExecutionQueue.add(linkedFilter);
            }
        }

        return mFinalExecutionQueue;
    }

    /**
     * This method updates the given hierarchy for the given dimension,
     * for any user selected level.
     *
     * @param selectedFilter  the selected filter
     * @param codimension     the codimension
     * @param dimensionList   the dimension list
     * @param allFilterBeanList the all filter bean list
     */
    public void updateGivenHierarchyForDimension(LinkedFilter selectedFilter, CODimension codimension, List<CODimension> dimensionList, ArrayList<OLAPLayoutFilterBean> allFilterBeanList) {
        // The codimension argument is not used, and the count is computed and then discarded.
        int count = findDependentChildren(selectedFilter.getFilterBean(), dimensionList, dimensionList, allFilterBeanList).size();
    }

    /**
     * This method finds the dependent children, for the given hierarchy.
     *
     * @param hierarichalFilterBean the hierarichal filter bean
     * @param dimensionList         the dimension list
     * @param allDimensionList      the all dimension list
     * @param dimensionFilterList   the dimension filter list
     */
    private List<OLAPLayoutFilterBean> findDependentChildren(OLAPLayoutFilterBean hierarichalFilterBean, List<CODimension> dimensionList, List<CODimension> allDimensionList, List<OLAPLayoutFilterBean> dimensionFilterList) {
        return OLAPLayoutFilterUtil.fetchFilterListThatBelongsToSameHierarchyBelowLevel(hierarichalFilterBean, dimensionList, allDimensionList, dimensionFilterList);
    }

    /**
     * This method starts the execution of final stage.
     *
     * @param finalExecutionQueue the final execution queue
     */
    public void startExecutionOfFinalStage(LinkedFilterQueue finalExecutionQueue) {
        mCurrentStateOfLinkedFilterManager = CurrentState.EXECUTION_OF_FINAL_QUEUE_IN_PROGRESS;
        // This counts the manager's own final queue, not the argument. The two are the same object
        // when called from startWorking.
        int expectedDownloadCount = mFinalExecutionQueue.size();

        for (LinkedFilter finalFilter : mFinalExecutionQueue) {

        }

        finishWorking(expectedDownloadCount, mFinalExecutionQueue);
    }

    /**
     * This method resets the intermediate and final queues when the manager
     * is workable, and returns whether it is workable.
     */
    public boolean isPreparedForWork() {
        // Fresh queues are made only when mIsWorkable is true. Nothing shown ever sets it, so it
        // stays false and no reset happens.
        if (mIsWorkable) {
            mIntermediateQueue = new LinkedFilterQueue();
            mFinalExecutionQueue = new LinkedFilterQueue();
        }
        return mIsWorkable;
    }

    /**
     * This method starts working, after all the required queues are
     * setup.
     */
    public void startWorking() {
        if (mUserSelectionQueue != null) {
            // The order matters because each stage reads the queue the stage before it produced.
            mIntermediateQueue = new LinkedFilterQueue();
            mFinalExecutionQueue = new LinkedFilterQueue();
            mIntermediateQueue = startTransformationToIntermediateStage(mUserSelectionQueue);
            mFinalExecutionQueue = startIntermediateToFinalStageTransformation(mIntermediateQueue);
            startExecutionOfFinalStage(mFinalExecutionQueue);
        }
    }

    /**
     * This method finishes working and reaches the end of the complete
     * cycle.
     *
     * @param expectedDownloadCount the expected download count
     */
    public void finishWorking(int expectedDownloadCount, LinkedFilterQueue finalExecutionQueue) {
        // Success requires every queued filter to be in the FINISHED state. An empty queue gives 0
        // == 0, so it counts as EXECUTION_SUCCESS.
        int properFinishCount = 0;

        for (LinkedFilter finalFilter : finalExecutionQueue) {
            if (finalFilter.getCurrentState() == LinkedFilter.FilterDownloadingState.FINISHED) {
                properFinishCount = properFinishCount + 1;
            }
        }

        if (expectedDownloadCount == properFinishCount) {
            mCurrentStateOfLinkedFilterManager = CurrentState.EXECUTION_SUCCESS;
        } else {
            mCurrentStateOfLinkedFilterManager = CurrentState.EXECUTION_FAILED;
        }
    }

    /**
     * This method called whenever there is a value change event happened for a filter.<br>
     * This method determines the list of children filter list (children filter which are effected by parent filter value change) and does required process.
     *
     * @param filterBean    the value change effected parent filter bean
     * @param fbList        filter list
     */
    public ArrayList<OLAPLayoutFilterBean> onFilterChange(OLAPLayoutFilterBean filterBean, ArrayList<OLAPLayoutFilterBean> fbList) {

        ArrayList<OLAPLayoutFilterBean> listChildren = new ArrayList<>();

        // A dimension attribute is never treated as a parent, so the result is an empty list.
        if (OLAPLayoutFilterUtil.isFilterADimensionAttribute(filterBean)) { // return empty list, no need to find children for dimension attribute
            return listChildren;
        }

        // extract list of parent ids associated with parent filter bean

        ArrayList<String> listParentIds = new ArrayList<>();

        // store parent filter level ids of the selected parent filter bean

        if (TextUtils.isEmpty(filterBean.parent_Ids) == false) {
            // Empty segments are skipped, so a leading, trailing or doubled "!!!" adds no blank
            // id.
            String[] array = filterBean.parent_Ids.split(PARENT_ID_SEPARATOR);

            for (String parentId : array) {
                if (TextUtils.isEmpty(parentId) == false) {
                    listParentIds.add(parentId);
                }
            }
        }

        boolean isHierarchcalParentFilter = OLAPLayoutFilterUtil.isFilterHierarichal(filterBean);

        for (OLAPLayoutFilterBean child : fbList) {

            // A filter that is already one of this filter's parents is skipped, so the change
            // cannot flow back up as a cycle.
            if (listParentIds.contains(extractParameterLevelId(child))) {

                continue;
            }

            if (OLAPLayoutFilterUtil.isFilterADimension(child) || OLAPLayoutFilterUtil.isFilterADimensionAttribute(child)) {

                continue;
            }

            // for single level filters consider filters at same filter level id or
            // for multi level filters consider hierarchically arranged next level filters

            if (isHierarchcalParentFilter == false || (OLAPLayoutFilterUtil.doesFilterListThatBelongsToSameHierarchyBelowLevel(filterBean, child, mAllCODimensions))) {

                String filterLevelId = extractParameterLevelId(filterBean);

                // if parentIds empty then add one by one,
                // else check for filter is already part of parentId


                if (TextUtils.isEmpty(child.parent_Ids) == false) {

                    // Ids are compared as whole segments of the parent list.
                    if (isValueCleared(filterBean)) {
                        removeFilter(child, filterLevelId);
                    } else if (!Arrays.asList(child.parent_Ids.split(PARENT_ID_SEPARATOR)).contains(filterLevelId)) {
                        addFilter(child, filterLevelId);
                    }

                } else {
                    // A child with no parents gets this id directly, with no separator. This
                    // happens whether the value was cleared or set.
                    child.parent_Ids = filterLevelId;
                }

                listChildren.add(child);
            }
        }

        return listChildren;
    }

    /**
     * remove parent ids from effected child of current parent filter bean
     *
     * @param selectedChildFilter1
     * @param filterLevelId
     */
    private void removeFilter(OLAPLayoutFilterBean selectedChildFilter1, String filterLevelId) {

        String childParentsIds = selectedChildFilter1.parent_Ids;

        // Only the whole id is removed, with its separator. For example "L1!!!L2" with L2 becomes
        // "L1", and "L1" with L1 becomes "".
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(childParentsIds.split(PARENT_ID_SEPARATOR, -1)));
        if (ids.remove(filterLevelId)) {
            childParentsIds = TextUtils.join(PARENT_ID_SEPARATOR, ids);
        }

        selectedChildFilter1.parent_Ids = childParentsIds;
    }

    /**
     * add parent ids from effected child of current parent filter bean
     *
     * @param selectedChildFilter1
     * @param filterLevelId
     */
    private void addFilter(OLAPLayoutFilterBean selectedChildFilter1, String filterLevelId) {

        String childParentsIds = selectedChildFilter1.parent_Ids;

        if (Arrays.asList(childParentsIds.split(PARENT_ID_SEPARATOR)).contains(filterLevelId) == false) {

            if (TextUtils.isEmpty(filterLevelId) == false) {

                // The id is appended with a separator. For example "L1" plus L2 gives "L1!!!L2".
                childParentsIds = childParentsIds + PARENT_ID_SEPARATOR + filterLevelId;
            }
        }

        selectedChildFilter1.parent_Ids = childParentsIds;
    }

    /**
     * is selected value cleared for the filter?
     *
     * @param selectedChildFilter
     */
    private boolean isValueCleared(OLAPLayoutFilterBean selectedChildFilter) {

        // A null or empty first display value counts as cleared.
        return TextUtils.isEmpty(selectedChildFilter.firstDisplayValue);
    }

    /**
     * this method extracts the filter parameter level id using filter bean
     *
     * @param olapLayoutFilterBean
     * @return the filter parameter level id
     */
    private String extractParameterLevelId(OLAPLayoutFilterBean olapLayoutFilterBean) {

        String filterLevelId = "";

        String filterParameterName = olapLayoutFilterBean.fieldName;

        if (TextUtils.isEmpty(filterParameterName) == false) {

            String[] parameterNameArray = filterParameterName.split(PARENT_ID_SEPARATOR);

            filterLevelId = parameterNameArray[parameterNameArray.length - 1];
        }
        return filterLevelId;
    }

    /**
     * Hook for updating dependent children after a parent filter change; currently does nothing.
     *
     * @param listOfDependentChildren
     */
    private void updateDependentChildren(List<OLAPLayoutFilterBean> listOfDependentChildren) {

    }

}
