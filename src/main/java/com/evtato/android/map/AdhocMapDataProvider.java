/*
 * Gathers what a map view of one ad hoc report control needs: the control's map definition, the
 * area rows of each level from the local report database with their coordinates and value ranges,
 * and the GeoJSON boundary file named in the report's GIS configuration. The constructor runs
 * loadMapMetadata, then readMapControlData, then setHelpers, and that order matters because each
 * step reads fields the step before it filled. Callers register an OnGeoJsonReadyCallback before
 * calling startGeoJsonFetchTask. That method either reports a file already on disk or downloads a
 * minified zip, and through callbackGetGeoJsonTask it falls back once to the full zip. A static
 * progress dialog is shared by every instance while downloads run.
 */
package com.evtato.android.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.json.gisconf.GISConf;
import com.evtato.android.bean.json.gisconf.Geojson;
import com.evtato.android.bean.json.gisconf.GisInfo;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlArea;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlAreas;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlLevel;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdMap;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdValuefield;
import com.evtato.android.color.ColorHelper;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.SysFileGetTask;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.FileUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdhocMapDataProvider {

    private static final String TAG = "AdhocMapDataProvider";
    /**
     * Static, so one progress dialog is shared across all providers; every use checks for null and
     * isShowing before updating or cancelling it.
     */
    private static ProgressDialog alertDialog;
    /**
     * True for the first download attempt, which asks for the minified zip. The task callback sets
     * it false to retry with the full zip, and nothing here sets it back, so later fetches by this
     * instance ask for the full zip directly.
     */
    Boolean isMinified = true;
    /**
     * Called without a null check by startGeoJsonFetchTask and by the task callbacks, so it has to
     * be set before a fetch starts.
     */
    OnGeoJsonReadyCallback onGeoJsonReadyCallback;
    public GISConf gisConf;
    /**
     * Name of the GeoJSON entry whose id matches the first level's map type; it stays null when no
     * entry matches, and startGeoJsonFetchTask then reports failure at once.
     */
    private String geoJsonFileName;
    /**
     * Areas keyed by upper-cased code; an area whose code repeats one already stored replaces it.
     */
    private HashMap<String,CtrlArea> heatMapLocations;
    /**
     * Areas keyed by upper-cased label; a repeated label replaces the earlier area.
     */
    private HashMap<String,CtrlArea> bubbleMapLocations;
    private ArrayList<LatLng> markerLatLongs;
    private VrdObject vrdObject;
    private VrdMap map;
    private GeoJSONObject geoJSON;
    public String gisFeatureKey;
    /**
     * Range for the color scale, filled by readMapControlData; null when no level's first area
     * carries a value.
     */
    private Double minColorFieldValue;
    private Double maxColorFieldValue;
    /**
     * Range for bubble sizes, filled the same way from the areas' size values.
     */
    private Double minSizeFieldValue;
    private Double maxSizeFieldValue;
    private ColorHelper colorHelper;
    private MapBubbleSizeHelper sizeHelper;

    /**
     * A color field sets the ColorHelper and a size field sets the MapBubbleSizeHelper; flat blue
     * is used only when no earlier field has set a ColorHelper. Must run after readMapControlData, since it
     * reads the min and max values that method fills in.
     */
    public void setHelpers(){
        // Walks only the value fields declared on the first level. A later color field replaces an
        // earlier color helper, and the last size field decides the size helper. Start and end
        // colors are stored as strings and parsed as int colors.
        for (VrdValuefield vrdValuefield :
                vrdObject.objectsDef
                        .getMap().getLevels()
                        .getLevelList().get(0)
                        .getArea().getValuefields().getValuefieldList()) {
            if(vrdValuefield.getIsColor().equals("true") && minColorFieldValue != null && maxColorFieldValue != null) {
                colorHelper = new ColorHelper(minColorFieldValue, maxColorFieldValue, Integer.valueOf(
                        vrdValuefield.getFieldname().getStartcolor()),
                        Integer.valueOf(
                                vrdValuefield.getFieldname().getEndcolor())
                );
            } else if (colorHelper == null) {
                colorHelper = new ColorHelper(0D,0D,Color.BLUE, Color.BLUE);
            }
            if(vrdValuefield.getIsSize().equals("true")) {
                sizeHelper = new MapBubbleSizeHelper(minSizeFieldValue,maxSizeFieldValue);
            }
        }
    }
    public GeoJSONObject getGeoJSON() {
        return geoJSON;
    }
    /**
     * With the cache null, startGeoJsonFetchTask checks the file on disk before it decides whether
     * to download.
     */
    public void freeGeoJson() {
        geoJSON = null;
    }
    /**
     * Parses the stored file for this report and caches it in geoJSON, replacing any earlier
     * value.
     */
    public GeoJSONObject readGeoJson() {
        geoJSON = MapUtilities.readGeoJson(context,adHocReportId,geoJsonFileName);
        return geoJSON;
    }

    public Boolean isGeoJsonExists() {
        return MapUtilities.isGeoJsonExists(context,adHocReportId,geoJsonFileName);
    }
    /**
     * Finds the report's server by looking up the report entity and resolving its server key
     * against the app configuration.
     */
    public ServerInfo getServerInfo(long adhocReportId) {
        BaseEntity entity = IALUtils.getEntity(adhocReportId, EntityType.REPORT);
        return EvtatoAndroidApp.getInstance()
                .getConfigurationInfo().getServerInfo(entity.getServerKey());

    }

    /**
     * Field initializers, including isMinified and the task callback, run before this body. The
     * levels list set here is a placeholder that readMapControlData replaces with the database
     * result.
     */
    public AdhocMapDataProvider(Context context, long adhocReportId, String controlId) {
        this.adHocReportId = adhocReportId;
        this.controlID = controlId;
        this.context = context;
        levels = new ArrayList<>();
        heatMapLocations = new HashMap<>();
        bubbleMapLocations = new HashMap<>();
        markerLatLongs = new ArrayList<>();
        hasMapType = false;
        loadMapMetadata(adhocReportId, controlId);
        readMapControlData();
        setHelpers();
    }

    private void loadMapMetadata(long adhocReportId, String controlId) {
        // Null when the report has no GIS configuration, and then no GeoJSON file name or feature
        // key is set.
        gisConf = MapUtilities.readGISConf(context, adhocReportId, "gisConf.json");
        vrdObject = ReportDBHelper.getVrdObjectFor(adhocReportId, controlId).adhocReportObjects.get(0);
        map = vrdObject.objectsDef.getMap();
        // Only the first level's map type picks the GeoJSON file, and its presence alone sets
        // hasMapType.
        String mapType = map.getLevels().getLevelList().get(0).getMaptype();
        if (mapType != null) {
            hasMapType = true;
        }
        if (gisConf != null) {
            // The search stops at the first entry whose id equals the map type: the inner loop
            // breaks, then the outer loop breaks once a file name is set.
            for (GisInfo gisInfo :
                    gisConf.getGisInfo()) {
                if (gisInfo.getGeojson()!=null)
                for (Geojson g :
                        gisInfo.getGeojson()) {
                    if (g.getId().equals(mapType)) {
                        geoJsonFileName = g.getFileName();
                        gisFeatureKey = g.getFeatureKeyName();
                        break;
                    }
                }
                if(geoJsonFileName!=null)
                    break;

            }
        }
    }

    /**
     * Receives the outcome of SysFileGetTask. When the file is still missing, a minified attempt
     * triggers one retry for the full zip, while a full attempt reports failure. Every outcome
     * except that retry closes the shared dialog.
     */
    TaskHandler callbackGetGeoJsonTask = new TaskHandler() {

        @Override
        public void onTaskFinished(ResponseFetcher task, Bundle bundle) {
            Log.i("TASK", "onTaskFinished: " + bundle.toString());
            try {
                if (!isGeoJsonExists()) {
                    if (isMinified) {
                        // Minified file was not obtained; retry with the full version
                        isMinified = false;
                        startGeoJsonFetchTask();
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.setMessage("Downloading full version: "+geoJsonFileName+" file.");
                        }

                    } else {
                        onGeoJsonReadyCallback.onGeoJsonFetchFailed();
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.cancel();
                        }

                    }
                } else {
                    BaseEntity entity = IALUtils.getEntity(adHocReportId,EntityType.REPORT);
                    // The file is looked up under the server files folder in templates/map/geojson
                    // by its configured name, the same lookup as the else branch of
                    // startGeoJsonFetchTask.
                    String path = FileUtils.getServerFilesPath(EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey()),context)+"/templates/map/geojson/";
                    File geoJsonFile = new File(path+geoJsonFileName);
                    if(geoJsonFile.exists()){
                        // Whole megabytes, truncated: a 5,767,168-byte file gives 5.5 and reports
                        // 5, and any file under 1 MB reports 0.
                        int sizeInMbs = (int) (geoJsonFile.length()/(1024*1024D));
                        onGeoJsonReadyCallback.onGeoJsonReady(sizeInMbs);
                    } else {
                        onGeoJsonReadyCallback.onGeoJsonFetchFailed();
                    }

                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }

                }
            } catch(Exception e){
                // Errors, including those thrown by the callback, are only logged, and the dialog
                // is still closed so it does not stay on screen.
                Log.e(TAG, "onTaskGeoJSONFinished: ",e );
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
            }
        }

        @Override
        public void onTaskFailure(EldeLioError eldeLioError) {
            Log.e("TASK", "getDomain: FAILED" , eldeLioError.getExecption());
            try {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                // Failure is reported after the dialog closes; an exception from the callback is
                // caught and logged.
                onGeoJsonReadyCallback.onGeoJsonFetchFailed();
            } catch (Exception e){
                Log.e(TAG, "onTaskFailure: ", e);
            }
        }

        @Override
        public void onTaskCancelled(ResponseFetcher responseFetcher) {
            Log.e("TASK", "getDomain: CANCELLED"+responseFetcher.getID());
            try {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                onGeoJsonReadyCallback.onGeoJsonFetchFailed();
            } catch (Exception e){
            }
        }

        @Override
        public void initiatingNewTask(ResponseFetcher oldTask, ResponseFetcher newTask) {
            Log.d("TAG", "initiatingNewTask: ");
        }


        @Override
        public void publishProgress(Bundle bundle) {
            Log.d("TAG", "publishProgress: " + bundle.toString());
        }

        @Override
        public EldeLioError.Domain getDomain() {
            // Marks this handler's errors as belonging to server file syncing.
            return EldeLioError.Domain.SYNC_SERVER_FILES;
        }
    };
    private final long adHocReportId;
    private final String controlID;
    private final Context context;
    private Boolean hasMapType;
    private ArrayList<CtrlLevel> levels;

    public void setOnGeoJsonReadyCallback(OnGeoJsonReadyCallback onGeoJsonReadyCallback) {
        this.onGeoJsonReadyCallback = onGeoJsonReadyCallback;
    }

    /**
     * Re-reads the levels from the database and replaces the levels field, so getLevels returns
     * this fresh list afterwards. Drawing needs at least one level and a map type on the first
     * level.
     */
    public boolean hasSufficientDataToDraw() {
        levels = ReportDBHelper.getMapLevels(adHocReportId, map);
        return (levels.size() > 0) && hasMapType;
    }

    public void startGeoJsonFetchTask() {
        String filepath = geoJsonFileName;
        // No GeoJSON entry matched the map type, so there is nothing to fetch.
        if (filepath == null) {
            onGeoJsonReadyCallback.onGeoJsonFetchFailed();
            return;
        }
        String pathToUseForDownload;
        if (!isMinified) {
            // Text after the last dot counts as the extension and is replaced: india.json becomes
            // india.zip here and india_minified.zip below. A name with no dot, or whose first dot
            // is its first character, keeps its whole name before the suffix, so india becomes
            // india.zip.
            if (filepath.indexOf(".") > 0) {
                filepath = filepath.substring(0, filepath.lastIndexOf("."));
                pathToUseForDownload = filepath+".zip";
                Log.i("FILEGET", "getGeoJsonFile: Getting file " + pathToUseForDownload);
            } else {
                pathToUseForDownload = filepath+".zip";
                Log.e("FILEGET", "getGeoJsonFile: File extension not available: " + pathToUseForDownload);
            }
        } else {
            if (filepath.indexOf(".") > 0) {
                filepath = filepath.substring(0, filepath.lastIndexOf("."));
                pathToUseForDownload = filepath+"_minified.zip";
                Log.i("FILEGET", "getGeoJsonFile: Getting file " + pathToUseForDownload);
            } else {
                pathToUseForDownload = filepath+"_minified.zip";
                Log.e("FILEGET", "getGeoJsonFile: File extension not available: " + pathToUseForDownload);
            }
        }

        // Downloads only when nothing is cached in memory and no file is on disk; otherwise it
        // reports at once from what is on disk.
        if (getGeoJSON()==null && !isGeoJsonExists()) {

            ServerInfo serverInfo = getServerInfo(adHocReportId);
            Bundle bundle = new Bundle();
            bundle.putStringArray("KEY_SYS_FILE_TYPE", new String[]{"GEO_JSON"});
            bundle.putString("BASE_FOLDER_PATH", FileUtils.getDirectoryPathForGeoJsonFile(serverInfo, context).getAbsolutePath());
            bundle.putBoolean("USE_BINARY", false);
            bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
            bundle.putStringArray("FILELIST", new String[]{pathToUseForDownload});
            bundle.putBoolean("USE_SERVER_DIR_PATH", true);

            try {
                // A context that is not an Activity throws on this cast; the exception is caught,
                // so the download still starts, just without a dialog.
                if (!((Activity) context).isFinishing()) {
                    // Reuses a dialog already on screen, as during the retry for the full zip,
                    // instead of stacking a second one.
                    if (alertDialog == null || !alertDialog.isShowing()){
                        alertDialog = ProgressDialog.show(context, "",
                                "Downloading "+pathToUseForDownload+" file.");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Alert Dialog : ", e);
            }
            // Runs asynchronously; results come back through callbackGetGeoJsonTask.
            new SysFileGetTask(bundle, context, callbackGetGeoJsonTask).execute();
        } else {
            BaseEntity entity = IALUtils.getEntity(adHocReportId,EntityType.REPORT);
            String path = FileUtils.getServerFilesPath(EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey()),context)+"/templates/map/geojson/";
            File geoJsonFile = new File(path+geoJsonFileName);
            // If the GeoJSON is cached in memory but the file is no longer on disk, this reports
            // failure.
            if(geoJsonFile.exists()){
                int sizeInMbs = (int) (geoJsonFile.length()/(1024*1024D));
                onGeoJsonReadyCallback.onGeoJsonReady(sizeInMbs);
            } else {
                onGeoJsonReadyCallback.onGeoJsonFetchFailed();
            }

        }
    }

    /**
     * Loads the areas of each level, gives every area a title and a LatLng, indexes it for heat
     * and bubble maps, and records the value and size ranges.
     */
    private void readMapControlData() {
        levels = ReportDBHelper.getMapLevels(adHocReportId, map);
        if(levels != null) {
            for (int i = 0; i < levels.size(); i++) {
                CtrlLevel l = levels.get(i);
                ArrayList<CtrlArea> areas = ReportDBHelper.fillMapAreas(adHocReportId, map, l);
                if (areas != null) {
                    CtrlAreas ctrlAreas = new CtrlAreas();
                    ctrlAreas.setAreaList(areas);
                    levels.get(i).setAreas(ctrlAreas);
                }
                // A level without areas (a run that left no rows) has nothing to place or scan.
                if (areas == null || areas.isEmpty()) {
                    continue;
                }
                // The range fields are shared across levels and reset at each level whose first
                // area carries a value, so they end up holding the range of the last such level:
                // level 0 with values 2 and 9 gives 2 to 9, then level 1 with values 5 and 7 gives
                // 5 to 7.
                Double minHeatFieldValue = null;
                Double minBubbleFieldValue = null;
                // Whether the first area has a value decides whether the whole level is scanned
                // for a range.
                if(levels.get(i).getAreas().getAreaList().get(0).getValue()!=null) {
                    minHeatFieldValue = Double.valueOf(levels.get(i).getAreas().getAreaList().get(0).getValue());
                    minColorFieldValue = minHeatFieldValue;
                    maxColorFieldValue = minHeatFieldValue;
                }

                if(levels.get(i).getAreas().getAreaList().get(0).getSizevalue()!=null) {
                    minBubbleFieldValue = Double.valueOf(levels.get(i).getAreas().getAreaList().get(0).getSizevalue());
                    minSizeFieldValue = minBubbleFieldValue;
                    maxSizeFieldValue = minBubbleFieldValue;
                }
                for (int j = 0; j < levels.get(i).getAreas().getAreaList().size(); j++) {
                    CtrlArea ctrlArea = levels.get(i).getAreas().getAreaList().get(j);
                    // Every area of level i gets the caption of that level's first value field, or
                    // an empty title when none is defined.
                    ctrlArea.setTitle(getLableCaption(i));
                    // Latitude and longitude arrive as strings and are parsed here.
                    LatLng latLng = new LatLng(
                            Double.valueOf(ctrlArea.getLatitude()),
                            Double.valueOf(ctrlArea.getLongitude())
                    );
                    ctrlArea.setLatLng(latLng);
                    // Keys are upper-cased, so lookups have to use upper-cased labels and codes.
                    bubbleMapLocations.put(ctrlArea.getLabel().toUpperCase(), ctrlArea);


                    heatMapLocations.put(ctrlArea.getCode().toUpperCase(), ctrlArea);

                    markerLatLongs.add(latLng);
                    if(minHeatFieldValue!=null && ctrlArea.getValue()!=null){
                        // Once the first area has a value, every area in the level that has a
                        // value is parsed the same way.
                        Double heatMapValue = Double.valueOf(levels.get(i).getAreas().getAreaList().get(j).getValue());
                        if(minColorFieldValue>heatMapValue) {
                            minColorFieldValue = heatMapValue;
                        }
                        if(maxColorFieldValue<heatMapValue) {
                            maxColorFieldValue = heatMapValue;
                        }
                    }
                    if(minBubbleFieldValue!=null && ctrlArea.getSizevalue()!=null){
                        // Size values follow the same rule as color values, gated on the first
                        // area's size value.
                        Double bubbleMapValue = Double.valueOf(levels.get(i).getAreas().getAreaList().get(j).getSizevalue());
                        if(minSizeFieldValue>bubbleMapValue) {
                            minSizeFieldValue = bubbleMapValue;
                        }
                        if(maxSizeFieldValue<bubbleMapValue) {
                            maxSizeFieldValue = bubbleMapValue;
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns the caption of the first value field defined for the level at index. It returns an
     * empty string when map is null or any step of the chain fails, such as an index past the last
     * level.
     */
    public String getLableCaption(int index) {
        try {
            return map == null ? "" : map.getLevels().getLevelList().get(index).getArea().getValuefields().getValuefieldList().get(0).getCaption();
        } catch(Exception ex){
        }
        return "";
    }

    public ArrayList<CtrlLevel> getLevels() {
        // Never returns null, so callers can iterate without a check.
        return levels == null ? new ArrayList<CtrlLevel>() : levels;
    }

    public HashMap<String, CtrlArea> getHeatMapLocations() {
        return heatMapLocations;
    }

    public HashMap<String, CtrlArea> getBubbleMapLocations() {
        return bubbleMapLocations;
    }

    public ArrayList<LatLng> getMarkerLatLongs() {
        return markerLatLongs;
    }

    public VrdMap getMap() {
        return map;
    }

    public Double getMaxColorFieldValue() {
        return maxColorFieldValue;
    }

    public Double getMinColorFieldValue() {
        return minColorFieldValue;
    }

    public Double getMaxSizeFieldValue() {
        return maxSizeFieldValue;
    }

    public Double getMinSizeFieldValue() {
        return minSizeFieldValue;
    }



    public ColorHelper getColorHelper() {
        return colorHelper;
    }


    public MapBubbleSizeHelper getSizeHelper() {
        return sizeHelper;
    }


}
