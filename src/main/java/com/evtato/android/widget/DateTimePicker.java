/*
 * Shows a dialog for picking a date and, when the format's pattern has a time letter, a time. It
 * can instead pick a relative option (current, month-start or year-start date) with a plus or
 * minus day offset. Callers supply the format and starting value through setCalander, a parameter
 * bean for validation, a listener and display flags before showing it. onCreateView builds the
 * option and offset spinners, onViewCreated wires a ViewPager whose adapter creates the pickers,
 * and onStart seeds them from the shared Calendar. Picker callbacks write into that Calendar and
 * refresh the header; Done validates it and passes it on, and getSelectedValue turns the state
 * into a string.
 */
package com.evtato.android.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.paramview.DateParamValidations;
import com.evtato.android.paramview.DateTimeChangeListener;
import com.evtato.util.InfoMessagesToast;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends DialogFragment
{

	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Single Calendar holding the selection; picker listeners change it in place and Done hands
	 * this same object to the listener.
	 */
	private Calendar instance = Calendar.getInstance();
	private Spinner dateOptionSelector;
	private Spinner operatorSelector;
	private LinearLayout dateOptionSelectorContainer;
	private DateParamValidations validation;
	private boolean showDoneLayout = false;
	private LinearLayout btnDoneLayout;
	private String title = "";
	private TextView txtTitle;
	private View rootView;
	private DateTimeChangeListener mDateTimeChangeListener;
	/**
	 * Used both to render the header text and, through its pattern, to decide whether a time page
	 * exists.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
	private View paramDialogHeader;
	private EditText daysET;
	private int dialogWidth;
	/**
	 * Screen position given by setLocationOnScreen and passed to EvtatoUtils.setDialogAttributes
	 * when the window is built; null if never set.
	 */
	private int[] location;
	/**
	 * Index into the " + ", " - " adapter built in onCreateView, so 0 means plus and 1 minus.
	 */
	private int plusMinusOperarorIndex;
	private int days;
	/**
	 * Index into date_selection_values: 0 is an explicit date, 1 to 3 a relative option.
	 */
	private int type;
	private static boolean isLargeScreen;
	/**
	 * Bounds computed once in onCreate; relative options pin the picker around one of the first
	 * three, and option 0 restores the range given by the last two.
	 */
	long currentDateInMillis;
	long monthStartDateInMillis;
	long yearStartDateInMillis;
	long minDateInMillis;
	long maxDateInMillis;
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Local calendar, only used to compute the date bounds
		Calendar instance = Calendar.getInstance();
		currentDateInMillis = instance.getTimeInMillis();
		// Setting day 1 moves the same calendar to the first of this month while keeping the time
		// of day, so setting month 0 next yields January 1 of this year.
		instance.set(Calendar.DATE, 1);
		monthStartDateInMillis = instance.getTimeInMillis();
		instance.set(Calendar.MONTH, 0);
		yearStartDateInMillis = instance.getTimeInMillis();
		// set(year, month, day) also keeps the time of day; months are zero-based, so 0 is January
		// and 11 is December.
		instance.set(1900, 0, 1);
		minDateInMillis = instance.getTimeInMillis();
		instance.set(2100, 11, 31);
		maxDateInMillis = instance.getTimeInMillis();
		isLargeScreen = false;
		super.onCreate(savedInstanceState);
		// The dialog spans the full width; onCreateDialog passes this to setDialogAttributes.
		dialogWidth = LayoutParams.MATCH_PARENT;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// This local shadows the rootView field, which stays null until onViewCreated; the
		// listeners below capture the local.
		final View rootView;
		rootView = inflater.inflate(R.layout.date_time_picker, container, false);
		paramDialogHeader = rootView.findViewById(R.id.param_dialog_header);
		
		operatorSelector = (Spinner) rootView.findViewById(R.id.plus_minus_option_spinner);
		operatorSelector.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the index is kept; getSelectedValue reads the label from the adapter at
				// this index.
				plusMinusOperarorIndex = position;
				
			}

			@Override public void onNothingSelected(AdapterView<?> parent){}
		});
		@SuppressWarnings("unchecked") ArrayAdapter<String> adpater = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item_large, Arrays.asList(" + ", " - "));
		adpater.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_large);
		operatorSelector.setAdapter(adpater);
		// Restores an operator and day count set through setSelectionOperator and setSelectionDays
		// before the view existed; days defaults to 0.
		operatorSelector.setSelection(plusMinusOperarorIndex);
		daysET = (EditText) rootView.findViewById(R.id.plus_minus_option_edit_text);
		daysET.setText(String.valueOf(days));
		
		dateOptionSelector = (Spinner) rootView.findViewById(R.id.dateOptionSelector);
		dateOptionSelectorContainer = (LinearLayout) rootView.findViewById(R.id.current_date_selection_container);
		@SuppressWarnings("unchecked")ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, date_selection_values);
		arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		dateOptionSelector.setAdapter(arrayAdapter);
		// Restores a type set earlier through setSelectionType.
		dateOptionSelector.setSelection(type);
		dateOptionSelector.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				type = position;
				// Explicit date: reopens the full range and puts 0 back into a blank offset box;
				// the offset row is hidden because getSelectedValue ignores it for type 0.
				if(position == 0){
					datePicker.setMaxDate(maxDateInMillis);
					datePicker.setMinDate(minDateInMillis);
					if(daysET.getText().toString().trim().equals("")){
						daysET.setText("0");
					}
					rootView.findViewById(R.id.days_selector).setVisibility(View.GONE);
				}else{
					// Relative options lock the date picker to the target day and reveal the
					// offset row. This relies on datePicker, which the ViewPagerAdapter creates in
					// onViewCreated.
					updateSelectedDate(position);
					rootView.findViewById(R.id.days_selector).setVisibility(View.VISIBLE);					
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		
		txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
		// The header is made visible only for a non-empty title.
		if(!TextUtils.isEmpty(title))
		{
			paramDialogHeader.setVisibility(View.VISIBLE);
			txtTitle.setText(title);
		}
		btnDoneLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
		if(showDoneLayout)
		{
			btnDoneLayout.setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.seperator).setVisibility(View.GONE);
		// Tapping the selection area or either summary text opens the option spinner;
		// onViewCreated later replaces the handlers on dateTV and timeTV when a pager is present.
		OnClickListener dateOptionsClickListener = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dateOptionSelector.performClick();
				
			}
		};
		rootView.findViewById(R.id.selectionLayout).setOnClickListener(dateOptionsClickListener);
		rootView.findViewById(R.id.dateTV).setOnClickListener(dateOptionsClickListener);
		rootView.findViewById(R.id.timeTV).setOnClickListener(dateOptionsClickListener);
		return rootView;
	
	}
	/**
	 * Position 1 targets now, 2 the month start and 3 the year start; e.g. position 2 gives a
	 * window around the first of this month at the time of day onCreate ran.
	 */
	private void updateSelectedDate(int position){
		long maxdateinMillis = currentDateInMillis;
		switch (position)
		{
			case 2:
				maxdateinMillis = monthStartDateInMillis;
				break;
			case 3:
				maxdateinMillis = yearStartDateInMillis;
				break;
		}
		// Both bounds pin the picker to one day. Max is the target plus one second and min is the
		// target minus one second. For "current date" the
		// target is the moment onCreate ran; for month and year start it is the first of that
		// month or of January.
		datePicker.setMaxDate(maxdateinMillis+1000);
		datePicker.setMinDate(maxdateinMillis-1000);
	}
	private boolean isLargScreen()
	{
		return isLargeScreen;
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window dialogWindow = dialog.getWindow();
		// requestFeature is only accepted before content is put in the window, so the title bar is
		// removed here, before the fragment adds its view.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		EvtatoUtils.setDialogAttributes(dialogWindow, location, dialogWidth, LayoutParams.WRAP_CONTENT);
		return dialog;
	}
	
	@Override
	public void onStart()
	{
		// The pickers are seeded from instance on each start, so a value given to setCalander
		// before showing appears in them.
		initDatePicker(datePicker);
		
		if(isTimeFieldExist())
		{
			initTimePicker(timePicker);
		}
		else
		{
			timePicker.setVisibility(View.GONE);
		}
		super.onStart();
	}

	private boolean isTimeFieldExist()
	{
		String pattern = simpleDateFormat.toPattern();
		// Any hour, am/pm or minute letter counts as a time; e.g. "dd/MM/yyyy HH:mm" gives true
		// and "dd/MM/yyyy" false, since uppercase M is month.
		return pattern.contains("H") || pattern.contains("K") || pattern.contains("a") || pattern.contains("h") || pattern.contains("k") || pattern.contains("m");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Stored so updateTitle and the click handler can find child views later.
		rootView = view;
		btnDoneLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// All tab setup, and the creation of both pickers through the adapter, happens only when
		// the layout has a pager.
		if(pager != null)
		{
			pager.setAdapter(new ViewPagerAdapter());
			
			pager.setOnPageChangeListener(new OnPageChangeListener()
			{
				
				@Override
				public void onPageSelected(int position)
				{
					// Highlights the label of the page now shown and dims the other.
					TextView datetv = (TextView) rootView.findViewById(R.id.dateSpac);
					TextView timetv = (TextView) rootView.findViewById(R.id.timeSpac);
					int textColor = EvtatoUtils.getPrimaryTextColor(getActivity());
					if(position == 0)
					{
						datetv.setTextColor(textColor);
						timetv.setTextColor(EvtatoUtils.getDisableTextColor(getContext()));
					}
					else
					{
						datetv.setTextColor(EvtatoUtils.getDisableTextColor(getContext()));
						timetv.setTextColor(textColor);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
					View tabHost = rootView.findViewById(android.R.id.tabhost);
					int mWidth = tabHost.getMeasuredWidth ();
					// Each tab is half the tab host's width; e.g. host and root both 600px,
					// position 0 and 300px scrolled gives 600*300/1200 + 0 = 150px of padding.
					// Multiplying first keeps integer division from dropping to zero.
					int nMargin = mWidth * positionOffsetPixels / (2 * rootView.getMeasuredWidth())	+ position * (mWidth / 2);
					View tabStrip = rootView.findViewById(R.id.slideIndecator);
					((View) tabStrip.getParent()).setPadding(nMargin, 0, 0, 0);
				}
				
				@Override
				public void onPageScrollStateChanged(int state)
				{
					
				}
			});
			pager.setCurrentItem(0);
			
			TextView dateTextView = (TextView)rootView.findViewById(R.id.dateSpac);
			TextView timeTextView = (TextView)rootView.findViewById(R.id.timeSpac);
			
			dateTextView.setOnClickListener(clickListerner);
			// Without a time part, the time label is hidden and gets no handler.
			if(!isTimeFieldExist())
			{
				timeTextView.setVisibility(View.GONE);
			}
			else
			{
				timeTextView.setOnClickListener(clickListerner);
			}
			
			View tabHost = rootView.findViewById(android.R.id.tabhost);
			// Measured now so its width is known before the first layout pass and can size the
			// slide indicator.
			tabHost.measure (LayoutParams.MATCH_PARENT, 0);
			int mTabWidth = tabHost.getMeasuredWidth ();
			
			TextView dateTV = (TextView) rootView.findViewById(R.id.dateTV);
			if(dateTV != null)
			{
				dateTV.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						pager.setCurrentItem(0);
					}
				});
			}
			// With no time page, the tab bar is hidden and the indicator gets zero width.
			if(!isTimeFieldExist())
			{
				tabHost.setVisibility(View.GONE);
				rootView.findViewById(R.id.slideIndecator).getLayoutParams().width = 0;
			}
			else
			{
				rootView.findViewById(R.id.slideIndecator).getLayoutParams().width = mTabWidth;
				TextView timeTV = (TextView) rootView.findViewById(R.id.timeTV);
				if(timeTV != null)
				{
					timeTV.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							pager.setCurrentItem(1);
						}
					});
				}
			}
		}
		// Both buttons are wired whatever showDoneLayout says; that flag only controls whether
		// their layout is visible.
		Button doneButton = (Button) rootView.findViewById(R.id.doneButton);
		Button cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
		doneButton.setOnClickListener(clickListerner);
		cancelButton.setOnClickListener(clickListerner);
		// Fills the header from instance before any picker change happens.
		updateTitle();
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Shared handler for the tab labels and the Done and Cancel buttons, chosen by view id.
	 */
	private OnClickListener clickListerner = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.dateSpac)
			{
				((ViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(0);
			}
			else if(v.getId() == R.id.timeSpac)
			{
				((ViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(1);
			}
			else if(v.getId() == R.id.doneButton)
			{
				// Done does nothing without a listener. Otherwise the selection is checked against
				// the parameter bean, and the dialog closes only when it passes; a failure shows
				// the error's description in a toast.
				if(mDateTimeChangeListener != null)
				{
					if(validate(instance.getTime()))
					{
						mDateTimeChangeListener.onDateTimeChanged(instance);
						getDialog().dismiss();
					}
					else
					{
						InfoMessagesToast.showMessage(getActivity(), getError().getDiscription());
					}
				}
			}
			else if(v.getId() == R.id.cancelButton)
			{
				// Cancel notifies any listener and closes the dialog either way.
				if(mDateTimeChangeListener != null)
				{
					mDateTimeChangeListener.onDialogCanceled();
				}
				getDialog().dismiss();
			}
		}
	};
	
	/**
	 * Building this adapter creates fresh pickers and stores them in the fragment's fields, which
	 * onStart then initialises.
	 */
	public class ViewPagerAdapter extends PagerAdapter
	{
		public ViewPagerAdapter()
		{
			datePicker = new DatePicker(getActivity());
			// Only the spinner form of the date picker is shown, not the calendar view.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
			{
				datePicker.setCalendarViewShown(false);
			}
			timePicker = new TimePicker(getActivity());
		}
		
		@Override
		public Object instantiateItem(View container, int position)
		{
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setGravity(Gravity.CENTER);
			if (position == 0)
			{
				// A view can have only one parent, so a picker still attached to an earlier page
				// layout is not added again and the new layout stays empty.
				if(datePicker.getParent() == null)
				{
					layout.addView(datePicker, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
			}
			else if (position == 1)
			{
				if(timePicker.getParent() == null)
				{
					layout.addView(timePicker);
				}
			}
			ViewPager vpage = (ViewPager) container;
			vpage.addView(layout, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			return layout;
		}

	
	
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			ViewPager vpage = (ViewPager) container;
			vpage.removeView((View) object);
			
		}
	
		@Override
		public int getCount()
		{
			// The time page exists only when the format carries a time.
			return isTimeFieldExist() ? 2 : 1;
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == (View) object;
		}
	
		@Override
		public Parcelable saveState()
		{
			return null;
		}
		
	}
	
	private void initTimePicker(TimePicker timePicker)
	{
		// HOUR_OF_DAY is the 0–23 field, matching the hour the time picker reports back.
		timePicker.setCurrentHour(instance.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(instance.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener()
		{

			@Override
			public void onTimeChanged(TimePicker view, int hours, int minutes)
			{
				// Writes the change into the shared calendar, then refreshes the header text.
				instance.set(Calendar.HOUR_OF_DAY, hours);
				instance.set(Calendar.MINUTE, minutes);
				updateTitle();
			}
			
		});
	}
	private void initDatePicker(DatePicker datePicker)
	{
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.init(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener()
		{
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				instance.set(Calendar.YEAR, year);
				instance.set(Calendar.MONTH, monthOfYear);
				instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateTitle();
			}
		});
	}
	
	/**
	 * Read in onCreateView and updateTitle, so it must be set before the view is created to show
	 * the buttons.
	 */
	public void setShowDoneLayout(boolean showDoneLayout)
	{
		this.showDoneLayout = showDoneLayout;
	}
	
	public void setLocationOnScreen(int[] location)
	{
		this.location = location;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		setLayoutOritntation(newConfig);
	}
	
	private void setLayoutOritntation(Configuration newConfig)
	{
	}
	private void updateTitle()
	{
		// setCalander can store a null format; a default SimpleDateFormat is used then.
		if(simpleDateFormat == null)
		{
			simpleDateFormat = new SimpleDateFormat();
		}
		String formatedDate = simpleDateFormat.format(instance.getTime());
		if(!TextUtils.isEmpty(formatedDate))
		{
			TextView dateTV = (TextView) rootView.findViewById(R.id.dateTV);
			// Text before the first space goes to dateTV. Everything from that space on, including
			// the space, goes to timeTV. With no space the whole text is the date, and timeTV
			// keeps its previous text.
			if(formatedDate.contains(" "))
			{
				final String  date = formatedDate.split(" ")[0];
				dateTV.setText(date);
			}
			else
			{
				dateTV.setText(formatedDate);
			}
			
			TextView timeTV = (TextView) rootView.findViewById(R.id.timeTV);
			if(formatedDate.split(" ").length > 1)
			{
				final String  time = formatedDate.substring(formatedDate.indexOf(" "));
				timeTV.setText(time);
			}
			
		}
		// With no Done buttons on a large screen, each change is pushed to the listener at once
		// instead of waiting for Done.
		if(!showDoneLayout  && isLargeScreen)
		{
			if(mDateTimeChangeListener != null)
			{
				mDateTimeChangeListener.onDateTimeChanged(instance);
			}
		}
	}
	
	/**
	 * Returns the live calendar, not a copy.
	 */
	private Calendar getSelectedDate()
	{
		return instance;
	}

	/**
	 * Only the millisecond value is copied into the fragment's own calendar, so later picks leave
	 * the caller's object unchanged; a null value keeps the current time.
	 */
	public void setCalander(Calendar paramValue, SimpleDateFormat simpleDateFormat)
	{
		this.simpleDateFormat = simpleDateFormat;
		if(paramValue != null)
		{
			instance.setTimeInMillis(paramValue.getTimeInMillis());
		}
	}

	public void setmDateTimeChangeListener(
			DateTimeChangeListener mDateTimeChangeListener) {
		this.mDateTimeChangeListener = mDateTimeChangeListener;
	}

	
	/**
	 * Must be called before Done, since validate and getError both go through this object.
	 */
	public void setParamBean(PFParamBean paramBean)
	{
		validation = new DateParamValidations(paramBean);
	}
	
	public boolean validate(Date selectedDate)
	{
		return validation.validate(selectedDate);
	}
	
	public EldeLioError getError()
	{
		return validation.getError();
	}
	/**
	 * Order matches the type index, and getSelectedValue emits these names.
	 */
	public final static ArrayList<String> date_selection_values = new ArrayList<String>(Arrays.asList("SELECT_DATE", "CURRENT_DATE", "MONTH_START_DATE", "YEAR_START_DATE"));
	/**
	 * For type 0, returns the selection in the set format. Otherwise it returns the option name
	 * plus, when the offset box is non-blank, the operator label and day count; e.g. type 2,
	 * minus, "5" gives "MONTH_START_DATE - 5". Before the view exists, only the name is returned.
	 */
	public String getSelectedValue()
	{
		String additional_op = "";
		 if(type == 0)
		 {	
			 Date time = instance.getTime();
			 return simpleDateFormat.format(time);
		 }else if(rootView != null){
				if(!daysET.getText().toString().trim().equals("")){
					additional_op = operatorSelector.getAdapter().getItem(plusMinusOperarorIndex)+daysET.getText().toString().trim();
				}
		 } 
		 
		
		return date_selection_values.get(type)+additional_op;
	}
	
	public int getSelectionType() {
		return type;
	}
	
	/**
	 * When the spinner exists, selecting on it also runs its listener, which updates the date
	 * bounds.
	 */
	public void setSelectionType(int type) {
		this.type = type;
		if(dateOptionSelector != null)
			dateOptionSelector.setSelection(type);
	}

	/**
	 * Stored for onCreateView when the view doesn't exist yet; otherwise applied to the spinner at
	 * once.
	 */
	public void setSelectionOperator(int plusMinusOperarorIndex) {
		this.plusMinusOperarorIndex = plusMinusOperarorIndex;
		if(operatorSelector != null)
			operatorSelector.setSelection(plusMinusOperarorIndex);
	}
	
	/**
	 * Shown in the offset box, directly or when onCreateView builds it.
	 */
	public void setSelectionDays(int days) {
		this.days = days;
		if(daysET != null)
			daysET.setText(String.valueOf(days));
	}
}
