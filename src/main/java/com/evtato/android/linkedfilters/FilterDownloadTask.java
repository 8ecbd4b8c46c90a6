/*
 * Fetches the members of one OLAP dimension for a filter screen and marks which of them are
 * currently selected. execute builds a single-dimension layout and sends it to the server without
 * saving the response. When the download completes, onDownloadDrillComplete rebuilds the member
 * list from the response, computes the selected indexes and refreshes the nested listing.
 * Dimension filters match selections by member equality, and value filters match them by name.
 */
package com.evtato.android.linkedfilters;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetDataResponseBean;
import com.evtato.android.http.task.BaseHttpTask;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.util.customoperations.NestedListing;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the task and as the listener for its own server request.
 */
public class FilterDownloadTask extends BaseHttpTask implements CubeObjectCommunicationStatusListener {

	/**
	 * Used as the request action on every download from this task.
	 */
	private static final int ACTION = Constants.TASK_UPDATE_POSITIONS;
	private final AppCompatActivity activity;
	private final NestedListing mNestedListing;
	private final List<COMember> mSelectedMembers;
	private final List<COMember> mSelectedValueList;
	private final CubeObjectGetDataResponseBean mReportLayoutBean;
	private final COMember							selectedMember;
	private final CODimension 						coDimension;
	private final long mORLId;
	private final boolean isDimension;
	private final CubeObject cubeObject;
	/**
	 * Set only when a download completes; updateSelectedArrayIndexList depends on it being built
	 * first.
	 */
	private List<COMember> allMembers;
	
	/**
	 * Positions in allMembers that count as selected, rebuilt after each download.
	 */
	ArrayList<Integer> selections = new ArrayList<Integer>();
	
	public FilterDownloadTask(boolean isDimension, AppCompatActivity activity,
			long orlId, NestedListing listing,
			List<COMember> selectedDimMembers,
			List<COMember> selectedValues,
			CubeObjectGetDataResponseBean bean
			,CubeObject cubeObject
			, COMember selectedMember
			, CODimension coDimension) {
		this.activity = activity;
		this.mORLId = orlId;
		this.isDimension = isDimension;
		this.mNestedListing = listing;
		this.mSelectedMembers = selectedDimMembers;
		this.mSelectedValueList = selectedValues;
		this.mReportLayoutBean = bean;
		this.coDimension = coDimension;
		this.selectedMember = selectedMember;
		this.cubeObject = cubeObject;
	}
	
	@Override
	public void execute() {
		// Populate list with new member's data.
		final OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(cubeObject, coDimension, selectedMember);
		// The layout holds only the filter's dimension and selected member, so the response lists
		// that dimension's members.
		final CubeObjectDownloadInfoBean downloadInfoBean = createData(layout);
		
		// These fixed tab and control ids also name the communication helper below, which ties the
		// response to this filter request.
		downloadInfoBean.setTabId("FILTER_TAB");
		downloadInfoBean.setControlId("FILTER_CONTROL");
		
		// download data from server.
		downloadInfoBean.setDoNotSaveData(true);
		
		downloadInfoBean.setAction(ACTION);
		downloadInfoBean.setReportId(mORLId);
		
		final CubeObjectServerCommunicationHelper server = new CubeObjectServerCommunicationHelper("FILTER_TAB"
				, "FILTER_CONTROL");
		// Passes this task as the listener, so the outcome comes back through
		// onDownloadDrillComplete, onDownloadFailure or onDownloadCancelled.
		server.requestdataFromServer(activity, downloadInfoBean, this, null, EntityType.REPORT);
	}
	
	/**
	 * Takes the cube object from the response bean given to the constructor, with member and
	 * position indexes set to 0.
	 */
	private CubeObjectDownloadInfoBean createData(OlapReportLayout layout) {

		final CubeObjectDownloadInfoBean downloadInfoBean = new CubeObjectDownloadInfoBean();
		downloadInfoBean.setAction(ACTION);
		downloadInfoBean.setCubeObject(mReportLayoutBean.olapLayout.cubeObject);
		downloadInfoBean.setMemberIdx(0);
		downloadInfoBean.setPositionIdx(0);
		downloadInfoBean.setRequestReportLayout(layout);

		return downloadInfoBean;
	}
	
	/**
	 * Function to create index list for selectedValues.
	 */
	private void updateSelectedArrayIndexList() {
		// Clear previous data.
		selections.clear();
		
		/*
		 * Iterate over whole array with items, and find matching index objects
		 * in selectedValues and build a new index array consisting of only
		 * selected objects.
		 */
		for (int i = 0; i < allMembers.size(); i++) {
			COMember filterItem = allMembers.get(i);

			// A dimension filter uses list indexOf, so matching follows COMember.equals.
			if (isDimension) {
				if (mSelectedMembers.indexOf(filterItem) != -1) {
					selections.add(i);
				}
			} else {
				// A value filter compares names, so a member counts as selected if any selected
				// value has the same name.
				if (containsName(mSelectedValueList, filterItem.getName())) {
					selections.add(i);
				}
			}
		}
	}
	
	/**
	 * TextUtils.equals returns true when both names are null, as well as for equal strings.
	 */
	private boolean containsName(List<COMember> members, String name) {
		for (final COMember member : members) {
			if (TextUtils.equals(member.getName(), name)) {
				return true;
			}
		}
		return false;
	}
	
	private void createMemberList(OlapReportLayout reportLayout) {
		allMembers = new ArrayList<COMember>();
		// Only the first member of each row-axis position is taken, and members with a null or
		// empty name are skipped, so indexes refer to this filtered list.
		for (final COPosition pos : reportLayout.getOlapData().rowAxis.getPositions().getPositions()) {
			final COMember member = pos.getMembers().get(0);
			if(TextUtils.isEmpty(member.getName())){
				continue;
			}
			allMembers.add(member);
		}
	}

	@Override
	public void onDownloadDrillComplete(CubeObjectDownloadInfoBean bean) {
		// The member list must be built before the selection indexes are computed.
		createMemberList(bean.getResponseReportLayout());
		updateSelectedArrayIndexList();
		int transition = R.animator.fragment_slide_in_right;
		// A drill-up action slides the list in from the left; every other action slides it in from
		// the right.
		if(bean.getAction() == Constants.TASK_DRILLUP_MEMBER) {
			transition = R.animator.fragment_slide_in_left;
		}
		mNestedListing.notifyDataUpdated(transition);
		
		// Example: 5 members with all 5 matched checks "select all". With 4 matched nothing is
		// called, so the box is not unchecked here. An empty response gives 0 == 0 and also checks
		// it.
		if(allMembers.size() == selections.size()) {
			mNestedListing.checkSelectAll(true);
		}
	}
	
	/**
	 * Failure and cancellation do nothing, so the listing keeps whatever it showed before.
	 */
	@Override
	public void onDownloadFailure(EldeLioError error) {
	}

	@Override
	public void onDownloadCancelled() {
		
	}
}
