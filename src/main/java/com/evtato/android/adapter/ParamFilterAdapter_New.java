/*
 * Binds each row of an editable list of report filter conditions: a field, a criterion operator
 * and one or two values that are typed in, picked as dates, or chosen from a level or prefetch
 * spinner. Each bind first hides every optional input, then configures the criteria and level
 * spinners, then shows the inputs that the field's data type and chosen criterion need, and only
 * then loads the row's stored values into the visible ones. Spinner, text and date listeners write
 * user changes back into the row's SettingFilterItem. They find that row through the position tag
 * placed on each view. The rows can be filtered for a final list, matched against mandatory field
 * names, or serialized to a file.
 */
package com.evtato.android.adapter;

import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.bean.Formatting;
import com.evtato.android.bean.SettingFilterItem;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.PFFieldBean;
import com.evtato.android.sql.ParcelHelper;
import com.evtato.android.widget.EditDate;
import com.evtato.util.FileUtils;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.EvtatoUtils.DataType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Rows are SettingFilterItem objects. A row's criteriaIndex is stored one less than its position
 * in the criteria spinner, whose first entry is the "select criteria" item, and -1 selects that
 * entry.
 */
public class ParamFilterAdapter_New extends FieldListBaseAdapter_New
{
    /**
     * Captured once at construction. It is the default for an unset first date and the initial
     * date offered by the date dialogs.
     */
    long today = System.currentTimeMillis();
    private ArrayAdapter<String> criteriaFilterNumberAdapter;
    /**
     * Operator list for date fields, shown in the criteria spinner.
     */
    private ArrayAdapter<String> criteriaFilterDateAdapter;
    private ArrayAdapter<String> criteriaFilterCharAdapter;
    /**
     * Group-by levels for date criteria, shown in the level spinner. It has no none entry, so a
     * row's summaryLevel is its position here.
     */
    private ArrayAdapter<String> criteriaFilterDateAdaptor;
    /**
     * Row position of the EditDate last pressed. Both date listeners write to this row, so a touch
     * must come before the dialog's result.
     */
    private int currentEditDateAdapterPosition;
    protected ArrayList<String> mMandateFilters;
    private SimpleDateFormat outPutDateFormat;
    private BaseEntity entity;
    private EditDate currentEditDateReferenceForDialog;
    protected ArrayList<?extends SimpleSettingDetailItem> list;

    /**
     * Set as a side effect of getSelectedOperatorAdaptor for the row being bound. It is read by
     * the visibility logic and by setoutPutFormat.
     */
    private DataType dataType;
    protected Context context;
    protected ArrayList<PFFieldBean> pfFieldBeans;
    /**
     * Leaves every field unset. The spinner adapters are only built by the other constructor.
     */
    public ParamFilterAdapter_New(){

    }

    /**
     * Keeps its own references to the rows and fields for the getFilterList and getFields
     * overrides, then builds the criteria adapters from lists supplied by the base class.
     */
    public ParamFilterAdapter_New(Context context, ArrayList<?extends SimpleSettingDetailItem> list,
                                  ArrayList<PFFieldBean>  parametricFilterList, int maxNoOfAllowedFilters)
    {
        super(context, list, parametricFilterList, maxNoOfAllowedFilters);
        this.list = list;
        this.pfFieldBeans=parametricFilterList;
        this.context = context;
        setSettingFilterAdaptor();
    }

    @Override
    ArrayList<?extends SimpleSettingDetailItem> getFilterList() {
        return list;
    }

    @Override
    ArrayList<PFFieldBean> getFields() {
        return pfFieldBeans;
    }

