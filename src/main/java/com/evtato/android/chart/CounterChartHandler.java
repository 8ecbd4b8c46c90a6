/*
 * Renders a chart as a vertical list of counters, one row per visible measure showing its caption
 * and its value at one dimension position. A spinner lists the formatted dimension values, and
 * choosing one rebuilds the list for that position. A data refresh first lets the base class
 * refresh, then rebuilds the spinner, then shows the first position. A height change triggers that
 * refresh, and each row's height is recomputed on bind so the rows share the list's height.
 */
package com.evtato.android.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.ChartMeasureBean;
import com.evtato.android.enums.MaximizeMode;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CounterChartHandler extends BaseCounterChartHandler {

	private static final int	SELECT_NONE	= 0;

	/**
	 * Minimum row height in pixels, read from a dimension resource; rows are never bound shorter
	 * than this.
	 */
	public final int			MIN_COUUNTER_HEIGHT;

	int[]						colorSeries;

	private TextView txtCounterXValue;

	private Spinner mSpnCounterXValue;

	/**
	 * Last height seen in onChartSizeChanged, compared so a refresh runs only when the height
	 * really changes.
	 */
	private int					chartHeight;

	private LayoutInflater		inflater;

	private int					marginTopBottom;

	private float				minHeight;

	private int					margin;

	private RecyclerView.Adapter	mAdapter;

	private RecyclerView counterContainer;

	public CounterChartHandler(Context context, AnalyzeBean anBean, MaximizeMode maximizeMode) {
		super(context, anBean, maximizeMode);
		MIN_COUUNTER_HEIGHT = (int) getResources().getDimension(R.dimen.counter_chart_min_size);
		colorSeries = getMultiSeriesColor();
	}

	@Override
	public View createChartView() {
		// Views are inflated and looked up only once; later calls return the same chartView, and
		// the fields set here must exist before refreshChartData runs.
		if (chartView == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			chartView = inflater.inflate(R.layout.counter_chart_layout, null, false);
			mSpnCounterXValue=(Spinner) chartView.findViewById(R.id.spnCounterXValue);
			txtCounterXValue=(TextView) chartView.findViewById(R.id.txtCounterXValue);

			Resources resources = getResources();
			minHeight = resources.getDimension(R.dimen.counter_height);
			margin = (int) resources.getDimension(R.dimen.counter_margin);

			counterContainer = (RecyclerView) chartView.findViewById(R.id.counterParent);
			// Tells RecyclerView that adapter content changes do not alter its own size.
			counterContainer.setHasFixedSize(true);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			counterContainer.setLayoutManager(linearLayoutManager);
		}
		return chartView;
	}
	/**
	 * The counter view has no header, axes or animation, so this override and the others like it
	 * below do nothing.
	 */
	@Override
	public void enableHeader(boolean isEnable) {
		return;
	}

	@Override
	public void animate(int duration) {
		return;
	}

	@Override
	protected void showXLabels(boolean isEnable) {
		return;
	}

	@Override
	protected void showXAxis(boolean isEnable) {
		return;
	}

	@Override
	protected void showPrimaryYLabels(boolean isEnable) {
		return;
	}

	@Override
	protected void showPrimaryYAxis(boolean isEnable) {
		return;
	}

	@Override
	protected void showSecondaryYLabels(boolean isEnable) {
		return;
	}

	@Override
	public void resetChartSetting() {
		return;
	}

	@Override
	protected void showSecondaryYAxis(boolean isEnable) {
		return;
	}

	@Override
	protected void performHighlightIfRequired(AnalyzeBean myAnalyzeBean) {
		return;
	}

	@Override
	protected void refreshChartData() {
		super.refreshChartData();
		setXLabels();
		// Starts at the first dimension position, matching the spinner selection set in
		// setXLabels.
		setCounterAdapter(SELECT_NONE);
	}
	@Override
	public void showHeader(boolean isEnable) {
		return;
	}

	@Override
	protected void setChartAttributes(Rect myRect) {
		return;
	}

	/**
	 * A new adapter is built on every selection instead of updating the existing one, so the rows
	 * are always rebound against the current container height.
	 */
	private void setCounterAdapter(int selectedIndex) {

		ArrayList<CounterEntry> listData = prepareDataSet(selectedIndex);
		mAdapter = new CounterListAdapter(listData);
		counterContainer.setAdapter(mAdapter);
	}

	@Override
	public void onChartSizeChanged(Rect oldSizeRect) {
		int oldHeight = chartHeight;
		if (oldHeight != oldSizeRect.height()) {
			chartHeight = oldSizeRect.height();
			refreshChartData();
		}
	}

	/**
	 * Rows follow the insertion order of the measure map, and invisible measures are skipped. A
	 * measure whose value list is null or has no entry at selectedIndex still gets a row with an
	 * empty value.
	 */
	private ArrayList<CounterEntry> prepareDataSet(int selectedIndex) {
		ArrayList<CounterEntry> listData = new ArrayList<CounterEntry>();
		LinkedHashMap<String, ChartMeasureBean> myMeasureMap = analyzeBean.getMeasuresBeanMap();
		for (String key : myMeasureMap.keySet()) {
			ChartMeasureBean bean = myMeasureMap.get(key);

			if (bean.isVisible()) {
				String caption = bean.columnCaption;
				ArrayList<Double> measureData = bean.getValueList(analyzeBean);
				String value = "";
				if (measureData != null && measureData.size() > selectedIndex) {
					// An empty or null column format falls back to the plain Double text, for
					// example "1234.5".
					if (!TextUtils.isEmpty(bean.getColumnFormat())) {
						value = EvtatoUtils.formatDecimal(measureData.get(selectedIndex), bean.getColumnFormat());
					} else {
						value = String.valueOf(measureData.get(selectedIndex));
					}
				}
				CounterEntry etry = new CounterEntry(caption, value, 0, 0);
				// Every row uses the first series color, so all counter values share one color.
				etry.setTextColor(colorSeries[0]);
				listData.add(etry);
			}
		}
		return listData;
	}

	class CounterListAdapter extends RecyclerView.Adapter<CounterListAdapter.ViewHolder> {
		private ArrayList<CounterEntry> mDataset;

		// Provide a reference to the views for each data item
		public class ViewHolder extends RecyclerView.ViewHolder {
			public AppCompatTextView counterCaption;
			public AppCompatTextView counterValue;
			private final View mainView;

			public ViewHolder(View mainView) {
				super(mainView);
				this.mainView = mainView;
				counterCaption = (AppCompatTextView) mainView.findViewById(R.id.txtViewCaption);
				counterValue = (AppCompatTextView) mainView.findViewById(R.id.txtViewValue);
			}
		}

		public void setDataset(ArrayList<CounterEntry> mDataset) {
			this.mDataset = mDataset;
		}

		public CounterListAdapter(ArrayList<CounterEntry> myDataset) {
			mDataset = myDataset;
		}

		// Create new views (invoked by the layout manager)
		@Override
		public CounterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
		                                                        int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_list_item_layout, parent, false);
			return new ViewHolder(v);
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// - get element from your dataset at this position
			// - replace the contents of the view with that element

			int paretLayoutHeight = counterContainer.getHeight();
			int paretLayoutWidth = counterContainer.getWidth();
			// Rows split the container height evenly; for example 600 px over 4 rows gives 150 px,
			// and if the minimum were 200 px each row would be 200 px and the list would scroll.
			int itemHeight = paretLayoutHeight / getItemCount();
			CounterEntry counterEntry = mDataset.get(position);

			if (itemHeight < MIN_COUUNTER_HEIGHT)
				itemHeight = MIN_COUUNTER_HEIGHT;

			// Each row spans the full container width and gets the computed height.
			RecyclerView.LayoutParams rvParams = new RecyclerView.LayoutParams(paretLayoutWidth, itemHeight);
			holder.mainView.setLayoutParams(rvParams);
			holder.counterCaption.setText(counterEntry.getMeasureName());

			holder.counterValue.setText(counterEntry.getMeasureValue());
			holder.counterValue.setTextColor(counterEntry.getTextColor());
		}

		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public int getItemCount() {
			return mDataset.size();
		}
	}

	private void setXLabels() {
		// Each dimension value is passed through the date formatter before being shown, so spinner
		// positions line up one-to-one with the measure value lists used by prepareDataSet.
		List<String> spinneterData = new ArrayList<String>();
		for (String dimValue : analyzeBean.getDimensionValues()) {
			dimValue = EvtatoUtils.formatForDate(analyzeBean, dimValue);
			spinneterData.add(dimValue);
		}

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, spinneterData);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCounterXValue.setAdapter(spinnerArrayAdapter);
		// With no dimension values the spinner is hidden and the dimension title is left
		// unchanged.
		if (spinneterData.size() > 0) {
			mSpnCounterXValue.setSelection(SELECT_NONE);
			mSpnCounterXValue.setVisibility(View.VISIBLE);
			txtCounterXValue.setText(analyzeBean.getDimensionTitle());

		} else {
			mSpnCounterXValue.setVisibility(View.GONE);
		}

		// The listener is set after the initial selection; choosing a position rebuilds the
		// counter list for that position.
		mSpnCounterXValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setCounterAdapter(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

}
