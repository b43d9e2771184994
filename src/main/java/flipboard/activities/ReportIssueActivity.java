/*
 * Shows a form for filing an issue report: the reporter's e-mail, a summary, a description,
 * spinners for project, type, priority, reproducibility and locale, and an optional screenshot
 * passed in the launching intent's extras. onCreate fills the form from those extras and from the
 * user's saved addresses, and while an address is typed it looks it up with the issue tracker's
 * user search to mark it unknown, an exact match or a set of suggestions. The toolbar's report
 * action calls submitIssue, which copies the screenshot to a temp file and hands an
 * IssueSubmitterTask built from the selected SpinnerOption values to IssueSubmitter along with a
 * callback. The callback posts each outcome to the UI thread, and showIssueCreated holds the
 * result dialog in pendingAction until onResumeFragments when fragments are not resumed. Pressing
 * back asks for confirmation before the form is discarded.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.gui.dialog.DialogHelper;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.IssueCallback;
import flipboard.service.IssueSubmitter;
import flipboard.service.JiraClient;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$42;
import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.CollectionUtils;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.NoOpObserver;
import flipboard.util.Log;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Every form control is kept as a field so that submitIssue can read the current entries and
 * selections after onCreate has built them.
 */
public class ReportIssueActivity extends FlipboardActivity {
	static final Log log = Log.getLog("report issue");
	/**
	 * The value under this extra key is read with bundle.get and cast to File, so the launcher
	 * must put a File there, not a path string.
	 */
	public static String SCREENSHOT_FILE_KEY = "screenshot_file";

	private File screenshotFile;
	/**
	 * A copy of the screenshot in the external cache, made by submitIssue. It is null when the
	 * copy fails, and it is only used as the attachment of the e-mail option.
	 */
	File tempScreenshotFile;
	/**
	 * Holds at most one deferred result-dialog action. A later call to showIssueCreated replaces
	 * an earlier one, and onResumeFragments runs it once.
	 */
	private Runnable pendingAction;
	User user;

	private String flipmagPartnerId;
	private String amlUrl;
	private String feedId;
	private String feedData;
	private String itemData;
	private String sourceUrl;

	AutoCompleteTextView emailEdit;
	EditText summaryEdit;
	private EditText descriptionEdit;

	private Spinner projectSpinner;
	private Spinner typeSpinner;
	private Spinner prioritySpinner;
	private Spinner localeSpinner;
	private Spinner reproducibilitySpinner;

	/**
	 * Known reporter addresses. onReporterReady moves the latest one to index 0. They are also
	 * stored in preferences as a TreeSet, so when reloaded from there they come back in sorted
	 * order, not in order of use.
	 */
	List<String> emailAddresses;

	/**
	 * Each control found inside an included row layout shares a layout id such as R.id.edit_text,
	 * so each is given its own id from this counter. The eight controls get 234239 through 234246,
	 * which keeps their saved view states apart.
	 */
	private int nextViewId = 234239;

	LoadingDialog uploadingDialog;
	DialogBuilder issueUploadedDialog;
	private Dialog backDialog;
	DialogHelper retryDialog;