    /**
     * Setting adaptor for Number, Text, Date fields
     */
    private void setSettingFilterAdaptor()
    {
        // The same prompt string becomes the leading none entry of each criteria adapter.
        String strNoneItem = context.getResources().getString(R.string.SelectCriteria);
        criteriaNoneAdaptor = new ArrayAdapterWithNoneItem(context, new ArrayList<String>(),strNoneItem);

        criteriaFilterNumberAdapter = new ArrayAdapterWithNoneItem(context, criteriaFilterNumber,strNoneItem);
        criteriaFilterDateAdapter = new ArrayAdapterWithNoneItem(context, criteriaFilterDate,strNoneItem);
        criteriaFilterCharAdapter = new ArrayAdapterWithNoneItem(context, criteriaFilterChar,strNoneItem);
        criteriaFilterDateAdaptor = new ArrayAdapterWithoutNoneItem(context,criteriaGroupByDate);
    }

    @Override
    protected <T extends SimpleSettingDetailItem> T getBlankListItem() {
        return (T) new SettingFilterItem();
    }
    /**
     * The order below matters. The criteria spinner setup refreshes dataType for this row's field
     * before the visibility code reads it, and values are loaded last because those helpers only
     * fill inputs that are visible.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <T extends SimpleSettingDetailItem> void fillLayout(final int pos,
                                                                  final View view, final Object currentFilterOrGroup){
        final EditText et1 = (EditText) view.findViewById(R.id.setting_value1);
        final EditText et2 = (EditText) view.findViewById(R.id.setting_value2);

        final EditDate date1 = (EditDate) view.findViewById(R.id.setting_date1);
        final EditDate date2 = (EditDate) view.findViewById(R.id.setting_date2);

        final Spinner criteriaSpinner = (Spinner) view.findViewById(R.id.spinner_criteria);
        final Spinner filterSpinner = (Spinner) view.findViewById(R.id.spinner_level);
        final Spinner prefetchSpinner = (Spinner) view.findViewById(R.id.spinner_prefetch);

        resetViews(et1, et2, date1, date2, filterSpinner, prefetchSpinner);
        // Views are recycled between rows, so listeners read the row from these tags at event time
        // instead of capturing pos.
        date1.setTag(pos);
        date2.setTag(pos);
        final SettingFilterItem item = (SettingFilterItem) getItem(pos);

        applyCriteriaItemSettings(criteriaSpinner, et1, item,pos);
        applyFilterDateItemSettings(filterSpinner, item, pos);

        getFilterLevelSpinnerVisibiltiy(et1, et2, date1, date2, criteriaSpinner, filterSpinner, prefetchSpinner,
                item.criteriaIndex, item.fieldNameIndex);
        performEnterValueItemSettings(et1, et2, item, pos);
        performEnterDateItemSettings(date1, date2, item, pos);
    }

    /**
     * Loads stored dates only into the pickers the visibility step made visible. The listener is
     * cleared while the stored date is set and reattached afterwards, so it is only in place for
     * later changes.
     */
    private void performEnterDateItemSettings(EditDate date1, EditDate date2, SettingFilterItem item, int pos) {

        if (date1.getVisibility() == View.VISIBLE) {
            date1.setFormatter(dateFormatter);
            date1.setInitialDialogDate(today);
            date1.setOnDateSetListener(null);

            // An unset first date (-1) is replaced by today and stored back into the row. The
            // second date has no such default.
            if(item.filterDate1 == -1)
                item.filterDate1 = today;

            date1.setDate(new LocalDate(item.filterDate1));

            date1.setOnDateSetListener(dateSetListener1);
            date1.setOnTouchListener(editDateOnTouchListener);
        }

        if (date2.getVisibility() == View.VISIBLE) {
            date2.setFormatter(dateFormatter);
            date2.setInitialDialogDate(today);
            date2.setOnDateSetListener(null);
            date2.setDate(new LocalDate(item.filterDate2));
            date2.setOnDateSetListener(dateSetListener2);
            date2.setOnTouchListener(editDateOnTouchListener);
        }
    }

