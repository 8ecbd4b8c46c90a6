/*
 * Shows a horizontal gallery of saved-view snapshots for one entity, read from the Saved_Views
 * table, lets the user rename each snapshot, and opens the chosen one in an analysis or browse
 * screen. The inner ImageAdapter loads rows category by category into a bean list and appends each
 * display name to the activity's displayNames list in the same step, so index i of both lists
 * refers to the same view. Gallery selection and the name field share selectedItemPosition:
 * selecting an item sets it, and typing writes into displayNames at that index. Edited names reach
 * the database only through updateSavedViewName, which runs before closing, going back, opening an
 * item or saving instance state.
 */
package com.evtato.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.SavedViewsBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.SavedViewsSchema;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.android.widget.WidgetGalleryView;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.SavedViewsUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SavedViewsActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Bundle key under which the selected gallery position survives recreation.
	 */
	public static final String KEY_SAVED_VIEW_INDEX = "key_saved_view_index";
	private ImageAdapter 				galleryImageAdapter;
	/**
	 * Index into both the adapter list and displayNames; stays 0 until the gallery reports a
	 * selection or a saved state is restored.
	 */
	private int 						selectedItemPosition = 0;
	private WidgetGalleryView 			galleryView;
	private int 						imageWidth;
	private int 						imageHeight;
	private EditText 					imageNameEditTextWidget;
	/**
	 * Entity whose saved views are listed; every adapter query filters ENTITY_ID by this value.
	 */
	private long 						savedEntityID;
	private ImageView 					closeButton;
	/**
	 * Names as currently edited, one per adapter item in the same order; compared with each bean's
	 * stored name when saving.
	 */
	private ArrayList<String>           displayNames   = new ArrayList<String>();
    IpfData                             ipfData      ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = this.getIntent().getExtras();
        // The intent must carry this extra as a Long, because it is unboxed into the primitive
        // field.
        savedEntityID = (Long) extras.get("unique_coloumn_id"); 
        ipfData       = (IpfData)extras.get("com.evtato.android.IPF");

		setContentView(R.layout.saved_views);
		// Portrait is locked unless the device runs API 26 while in landscape; only that
		// combination keeps the current orientation. Any exception from the request is logged and
		// creation continues.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				|| Build.VERSION.SDK_INT != 26) {
			try {
				setRequestedOrientation
				(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName(),
						"onActivityCreated: " + e.getMessage());
			}
		}

		setUpUIControls();
		overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Persisting names here means renames are written even when the activity is destroyed
		// without the close button or back key.
		outState.putInt(KEY_SAVED_VIEW_INDEX, selectedItemPosition);
		updateSavedViewName();
		super.onSaveInstanceState(outState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already selected position 0, so the restored index only takes
		// effect when onResume reselects it.
		selectedItemPosition = (savedInstanceState.getInt(KEY_SAVED_VIEW_INDEX));
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Reapplies the selection, covering a position restored in onRestoreInstanceState. The
		// size check keeps displayNames.get from failing when no saved views were found.
		galleryView.setSelection(selectedItemPosition, true);
		if(galleryImageAdapter.savedViewItemList != null && galleryImageAdapter.savedViewItemList.size() > 0)
		  imageNameEditTextWidget.setText(displayNames.get(selectedItemPosition));
		super.onResume();
	}
	
	private void setUpUIControls() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = 0;
		final int screenWidth = getWindowManager().getDefaultDisplay()
				.getWidth();
		final int screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		// On a tablet in landscape the window takes 7/8 of the screen height, otherwise half; for
		// example, an 800-pixel-high phone screen gives a 400-pixel window.
		if (EvtatoUtils.isTabletUIModeAvailable(this)
				&& screenWidth > screenHeight) {
			params.height = screenHeight * 7 / 8;
		} else {
			params.height = screenHeight / 2;
		}
		params.width = screenWidth;
		params.y = (int) this.getResources().getDimension(R.dimen.savedview_top_margin);
		getWindow().setAttributes(params);
		
		// Thumbnail size follows the window height: with a 400-pixel window each image is 200 wide
		// and 266 high (400*2/3, truncated).
		imageWidth = params.height/2;
		imageHeight = (params.height)*2 / 3;
		
	    RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		closeButton = (ImageView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(closeButtonOnClick);
		imageNameEditTextWidget    = (EditText) findViewById(R.id.imageName);
		imageNameEditTextWidget.setMinWidth(imageWidth);
		
		imageNameEditTextWidget.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					
					// Only the right padding is read and reused for left and right, with top and
					// bottom set to zero. It is reapplied after the background change because
					// setting a background resource can replace the view's padding with the
					// drawable's.
					int topPadding    =  v.getPaddingRight();
					v.setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
					v.setPadding(topPadding, 0, topPadding, 0);
					((EditText)v).selectAll();
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, 0);
				}
				else
				{
				    int topPadding    =  v.getPaddingRight();
					v.setBackgroundResource(R.drawable.rounded_edges);
					v.setPadding(topPadding, 0, topPadding, 0);
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
				}
			}
		});
		
		if (EvtatoUtils.isTabletUIModeAvailable(this)) {
			// On tablets, pressing Done on the keyboard ends editing the same way losing focus
			// does, then returns false so the default editor action still runs.
			imageNameEditTextWidget.setOnEditorActionListener(new OnEditorActionListener() {
	
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	
				    if(actionId == EditorInfo.IME_ACTION_DONE) {
				    	InputMethodManager imm = (InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						int topPadding    =  v.getPaddingRight();
						v.setBackgroundResource(R.drawable.rounded_edges);
						v.setPadding(topPadding, 0, topPadding, 0);
						v.clearFocus();
				    }
				    return false;
				}
			});
		}
		
				
				galleryView = new WidgetGalleryView(this);
				galleryImageAdapter = new ImageAdapter(this);
				// Load views of each category in display order
				galleryImageAdapter.fetchImagesFromSavedViewsDBasPerCategory(SavedViewsSchema.CATEGORY_SIMPLE_SAVED_VIEW);
				galleryImageAdapter.fetchImagesFromSavedViewsDBasPerCategory(SavedViewsSchema.CATEGORY_DEFAULT_GRID_VIEW);
				galleryImageAdapter.fetchImagesFromSavedViewsDBasPerCategory(SavedViewsSchema.CATEGORY_DEFAULT_ANALYSE_VIEW);
				// Positions now run through simple saved views first, then default grid views,
				// then default analyse views, and the gallery shows them in that order.
				galleryView.setAdapter(galleryImageAdapter);
				galleryView.setOnItemClickListener(this);
				galleryView.setSpacing((int)this.getResources().getDimension(R.dimen.savedview_image_space));
				galleryView.setSelection(selectedItemPosition, true);
				galleryView.setAnimationDuration(1000);
				RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				relativeParams.addRule(RelativeLayout.BELOW, R.id.snapLayout);
				// -1 is RelativeLayout.TRUE, the value that switches an on/off rule on.
				relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
				mainLayout.addView(galleryView,relativeParams);
				// Lets selection callbacks fire while a fling is still moving, so the name field
				// follows each item passing the centre.
				galleryView.setCallbackDuringFling(true);
			
		
		
		galleryView.setOnItemSelectedListener(new OnItemSelectedListener() {
					
					/* (non-Javadoc)
					 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
					 */
					@Override
					public void onItemSelected(AdapterView<?> viewGroup,
							View view, int position, long id) {
						// Position is updated before setText because setText triggers
						// afterTextChanged, which writes into displayNames at
						// selectedItemPosition; the reverse order would copy the new item's name
						// over the previous item's entry.
						selectedItemPosition = position;
						imageNameEditTextWidget.setText(displayNames.get(position));
					}

					/* (non-Javadoc)
					 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
					 */
					@Override
					public void onNothingSelected(AdapterView<?> viewGroup) {}
				});
		
		imageNameEditTextWidget.addTextChangedListener(new TextWatcher() {
					
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Keeps the edit in memory only; the database is updated later by
						// updateSavedViewName.
						displayNames.set(selectedItemPosition, s.toString());
					}
				});
		
		imageNameEditTextWidget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				imageNameEditTextWidget.setCursorVisible(true);
			}
		});
	}

	private OnClickListener closeButtonOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Saves renames before closing; finish also plays the fade transition.
			updateSavedViewName();
			finish();
		}
	};
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Renames are saved first because getSavedViewDetail finishes this activity.
		updateSavedViewName();
		getSavedViewDetail(position);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A press outside the focused name field ends editing and hides the keyboard; the event is
		// still passed to the superclass.
		if(event.getAction() == MotionEvent.ACTION_DOWN && imageNameEditTextWidget.isFocused()) {
			Rect outRect = new Rect();
			imageNameEditTextWidget.getGlobalVisibleRect(outRect);
			if(!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
				imageNameEditTextWidget.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(imageNameEditTextWidget.getWindowToken(), 0);
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		updateSavedViewName();
		super.onBackPressed();
	}
	
	/**
	 *  Update image name if changed.
	 */
	private void updateSavedViewName() {
		// Writes only names that differ from the bean's current value, and updates the bean first
		// so a second call does not write them again. Relies on displayNames being at least as
		// long as the bean list, which the adapter's loading keeps.
		for(int i=0; i< galleryImageAdapter.savedViewItemList.size(); i++) {
			SavedViewsBean bean = galleryImageAdapter.savedViewItemList.get(i);
			String imageDisplayName    = displayNames.get(i);
			if(!bean.imageDisplayName.equals(imageDisplayName)) {
				bean.imageDisplayName = displayNames.get(i);
				SavedViewsUtil.updateImageDisplayName(bean);
			}
		}
	}

	/**
	 * Queries the Saved_Views table by entity and IMAGE_NAME and opens the
	 * saved view in the analyze or browse screen.
	 */
	private void getSavedViewDetail(int postion) 
	{
		Intent intent       = null;
		// Only the bean's entityId and imageName are used to look up the stored definition.
		SavedViewsBean bean = galleryImageAdapter.getItem(postion);			
		
		if(DBHelper.getInstance().isTableExist("Saved_Views"))
		{
			StringBuffer strBuff = new StringBuffer();
			strBuff.append("ENTITY_ID");
			strBuff.append(" =? ");
			strBuff.append(" AND ");
			strBuff.append("IMAGE_NAME");
			strBuff.append(" =? ");
			
			Cursor cursor = DBHelper.getInstance().queryOnReadableDB("Saved_Views", 
					new String[]{"SETTING_BEAN_INSTANCE",
							     "ANALYSE_BEAN_INSTANCE"}, 
					strBuff.toString(), 
					new String[]{bean.entityId, bean.imageName+""}, 
					null, null, null);
			        // Only the first matching row is read. Its first column holds the serialized
			        // report definition, and the settings bean's query builder is refreshed before
			        // any screen receives that definition.
			        if(cursor != null && cursor.moveToFirst()) {
			    	   if(cursor.getBlob(0)!= null) {
				        bean.adHocReportdef = SavedViewsBean.getAdhocReportDefBeanDeSerializedData(cursor.getBlob(0));
				        DatasetSettingCollectionBean  settingsBean =  bean.adHocReportdef.getSettingsBean();
	    				settingsBean.updateQueryBuilder();
	   
						AnalyzeBean analyzeBean = bean.adHocReportdef.getDefaultAnalyzeBean();
	    				
		    			// A definition with a default analyze bean opens the analysis screen,
		    			// after that bean takes the settings' data table name; otherwise it opens
		    			// the browse screen.
		    			if(analyzeBean != null)
		    			{
		    				analyzeBean.setDataTableName(settingsBean.getDataTableName());
		    			    intent = launchSavedAnalyze(bean.adHocReportdef);
		    			}
		    			else
		    				intent = launchSavedBrowse  (bean.adHocReportdef);
			        }
			    		
				}
				
				if(cursor != null)
					cursor.close();
			
			if(intent != null)
				TestableContextFactory.instance(this).startActivity(intent);
			// When the table exists this activity finishes whether or not a row was found; when
			// the table is missing nothing happens and the gallery stays open.
			finish();
		}
	}
	
	private Intent launchSavedAnalyze(AdhocReportDef twoDReportDef) {

		Intent analyzeIntent = new Intent(this, DatasetAnalyzeActivity.class);
		// The analysis screen gets the entity name as well as the definition; the browse screen
		// gets only the definition.
		analyzeIntent.putExtra("coloumn_name",twoDReportDef.getSettingsBean().getEntityName());
		analyzeIntent.putExtra("report_def_extra", twoDReportDef);
		return analyzeIntent;
		
	}
	
	private Intent launchSavedBrowse(AdhocReportDef twoDReportDef) {

		Intent browseIntent = new Intent(this, BrowseActivity.class);
		browseIntent.putExtra("report_def_extra", twoDReportDef);
		return browseIntent;
	}
	
	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}
	
	
	/**
	 * Adapter backing the gallery; it owns the bean list that displayNames mirrors and caches
	 * decoded thumbnails by position.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;

		private Context mContext;

		private ArrayList<SavedViewsBean> savedViewItemList = new ArrayList<SavedViewsBean>();

		/**
		 * Decoded thumbnails keyed by adapter position, so each image is decoded at most once per
		 * adapter.
		 */
		private HashMap<Integer, Bitmap>  savedImageList    = new HashMap<Integer, Bitmap>();
		
		

		public ImageAdapter(Context context) {
			mContext = context;
		}
		
		
		
		public void fetchImagesFromSavedViewsDBasPerCategory(int imageCategory) {
			
			if(DBHelper.getInstance().isTableExist("Saved_Views"))
			{
				StringBuffer strBuff = new StringBuffer();
				strBuff.append("ENTITY_ID");
				strBuff.append(" =? ");
				
				strBuff.append(" AND ");
				strBuff.append("VIEW_CATEGORY");
				strBuff.append(" =? ");
				
				// Only simple saved views are sorted, by IMAGE_NAME descending; the default views
				// come back in whatever order the database returns.
				if(imageCategory == SavedViewsSchema.CATEGORY_SIMPLE_SAVED_VIEW)
				{
					// The ORDER BY clause is appended to the selection string itself, after the
					// two placeholders.
					strBuff.append(" ORDER BY ");
					strBuff.append("\"");
					strBuff.append("IMAGE_NAME");
					strBuff.append("\"");
					strBuff.append(" DESC ");
				}
				
				
				// The selection arguments bind, in order, the entity ID and the category number,
				// both as text.
				Cursor cursor = DBHelper.getInstance().queryOnReadableDB("Saved_Views", 
						new String[]{"IMAGE_NAME",
								     "IMAGE_RAW_DATA",
								     "IMAGE_DISPLAY_NAME",
								     "ENTITY_ID"}, 
						strBuff.toString(), 
						new String[]{String.valueOf(savedEntityID), imageCategory + ""}, 
						null, null, null);

				if(cursor != null && cursor.moveToFirst()) 
				{
					do
					{
						SavedViewsBean favViewBean = new SavedViewsBean();
						favViewBean.imageName         = cursor.getLong  (0);
						favViewBean.imageRawData      = cursor.getBlob  (1);
						favViewBean.imageDisplayName  = cursor.getString(2);
						favViewBean.entityId          = cursor.getString(3);
						// Name and bean are added together so both lists grow in step; rows from a
						// later call follow those of earlier categories.
						displayNames.add(favViewBean.imageDisplayName);
						savedViewItemList.add(favViewBean);
					}
					while(cursor.moveToNext());
				}
				
				if(cursor != null)
					cursor.close();
			}

		}
		

		public int getCount() {
			return savedViewItemList.size();
		}

		public SavedViewsBean getItem(int position) {
			return savedViewItemList.get(position);
		}

		public long getItemId(int position) {
			// Ids are positions, the same keys the thumbnail cache uses.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			// A recycled view already has its size, background and scale type, so only its bitmap
			// is replaced.
			if (convertView == null) { 
				imageView = new ImageView(mContext);

				imageView.setBackgroundResource(R.drawable.popup_full_bright);

				imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageBitmap(getSavedImage(position));
			// setImageBitmap wraps the bitmap in a BitmapDrawable, which is the type this cast
			// expects.
			BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
			drawable.setAntiAlias(true);
			return imageView;
		}
		
		private Bitmap getSavedImage(int position) {
			// A position missing from the map is decoded once and stored, even when decoding
			// returns null; later calls return the stored value.
			if(!savedImageList.containsKey(position)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDither = false;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inTempStorage = new byte[16*1024];
				// A sample size of 2 halves each dimension: an 800x600 snapshot decodes to
				// 400x300, a quarter of the pixels.
				opt.inSampleSize=2;
				
				Bitmap decodeStream = BitmapFactory.decodeStream(new ByteArrayInputStream(savedViewItemList.get(position).imageRawData), null, opt);
				savedImageList.put(position, decodeStream);
				return decodeStream;
			}
			else {
				return savedImageList.get(position);
			}
		}

		/**
		 * Halves the scale for each step away from the focused item: offset 0 gives 1, offset 1 or
		 * -1 gives 0.5, offset 2 gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ |offset|) */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		/**
		 * Builds a copy of the image with a faded mirror of its bottom quarter beneath it. For a
		 * 400x300 image, rows 225 to 299 are flipped into a 75-pixel strip and the result is
		 * 400x375.
		 */
		public Bitmap getRefelection(Bitmap originalImage) {
			int width = originalImage.getWidth(); 
			int height = originalImage.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);


			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height*3/4, width, height/4, matrix, false);

			// The output is a quarter taller than the original; the original is drawn at the top
			// and the flipped strip 5 pixels below its bottom edge.
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/4), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);
			canvas.drawBitmap(reflectionImage, 0, height + 5, null);

			Paint paint = new Paint();
			LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, 
					bitmapWithReflection.getHeight() + 5, 0x99ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
			// DST_IN keeps the pixels already drawn but scales their alpha by the gradient, fading
			// the reflection from partly opaque at its top to transparent.
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// Draw a rectangle using the paint with our linear gradient
			canvas.drawRect(0, height, width, 
					bitmapWithReflection.getHeight() + 5, paint); 

			if ( originalImage != null && originalImage.isRecycled() ) {
				originalImage.recycle();
			}
			
			if ( reflectionImage != null && reflectionImage.isRecycled() ) {
				reflectionImage.recycle();
			}
			return bitmapWithReflection;
		}

	}

	@Override
	public void finish() {
		// Every path that closes this activity, including the close button and opening a saved
		// view, goes through here and plays the fade animations.
		overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
		super.finish();
	}


}
