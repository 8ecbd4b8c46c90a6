/*
 * Runs a chain of four server requests, each one started from the success callback of the one
 * before. The chain fetches the dashboard entity list, then the first dashboard's definition, then
 * the widget for the first IRO of that dashboard's first row and column, and finally the ad hoc
 * report definition named by that widget. Each result is stored in a static field, and the next
 * step reads it from there. Requests go out through callHttp with a success handler, which builds
 * the response bean by reflection, and a failure handler, which only logs. A step that finds a
 * null bean or throws logs the problem, and the chain stops there.
 */
package com.evtato.android;

import android.content.Context;
import android.util.Log;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.request.AdHocReportDefRequest;
import com.evtato.android.bean.xml.request.DashboardDefRequestBean;
import com.evtato.android.bean.xml.request.EntityListRequestBean;
import com.evtato.android.bean.xml.request.WidgetDefRequestBean;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.DashboardBean;
import com.evtato.android.bean.xml.response.DashboardDefResponseBean;
import com.evtato.android.bean.xml.response.DataSetDataResponseBean;
import com.evtato.android.bean.xml.response.DataSetDefResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.EntityListResponseBean;
import com.evtato.android.bean.xml.response.LoginResponseBean;
import com.evtato.android.bean.xml.response.WidgetResponseBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.EvtatoHttpClient;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TestReqRes {

    private static LoginResponseBean loginBean;
    private static EntityListResponseBean entityListBean;
    private static DashboardDefResponseBean dashboardDefBean;
    private static WidgetResponseBean widgetBean;
    private static DataSetDataResponseBean dataSetDetailBean;
    private static DataSetDefResponseBean dataSetDefBean;
    private static BaseAdhocReportDefResponseBean adhocBean;
    private TaskHandler taskHandler;
    /**
     * The context is static, so each new instance replaces the context used by every instance.
     */
    private static Context context;

    /**
     * Matches any non-success status and only writes a log line. Its status test is the exact
     * opposite of the one in TestResponseHandlerOK, so every response matches exactly one of the
     * two handlers.
     */
    HTTPResponseHandler failHandler = new AbstractResponseHandler(
            taskHandler) {

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			return !status.isSuccess();
		}
		
		@Override
		public void handleResponseInUI(Context ctx, Class<? extends Context> expectedCtx, HTTPResponse result, ResponseFetcher fetcher) {
Log.i("EvtatoMobile", "Faild Handler ");			
		}
	};

    /**
     * The notifier passed here is also given to every success handler and to dispatchPost.
     */
    public TestReqRes(Context ctx, TaskHandler notifier) {
        taskHandler = notifier ;
        context = ctx;
        EvtatoAndroidApp.getInstance()
                .getConfigurationInfo().getDefaultServer();
    }

    /**
     * First step of the chain. It requests the list of DASHBOARD entities.
     */
    public void entityListDashBoardRequest() {
        try {

            EntityListRequestBean entityListRequestBean = new EntityListRequestBean(
                    context, EntityType.DASHBOARD);
            HashMap<String, String> dashBoardRequest = entityListRequestBean
                    .generateRequestXML(context);
            callHttp(dashBoardRequest, new TestResponseHandlerOK(
                    EntityListResponseBean.class,taskHandler) {

                @Override
                public void responseBean(DefaultResponseBean bean) {
                    // The bean is null when parsing failed. dashBoardRequest then logs "dash Board
                    // Bean null" and the chain ends.
                    entityListBean = (EntityListResponseBean) bean;
                    dashBoardRequest();
                }
            });
        } catch (Exception e) {
            Log.e("EvtatoMobile",
                    "Dashboard request-response excpetion", e);
        }

    }

    public void dashBoardRequest() {
        try {
            if (entityListBean != null) {

                // Only the first dashboard is used. An empty or null list throws here, and the
                // outer catch logs it.
                DashboardBean d = entityListBean.dashboards.get(0);
                if (d != null) {
                    DashboardDefRequestBean defRequestBean = new DashboardDefRequestBean(
                            context, d.dashboardID, d.categoryID);

                    HashMap<String, String> req_map = defRequestBean
                            .generateRequestXML(context);
                    callHttp(req_map, new TestResponseHandlerOK(
                            DashboardDefResponseBean.class,taskHandler) {

                        @Override
                        public void responseBean(DefaultResponseBean bean) {
                            dashboardDefBean = (DashboardDefResponseBean) bean;
                            // widgetDefRequest checks the bean itself, so a missing first row,
                            // column or IRO only skips this log line.
                            try {
                                Log.i("DASHBOARD BEAN ",
                                        dashboardDefBean.mDashboardDefBean.mDBRowList
                                                .get(0).mDashboardColList.get(0).mIROList
                                                .get(0).categoryID);
                            } catch (Exception e) {
                                Log.e("EvtatoMobile",
                                        "dashboard defination response excpetion", e);
                            }
                            // This call runs even when the first-IRO log line failed.
                            widgetDefRequest();

                        }
                    });
                } else {
                    Log.e("TEST", "DASHBOARD @ 0 null");
                }
            } else {
                Log.e("TEST", "dash Board Bean null");
            }
        } catch (Exception e) {
            Log.e("EvtatoMobile",
                    "dashboard defination request-response excpetion", e);
        }

    }

    public void widgetDefRequest() {
        try {
            if (dashboardDefBean != null) {

                ArrayList<IROBean> iroList = new ArrayList<IROBean>();

                // This walks the first row, first column and first IRO without any checks. A
                // missing list or element throws, and the outer catch logs "widget defination
                // request-response excpetion".
                IROBean bean = dashboardDefBean.mDashboardDefBean.mDBRowList
                        .get(0).mDashboardColList.get(0).mIROList.get(0);
                if (bean != null) {
                    iroList.add(bean);
                    WidgetDefRequestBean widgetRequest = new WidgetDefRequestBean(
                            context, bean);
                    HashMap<String, String> req_map = widgetRequest
                            .generateRequestXML(context);
                    callHttp(req_map, new TestResponseHandlerOK(
                            WidgetResponseBean.class,taskHandler) {

                        @Override
                        public void responseBean(DefaultResponseBean bean) {
                            widgetBean = (WidgetResponseBean) bean;
                            addHocRequest();
                        }
                    });
                } else {
                    Log.e("TEST", "IRO @ 0 null");
                }
            } else {
                Log.e("TEST", "widget  Bean null");
            }
        } catch (Exception e) {
            Log.e("EvtatoMobile",
                    "widget defination request-response excpetion", e);
        }

    }

    public void addHocRequest() {
        try {
            if (widgetBean != null) {

                // Any null link in this chain throws a NullPointerException, which the outer catch
                // logs. Only a null reportId reaches the "ADHOC @ 0 null" branch.
                String reportId = widgetBean.irobean.specificBean.mDashboardBean.reportBean.reportId;
                if (reportId != null) {
                    AdHocReportDefRequest request = new AdHocReportDefRequest(
                            context, reportId);
                    HashMap<String, String> req_map = request
                            .generateRequestXML(context);
                    callHttp(req_map, new TestResponseHandlerOK(
                            BaseAdhocReportDefResponseBean.class,taskHandler) {

                        @Override
                        public void responseBean(DefaultResponseBean bean) {
                            // Last step of the chain. The bean is stored and no further request is
                            // sent.
                            adhocBean = (BaseAdhocReportDefResponseBean) bean;
                        }
                    });
                } else {
                    Log.e("TEST", "ADHOC @ 0 null");
                }
            } else {
                Log.e("TEST", "ADHOC null");
            }
        } catch (Exception e) {
            Log.e("EvtatoMobile",
                    "adhoc request-response excpetion", e);
        }

    }

    /**
     * Posts the request with the step's success handler listed first and failHandler second.
     * Because their status tests are complementary, only one of them matches any response. The
     * timeout used is EvtatoHttpClient.CONNECTION_TIMEOUT.
     */
    private void callHttp(HashMap<String, String> set,
                          TestResponseHandlerOK responseHandler) {
        HTTPRequestFactory.dispatchPost(context, set, Arrays.asList(
                (HTTPResponseHandler) responseHandler,
                failHandler), null, taskHandler,
                EvtatoHttpClient.CONNECTION_TIMEOUT);
    }

    /**
     * Success handler for one chain step. A subclass receives the parsed bean through
     * responseBean, which decides the next request.
     */
    abstract class TestResponseHandlerOK extends AbstractResponseHandler {

        /**
         * Stays null when no method named create exists or the call to it throws. Each handler is
         * a new instance, so a bean is never carried over from an earlier request.
         */
        DefaultResponseBean responseBean;
        Class<? extends DefaultResponseBean> resBeanClass;

        public abstract void responseBean(DefaultResponseBean responseBean);

        public TestResponseHandlerOK(
                Class<? extends DefaultResponseBean> responseBean,
                TaskHandler notifier) {
            super(notifier);
            resBeanClass = responseBean;
        }

        /**
         * Nothing is done on this path. All of the step's work, including starting the next
         * request, happens in handleResponseInBackground.
         */
        @Override
        public void handleResponseInUI(Context ctx, Class<? extends Context> expectedCtx, HTTPResponse result, ResponseFetcher fetcher) {

        }

        @Override
        public boolean matchesExpectedStatus(HTTPResponse.Status status) {
            return status.isSuccess();
        }

        // parses the response through the bean class's static "create" method
        @Override
        public void handleResponseInBackground(Context ctx, Class<? extends Context> expectedCtx,
                HTTPResponse response) {
            try {
                Method method = null;
                // getMethods returns all public methods, inherited ones included. The first one
                // whose name is create is taken, whatever its parameters.
                Method[] methodArray = resBeanClass.getMethods();
                for (int i = 0; i < methodArray.length; i++) {
                    Method m = methodArray[i];
                    if (m.getName().equals("create")) {
                        method = m;
                        break;
                    }
                }
                Log.i("TEST", resBeanClass.getSimpleName()
                        + " Method Found " + method);
                if (method != null) {
                    // The method is invoked with a null target, so it must be static and accept
                    // the context and the stream that starts after the headers. If it does not,
                    // the call throws, the exception is caught, and the bean stays null.
                    responseBean = (DefaultResponseBean) method.invoke(null,
                            ctx, response.getStreamAfterHeader());
                }
                // The logged boolean is true when no bean was built.
                Log.i("TEST", resBeanClass.getSimpleName()
                        + " responseBean Found "+ (responseBean == null ? true: false) );
            } catch (Exception e) {
                Log.e("TEST", resBeanClass.getSimpleName() + " Exce "
                        + e.getMessage());
            }
            // The callback runs even after a failure and may receive null. Each step checks for a
            // null bean before sending its next request.
            responseBean(responseBean);

        }
    }
}