    /**
     * Reads the operator text at criteriaIndex + 1 to skip the none entry; for example
     * criteriaIndex 2 reads adapter item 3. It returns without showing anything when no field type
     * has been resolved or the text is null. A None data type matches no case, so all inputs stay
     * hidden.
     */
    private void getFilterLevelSpinnerVisibiltiy(final EditText et1, final EditText et2, EditDate date1,
                                                 EditDate date2, final Spinner criteriaSpinner, final Spinner filterSpinner,
                                                  final Spinner prefetchSpinner, int selectedIndexForFieldType,
                                                 int selectedIndexForField) {
        final String criteriaText = (String) criteriaSpinner.getAdapter().
                getItem(selectedIndexForFieldType + 1);

        if(dataType==null)
            return;
        if(criteriaText==null)
            return;
        switch (dataType)
        {
            case NUMBER: handleNumberTypeFieldVisibilty(et1, et2, criteriaText); break;
            case CHAR :  handleCharTypeFieldVisibility(et1, prefetchSpinner, criteriaText, selectedIndexForField); break;
            case DATE:  handleDateTypeFieldVisibility(et1, et2, date1, date2,filterSpinner,
                    prefetchSpinner,criteriaText, selectedIndexForField);
                        break;
        }
    }

    /**
     * Position tags are set before setText. A watcher already attached to a recycled view
     * therefore writes the loaded text back into the row being bound, not the row it showed
     * before.
     */
    private void performEnterValueItemSettings(final EditText et1, final EditText et2, final SettingFilterItem item,
                                               int pos) {
        et1.setTag(pos);
        et2.setTag(pos);
        if (et1.getVisibility() == View.VISIBLE) {
            et1.setText(item.filterValue1);
            // The key_0 marker keeps the first field at one watcher however often the view is
            // rebound. The watcher finds its row through the position tag.
            if(et1.getTag(R.id.key_0) == null) {
                TextWatcherWithPosition textWatcher = new TextWatcherWithPosition();
                textWatcher.setEditText(et1);
                textWatcher.isFirstField = true;
                et1.addTextChangedListener(textWatcher);
                et1.setTag(R.id.key_0, "Added");
            }
        }

        if (et2.getVisibility() == View.VISIBLE) {
            et2.setText(item.filterValue2);
            TextWatcherWithPosition textWatcher = new TextWatcherWithPosition();
            textWatcher.setEditText(et2);
            textWatcher.isFirstField = false;
            et2.addTextChangedListener(textWatcher);
        }

    }

    /**
     * "Is" or "Is Not" shows the prefetch spinner only when getPreFetchValues is true for the
     * field; otherwise those operators fall to the free-text case. Blank tests need no value, so
     * only the keyboard is hidden.
     */
    private void handleCharTypeFieldVisibility(EditText et1, Spinner prefetchSpinner, String criteriaText,
                                               int index) {
        if ((criteriaText.equals("Is") || criteriaText.equals("Is Not")) && getPreFetchValues(index)) {
            prefetchSpinner.setVisibility(View.VISIBLE);
            hideSoftKeyboard(et1);
        }else if(criteriaText.equals("Is") || criteriaText.equals("Is Not")
                || criteriaText.equals("Starts With") || criteriaText.equals("Ends With")
                || criteriaText.equals("Contains"))
        {
            et1.setInputType(InputType.TYPE_CLASS_TEXT);
            et1.setVisibility(View.VISIBLE);
        }else if(criteriaText.equals("Is Blank")||
                criteriaText.equals("Is Not Blank"))
        {
            hideSoftKeyboard(et1);
        }
    }

