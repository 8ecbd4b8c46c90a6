/*
 * Parses a DATASET reply that lists dashboards, IROs, reports and categories into lists on one
 * bean. create registers metadata and DATA listeners, then parses the stream directly. Each
 * closing DASHBOARD or REPORT appends to its list, while a closing IROS or CATEGORIES replaces the
 * held value whole. After parsing, setServerKey pushes one server key into every parsed dashboard,
 * IRO and report. The Parcel round trip carries only the three lists and the categories, not the
 * metadata or type.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.EntityCategories;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;
import java.util.ArrayList;

public class EntityListResponseBean extends DefaultResponseBean {

	public ArrayList<DashboardBean> dashboards;
	public ArrayList<IROBean> iros;
	public ArrayList<ReportsBean> reports;
	public String type;
	public EntityCategories categories;

	/**
	 * Unlike the sibling beans, the stream goes straight to parse with nothing caught here, so any
	 * failure reaches the caller.
	 */
	public static EntityListResponseBean create(Context context, InputStream is) {
		final EntityListResponseBean bean = new EntityListResponseBean();

		RootElement root = new RootElement("DATASET");
		pullMatadata(root, bean);
		pullData(root, bean);
		parse(context, root, is, null);

		return bean;
	}

	private static void pullData(RootElement root,
			final EntityListResponseBean bean) {

		Element dataElement = root.getChild("DATA");
		pullDashboards(dataElement.getChild(TAG_DASHBOARDS), bean);
		pullIros(dataElement.getChild(TAG_IROS), bean);
		pullReports(dataElement.getChild(TAG_REPORTS), bean);
		pullCatagories(dataElement.getChild(TAG_CATEGORIES), bean);
	}

	private static void pullReports(Element reportElement,
			final EntityListResponseBean bean) {
		// Only REPORT elements directly under REPORTS are collected; the same holds for DASHBOARD
		// under DASHBOARDS.
		Element reportDef = reportElement.getChild("REPORT");
		ReportsBean.pullXML(reportDef, new XmlBean.StartEndListener<ReportsBean>() {
			@Override
			public void end(ReportsBean report) {
				// The add depends on the list built by the no-arg constructor. Clearing type here
				// means the final type depends on document order: if IROS closes first and REPORTS
				// after it, type ends as "".
				bean.reports.add(report);
				bean.type = "";
			}
		});
	}

	private static void pullCatagories(Element catagoryElement,
			final EntityListResponseBean bean) {
		EntityCategories.pullXML(catagoryElement,
				new XmlBean.StartEndListener<EntityCategories>() {
					@Override
					public void end(EntityCategories categories) {
						bean.categories = categories;
					}
				});
	}

	private static void pullIros(Element irosElement,
			final EntityListResponseBean bean) {
		IROSBean.pullXML(irosElement, new XmlBean.StartEndListener<IROSBean>() {
			@Override
			public void end(IROSBean irosBean) {
				// Swaps in the IROSBean's own list, dropping the list made in the constructor; a
				// second IROS element would replace the first one's list and type.
				bean.iros = irosBean.iros;
				bean.type = irosBean.type;
			}
		});
	}

	private static void pullDashboards(Element dashboardElement,
			final EntityListResponseBean bean) {
		Element dashboardDef = dashboardElement.getChild("DASHBOARD");
		DashboardBean.pullXML(dashboardDef,
				new XmlBean.StartEndListener<DashboardBean>() {
					@Override
					public void end(DashboardBean dashboard) {
						bean.dashboards.add(dashboard);
						bean.type = "";
					}
				});
	}

	private static final String TAG_DASHBOARDS = "DASHBOARDS";
	private static final String TAG_IROS = "IROS";
	private static final String TAG_REPORTS = "REPORTS";
	private static final String TAG_CATEGORIES = "CATEGORIES";

	/**
	 * The lists start empty so the end listeners can append without null checks.
	 */
	public EntityListResponseBean() {
		dashboards = new ArrayList<DashboardBean>();
		iros = new ArrayList<IROBean>();
		reports = new ArrayList<ReportsBean>();
	}

	/**
	 * type and matadata are not in the parcel and stay null after this constructor.
	 */
	public EntityListResponseBean(Parcel in) {
		Object[] data = in.readArray(this.getClass().getClassLoader());
		dashboards = (ArrayList<DashboardBean>) data[0];
		iros = (ArrayList<IROBean>) data[1];
		reports = (ArrayList<ReportsBean>) data[2];
		categories = (EntityCategories) data[3];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { dashboards, iros, reports, categories });
	}

	public static final Parcelable.Creator<EntityListResponseBean> CREATOR = new Parcelable.Creator<EntityListResponseBean>() {

		@Override
		public EntityListResponseBean createFromParcel(Parcel source) {
			return new EntityListResponseBean(source);
		}

		@Override
		public EntityListResponseBean[] newArray(int size) {
			return new EntityListResponseBean[size];
		}

	};

	/**
	 * Null or empty lists are skipped, and categories are left untouched; each bean in the
	 * remaining lists gets the same server key.
	 */
	public void setServerKey(String server) {

		if (dashboards != null && dashboards.size() > 0) {
			for (DashboardBean dashboardBean : dashboards) {
				dashboardBean.setServerKey(server);
			}
		}
		if (iros != null && iros.size() > 0) {
			for (IROBean irosBean : iros) {

				irosBean.setServerKey(server);
			}
		}
		if (reports != null && reports.size() > 0) {
			for (ReportsBean reportsBean : reports) {

				reportsBean.setServerKey(server);
			}
		}

	}
}