	/**
	 * Set by the callback's onIssueCreated. submitIssue clears it first and reads it right after
	 * submit returns.
	 */
	boolean issueCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The base onCreate may already have finished the activity. Returning here skips building
		// a form that will never be shown.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.report_issue_screen);
		touchInterceptEnabled = false;
		boolean amlIssue = false;
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			screenshotFile = (File) bundle.get(SCREENSHOT_FILE_KEY);
			// Only an exact "AML" project_type counts. It is used below to preselect the AML
			// project.
			amlIssue = "AML".equals(bundle.getString("project_type"));
			flipmagPartnerId = bundle.getString("flipmag_partner_id");
			amlUrl = bundle.getString("aml_url");
			feedId = bundle.getString("feed_id");
			feedData = bundle.getString("feed_data");
			itemData = bundle.getString("item_data");
			sourceUrl = bundle.getString("source_url");
		}

		setSupportActionBar((FLToolbar) findViewById(R.id.toolbar));

		final View reporter = findViewById(R.id.reporter);
		final TextView reporterLabel = (TextView) reporter.findViewById(R.id.text_view);
		emailEdit = (AutoCompleteTextView) reporter.findViewById(R.id.edit_text);
		emailEdit.setHint(R.string.report_issue_email_hint);

		user = FlipboardManager.instance.user;

		// The addresses stored in the user's synced state take priority. The preference set is
		// used only when there is no state or it holds no list.
		emailAddresses = user.userState != null ? user.userState.state.data.emailAddressesForBugReporting : null;
		if (emailAddresses == null) {
			emailAddresses = new ArrayList<String>(preferences.getStringSet("report_issue_previously_used_email_addresses", new TreeSet<String>()));
		}
		if (! emailAddresses.isEmpty()) {
			emailEdit.setText(emailAddresses.get(0));
		}
		// Null entries are dropped before the list feeds the adapter and before it is later saved
		// or pushed to the user state.
		emailAddresses.removeAll(Collections.singleton(null));
		ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(this, R.layout.report_issue_list_item, new ArrayList<String>(emailAddresses));
		emailEdit.setAdapter(emailAdapter);
		// A threshold of 0 lets the dropdown open with no typed text. The click listener does this
		// only while the field is empty and the app is in the foreground.
		emailEdit.setThreshold(0);
		emailEdit.setId(nextViewId++);
		emailEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!manager.isInBackground() && emailEdit.getText().length() == 0) {
					emailEdit.showDropDown();
				}
			}
		});

		reporterLabel.setText(R.string.issue_reporter);
		final ImageView statusIcon = (ImageView) findViewById(R.id.report_issue_username_status);
		final View loadingView = findViewById(R.id.report_issue_username_loading);
		// look up the typed e-mail address among the Jira users while the user types
		RxTextView.textChanges(emailEdit).doOnNext(new Action1() {
			@Override
			public void call(Object o) {
				loadingView.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.GONE);
				emailEdit.setTextColor(getResources().getColor(R.color.black));
			}
		}).debounce(500L, TimeUnit.MILLISECONDS)
			.flatMap(new Func1() {
				@Override
				public Object call(Object o) {
					CharSequence email = (CharSequence) o;
					// the Jira service is created on first use
					return JiraClient.getJira().findUser(String.valueOf(email)).onErrorReturn(new Func1() {
						@Override
						public Object call(Object o) {
							return Collections.emptyList();
						}
					});
				}
			}).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
			@Override
			public void call(Object o) {
				// There are three outcomes. No users means the address is unknown. Exactly one
				// user whose address equals the typed text, compared case-sensitively, gets the
				// VIP icon. Otherwise the matches become suggestions; for example, typing "ann"
				// and getting two users fills the dropdown with both addresses.
				List<JiraClient.User> users = (List<JiraClient.User>) o;
				if (users.isEmpty()) {
					// invalid
					statusIcon.setImageResource(R.drawable.actionsheet_votedown);
					statusIcon.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					emailEdit.setTextColor(getResources().getColor(R.color.red));
					((ArrayAdapter) emailEdit.getAdapter()).clear();
					emailEdit.dismissDropDown();
				} else if (users.size() == 1 && users.get(0).emailAddress.equals(emailEdit.getText().toString())) {
					// vip
					statusIcon.setImageResource(R.drawable.vip_account);
					statusIcon.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					emailEdit.dismissDropDown();
				} else {
					emailEdit.dismissDropDown();
					final List<String> addresses = new ArrayList<String>(users.size());
					for (JiraClient.User user : users) {
						addresses.add(user.emailAddress);
					}
					ArrayAdapter<String> resultsAdapter = new ArrayAdapter<String>(ReportIssueActivity.this, R.layout.report_issue_list_item, new ArrayList<String>(addresses));
					resultsAdapter.notifyDataSetChanged();
					emailEdit.setAdapter(resultsAdapter);
					emailEdit.showDropDown();
				}
			}
		}).subscribe(new NoOpObserver());

		summaryEdit = (EditText) findViewById(R.id.summary).findViewById(R.id.edit_text);
		summaryEdit.setId(nextViewId++);

		descriptionEdit = (EditText) findViewById(R.id.description).findViewById(R.id.edit_text);
		descriptionEdit.setId(nextViewId++);

		View area = findViewById(R.id.project);
		((TextView)area.findViewById(R.id.text_view)).setText(R.string.issue_area);
		projectSpinner = (Spinner) area.findViewById(R.id.spinner);
		projectSpinner.setId(nextViewId++);
		// Each SpinnerOption pairs a shown label with the value that submitIssue sends. Reordering
		// the entries changes positions such as the AML preselection below, not the values sent.
		ArrayAdapter<SpinnerOption> projectAdapter = new ArrayAdapter<>(this, R.layout.simple_right_aligned_spinner_item, new SpinnerOption[] {
				new SpinnerOption(this, "Android", "AND"),
				new SpinnerOption(this, "Home Feed content", "HF"),
				new SpinnerOption(this, "Article Markup (AML)", "AML"),
				new SpinnerOption(this, "Flipmag templates (FLM)", "FLM"),
				new SpinnerOption(this, "Localization (LOC)", "LOC"),
				new SpinnerOption(this, "Platform (PLAT)", "PLAT")
		});
		projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		projectSpinner.setAdapter(projectAdapter);
		// Position 2 in the project list is the AML entry.
		if (amlIssue) {
			projectSpinner.setSelection(2);
		}

		View type = findViewById(R.id.type);
		((TextView)type.findViewById(R.id.text_view)).setText(R.string.issue_type);
		typeSpinner = (Spinner) type.findViewById(R.id.spinner);
		typeSpinner.setId(nextViewId++);
		ArrayAdapter<SpinnerOption> typeAdapter = new ArrayAdapter<>(this, R.layout.simple_right_aligned_spinner_item, new SpinnerOption[] {
				new SpinnerOption(this, "Bug", "1"),
				new SpinnerOption(this, "Improvement", "4"),
		});
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		
		View priority = findViewById(R.id.priority);
		((TextView)priority.findViewById(R.id.text_view)).setText("Priority");
		prioritySpinner = (Spinner) priority.findViewById(R.id.spinner);
		prioritySpinner.setId(nextViewId++);
		ArrayAdapter<SpinnerOption> priorityAdapter = new ArrayAdapter<>(this, R.layout.simple_right_aligned_spinner_item, new SpinnerOption[] {
				new SpinnerOption(this, "Blocker", "1"),
				new SpinnerOption(this, "Critical", "2"),
				new SpinnerOption(this, "Major", "3"),
				new SpinnerOption(this, "Normal", "6"),
				new SpinnerOption(this, "Minor", "4"),
				new SpinnerOption(this, "Trivial", "5"),
		});
		priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		prioritySpinner.setAdapter(priorityAdapter);
		// Position 3 is "Normal", whose value is "6". Positions and values do not line up in this
		// list, so the default must be changed by position.
		prioritySpinner.setSelection(3);

		View reproducibility = findViewById(R.id.reproducibility);
		((TextView)reproducibility.findViewById(R.id.text_view)).setText(R.string.issue_reproducibility);
		reproducibilitySpinner = (Spinner) reproducibility.findViewById(R.id.spinner);
		reproducibilitySpinner.setId(nextViewId++);
		ArrayAdapter<SpinnerOption> reproducibilityAdapter = new ArrayAdapter<>(this, R.layout.simple_right_aligned_spinner_item, new SpinnerOption[] {
				new SpinnerOption(this, "I didn't try", "10920"),
				new SpinnerOption(this, "Always", "10921"),
				new SpinnerOption(this, "Sometimes", "10922"),
				new SpinnerOption(this, "Rarely", "10923"),
		});
		reproducibilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reproducibilitySpinner.setAdapter(reproducibilityAdapter);

		View locale = findViewById(R.id.locale);
		((TextView)locale.findViewById(R.id.text_view)).setText(R.string.issue_locale);
		localeSpinner = (Spinner) locale.findViewById(R.id.spinner);
		localeSpinner.setId(nextViewId++);
		Locale currentLocale = getResources().getConfiguration().locale;
		ArrayList<SpinnerOption> localeOptions = new ArrayList<>();
		int localePosition = 0;
		for (Locale l : Locale.getAvailableLocales()) {
			String languageDescription = l.getDisplayName();
			String locId = l.toString();
			localeOptions.add(new SpinnerOption(this, languageDescription, locId));
			// Locales are matched by display name. If several match, the last one wins, and
			// position 0 stays selected when none match.
			if (currentLocale.getDisplayName().equals(l.getDisplayName())) {
				localePosition = localeOptions.size() - 1;
			}
		}
		ArrayAdapter<SpinnerOption> localesAdapter = new ArrayAdapter<>(this, R.layout.simple_right_aligned_spinner_item, localeOptions);
		localesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		localeSpinner.setAdapter(localesAdapter);
		localeSpinner.setSelection(localePosition);


		if (screenshotFile != null) {
			((ImageView) findViewById(R.id.report_issue_attachment)).setImageURI(Uri.fromFile(screenshotFile));
		}

		uploadingDialog = new LoadingDialog(this, R.string.uploading_issue_report);
		// Cancelling the upload dialog is handled by ReportIssueActivity$9.
		uploadingDialog.setOnCancelListener(new ReportIssueActivity$9(this));
		uploadingDialog.setCanceledOnTouchOutside(false);

		DialogBuilder retryDialogBuilder = new DialogBuilder(this);
		retryDialogBuilder.setTitle(R.string.uploading_issue_report_failed_title);
		retryDialogBuilder.applyDefaults();
		retryDialogBuilder.setPositiveButton(R.string.retry_button, new ReportIssueActivity$10(this));
		// The null listener just closes the retry dialog, leaving the filled-in form for editing
		// before another submit.
		retryDialogBuilder.setNegativeButton(R.string.report_issue_edit, null);
		retryDialog = retryDialogBuilder.builder.create();

		DialogBuilder backDialogBuilder = new DialogBuilder(this);
		backDialogBuilder.setTitle(R.string.report_issue_onback_title);
		backDialogBuilder.setMessage(R.string.report_issue_onback_message);
		backDialogBuilder.applyDefaults();
		backDialogBuilder.setPositiveButton(R.string.report_issue_discard, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This calls the superclass directly because this class's onBackPressed only shows
				// this dialog again.
				ReportIssueActivity.super.onBackPressed();
			}
		});
		backDialogBuilder.setNegativeButton(R.string.report_issue_stay, null);
		backDialog = backDialogBuilder.builder.create();

		// Kept as a builder, not a built dialog, because the message and the option items are set
		// per issue later, in the callback and in showIssueOptions.
		issueUploadedDialog = new DialogBuilder(this);
		issueUploadedDialog.setTitle(R.string.issue_uploaded);
		issueUploadedDialog.builder.setStyle(DialogHelper.defaultStyle());
		issueUploadedDialog.applyDefaults();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.report_issue, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result;
		switch (menuItem.getItemId()) {
			case R.id.report_issue:
				submitIssue();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(menuItem);
				break;
		}
		return result;
	}

	public final void submitIssue() {
		// A new submission starts with no issue created yet.
		issueCreated = false;
		// The screenshot is copied in 1024-byte chunks until read returns 0 or less. On an
		// IOException the temp reference is nulled, so the e-mail option sends no attachment,
		// while the submission itself still uses the original screenshotFile.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& screenshotFile != null) {
			File cacheDir = getExternalCacheDir();
			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				tempScreenshotFile = File.createTempFile("flip_screenshot", ".jpg", cacheDir);
				is = new FileInputStream(screenshotFile);
				os = new FileOutputStream(tempScreenshotFile);
				byte[] buffer = new byte[1024];
				int n;
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
				tempScreenshotFile = null;
			} finally {
				CollectionUtils.closeQuietly(is);
				CollectionUtils.closeQuietly(os);
			}
		}
		final String type = ((SpinnerOption) typeSpinner.getSelectedItem()).value;
		final String priority = ((SpinnerOption) prioritySpinner.getSelectedItem()).value;

		final String email = String.valueOf(emailEdit.getText()).trim();
		// A blank or whitespace-only address stops the submission with an error toast, before the
		// uploading dialog is shown.
		if (email == null || email.length() == 0) {
			Toaster.showError(this, getString(R.string.report_issue_missing_email));
			return;
		}

		// The uploading dialog stays open until the failure path or showIssueCreated dismisses it.
		showDialogSafely(uploadingDialog);

		final String summary = String.valueOf(summaryEdit.getText());
		final String desc = String.valueOf(descriptionEdit.getText());
		final String area = ((SpinnerOption) projectSpinner.getSelectedItem()).value;
		final String reproducibility = ((SpinnerOption) reproducibilitySpinner.getSelectedItem()).value;
		final String locale = ((SpinnerOption) localeSpinner.getSelectedItem()).value;

		IssueCallback callback = new IssueCallback() {
			// The reporter starts as "jira-bot" until onReporterReady replaces it, and issueKey is
			// set by onIssueCreated. Both appear in the final message.
			String reporter = "jira-bot";
			String issueKey;
			@Override
			public void onReporterReady(String reporter) {
				this.reporter = reporter;

				// The address used is moved to the front without creating a duplicate. The list is
				// then saved to preferences and pushed into the user state through User$42.
				if (email.length() != 0) {
					emailAddresses.remove(email);
					emailAddresses.add(0, email);
				}
				preferences.edit().putStringSet("report_issue_previously_used_email_addresses", new TreeSet<String>(emailAddresses)).apply();
				if (emailAddresses != null && !emailAddresses.isEmpty()) {
					user.updateState(new User$42(user, emailAddresses));
				}
			}
			@Override
			public void onStarted() {
			}
			@Override
			public void onIssueCreated(String key) {
				issueKey = key;
				issueCreated = true;
			}
			@Override
			public void onScreenshotFailed(final String errorMessage) {
				// Each outcome that touches dialogs is posted to the UI thread first.
				manager.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialogSafely(uploadingDialog);
						// A screenshot failure swaps the uploading dialog for the retry dialog and
						// shows the error text. Its retry button is handled by
						// ReportIssueActivity$10.
						retryDialog.setMessage(errorMessage);
						showDialogSafely(retryDialog);
					}
				});
			}
			@Override
			public void onScreenshotSkipped(final String reason) {
				manager.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For example, with key AND-12, the default reporter and a reason R, the
						// message reads "Created issue with id AND-12 as user jira-bot. No
						// screenshot uploaded because R".
						issueUploadedDialog.setMessage(Format.format("Created issue with id %s as user %s. No screenshot uploaded because %s", issueKey, reporter, reason));
						showIssueCreated(issueKey);
					}
				});
			}

			@Override
			public void onIssueSucceeded() {
				manager.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						issueUploadedDialog.setMessage(Format.format("Created issue with id %s as user %s", issueKey, reporter));
						showIssueCreated(issueKey);
					}
				});
			}
		};

		IssueSubmitter issueSubmitter = new IssueSubmitter(manager);
		FlipboardManager.IssueSubmitterTask task = new FlipboardManager.IssueSubmitterTask(manager, callback, area, summary, type, priority, email, desc, locale, reproducibility,
				flipmagPartnerId, amlUrl, feedId, feedData, itemData, sourceUrl, screenshotFile);
		// The submitter reads the address and the task from these fields, so both must be set
		// before submit is called.
		issueSubmitter.email = email;
		issueSubmitter.task = task;
		issueSubmitter.submit();
		// The activity finishes here only if onIssueCreated already ran during the submit call.
		// Otherwise it stays open for the result dialog.
		if (issueCreated) {
			finish();
		}
	}

	final void showIssueCreated(final String issueKey) {
		// When fragments are not resumed, the dialog work is stored and replayed from
		// onResumeFragments.
		if (fragmentsResumed) {
			dismissDialogSafely(uploadingDialog);
			showIssueOptions(issueUploadedDialog, issueKey);
		} else {
			pendingAction = new Runnable() {
				@Override
				public void run() {
					dismissDialogSafely(uploadingDialog);
					showIssueOptions(issueUploadedDialog, issueKey);
				}
			};
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if (pendingAction != null) {
			// The action is cleared after it runs, so a later resume does not show the result
			// dialog again.
			pendingAction.run();
			pendingAction = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly. Only the dialog's discard button calls the superclass.
		showDialogSafely(backDialog);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The saved-address dropdown opens as soon as the window is attached, but only if no
		// address was prefilled.
		if (emailEdit.length() == 0) {
			emailEdit.showDropDown();
		}
	}

	@Override
	protected final void updateOrientation() {
		// Orientation always follows the user's setting on this screen, whatever the base class
		// would choose.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}

	@Override
	public final String getScreenName() {
		return "report_issue";
	}

	private void showIssueOptions(DialogBuilder dialog, final String issueKey) {
		// Item positions map to actions: 0 copies the issue link, 1 opens an e-mail chooser, and
		// any other item closes the screen.
		CharSequence[] options = { "Copy Link", "Email", "Done" };
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						ClipboardHelper.copyText(ReportIssueActivity.this, "https://jira.example/browse/" + issueKey);
						Toaster.makeText(ReportIssueActivity.this, "The link has been copied!", Toast.LENGTH_SHORT).show();

						// The superclass's back handling is used so that the screen closes without
						// the discard confirmation.
						ReportIssueActivity.super.onBackPressed();
						break;
					case 1:
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						String summary = summaryEdit.getText().toString();
						if (summary == null) {
							summary = "";
						}
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[JIRA](" + issueKey + ") " + summary);
						emailIntent.putExtra(Intent.EXTRA_TEXT, summary + "\nhttps://jira.example/browse/" + issueKey);
						// The cached copy is attached only while external storage is mounted and
						// the copy exists.
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
								&& tempScreenshotFile != null) {
							emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempScreenshotFile));
						}

						// The options dialog is dismissed before the chooser opens, which triggers
						// the ReportIssueActivity$4 dismiss listener.
						dialog.dismiss();
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
						break;
					default:
						ReportIssueActivity.super.onBackPressed();
				}
			}
		});
		Dialog optionsDialog = dialog.builder.create();
		optionsDialog.setOnDismissListener(new ReportIssueActivity$4(this));
		// The dialog is shown only while the activity is resumed. An exception from show is logged
		// rather than thrown.
		if (resumed) {
			try {
				optionsDialog.show();
			} catch (Exception e) {
				Log.main.error("%-E", e);
			}
		}
	}

	/**
	 * These overrides do nothing, so the reportBug hooks the base activity offers have no effect
	 * on this screen.
	 */
	@Override
	public final void reportBug(Section section, FeedItem item) {
	}
	@Override
	public final void reportBug(Section section, List<FeedItem> items) {
	}

	@Override
	protected final void reportBug(Section section, String itemTitle, String shareUrl) {
	}
}