    /**
     * For example "Between" shows both date pickers, "In This" shows only the level spinner, and
     * "Is In Last" or "Is In Next" show a signed decimal count plus the level spinner. The
     * keyboard is hidden first and focus moves to the first date picker in every case.
     */
    private void handleDateTypeFieldVisibility(EditText et1, EditText et2, EditDate date1, EditDate date2,
                                               Spinner filterSpinner, Spinner prefetchSpinner,
                                               String criteriaText, int index) {
        hideSoftKeyboard(et1);
        if((criteriaText.equals("Is") || criteriaText.equals("Is Not")) && getPreFetchValues(index)){
            prefetchSpinner.setVisibility(View.VISIBLE);
        }
        else if( criteriaText.equals("Is") || criteriaText.equals("Above") ||
                criteriaText.equals("Below") || criteriaText.equals("Atmost")||
                criteriaText.equals("Atleast") || criteriaText.equals("Is Not") ){
            date1.setVisibility(View.VISIBLE);
        }
        else if( criteriaText.equals("Between") ){
            date1.setVisibility(View.VISIBLE);
            date2.setVisibility(View.VISIBLE);

        }
        else if( criteriaText.equals("In This") ){
            filterSpinner.setVisibility(View.VISIBLE);
        }
        else if( criteriaText.equals("Is In Last") ||
                criteriaText.equals("Is In Next") ){
            et1.setVisibility(View.VISIBLE);
            et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            filterSpinner.setVisibility(View.VISIBLE);
        }
        date1.requestFocus();
    }

