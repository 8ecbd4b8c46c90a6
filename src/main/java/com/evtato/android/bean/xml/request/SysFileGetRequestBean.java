/*
 * Builds a GET request for the SYSTEMFILE dataset, with one SYSTEMFILES entry inside FILES for
 * each requested file type. Each type takes one of three shapes: named GEO_JSON files, a fixed
 * olap folder for chart templates, or a FOLDERS element driven by the root and subfolder settings.
 * The GIS version file also names gisConf.json. When binary data is requested, every entry is
 * marked for binary transfer and the request reports itself as chunked.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SysFileGetRequestBean extends BaseRequestBean {
	/**
	 * These are defaults for the FOLDERS attributes. Only the third constructor replaces
	 * includeSubFolder and includeRoot, and the SELECTED and FALSE pair is used only for chart
	 * templates.
	 */
	String includeSubFolder = "ALL";
	String includeSubFolderSelected = "SELECTED";
	String includeRoot = "TRUE";
	String notIncludeRoot = "FALSE";
	String[] fileType, files;

	private boolean useBinaryData;

	public SysFileGetRequestBean(Context context, String[] fileType, String[] files, boolean useBinaryData) {
		super(context);
		this.fileType = fileType;
		this.files = files;
		this.useBinaryData = useBinaryData;
	}

	/**
	 * This constructor leaves files null, so a GEO_JSON type falls through to the generic FOLDERS
	 * branch instead of naming files.
	 */
	public SysFileGetRequestBean(Context context, String[] fileType, boolean useBinaryData) {
		super(context);
		this.fileType = fileType;
		this.useBinaryData = useBinaryData;
	}

	public SysFileGetRequestBean(Context context, String[] fileType,
			String includeSubFolder, String includeRoot, boolean useBinaryData) {
		super(context);
		this.fileType = fileType;
		this.includeSubFolder = includeSubFolder;
		this.includeRoot = includeRoot;
		this.useBinaryData = useBinaryData;
	}

	@Override
	public String isChuncked() {
		if (useBinaryData) {
			return "TRUE";
		}
		return super.isChuncked();
	}

	@Override
	protected void generateDataXML(XmlSerializer xmlSerializer) throws IOException {

		xmlSerializer.startTag(null, "FILES");
		// fileType and each of its entries must be non-null, because the loop iterates the array
		// and calls equals on each type; an empty array yields an empty FILES element.
		for (String type : fileType) {
			xmlSerializer.startTag(null, "SYSTEMFILES");
			addAttribute(xmlSerializer, "TYPE", type);

			// The serializer only accepts attributes before any child tag, which is why TYPE and
			// TRANSFER_MODE are written before the nested elements.
			if (useBinaryData) {
				addAttribute(xmlSerializer, "TRANSFER_MODE", "BINARY");
			}

			if (type.equals("GEO_JSON") && files != null) {
				for (String file: files) {
					xmlSerializer.startTag(null, "SYSTEMFILE");
					addCDATA(xmlSerializer, "NAME", file);
					xmlSerializer.startTag(null, "PATH");
					xmlSerializer.endTag(null, "PATH");
					xmlSerializer.endTag(null, "SYSTEMFILE");
				}
			} else if(type.equals(AMCHART_JAVASCRIPT_TEMPLATE)){
				xmlSerializer.startTag(null, "FOLDERS");
				addAttribute(xmlSerializer, "INCLUDEROOT", notIncludeRoot);
				addAttribute(xmlSerializer, "INCLUDESUBFOLDERS", includeSubFolderSelected);
				addCDATA(xmlSerializer, "FOLDER", "olap");
				xmlSerializer.endTag(null, "FOLDERS");
			} else{
				if (type.equals("GIS_VERSION_FILE")) {
					xmlSerializer.startTag(null, "SYSTEMFILE");
					addCDATA(xmlSerializer, "NAME", "gisConf.json");
					xmlSerializer.endTag(null, "SYSTEMFILE");
				}
				xmlSerializer.startTag(null, "FOLDERS");
				addAttribute(xmlSerializer, "INCLUDESUBFOLDERS", includeSubFolder);
				addAttribute(xmlSerializer, "INCLUDEROOT", includeRoot);
				xmlSerializer.endTag(null, "FOLDERS");
			}
			xmlSerializer.endTag(null, "SYSTEMFILES");
		}

		xmlSerializer.endTag(null, "FILES");
	}

	public static final String AMCHART_JAVASCRIPT_TEMPLATE = "AMCHART_JAVASCRIPT_TEMPLATE";

	@Override
	public String getDATASETTYPE() {
		return "SYSTEMFILE";
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}

}
