/*
 * Lists the installed flash themes from ThemeManager, lets the user assign a theme to step one or
 * step two, deletes themes that are not in use, and sends the user to one of two theme shop apps.
 * Every refresh builds a new adapter over getThemeList(), and each row reads the default shared
 * preferences to mark which steps use its package. The Apply dialog writes the chosen package to
 * those preferences, then rebuilds the list while keeping its scroll position. onResume rebuilds
 * the list, an uninstall result rebuilds it again, and onPause asks MainActivity to refresh all
 * widgets.
 */
package com.telredex.app.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ThemeStore extends Activity implements View.OnClickListener {
	ThemeManager mThemeManager;
	/**
	 * Request code for the uninstall screen started from a row's Delete button; onActivityResult
	 * matches on it to rebuild the list.
	 */
	private static final int REQUEST_UNINSTALL_APP = 100;
	ListView mListView;
	Context mContext;
	/**
	 * Step picked in the Apply dialog: 0 for none, or WHITE_FLASHTYPE or STROBE_FLASHTYPE. It is a
	 * field rather than a local because the radio listener and the Complete listener are separate
	 * callbacks that share it.
	 */
	int mFlashType = 0;
	/**
	 * These values match the type argument of setFlashType: 2 writes the white_flash keys and 3
	 * writes the strobe_flash keys.
	 */
	public static final int WHITE_FLASHTYPE = 2;
	public static final int STROBE_FLASHTYPE = 3;
	/**
	 * Static and assigned in onCreate, so onCreate must run before any row is bound or a step is
	 * saved; the adapter and setFlashType both use it.
	 */
	private static SharedPreferences mSharedPreference = null;
	private int mTopItemPosition; // 리스트의 포지션을 저장하는 변수
	private int mTopItemY; // 리스트 뷰의 좌표를 저장하는 변수

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_content_theme);
		mThemeManager = new ThemeManager(this.getPackageManager());

		mContext = this;

		mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

		createThemeContent();
	}

	/**
	 * 추가된 테마를 보여주는 함수
	 */
	public void refreshListItems() {
		// A new adapter is built on each call instead of updating the old one, so the scroll
		// position is lost; the Complete handler saves and restores it around this call.
		ArrayList<ThemeManager.ThemeItem> themeItems = mThemeManager
				.getThemeList();
		ThemeItemAdapter adapter = new ThemeItemAdapter(this,
				R.layout.flashlist_row, themeItems);
		// The list view is looked up here, so mListView stays null until the first refresh, and
		// the position helpers do nothing before then.
		mListView = findViewById(R.id.list);
		mListView.setAdapter(adapter);

	}

	private void createThemeContent() {
		Button moreTheme = findViewById(R.id.more_flash_contents);
		moreTheme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showThemeDownloadDialog();
			}
		});

	}

	public void showThemeDownloadDialog() {
		final Dialog dlg = new Dialog(this);
		dlg.setTitle(R.string.select_theme_apps);
		dlg.setContentView(R.layout.theme_download_layout);

		dlg.findViewById(R.id.btn_pts).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						launchThemeShop();
						dlg.dismiss();
					}
				});

		dlg.findViewById(R.id.btn_homme_pts).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						launchHommePhoneThemeShop();
						dlg.dismiss();
					}
				});
		// The params are copied from the dialog window so that only width and height change; they
		// are applied after show(), making the dialog span the full screen width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dlg.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dlg.show();
		dlg.getWindow().setAttributes(lp);

	}

	/**
	 * Tries three targets in turn: the theme shop deep link, then the store app's page for appName
	 * with a toast telling the user to install it, then the same page on the web. An
	 * ActivityNotFoundException from the last try is not caught.
	 */
	public void launchThemeShop() {
		String appName = "com.telredex.app.pts.a";
		try {
			// No action or component is set, so only an activity that handles the pts scheme can
			// receive this intent.
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("pts://theme?serverType=ptsflash"));
			startActivity(i);

		} catch (ActivityNotFoundException e) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				Toast.makeText(getBaseContext(),
						getString(R.string.havetoinstallpts),
						Toast.LENGTH_SHORT).show();

			} catch (ActivityNotFoundException e2) {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appName));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		}
	}

	/**
	 * Uses the same three-step fallback as launchThemeShop, with its own scheme, package and
	 * install message.
	 */
	public void launchHommePhoneThemeShop() {
		String appName = "com.telredex.app.hommepts";
		try {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse("hommepts://theme?serverType=ptsflash"));
			startActivity(i);

		} catch (ActivityNotFoundException e) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				Toast.makeText(getBaseContext(),
						getString(R.string.havetoinstallhommepts),
						Toast.LENGTH_SHORT).show();

			} catch (ActivityNotFoundException e2) {
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appName));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

			}
		}
	}

	public void onClick(View v) {
	}

	/**
	 * 선택한 단계에 테마 패키지를 저장
	 * 
	 * @param type
	 *            2: 전조등(1단계), 3: 스트로브(2단계)
	 * @param pkgName
	 *            테마 패키지 이름
	 */
	private void setFlashType(int type, String pkgName, boolean isApkTheme) {
		Log.d("hana", "flashType>>" + mFlashType);
		SharedPreferences.Editor ed = mSharedPreference.edit();

		// Any other type matches neither branch. This includes the 0 left when no step was picked
		// or step two was refused. In that case commit() saves an empty edit and the stored choice
		// is unchanged.
		if (type == WHITE_FLASHTYPE) {
			ed.putString("white_flash", pkgName);
			ed.putBoolean("white_flash_isApkType", isApkTheme);
		} else if (type == STROBE_FLASHTYPE) {
			ed.putString("strobe_flash", pkgName);
			ed.putBoolean("strobe_flash_isApkType", isApkTheme);
		}

		// commit() writes synchronously, so the list rebuilt right after this in the Complete
		// handler already shows the new step labels.
		ed.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked, so the list is rebuilt whether the uninstall went ahead or
		// was cancelled.
		if (requestCode == REQUEST_UNINSTALL_APP) {

			refreshListItems();

		}
	}

	/**
	 * 현재 리스트 뷰의 포지션을 저장하는 함수
	 */
	private void saveLastListPosition() {

		// 리스트뷰가 존재할때만 작동
		if (mListView != null) {
			// 리스트의 포지션을 변수에 저장
			mTopItemPosition = mListView.getFirstVisiblePosition();

			// 리스트의 아이템 뷰를 임시 뷰객체로 추출
			View previewView = mListView.getChildAt(0);

			// 뷰가 존재하면 발견된 항목의 상세위치를 멤버 변수에
			// 저장하고, 없으면 0을 저장
			mTopItemY = (previewView != null) ? previewView.getTop() : 0;
		}

	}

	/**
	 * 변경전의 포지션값을 복원하는 함수
	 */
	private void loadLastListPosition() {
		// 리스트 뷰를 멤버 변수에 저장해서 사용 - 여기서는 리스트 뷰가 있어야 작동한다.
		if (mListView != null) {

			// 변경 전에 저장한 멤버 변수의 값을 대입
			mListView
					.setSelectionFromTop(mTopItemPosition, mTopItemY);
		}
	}

	protected void onResume() {
		super.onResume();

		// Any exception while building the list is printed and swallowed, which leaves the
		// previous adapter, if any, on screen.
		try {
			refreshListItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPause() {
		super.onPause();
		// Runs on every pause, whether or not a step was changed while the activity was shown.
		MainActivity.refreshAllWidget(mContext, true);
	}

	/**
	 * Caches a row's child views in that row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		Button btnDelete;
		Button btnApply;
		TextView textStepOne;
		TextView textStepTwo;
	}

	private class ThemeItemAdapter extends ArrayAdapter<ThemeManager.ThemeItem> {
		private ArrayList<ThemeManager.ThemeItem> items;

		public ThemeItemAdapter(Context context, int textViewResourceId,
				ArrayList<ThemeManager.ThemeItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View v;
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so one is inflated and its
			// holder is attached; otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.flashlist_row, null);
				holder = new ViewHolder();
				holder.imageView = v.findViewById(R.id.flash_img);
				holder.textView = v.findViewById(R.id.flash_title);
				holder.btnApply = v.findViewById(R.id.flash_apply);
				holder.btnDelete = v.findViewById(R.id.flash_delete);
				holder.textStepOne = v.findViewById(R.id.flash_state);
				holder.textStepTwo = v
						.findViewById(R.id.flash_state2);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			Log.d("tag", "package Num" + position);

			final ThemeManager.ThemeItem p = items.get(position);

			if (p != null) {
				// The row's package and type are passed to setCurrentTheme just before
				// getDrawable, and nothing restores the previous value, so after binding the
				// manager holds whichever row was bound last.
				mThemeManager.setCurrentTheme(p.pkgName, p.isApkType);
				holder.imageView.setImageDrawable(mThemeManager.getDrawable(
						ThemeStore.this, "strobe_bulb",false, p.isApkType));

				holder.textView.setText(p.themeName);

				// Listeners are set again on every bind because a recycled row would otherwise
				// still act on the item it showed before.
				holder.btnApply.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final Dialog dg = new Dialog(mContext);
						// Each dialog starts with no step chosen.
						mFlashType = 0;
						dg.setTitle(getString(R.string.selectwidget));
						LayoutInflater inflater = (LayoutInflater) mContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View dialogView = inflater.inflate(
								R.layout.select_step_dialog, null, true);

						RadioGroup radioGroup = dialogView
								.findViewById(R.id.radiogroup);
						radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								// mFlashType belongs to the activity and is reset when the dialog
								// opens. If no radio button is chosen, it stays 0 and Complete
								// writes nothing.
								switch (checkedId) {

								case R.id.stepone:
									Log.d("tag", "select1" + p.pkgName);
									mFlashType = WHITE_FLASHTYPE;

									break;
								case R.id.steptwo:
									// On these models the second step is refused, and no step is
									// chosen.
									mFlashType = 0;
									if (Build.MODEL.equals("SHW-M180S")
											|| Build.MODEL
													.equals("Galaxy Nexus") 
											|| Build.MODEL
											.equals("Nexus 5"))
										Toast.makeText(getApplicationContext(),
												getString(R.string.canttwostepmode), Toast.LENGTH_SHORT)
												.show();
									else
										mFlashType = STROBE_FLASHTYPE;
									Log.d("tag", "select2" + p.pkgName);
									break;

								}
							}

						});
						View dialogButtons = dialogView.findViewById(R.id.applyncancel);

						View.OnClickListener listener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int id = v.getId();
								switch (id) {
								case R.id.complete:

									// Order matters here: the position is saved before
									// refreshListItems replaces the adapter and restored after it,
									// so the list does not jump to the top. For example, if item 5
									// is first visible with its top at -40, setSelectionFromTop(5,
									// -40) puts it back at the same offset.
									setFlashType(mFlashType, p.pkgName,
											p.isApkType);
									dg.dismiss();

									saveLastListPosition(); // 리스트의
															// 포지션을
															// 저장
									refreshListItems();
									loadLastListPosition();
									break;

								case R.id.cancel:
									dg.dismiss();
									break;

								}
							}
						};
						dialogButtons.findViewById(R.id.complete).setOnClickListener(
								listener);
						dialogButtons.findViewById(R.id.cancel).setOnClickListener(
								listener);
						dg.setContentView(dialogView);

						dg.show();
					}
				});

				// Read on each bind, so the labels follow the current preferences; a missing key
				// yields the empty default.
				String whiteFlashStr = mSharedPreference.getString(
						"white_flash", "");
				String strobeFlashStr = mSharedPreference.getString(
						"strobe_flash", "");

				// 1단계 적용되어있는경우
				if (p.pkgName.equalsIgnoreCase(whiteFlashStr)) {
					holder.textStepOne.setText(getString(R.string.onestepOccupied));
					holder.textStepOne.setVisibility(View.VISIBLE);
				} else {
					holder.textStepOne.setVisibility(View.GONE);
				}

				holder.textStepTwo.setText(getString(R.string.twostepOccupied));
				// On the listed models the step-two label is always hidden, which matches the
				// Apply dialog refusing step two on those models.
				if (Build.MODEL.equals("SHW-M180S")
						|| Build.MODEL.equals("Galaxy Nexus") 
						|| Build.MODEL.equals("Nexus 5")) // 예외처리
					holder.textStepTwo.setVisibility(View.GONE);
				else if (p.pkgName.equalsIgnoreCase(strobeFlashStr)) {
					holder.textStepTwo.setVisibility(View.VISIBLE);
				} else {
					holder.textStepTwo.setVisibility(View.GONE);
				}

				holder.btnDelete
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								// Preferences are read again at click time, because the values
								// captured at bind time are stale if a step was applied after the
								// row was drawn.
								String whiteFlashStr = mSharedPreference
										.getString("white_flash", "");
								String strobeFlashStr = mSharedPreference
										.getString("strobe_flash", "");

								// 기본 테마가 아닌 경우
								if (!mThemeManager.getDefaultTheme().pkgName
										.equalsIgnoreCase(p.pkgName)) {
									// 1단계, 2단계가 적용되어 있지않은경우
									if (!p.pkgName
											.equalsIgnoreCase(whiteFlashStr)
											&& !p.pkgName
													.equalsIgnoreCase(strobeFlashStr)) {

										// An APK theme is removed through the system uninstall
										// screen, and the list is rebuilt in onActivityResult; any
										// other theme has its folder removed and the list is
										// rebuilt right away.
										if (p.isApkType) {
											Log.d("hana", "[해당테마 삭제]");
											Log.d("hana", "package>>"
													+ p.pkgName
															.equalsIgnoreCase(whiteFlashStr)
													+ "[][]"
													+ p.pkgName
															.equalsIgnoreCase(strobeFlashStr));
											Uri theApp = Uri.parse("package:"
													+ p.pkgName);
											Intent i = new Intent(
													Intent.ACTION_DELETE, theApp);
											startActivityForResult(
													i,
													REQUEST_UNINSTALL_APP);
										} else {
											Log.d("tag", "pkgName  "
													+ p.pkgName);
											mThemeManager.removeThemeFolder(p.pkgName);
											refreshListItems();
										}

									} else if (
									// 1단계, 2단계가 적용되어 있는 경우
									p.pkgName
											.equalsIgnoreCase(whiteFlashStr)
											|| p.pkgName
													.equalsIgnoreCase(strobeFlashStr)) {
										// A theme used by either step is not deleted; this alert
										// only informs the user, and nothing is removed.
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ThemeStore.this);
										Log.d("hana", "[설정된 테마]");
										Log.d("hana",
												"package>>"
														+ p.pkgName
																.equalsIgnoreCase(whiteFlashStr)
														+ "[][]"
														+ p.pkgName
																.equalsIgnoreCase(strobeFlashStr));
										builder.setTitle(
												getString(R.string.deleteFailure))
												.setMessage(
														getString(R.string.deleteFailure2))
												.setPositiveButton(
														getString(R.string.ok),
														new DialogInterface.OnClickListener() {
															// The OK handler is empty; the alert closes by
															// itself when the button is pressed.
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
															}
														}).show();
									}
								} else {
									// The default theme, compared case-insensitively by package
									// name, is never deleted, whether or not it is in use.
									AlertDialog.Builder builder = new AlertDialog.Builder(
											ThemeStore.this);
									Log.d("hana", "[기본테마]");
									Log.d("hana", "package>>"
											+ p.pkgName
													.equalsIgnoreCase(whiteFlashStr)
											+ "[][]"
											+ p.pkgName
													.equalsIgnoreCase(strobeFlashStr));
									builder.setTitle(
											getString(R.string.deleteFailure))
											.setMessage(
													getString(R.string.deleteFailure3))
											.setPositiveButton(
													getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface arg0,
																int arg1) {
														}
													}).show();
								}
							}
						});

			}
			return v;
		}
	}

}
