/*
 * Works out where the app keeps its files and builds folders, paths and file reads and writes on
 * top of that root. getPreferredMediaPath picks internal or external storage and appends the
 * ".evtato" folder; nearly every other path is derived from it, or from getServerFilesPath for
 * per-server templates, so a change there moves every folder. Folder getters create their
 * directory on demand, make it readable by its owner, and, for most of them, drop a ".nomedia"
 * marker inside. The remaining methods write raw bytes, save and load serialized ORL layouts,
 * parse chart config JSON with Gson, unpack GeoJSON zip archives, and re-encrypt saved report
 * folders when the password changes.
 */
package com.evtato.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.ORLData;
import com.evtato.android.bean.json.olap_ict.OlapICT;
import com.evtato.android.bean.xml.response.DataSetDataResponseBean;
import com.evtato.android.bean.xml.response.ExecReportDefResponseBean;
import com.evtato.android.bean.xml.response.SavedReportDefResponseBean;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.Secure.EncryptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	private static final String	TAG					= "FileUtils";

	/**
	 * Folder below a server's root that holds the chart config ".ict" files; both
	 * getDirectoryPathForOlapIctConfFile and readOLAPICTConf append it, so they always agree on
	 * the location.
	 */
	private static final String	OLAP_ICT_PATH		= "/templates/olap/ict";


	/**
	 * Walks the tree depth first: files are removed, subfolders recurse, and the folder itself is
	 * deleted last, because File.delete only removes empty directories. The return value reports
	 * only that final delete, so it is false when the path never existed.
	 */
	public static boolean deleteDirectory( File path ) {
		if ( path.exists() ) {
			File[] files = path.listFiles();
			for ( int i = 0; i < files.length; i++ ) {
				if ( files[ i ].isDirectory() ) {
					deleteDirectory( files[ i ] );
				} else {
					files[ i ].delete();
				}
			}
		}
		return ( path.delete() );
	}

	/**
	 * Returns true only when the file existed and was removed; a missing file and any exception
	 * both give false.
	 */
	public static boolean deleteFile( String absolutePath ) {
		try {
			final File file = new File( absolutePath );
			if ( file.exists() ) {
				return file.delete();
			}
		} catch ( final Exception e ) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds "<media>/.evtato/<subFolderName>/<reportOId>/.{<outputId>}". Because the media path
	 * already ends in "/", subFolderName needs no leading slash: "saved", report 12 and output 7
	 * give ".evtato/saved/12/.{7}". An existing folder there is wiped first, so the caller always
	 * gets an empty directory.
	 */
	public static File getDirectoryPath( SavedReportDefResponseBean rd, String subFolderName, Context context ) {
		final String filePath = getPreferredMediaPath( context ) + subFolderName + "/" + rd.reportOId + "/.{" + rd.outputId + "}";
		final File f = new File( filePath );
		if ( ( f.exists() ) && f.isDirectory() ) {
			deleteDirectory( f );
		}
		f.mkdirs();
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * The folder is just "<media>/.evtato/<subFolderName>", so every call deletes and recreates
	 * that whole subfolder, including anything earlier calls put there.
	 */
	public static File getDirectoryPath( DataSetDataResponseBean dataSetDataDef, String subFolderName, Context context ) {
		final String filePath = getPreferredMediaPath( context ) + subFolderName;
		final File f = new File( filePath );
		if ( f.exists() && f.isDirectory() ) {
			deleteDirectory( f );
		}
		f.mkdirs();
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * Same layout as the saved-report overload, except that the reportOId fills both levels, as in
	 * ".evtato/exec/12/.{12}".
	 */
	public static File getDirectoryPath( ExecReportDefResponseBean rd, String subFolderName, Context context ) {
		final String filePath = getPreferredMediaPath( context ) + subFolderName + "/" + rd.reportOId + "/.{" + rd.reportOId + "}";
		final File f = new File( filePath );
		if ( ( f.exists() ) && f.isDirectory() ) {
			deleteDirectory( f );
		}
		f.mkdirs();
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	public static String getPreferredMediaPath( Context context ) {
		String basePath;
		final String state = Environment.getExternalStorageState();
		if ( Build.VERSION.SDK_INT >= 11 ) {
			// On API 11 and later the external app folder is chosen only when the internal files
			// partition holds at most 100,000,000 bytes in total and external storage is mounted:
			// a 64,000,000-byte partition with media mounted goes external, while a 4 GB partition
			// stays internal. Older platforms go external whenever media is mounted.
			if ( ( context.getFilesDir().getTotalSpace() <= 100000000 ) && state.equals( Environment.MEDIA_MOUNTED ) ) {
				basePath = FileUtils.getPreferredExternalMediaPath( context );
			} else {
				basePath = context.getFilesDir().getAbsolutePath();
			}
		} else if ( state.equals( Environment.MEDIA_MOUNTED ) ) {
			basePath = FileUtils.getPreferredExternalMediaPath( context );
		} else {
			basePath = context.getFilesDir().getAbsolutePath();
		}
		// The result always ends in "/.evtato/". Callers that append "/name" therefore get a
		// double slash, which File tolerates.
		basePath += "/.evtato/";

		return basePath;
	}

	public static String getPreferredExternalMediaPath( Context context ) {
		// Relies on the app-specific external folder; no mount check is made here, so callers such
		// as getPreferredMediaPath check the state first.
		return context.getExternalFilesDir( null ).getAbsolutePath();
	}

	/**
	 * Creates the folder if needed and then an empty ".nomedia" marker, which tells Android's
	 * media scanner to skip the folder. createNewFile just returns false when the marker already
	 * exists, so calling this repeatedly is harmless.
	 */
	private static void createNoMediaFile( String filePath ) {
		try {
			( new File( filePath ) ).mkdirs();
			( new File( filePath + "/.nomedia" ) ).createNewFile();
		} catch ( final IOException e ) {
			e.printStackTrace();
		}
	}

	private static void setFileReadable( File f ) {
		try {
			f.setReadable( true, true );
		} catch ( final NoSuchMethodError ex ) {
			// setReadable is not available on older platforms
		}
	}

	/**
	 * This method will Create directory if not exists and returns folder for IPF file.
	 * 
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForIPF( Context context ) {
		// Unlike the report getters, the shared folder getters keep existing contents and only
		// create the folder when it is missing.
		final String filePath = getPreferredMediaPath( context ) + "/ipf_files";
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for ARL files.
	 * 
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForARL( Context context ) {
        // Same create-if-missing steps as the IPF folder, under "arl_files".
        String filePath = getPreferredMediaPath(context) + "/arl_files";
        final File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        setFileReadable(f);
        createNoMediaFile(filePath);
        return f;
    }

	/**
	 * This method will Create directory if not exists and returns folder for ARL screenshots.
	 * 
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryForScreenShots( Context context ) {
		// Same create-if-missing steps, under "arl_screenshots".
		final String filePath = getPreferredMediaPath( context ) + "/arl_screenshots";
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for Cube files.
	 * 
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathCube( Context context ) {
		// Delegates with an empty user name, which resolves to the shared "cube_files" root.
		return getDirectoryPathCube( context, "" );
	}

	/**
	 * A null or empty userName keeps the shared root; otherwise each user gets
	 * "cube_files/<userName>", so cube files are split by user only when a name is passed.
	 */
	public static File getDirectoryPathCube( Context context, String userName ) {
		String filePath = getPreferredMediaPath( context ) + "/cube_files";
		if ( !TextUtils.isEmpty( userName ) ) {
			filePath += "/" + userName;
		}
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * Lives under the per-server root, and, unlike most getters here, creates no ".nomedia"
	 * marker.
	 */
	public static File getDirectoryNameForPresetObject( ServerInfo serverInfo, Context context ) {
		String filePath = getServerFilesPath( serverInfo, context ) + "/xtdPresets";
		File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for Report files.
	 * 
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathReports( Context context ) {
		// Shared "report_files" folder; getDefaultReportDefFilePath builds report state file names
		// inside it.
		final String filePath = getPreferredMediaPath( context ) + "/report_files";
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for FMT Files.
	 * 
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForFMTFiles( ServerInfo serverInfo, Context context ) {
		// Per-server folder, so format templates from different servers stay apart.
		final String filePath = getServerFilesPath( serverInfo, context ) + "/templates/formats";
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for color platte Files.
	 *
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForColorPalette( ServerInfo serverInfo, Context context ) {
		// Per-server folder for shared chart templates such as colour palettes.
		final String filePath = getServerFilesPath( serverInfo, context ) + "/templates/charts/common";
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * Runs in three steps: log the folders under the server's geojson folder, unpack every archive
	 * found in its "zipfiles/" subfolder, then log the text of each file in "zipfiles/extracted/".
	 * The paths carry trailing slashes because unpackZip and printFiles join names by plain
	 * concatenation.
	 */
	public static void extractGeoJSONFiles( ServerInfo serverInfo, Context context ){
		String geoJsonFolderPath = getServerFilesPath( serverInfo, context ) + "/templates/map/geojson/";
		File geoJsonFolder = new File(geoJsonFolderPath);
		String[] folders = geoJsonFolder.list();
		for (String folder : folders){
			Log.d("GEOJSON", "Parent Folder : Folders -->"+folder);
		}

		String zipfilesPath = geoJsonFolderPath + "zipfiles/";
		File folder = new File(zipfilesPath);
		String[] zipFiles = folder.list();
		for (String file: zipFiles){
			Log.i("GEOJSON", "Unzipping: "+file);
			// unpackZip reports subfolders, including "extracted" itself from an earlier run, as
			// successes without touching them.
			boolean success = unpackZip(zipfilesPath, file);
			boolean unzipped = success;
			Log.i("GEOJSON", "Unzipped: "+file+" : "+unzipped);
		}

		printFiles(zipfilesPath);

		String extractedFolderPath = geoJsonFolderPath + "zipfiles/extracted/";
		File extractedFolder = new File(extractedFolderPath);
		if(extractedFolder.exists()){
			String[] extractedfiles = extractedFolder.list();
			for(String fileName : extractedfiles){
				// Read or log failures for one extracted file are swallowed, so the loop moves on
				// to the next file.
				try {
					File f = new File(extractedFolder, fileName);
					StringBuilder text = new StringBuilder();
					BufferedReader br = new BufferedReader(new FileReader(f));
					String line;

					while ((line = br.readLine()) != null) {
						text.append(line);
						text.append('\n');
					}
					br.close();
					Log.d("GEOJSON : "+f.getName(), text.toString());
				} catch (Exception e){

				}
			}
		}
	}

	/**
	 * path must end with a separator, since the archive and the "extracted" folder are both built
	 * by concatenation. A directory entry in "zipfiles/" returns true without any work. Entries
	 * land in "<path>extracted/"; an IOException returns false, possibly after some entries were
	 * already written.
	 */
	private static boolean unpackZip(String path, String zipname){
		InputStream is;
		ZipInputStream zis;
		try
		{
			File file = new File(path + zipname);
			boolean unzip;

			if(file.isDirectory()){
				unzip = true;
			} else {
				String filename;
				is = new FileInputStream(path + zipname);
				zis = new ZipInputStream(new BufferedInputStream(is));
				ZipEntry ze;
				byte[] buffer = new byte[1024];
				int count;

				File folder = new File(path + "extracted");
				// mkdir creates a single level, which is enough because path itself already exists
				// as the folder listed by the caller.
				if (!folder.exists()) folder.mkdir();

				while ((ze = zis.getNextEntry()) != null)
				{
					filename = ze.getName();
					Log.d("GEOJSON", "unpackZip: FILE : " + filename);

					// Need to create directories if not exists, or
					// it will generate an Exception...
					if (ze.isDirectory()) {
						File fmd = new File(path + "extracted/" + filename);
						// Directory entries are checked against the target the same way as files,
						// so a name such as "../x/" creates nothing outside "extracted".
						if (!isInsideFolder(folder, fmd)) {
							Log.w("GEOJSON", "unpackZip: skipping entry outside target folder : " + filename);
							continue;
						}
						fmd.mkdirs();
						continue;
					}

					File outFile = new File(path + "extracted/" + filename);
					if (!isInsideFolder(folder, outFile)) {
						Log.w("GEOJSON", "unpackZip: skipping entry outside target folder : " + filename);
						continue;
					}

					// FileOutputStream truncates a file left by an earlier run, so re-extracting
					// overwrites rather than appends.
					FileOutputStream fout = new FileOutputStream(outFile);

					// Copies the current entry in chunks of up to 1024 bytes until read returns -1
					// at the end of that entry.
					while ((count = zis.read(buffer)) != -1)
					{
						fout.write(buffer, 0, count);
					}

					fout.close();
					zis.closeEntry();
				}

				zis.close();
				unzip = true;
			}


			return unzip;
		} catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links before comparing. With base
	 * "/a/extracted", an entry "../x" resolves to "/a/x" and is rejected; appending the separator
	 * also stops "/a/extractedX" from passing as a child, while the base itself is accepted.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String basePath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * folderPath is joined to each name without a separator, so it should end in "/" for the
	 * logged paths to read correctly. A missing folder logs only the heading.
	 */
	public static void printFiles(String folderPath){
		Log.d("FILE","Printing for Parent : "+folderPath);
		File folder1 = new File(folderPath);
		if(folder1.exists()){
			String[] list1 = folder1.list();
			for(String file : list1){
				Log.d("FILE","Files : "+folderPath+file);
			}
		}
	}

	/**
	 * This method will Create directory if not exists and returns folder for IMT file.
	 *
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForIMTFile( ServerInfo serverInfo, Context context ) {
		// Per-server folder for shared map templates.
		final String filePath = getServerFilesPath( serverInfo, context ) + "/templates/map/common";
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		Log.d("FILE", "getDirectoryPathForIMTFile: "+f.getAbsolutePath());
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for GeoJSON files.
	 *
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForGeoJsonFile( ServerInfo serverInfo, Context context ) {
		// Same folder that extractGeoJSONFiles scans, without the trailing slash.
		final String filePath = getServerFilesPath( serverInfo, context ) + "/templates/map/geojson";
		Log.d( "FILE", "FILE PATH GEOJSON: " + filePath );
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		Log.d("GEOJSONS", "getDirectoryPathForGeoFile: "+f.getAbsolutePath());
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * This method will Create directory if not exists and returns folder for GIS conf files.
	 *
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForGISConfFile( ServerInfo serverInfo, Context context ) {
		// Per-server folder for map configuration files.
		final String filePath = getServerFilesPath( serverInfo, context ) + "/templates/map/conf";
		Log.d( "FILE", "FILE PATH GISCONF: " + filePath );
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}
	
	/**
	 * This method will Create directory if not exists and returns folder for OLAP ICT conf files.
	 *
	 * @param context
	 * @return File object of directory
	 */
	public static File getDirectoryPathForOlapIctConfFile( ServerInfo serverInfo, Context context ) {
		// Creates the folder that readOLAPICTConf later reads chart config files from.
		final String filePath = getServerFilesPath( serverInfo, context ) + OLAP_ICT_PATH;
		Log.d( "FILE", "FILE PATH OLAP CONF: " + filePath );
		final File f = new File( filePath );
		if ( !f.exists() ) {
			f.mkdirs();
		}
		setFileReadable( f );
		createNoMediaFile( filePath );
		return f;
	}

	/**
	 * The per-server root is "<media>/.evtato/server/<name>". It has no trailing slash, so
	 * suffixes must start with "/".
	 */
	public static String getServerFilesPath( ServerInfo serverInfoInstance, Context context ) {
		return getPreferredMediaPath( context ) + "server/" + serverInfoInstance.getNameForDBOperation();
	}

	public static String getAdhocFilterFilePath( BaseEntity entity ) {
		// Returns only a name made from the entity's unique id, with no folder, so callers decide
		// where it lives.
		return entity.getUniqueId() + "_filter_temp";
	}

	public static String getAdhocSortFilePath( BaseEntity entity ) {
		return entity.getUniqueId() + "_sort_temp";
	}

	/**
	 * Always uses external app storage, not getPreferredMediaPath, so attachments stay external
	 * even when other files are kept internally. The returned string has no trailing separator.
	 */
	public static String getattachmentTempDir( Context context ) {
		String mTempDirectory;
		mTempDirectory = FileUtils.getPreferredExternalMediaPath( context ) + File.separator + ".evtato"
				+ File.separator + "temp" + File.separator + "attachment";
		final File tempDirectory = new File( mTempDirectory );
		if ( !tempDirectory.exists() ) {
			tempDirectory.mkdirs();
		}
		return mTempDirectory;
	}

	/**
	 * Returns the absolute path of the written file, or null when the file cannot be created or
	 * written. An existing file of the same name is overwritten, since the output stream truncates
	 * it.
	 */
	public static String writeFile( byte[] data, File dir, String filename ) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			File file = new File( dir, filename );
			file.createNewFile();
			fos = new FileOutputStream( file );
			bos = new BufferedOutputStream( fos );
			bos.write( data );
			bos.flush();
			bos.close();
			return file.getAbsolutePath();
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unzips an archive held in memory straight into dir and returns the folder's absolute path,
	 * or null on any exception, after which some entries may already have been written. mkdir
	 * creates only the last level, so dir's parent must already exist.
	 */
	public static String writeGeoJsonFile( byte[] data, File dir){
		if(!dir.exists()) {
			dir.mkdir();
		}

		try {

			int count;

			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new ByteArrayInputStream(data)));
			ZipEntry ze;
			String filename;
			byte[] buffer = new byte[1024];

			while ((ze = zis.getNextEntry()) != null)
			{
				filename = ze.getName();
				Log.d("GEOJSON", "unpackZip: PATH : " + dir);
				Log.d("GEOJSON", "unpackZip: FILE : " + filename);

				if(ze.isDirectory()){
					File zipfolder = new File(dir.getAbsolutePath()+"/"+filename);
					// Entries whose canonical path leaves dir are skipped with a warning, as in
					// unpackZip.
					if (!isInsideFolder(dir, zipfolder)) {
						Log.w("GEOJSON", "unpackZip: skipping entry outside target folder : " + filename);
						continue;
					}
					zipfolder.mkdirs();
					Log.d("GEOJSON", "unpackZip: Zipfolder : " + zipfolder.getAbsolutePath());
					continue;
				}

				Log.d("GEOJSON", "unpackingFile : " + dir+filename);

				File unzippedFile = new File(dir.getAbsolutePath()+"/"+filename);
				if (!isInsideFolder(dir, unzippedFile)) {
					Log.w("GEOJSON", "unpackZip: skipping entry outside target folder : " + filename);
					continue;
				}
				unzippedFile.createNewFile();

				FileOutputStream fout = new FileOutputStream(unzippedFile);

				while ((count = zis.read(buffer)) != -1)
				{
					fout.write(buffer, 0, count);
				}

				fout.close();
				zis.closeEntry();
			}

			zis.close();
			return new File(dir.getAbsolutePath()).getAbsolutePath();
		} catch ( Exception e ){
			Log.e("FIELUTILS", "writeGeoJsonFile: ", e);
			return null;
		}
	}

	/**
	 * @param orlData ORLData
	 * @param dashboardId
	 * @param context
	 * @return String(file path) of ORL file
	 */
	public static String saveORL( ORLData orlData, long dashboardId, Context context ) {
		// The layout is serialized by ParcelHelper and written to the shared cube folder under a
		// name derived from the dashboard id, so saving again for the same dashboard replaces the
		// earlier file. The result is writeFile's path, or null on failure.
		byte[] data = ParcelHelper.getSerializedBean( orlData );
		return writeFile( data, getDirectoryPathCube( context ), COUtil.getDashboardOLAPLayoutTempFileName( dashboardId ) );
	}

	public static ORLData readORL( String filePath ) {
		// An empty path and a missing file both give null rather than an exception, the same
		// result as a read failure.
		if ( TextUtils.isEmpty( filePath ) ) {
			return null;
		}
		File file = new File( filePath );
		if ( !file.exists() ) {
			return null;
		}
		// Sizes the buffer from the file length, cast to int, and reads the whole file in one call
		// before handing the bytes to ParcelHelper.
		int size = (int) file.length();
		byte[] bytes = new byte[ size ];
		BufferedInputStream buf = null;
		try {
			buf = new BufferedInputStream( new FileInputStream( file ) );
			buf.read( bytes, 0, bytes.length );
			buf.close();
			return (ORLData) ParcelHelper.getDefaultResponseBean( bytes, ORLData.class );
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getDefaultReportDefFilePath( String reportName, Context context ) {
		// Creates the "report_files" folder as a side effect; report "sales" maps to
		// "report_files/sales_reportState.rs".
		return new File( getDirectoryPathReports( context ).getAbsolutePath(), reportName + "_reportState.rs" )
				.getAbsolutePath();
	}

	/**
	 * Failures for individual folders are logged and skipped, so one bad folder does not stop the rest. A
	 * folder may therefore be left under the old password.
	 */
	public static void encryptReportFiles( String newPassword, String oldPassword ) {
		for( String reportPath : ReportDBHelper.getAllSavedReportFileFolderList() ) {
			try {
				EncryptUtil.encryptFolder( reportPath, newPassword, oldPassword );
			} catch ( Exception e ) {
				Log.e( TAG, "encryptReportFiles: failed for " + reportPath, e );
			}
		}
	}

	/**
	 * Mirrors encryptReportFiles: each saved report folder is passed to EncryptUtil.decryptFolder
	 * on its own, and a failure is logged without stopping the loop.
	 */
	public static void decryptReportFiles( String newPassword, String oldPassword ) {
		for( String reportPath : ReportDBHelper.getAllSavedReportFileFolderList() ) {
			try {
				EncryptUtil.decryptFolder( reportPath, newPassword, oldPassword );
			} catch ( Exception e ) {
				Log.e( TAG, "decryptReportFiles: failed for " + reportPath, e );
			}
		}
	}

	/**
	 * The old permanent folder is removed before the rename, since renaming onto an existing
	 * non-empty directory fails. When permanentPath does not exist, deleteDirectory just returns
	 * false and the rename proceeds.
	 */
	public static void makeFolderPermanent( String tempPath, String permanentPath ) {
		deleteDirectory( new File( permanentPath ) );
		new File( tempPath ).renameTo( new File( permanentPath ) );
	}

	public static String getLeafFolderName( String folderPath ) {

		// Only backslashes split the path: "maps\\europe\\de" gives "de", while forward slashes
		// stay inside the leaf. split drops trailing empty parts, so "a\\b\\" also gives "b"; a
		// string made only of backslashes splits into nothing and is returned whole.
		String fileName = folderPath.replaceAll( Pattern.quote( "\\" ), "\\\\" );
		String[] splitByBackSlash = fileName.split( "\\\\" );
		String folderName;
		if ( splitByBackSlash.length != 0 ) {
			folderName = splitByBackSlash[ splitByBackSlash.length - 1 ];
			Log.d( "IMT", "handleString: Last folder name" + folderName );
			return folderName;
		} else {
			return fileName;
		}
	}
	
	/**
	 * Returns null when the chart type has no config file name, when the report entity or file is
	 * missing, or when parsing fails. The pivot flag is only logged.
	 */
	public static OlapICT readOLAPICT( AnalyzeBean.ChartType chartType, Context context, long reportEntityId ) {
		String fileName = getFileNameByChartType( chartType );
		OlapICT ict = null;
		if ( !TextUtils.isEmpty( fileName ) ) {
			Log.d( TAG, "fileName for olap ict" + fileName );
			ict = readOLAPICTConf( context, reportEntityId, fileName );
		}
		if( ict != null ) {
			Log.d( TAG, "doPivoting" + ict.getCommonSettingsMap().doUsePivotingForXTD() );	
		}
		
		return ict;
	}
	
	/**
	 * Matches on enum names and covers seven chart types; every other type, and null, gives null,
	 * so no config is loaded. For example, HORIZONTAL_BAR maps to "column.ict" and TREND to
	 * "line.ict".
	 */
	private static String getFileNameByChartType( AnalyzeBean.ChartType chartType ) {
		Log.e( TAG, "chartType::" + ( chartType != null ? chartType.name() : null ) );
		if ( chartType != null ) {
			if ( AnalyzeBean.ChartType.COMPARISION.name().equals( chartType.name() ) ) {
				return "bar.ict";
			} else if ( AnalyzeBean.ChartType.HORIZONTAL_BAR.name().equals( chartType.name() ) ) {
				return "column.ict";
			} else if ( AnalyzeBean.ChartType.SCATTER.name().equals( chartType.name() ) ) {
				return "scatter.ict";
			} else if ( AnalyzeBean.ChartType.TREND.name().equals( chartType.name() ) ) {
				return "line.ict";
			} else if ( AnalyzeBean.ChartType.CURVE.name().equals( chartType.name() ) ) {
				return "curve.ict";
			} else if ( AnalyzeBean.ChartType.CURVE_AREA.name().equals( chartType.name() ) ) {
				return "curve_area.ict";
			} else if ( AnalyzeBean.ChartType.AREA.name().equals( chartType.name() ) ) {
				return "area.ict";
			}
		}
		return null;
	}
	
	/**
	 * The server comes from the report entity's server key, so each report reads the ".ict" files
	 * stored under its own server's folder. The file is parsed as JSON into OlapICT with Gson; any
	 * read or parse error is logged and gives null.
	 */
	private static OlapICT readOLAPICTConf( Context context, long entityId, String fileName ) {

		Log.d( TAG, "readOLAPICTConf::" + entityId );
		BaseEntity entity = IALUtils.getEntity( entityId, EntityType.REPORT );
		if ( entity == null ) {
			Log.d( TAG, "readOLAPICTConf::" + entityId );
			return null;
		}
		String filePath = getServerFilesPath( EvtatoAndroidApp.getInstance().getConfigurationInfo()
				.getServerInfo( entity.getServerKey() ), context ) + OLAP_ICT_PATH;

		File file = new File( filePath + "/" + fileName );
		if ( file.exists() ) {
			try {
				Gson gson = new Gson();
				JsonReader jsonReader = new JsonReader( new FileReader( file ) );
				return gson.fromJson( jsonReader, OlapICT.class );
			} catch ( Exception e ) {
				Log.e( "OlapICT", "readOlapICTConf: ", e );
			}
		}
		return null;
	}
}