    /**
     * Single-value operators show one signed decimal field, and "Between" shows two. Any other
     * operator leaves both hidden.
     */
    private void handleNumberTypeFieldVisibilty(EditText et1, EditText et2, String criteriaText) {
        if (criteriaText.equals("Is") ||
                criteriaText.equals("Above") ||
                criteriaText.equals("Below") ||
                criteriaText.equals("Atmost") ||
                criteriaText.equals("Atleast") ||
                criteriaText.equals("Is Not") ){
            et1.setVisibility(View.VISIBLE);
            et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        }
        else if (criteriaText.equals("Between")){
            et1.setVisibility(View.VISIBLE);
            et2.setVisibility(View.VISIBLE);
            et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * The listener is detached while the adapter and stored selection are applied, then
     * reattached, so it is only in place for later changes.
     */
    private void applyFilterDateItemSettings(Spinner filterSpinner,
                                             final SettingFilterItem item, int pos) {
        filterSpinner.setOnItemSelectedListener(null);
        filterSpinner.setAdapter(criteriaFilterDateAdaptor);
        filterSpinner.setSelection(item.summaryLevel, false);
        filterSpinner.setTag(pos);
        setOnItemSelectedListenerForWithoutNoneItem(filterSpinner);
        filterSpinner.setOnTouchListener(filterSpinnerOnTouchListener);
    }

    /**
     * The adapter depends on the row's field type, and selection is offset by one for the leading
     * none entry.
     */
    private void applyCriteriaItemSettings(Spinner criteriaSpinner,
                                           final EditText et1, final SettingFilterItem item, int pos) {
        criteriaSpinner.setOnItemSelectedListener(null);
        criteriaSpinner.setAdapter(getSelectedOperatorAdaptor(item.fieldNameIndex));
        criteriaSpinner.setSelection(item.criteriaIndex+1, false);
        criteriaSpinner.setTag(pos);
        setOnItemSelectedListener(criteriaSpinner);
        criteriaSpinner.setOnTouchListener(filterSpinnerOnTouchListener);
        criteriaSpinner.setPrompt(context.getResources().getString(R.string.SelectCriteria));
    }

    /**
     * Spinners are identified by view id and the row by the spinner's tag. Criteria and level
     * changes are handled fully here and return true without calling the base class. Field and
     * prefetch changes fall through to it.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean onSpinnerItemSelected(final Spinner spinner, final int pos) {
        final int pos_index = (Integer) spinner.getTag();
        final SettingFilterItem item = (SettingFilterItem) getItem(pos_index);
        final int id = spinner.getId();

        if (id == R.id.spinner_fields) {
            // A new field invalidates any typed value, and the refresh rebinds the row with its
            // new operator list.
            item.filterValue1 = "";
            notifyDataSetChanged();
        } else if (id == R.id.spinner_criteria) {
            item.criteriaIndex = pos;
            // These criteria constants must stay in step with the order of the date criteria list
            // in the base adapter.
            if(item.criteriaIndex==Constants.FILTER_CRITERIA_IS_IN_THIS)
            {
                // For "In This" the server value for the current level becomes the first value.
                item.filterValue1 = EvtatoUtils.getServerValueForDateFilter(item.summaryLevel);
            }
            if(item.criteriaIndex==Constants.FILTER_CRITERIA_IS_IN_LAST || item.criteriaIndex==Constants.FILTER_CRITERIA_IS_IN_NEXT)
            {
                item.filterValue1 = EvtatoUtils.getServerValueForDateFilter(item.summaryLevel);
                // The second value comes from the level spinner in the same row
                ViewGroup parent = (ViewGroup) spinner.getParent();
                ViewGroup parentviewgroup = (ViewGroup) parent.getParent();
                Spinner level_spinner = (Spinner) parentviewgroup.findViewById(R.id.spinner_level);
                if(level_spinner!=null)
                {
                    int level_index = level_spinner.getSelectedItemPosition();
                    if(level_index!=-1)
                        item.filterValue2 = EvtatoUtils.getServerValueForDateFilter(level_index);
                }
            }
            notifyDataSetChanged();
            return true;
        }else if (id == R.id.spinner_level) {
            // The level goes into the first value for "In This" and into the second value for
            // every other criterion.
            item.summaryLevel = pos;
            if(item.criteriaIndex==Constants.FILTER_CRITERIA_IS_IN_THIS)
            {
                item.filterValue1 = EvtatoUtils.getServerValueForDateFilter(item.summaryLevel);
            }else
            {
                item.filterValue2 = EvtatoUtils.getServerValueForDateFilter(item.summaryLevel);
            }
            return true;
        }
        else if (id == R.id.spinner_prefetch) {

            // Prefetch adapters carry a leading none entry, so the row's entry is at pos + 1.
            // Choosing the none entry clears the first value.
            Object obj = spinner.getAdapter().getItem(pos+1);

            if (obj instanceof Cursor) {
                Cursor cursor = (Cursor) spinner.getAdapter().getItem(pos + 1);
            } else if (obj instanceof String) {
                if (CursorAdapterWithNoneItem.noneItem.equals((String) obj)) {
                    item.filterValue1 = null;
                } else {
                    item.filterValue1 = (String) obj;
                }
            }
            ((CursorAdapter) spinner.getAdapter()).notifyDataSetChanged();
        }
        return super.onSpinnerItemSelected(spinner, pos);
    }


    /**
     * Returns the row to a state with every optional input hidden and typed as plain text. Without
     * this, a recycled view would keep inputs shown for a previous row.
     */
    private void resetViews(EditText et1, EditText et2, EditDate date1, EditDate date2, Spinner filterSpinner,
                            Spinner prefetchSpinner) {
        et1.setVisibility(View.GONE);
        et2.setVisibility(View.GONE);
        et1.setInputType(InputType.TYPE_CLASS_TEXT);
        et2.setInputType(InputType.TYPE_CLASS_TEXT);
        date1.setVisibility(View.GONE);
        date2.setVisibility(View.GONE);
        date1.setInputType(16);
        date2.setInputType(16);
        filterSpinner.setVisibility(View.GONE);
        prefetchSpinner.setVisibility(View.GONE);
    }

    /**
     * One instance serves a single EditText, and isFirstField chooses which of the row's two
     * values it updates.
     */
    private class TextWatcherWithPosition implements TextWatcher{

        private EditText editText;
        public boolean isFirstField;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The row is looked up from the view's current tag at change time, so rebinding a
            // recycled view redirects the writes.
            if(editText != null) {
                int currentPosiiton = (Integer) editText.getTag();
                if(isFirstField)
                    ((SettingFilterItem)getItem(currentPosiiton)).filterValue1 = s.toString();
                else
                    ((SettingFilterItem)getItem(currentPosiiton)).filterValue2 = s.toString();
            }

        }

        public EditText getEditText() {
            return editText;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }
    }

    @Override
    protected int getAddButtonID() {
        return R.id.button_add;
    }
    @Override
    protected int getErrorTextViewId() {
        return R.id.error_msg;
    }

    /**
     * Returns null when there is no list. Otherwise it returns the row's own message.
     */
    @Override
    protected String getErrorMessage(int pos) {
        if (getList() == null) {
            return null;
        }
        return ((SettingFilterItem)getList().get(pos)).getErrorMessage();
    }
    @Override
    protected int getDeleteButtonID() {
        return R.id.button_delete;
    }

    /**
     * Takes effect only while dataType is DATE, that is after a date-field row has been bound, and
     * only for a non-empty pattern. The formatter reads outPutDateFormat when it formats, so
     * assigning the pattern after it is created is enough.
     */
    public void setoutPutFormat(String outputDateFormat)
    {
        if(dataType==DataType.DATE && !TextUtils.isEmpty(outputDateFormat)) {
            dateFormatter = new EditDate.Formatter() {
                @Override
                public String format(Context context, long millis) {
                    return outPutDateFormat.format(new Date(millis));
                }
            };

            outPutDateFormat = new SimpleDateFormat(outputDateFormat);
        }
    }

    /**
     * Any touch hides the keyboard. On release it tells the spinner's adapter which string the
     * row's model has selected, looked up with the same none-entry offset. Returning false lets
     * the spinner's normal handling go on.
     */
    private OnTouchListener filterSpinnerOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard(v);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int pos = ((Integer) v.getTag()).intValue();
                SettingFilterItem item = (SettingFilterItem) getItem(pos);

                Spinner spinner = (Spinner) v;
                int id = v.getId();
                if (id == R.id.spinner_criteria) {
                    ArrayAdapterWithNoneItem adapter = (ArrayAdapterWithNoneItem) spinner.getAdapter();
                    adapter.setSelectedStr(getSelectedOperatorAdaptor(item.fieldNameIndex).getItem(item.criteriaIndex + 1));
                } else if (id == R.id.spinner_level) {
                    // A row with no level yet (-1) gets no selection hint.
                    if (item.summaryLevel != -1) {
                        ArrayAdapterWithoutNoneItem adapter = (ArrayAdapterWithoutNoneItem) spinner.getAdapter();
                        adapter.setSelectedStr(criteriaFilterDateAdaptor.getItem(item.summaryLevel));
                    }
                }
            }
            return false;
        }
    };

    /**
     * Default date display that follows the system date format. setoutPutFormat can replace it.
     */
    EditDate.Formatter dateFormatter = new EditDate.Formatter() {
        public String format(Context context, long millis) {
            return Formatting.toSystemDateFormate(context, millis);
        }
    };

    private OnDateSetListener dateSetListener1 = new OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The deprecated java.util.Date constructor counts years from 1900 and months from
            // zero, hence year - 1900. The result is local midnight of the picked day.
            Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
            SettingFilterItem item = (SettingFilterItem) getItem(currentEditDateAdapterPosition);
            item.filterDate1 = date.getTime();

        }
    };

    private OnDateSetListener dateSetListener2 = new OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
            SettingFilterItem item = (SettingFilterItem) getItem(currentEditDateAdapterPosition);

            item.filterDate2 = date.getTime();

        }
    };

    /**
     * Only records which row's picker is being pressed and keeps that view for
     * getCurrentEditDateForDialog. Returning false leaves the picker's own touch handling in
     * place.
     */
    private OnTouchListener editDateOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                currentEditDateAdapterPosition = ((Integer) v.getTag()).intValue();
                currentEditDateReferenceForDialog = (EditDate) v;
            }

            return false;
        }
    };

    /**
     * The field's type string is matched against DataType names. An unrecognised or null type
     * makes valueOf throw, which leaves None and yields the empty none adapter, as does a row with
     * no field (-1). This call also updates dataType for the callers that follow.
     */
    private ArrayAdapter<String> getSelectedOperatorAdaptor(int pos) {
        if (pos == -1) {
            return criteriaNoneAdaptor;
        }

        String type = getSelectedFieldDataType(pos);

        dataType = DataType.None;
        try {
            dataType = DataType.valueOf( type);
        }catch(Exception ex){}
        switch (dataType) {
            case NUMBER:
                return criteriaFilterNumberAdapter;
            case DATE:
                return criteriaFilterDateAdapter;
            case CHAR:
                return criteriaFilterCharAdapter;
            case None:
                return criteriaNoneAdaptor;
            // Any other DataType constant gets the number operators.
            default:
                return criteriaFilterNumberAdapter;
        }
    }
    /**
     * Returns the EditDate last pressed in any row, or null if none has been pressed.
     */
    public EditDate getCurrentEditDateForDialog(){
        return currentEditDateReferenceForDialog;
    }

    @Override
    public boolean showAddButton() {
        return true;
    }

    @Override
    protected int getFieldCaptionTextViewIdID() {
        return 0;
    }
    @Override
    protected String getFieldCaption(int pos) {
        return "";
    }

    /**
     * Serializes the given rows and writes them to a file in the IPF directory, named from the
     * entity set through setEntity. It returns the file's absolute path, or null when the file
     * cannot be opened or written.
     */
    public String saveSelectedFilters(ArrayList<?extends SettingFilterItem> list){
        try {
            byte[] arr = ParcelHelper.getSerializedAdhocSettings(list);
            File dir = FileUtils.getDirectoryPathForIPF(context);
            String filePath = FileUtils.getAdhocFilterFilePath(entity);
            File file = new File(dir, filePath);
            // Creates the file if it is missing. The stream then overwrites any earlier content.
            file.createNewFile();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.write(arr);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            return file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Drops rows with no field chosen; for example rows with field indexes [2, -1, 0] give the
     * rows for 2 and 0. The kept rows are the same objects as in the adapter's list.
     */
    public ArrayList<?extends SimpleSettingDetailItem> getFinalList() {

        ArrayList<?extends SimpleSettingDetailItem> list = getList();
        ArrayList<SimpleSettingDetailItem> finalList = new ArrayList<SimpleSettingDetailItem>();
        for(int i = 0; i < list.size(); i++){
            SimpleSettingDetailItem item = list.get(i);
            if(item.fieldNameIndex != -1)
                finalList.add(item);
        }
        return finalList;
    }

    public void setEntity(BaseEntity entity) {
        this.entity = entity;
    }

    /**
     * For each mandatory field name, records the position of the first row whose field matches it.
     * Names with no matching row add nothing. For example, a name mapped to field index 3 with
     * rows [1, 3, 3] adds position 1. The result is computed once from the current rows and is not
     * updated when rows change later.
     */
    protected void setMandateFilterIndex() {
        mMandateFieldIndex = new ArrayList<Integer>();
        // A null or empty list of names still leaves an empty index list rather than null.
        if(mMandateFilters == null || mMandateFilters.size() == 0) {
            return;
        }
        ArrayList<?extends SimpleSettingDetailItem> list = getList();
        for(String mandateField : mMandateFilters) {
            int mandateFieldIndex = getFieldIndex(mandateField);
            for(int index = 0; index < list.size(); index++) {
                SettingFilterItem filterItem = (SettingFilterItem) list.get(index);
                if(filterItem.fieldNameIndex == mandateFieldIndex) {
                    mMandateFieldIndex.add(index);
                    break;
                }
            }
        }
    }

    /**
     * Stores the names and recomputes the row positions right away, so the rows should already be
     * in place when this is called.
     */
    public void setMandateFilters(ArrayList<String> mandateFilters) {
        mMandateFilters = mandateFilters;
        setMandateFilterIndex();
    }

    public ArrayList<Integer> getMandateFieldIndexes() {
        return mMandateFieldIndex;
    }

    public ArrayList<?extends SimpleSettingDetailItem> getSelectedFilter() {
        return getList();
    }
    /**
     * Always false here, so the prefetch spinner is shown only by a subclass that overrides this
     * for the given field index.
     */
    public boolean getPreFetchValues(int index)
    {
        return false;
    }
}
