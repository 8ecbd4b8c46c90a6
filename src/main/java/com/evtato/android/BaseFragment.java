/*
 * Base fragment that inflates a root layout chosen by the subclass, keeps it in a field and
 * searches it in findViewById. Lifecycle callbacks are routed to overridable hooks: state restore
 * during view creation, start with the fragment arguments, attach with the host activity, and
 * detach. It also wraps activity calls and offers helpers for empty list views, quarter-screen
 * layout params, hiding the keyboard and showing server errors.
 */
package com.evtato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.eldelio.android.execptions.EldeLioError;

public abstract class BaseFragment extends Fragment {

	protected abstract int getFragmentRootLayoutId();

	protected abstract void handleIntent(ScreenBean screen);

	public static final String LOGTAG = "EvtatoMobile";
	private ViewGroup baseFragmentView;

	public final ViewGroup getFragmentRootView() {
		return baseFragmentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears the container first so that it holds only this fragment's view. Inflating with
		// attachToRoot false leaves the attaching to the fragment manager.
		if (container != null) {
			container.removeAllViews();
		}
		baseFragmentView = (ViewGroup) inflater.inflate(getFragmentRootLayoutId(), container, false);
		// The restore hook runs only when there is saved state, and it runs before onViewCreated.
		if (savedInstanceState != null) {
			restoreFragmentState(savedInstanceState);
		}
		return baseFragmentView;
	}

	public void onDetachFragment() {

	}

	public void onAttachFragment(AppCompatActivity context) {

	}

	public void restoreFragmentState(Bundle savedInstanceState) {

	}

	public void onStartFragment(Bundle state) {

	}

	public void onPreRemove() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onStart() {
		onStartFragment(getArguments());
		super.onStart();
	}

	/**
	 * Casts the context, so the host must be an AppCompatActivity or a ClassCastException follows.
	 * The hook runs before super.onAttach.
	 */
	@Override
	public void onAttach(Context context) {
		onAttachFragment((AppCompatActivity) context);
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		onDetachFragment();
		super.onDetach();
	}

	/**
	 * Returns null until onCreateView has stored the root view.
	 */
	public final View findViewById(int id) {
		if (baseFragmentView == null) {
			return null;
		}
		return baseFragmentView.findViewById(id);
	}

	/**
	 * Returns the host activity, which is null while the fragment is not attached.
	 */
	@Override
	public final Context getContext() {
		return getActivity();
	}

	/**
	 * Reuses an empty view already found in the root, or inflates one into the list's parent with
	 * the list's layout params. A resId of 0 keeps the current text, while the text size is always
	 * applied.
	 */
	public final View setEmptyListView(AdapterView<?> lstView, int resId, float sizeInSp) {
		View layout = findViewById(R.id.empty_list_view);
		if (layout == null) {
			layout = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
			((ViewGroup) lstView.getParent()).addView(layout, lstView.getLayoutParams());
		}
		if (resId != 0)
			((TextView) layout.findViewById(R.id.item_text)).setText(resId);
		((TextView) layout.findViewById(R.id.item_text)).setTextSize(sizeInSp);

		lstView.setEmptyView(layout);
		return layout;
	}

	public Intent getIntent() {
		return getActivity().getIntent();
	}

	public void setResult(int code, Intent data) {
		getActivity().setResult(code, data);
	}

	public void setResult(int code) {
		getActivity().setResult(code);
	}

	public void finish() {
		getActivity().finish();
	}

	public LoaderManager getSupportLoaderManager() {
		return LoaderManager.getInstance(this);
	}

	/**
	 * Half-size params offset by half the display size place the view in the bottom-right quarter.
	 * For a 1080 by 1920 display that gives 540 by 960 at left 540 and top 960, with odd sizes
	 * rounded down.
	 */
	public RelativeLayout.LayoutParams getWindowParamsForQuarterView(boolean isFullView) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout.LayoutParams params;
		if (!isFullView) {
			params = new RelativeLayout.LayoutParams(width / 2, height / 2);
			params.leftMargin = width / 2;
			params.topMargin = height / 2;
		} else {
			params = new RelativeLayout.LayoutParams(width, height);
		}
		return params;
	}

	protected void hideSoftKeyBoard(View target, int hideFlag) {
		if (target == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(target.getWindowToken(), hideFlag);
	}

	public Dialog onCreateDialog(int id) {
		return null;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {

	}

	/**
	 * Falls back to the generic server error text when the error has no description.
	 */
	protected void handleServerError(EldeLioError err) {
		String error = err.getDiscription();
		if (error == null) {
			error = getString(R.string.server_error);
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		AlertDialog dialog = 
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.default_error_title)
				.setMessage(error)
				.setPositiveButton(R.string.dialog_close, listener)
				.setCancelable(true).create();
		dialog.show();
	}

}
