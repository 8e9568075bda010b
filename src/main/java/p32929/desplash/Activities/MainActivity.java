/*
 * Drives the main screen of a wallpaper changer: the user picks one category, orientation, quality
 * and wallpaper target, switches the feature on or off, and adjusts interval and saving options in
 * a settings dialog. Each choice goes into the static WallpaperSettings fields and is persisted
 * twice, as a string or flag through PrefsHelper and as a one-hot boolean array through AppUtils,
 * so radio and icon states can be restored. onCreate loads the arrays before setupViews binds the
 * views to them. Picking a category or orientation, or switching on, calls refreshStatus, which
 * can open a loading dialog that onResult or onComplete closes.
 */
package p32929.desplash.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.github.zagum.switchicon.SwitchIconView;
import com.stephentuso.welcome.WelcomeHelper;
import com.suke.widget.SwitchButton;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyProgressDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

import p32929.desplash.R;
import p32929.desplash.callbacks.ResultCallback;
import p32929.desplash.logging.AppConstants;
import p32929.desplash.logging.AppUtils;
import p32929.desplash.logging.PrefsHelper;
import p32929.desplash.logging.WallpaperHelper;
import p32929.desplash.logging.WallpaperSettings;
import p32929.easypermissionlibrary.bitpermission.PermissionCallback;
import p32929.easypermissionlibrary.request.PermissionHelper;

public class MainActivity extends AppCompatActivity implements ResultCallback {

    /**
     * Shows the welcome pages at launch; its state is handed back through onSaveInstanceState.
     */
    WelcomeHelper welcome;
    /**
     * Static reference to this activity, set in onCreate and used as the Toast context in the
     * Loaded Images menu branch.
     */
    public static Context appContext;

    // Views
    TextView statusText, whenChangesText, leftRewardsText;
    ImageView dotsImage;
    PopupMenu popupMenu;
    LovelyProgressDialog loadingDialog;
    LinearLayout rewardsLayout;
    SwitchButton statusSwitch, notifySwitch, saveSwitch;
    /**
     * Per-group selections, aligned by index with the id and view arrays below; the listeners keep
     * one true entry per group. Defaults pick the first category and orientation and the third
     * quality and set-to button, and initSelections swaps in any stored array.
     */
    boolean[]
            categorySelection = {true, false, false, false, false, false, false, false},
            orientationSelection = {true, false, false},
            qualitySelection = {false, false, true},
            setToSelection = {false, false, true};
    /**
     * Icons, texts and layouts share index i, so the three category id arrays and
     * categorySelection must keep the same eight entries in the same order.
     */
    SwitchIconView[] categoryIcons = new SwitchIconView[8];
    int[] categoryIconIds = {
            R.id.switchview_random,
            R.id.switchview_romance,
            R.id.switchview_buildings,
            R.id.switchview_foods,
            R.id.switchview_nature,
            R.id.switchview_cars,
            R.id.switchview_people,
            R.id.switchview_tech,


    };

    LinearLayout[] categoryLayouts = new LinearLayout[8];
    int[] categoryLayoutIds = {
            R.id.ll_random,
            R.id.ll_romance,
            R.id.ll_buildings,
            R.id.ll_foods,
            R.id.ll_nature,
            R.id.ll_cars,
            R.id.ll_people,
            R.id.ll_tech,
    };

    RadioButton[] orientationButtons = new RadioButton[3];
    int[] orientationIds = {
            R.id.orientation_p,
            R.id.orientation_l,
            R.id.orientation_s,
    };

    RadioButton[] qualityButtons = new RadioButton[3];
    int[] qualityIds = {
            R.id.quality_h,
            R.id.quality_m,
            R.id.quality_l,
    };

    RadioButton[] setToButtons = new RadioButton[3];
    int[] setToIds = {
            R.id.set_to_h,
            R.id.set_to_l,
            R.id.set_to_b,
    };

    TextView[] categoryTexts = new TextView[8];
    int[] categoryTextIds = {
            R.id.textview_random,
            R.id.textview_romance,
            R.id.textview_buildings,
            R.id.textview_foods,
            R.id.textview_nature,
            R.id.textview_cars,
            R.id.textview_people,
            R.id.textview_tech,
    };

    private String TAG = "MainActivity";

    /**
     * Which of the six interval buttons is selected; reloaded from storage each time the settings
     * dialog opens and written back only by saveIntervals.
     */
    boolean[] intervalSelection = {true, false, false, false, false, false};
    int[] intervalIds = {
            R.id.radio_interval_1,
            R.id.radio_interval_5,
            R.id.radio_interval_10,
            R.id.radio_interval_15,
            R.id.radio_interval_20,
            R.id.radio_interval_30,};

    /**
     * Refilled from the newly inflated dialog on every showSettingsDialog call, so saveIntervals
     * reads the buttons of the latest dialog.
     */
    RadioButton[] intervalButtons = new RadioButton[6];

    /**
     * Replaces each default with its stored array; an empty result, as when nothing is saved yet,
     * keeps the default. Interval choices are loaded separately in showSettingsDialog.
     */
    private void initSelections() {
        boolean[] selCatSp = AppUtils.loadBooleanArray(AppConstants.selectedCategoriesKey, this);
        if (selCatSp.length > 0) {
            categorySelection = selCatSp;
        }

        boolean[] selOrSp = AppUtils.loadBooleanArray(AppConstants.selectedOrientationsKey, this);
        if (selOrSp.length > 0) {
            orientationSelection = selOrSp;
        }

        boolean[] selQuSp = AppUtils.loadBooleanArray(AppConstants.selectedQualitiesKey, this);
        if (selQuSp.length > 0) {
            qualitySelection = selQuSp;
        }

        boolean[] setToSp = AppUtils.loadBooleanArray(AppConstants.setToWhatKey, this);
        if (setToSp.length > 0) {
            setToSelection = setToSp;
        }

        Log.d(TAG, "arrayInit: Sizes: selCatSp.length: " + selCatSp.length
                + " selOrSp.length" + selOrSp.length
                + " selQuSp.length" + selQuSp.length
        );
    }

    /**
     * Binds every view, restores its state from the selection arrays and WallpaperSettings, and
     * attaches listeners that persist each change. It needs setContentView and initSelections to
     * have run first.
     */
    private void setupViews() {
        loadingDialog = new LovelyProgressDialog(this);
        loadingDialog
                .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                .setTitle("Loading...")
                .setTopColorRes(R.color.orange_background);

        // Writes the current orientation, quality and set-to arrays back, so on a first run the
        // defaults become stored values. Categories are stored only when one is tapped.
        AppUtils.saveBooleanArray(orientationSelection, AppConstants.selectedOrientationsKey, this);
        AppUtils.saveBooleanArray(qualitySelection, AppConstants.selectedQualitiesKey, this);
        AppUtils.saveBooleanArray(setToSelection, AppConstants.setToWhatKey, this);

        statusText = (TextView) findViewById(R.id.status_text);

        leftRewardsText = (TextView) findViewById(R.id.left_rewards_text);
        // leftRewardsText must be bound before this call sets its text and color.
        updateNextImagesText();

        statusSwitch = (SwitchButton) findViewById(R.id.status_switch_button);
        dotsImage = (ImageView) findViewById(R.id.dots3image);

        rewardsLayout = (LinearLayout) findViewById(R.id.rewards_layout);

        dotsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu();
            }
        });

        // Each radio button is first checked from its array entry; on change, index a becomes the
        // only true entry.
        for (int i = 0; i < orientationIds.length; i++) {
            orientationButtons[i] = (RadioButton) findViewById(orientationIds[i]);
            orientationButtons[i].setChecked(orientationSelection[i]);
            final int a = i;
            orientationButtons[a].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    orientationButtons[a].setChecked(b);
                    orientationSelection[a] = true;

                    for (int j = 0; j < orientationIds.length; j++) {
                        orientationButtons[j] = (RadioButton) findViewById(orientationIds[j]);
                        if (j != a) {
                            orientationSelection[j] = false;
                        }
                    }

                    // The lowercased button text, the array and the refresh are saved or run only
                    // when this button is now checked.
                    if (orientationButtons[a].isChecked() == true) {
                        WallpaperSettings.orientation = orientationButtons[a].getText().toString().toLowerCase();
                        PrefsHelper.saveString(AppConstants.savedOrientationKey, WallpaperSettings.orientation);

                        AppUtils.saveBooleanArray(orientationSelection, AppConstants.selectedOrientationsKey, MainActivity.this);
                        refreshStatus();
                    }
                }
            });
        }

        for (int i = 0; i < qualityIds.length; i++) {
            qualityButtons[i] = (RadioButton) findViewById(qualityIds[i]);
            qualityButtons[i].setChecked(qualitySelection[i]);
            final int a = i;
            qualityButtons[a].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    qualityButtons[a].setChecked(b);
                    qualitySelection[a] = true;

                    for (int j = 0; j < qualityIds.length; j++) {
                        qualityButtons[j] = (RadioButton) findViewById(qualityIds[j]);
                        if (j != a) {
                            qualitySelection[j] = false;
                        }
                    }

                    if (qualityButtons[a].isChecked() == true) {
                        WallpaperSettings.quality = qualityButtons[a].getText().toString().toLowerCase();
                        PrefsHelper.saveString(AppConstants.savedQualityKey, WallpaperSettings.quality);
                        AppUtils.saveBooleanArray(qualitySelection, AppConstants.selectedQualitiesKey, MainActivity.this);

                        // The first two quality buttons (indices 0 and 1) bring up the load-time
                        // warning; the default third one does not.
                        if (a == 0 || a == 1) {
                            showQualityWarning();
                        }
                    }
                }
            });
        }

        // Same pattern as orientation, but the chosen text is stored under setToWhatKey and no
        // refresh runs.
        for (int i = 0; i < setToIds.length; i++) {
            setToButtons[i] = (RadioButton) findViewById(setToIds[i]);
            setToButtons[i].setChecked(setToSelection[i]);
            final int a = i;
            setToButtons[a].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    setToButtons[a].setChecked(b);
                    setToSelection[a] = true;

                    for (int j = 0; j < setToIds.length; j++) {
                        setToButtons[j] = (RadioButton) findViewById(setToIds[j]);
                        if (j != a) {
                            setToSelection[j] = false;
                        }
                    }

                    if (setToButtons[a].isChecked() == true) {
                        PrefsHelper.saveString(AppConstants.setToWhatKey, setToButtons[a].getText().toString().toLowerCase());
                        AppUtils.saveBooleanArray(setToSelection, AppConstants.setToWhatKey, MainActivity.this);
                        // The first two buttons call the warning, and showWallpaperWarning only
                        // shows its dialog below API 24.
                        if (a == 0 || a == 1) {
                            showWallpaperWarning();
                        }
                    }
                }
            });
        }

        // Status is saved either way. Turning on starts the service if needed and refreshes, which
        // may fetch photos; turning off stops the service without a refresh.
        statusSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                WallpaperSettings.status = isChecked;
                PrefsHelper.saveBoolean(AppConstants.statusKey, isChecked);

                if (isChecked) {
                    statusText.setText("Turn Off");
                    AppUtils.startServiceIfNeeded(MainActivity.this);
                    refreshStatus();
                } else {
                    statusText.setText("Turn On");

                    AppUtils.stopServiceIfRunning(MainActivity.this);
                }
            }
        });

        // Builds the single-choice category grid. A tap on the row layout or on the label is
        // forwarded to the icon through performClick, so all three share one handler.
        for (int i = 0; i < categoryIconIds.length; i++) {
            categoryIcons[i] = (SwitchIconView) findViewById(categoryIconIds[i]);
            categoryIcons[i].setIconEnabled(categorySelection[i]);

            categoryTexts[i] = (TextView) findViewById(categoryTextIds[i]);
            categoryTexts[i].setTextColor(
                    categorySelection[i] == true ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.secondary_text)
            );
            categoryLayouts[i] = (LinearLayout) findViewById(categoryLayoutIds[i]);
            final int a = i;
            categoryLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryIcons[a].performClick();
                }
            });

            categoryTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryIcons[a].performClick();
                }
            });

            // Selects index a and clears every other icon by comparing view ids. Example: tapping
            // index 4 leaves categorySelection as
            // {false,false,false,false,true,false,false,false}, stores that array, sets category
            // to the lowercased text of categoryTexts[4] and refreshes.
            categoryIcons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    categoryIcons[a].setIconEnabled(true);
                    categorySelection[a] = true;
                    categoryTexts[a].setTextColor(getResources().getColor(R.color.colorAccent));

                    for (int j = 0; j < categoryIconIds.length; j++) {
                        if (categoryIcons[j].getId() != categoryIconIds[a]) {
                            categoryIcons[j].setIconEnabled(false);
                            categorySelection[j] = false;
                            categoryTexts[j].setTextColor(getResources().getColor(R.color.secondary_text));
                        }
                    }

                    AppUtils.saveBooleanArray(categorySelection, AppConstants.selectedCategoriesKey, MainActivity.this);
                    WallpaperSettings.category = categoryTexts[a].getText().toString().toLowerCase();
                    PrefsHelper.saveString(AppConstants.savedCategoryKey, WallpaperSettings.category);

                    refreshStatus();
                }
            });
        }

        // The switch is set only after its listener is attached; when status is on, the service is
        // also started here.
        statusSwitch.setChecked(WallpaperSettings.status);
        if (WallpaperSettings.status) {
            AppUtils.startServiceIfNeeded(this);
        }

    }

    private void showInternetWarning() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red_background)
                .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                .setTitle("WARNING!!")
                .setMessage("DeSplash won't work without an active internet connection. Please activate your internet connection...")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * On API 24 and above the call shows nothing.
     */
    private void showWallpaperWarning() {
        if (Build.VERSION.SDK_INT < 24) {
            new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.red_background)
                    .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                    .setTitle("WARNING!!")
                    .setMessage("Setting wallpaper separately works only on Android Nougat or above versions...")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private void showQualityWarning() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red_background)
                .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                .setTitle("WARNING!!")
                .setMessage("Higher quality images may take more time to load depending on your internet speed...")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Takes the display size in pixels, stores height and width in WallpaperSettings and
     * preferences, then logs them; onCreate runs it before WallpaperHelper.loadSettings.
     */
    private void saveDisplayResolution() {
        DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
        WallpaperSettings.displayHeight = dm.heightPixels;
        WallpaperSettings.displayWidth = dm.widthPixels;
        PrefsHelper.saveInt(AppConstants.displayHeightKey, WallpaperSettings.displayHeight);
        PrefsHelper.saveInt(AppConstants.displayWidthKey, WallpaperSettings.displayWidth);

        Log.d(TAG, "saveDisplayRes: H = " + WallpaperSettings.displayHeight + " W = " + WallpaperSettings.displayWidth);
        WallpaperHelper.logAnalytics(this, "saveDisplayRes: H = " + WallpaperSettings.displayHeight + " W = " + WallpaperSettings.displayWidth);
    }

    private void showHowToUse() {
        LovelyInfoDialog dialog = new LovelyInfoDialog(this);
        dialog
                .setTopColorRes(R.color.teal_background)
                .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                .setTitle("How to use DeSplash")
                .setMessage(R.string.howto2)
                .show();
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps. If none is installed, startActivity
     * throws ActivityNotFoundException and a Toast is shown instead.
     */
    private void sendTranslateEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"translate@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Wanna help to translate Desplash");
        i.putExtra(Intent.EXTRA_TEXT, "Hello, Have an amazing day...\nI want to translate Desplash in my language. My language is ...");
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK. Interval buttons change only
     * the preview text while it is open, and saveIntervals stores the interval on OK; the notify
     * and save switches persist on every change.
     */
    private void showSettingsDialog() {
        boolean[] selIntSS = AppUtils.loadBooleanArray(AppConstants.radioIntervalBoolsKey, this);
        if (selIntSS.length > 0) {
            intervalSelection = selIntSS;
        }

        View v = LayoutInflater.from(this).inflate(R.layout.settings_dialog, null);

        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setView(v);
        build.setCancelable(false);


        notifySwitch = (SwitchButton) v.findViewById(R.id.get_notified_switch_button);
        saveSwitch = (SwitchButton) v.findViewById(R.id.save_switch_button);

        whenChangesText = (TextView) v.findViewById(R.id.when_changes_text);
        // Preview built from the stored interval: 1 gives the every-lock text, and 5 gives Every 5
        // times the device locks.
        whenChangesText.setText(
                WallpaperSettings.interval == 1 ?
                        ("Everytime the device locks") :
                        "Every " + WallpaperSettings.interval + " times the device locks"
        );

        for (int i = 0; i < intervalIds.length; i++) {
            intervalButtons[i] = (RadioButton) v.findViewById(intervalIds[i]);
            intervalButtons[i].setChecked(intervalSelection[i]);
            final int a = i;
            intervalButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    intervalButtons[a].setChecked(b);

                    if (intervalButtons[a].isChecked() == true) {
                        whenChangesText.setText(
                                intervalButtons[a].getText().toString().equals("1") ?
                                        ("Every time the device locks") :
                                        "Every " + intervalButtons[a].getText().toString() + " times the device locks"
                        );
                    }
                }
            });
        }

        saveSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning saving on requests both storage permissions; on denial the flag is
                // stored as false and the switch is unchecked.
                if (isChecked == true) {
                    ArrayList<String> permissionsArray = new ArrayList<>();
                    permissionsArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissionsArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PermissionHelper.request(permissionsArray, MainActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            WallpaperSettings.saveImage = isChecked;
                            PrefsHelper.saveBoolean(AppConstants.saveImageKey, WallpaperSettings.saveImage);
                        }

                        @Override
                        public void onDenied(ArrayList<String> deniedPermissions) {
                            Toast.makeText(MainActivity.this, "Permission is needed to save the image", Toast.LENGTH_SHORT).show();
                            WallpaperSettings.saveImage = !isChecked;
                            PrefsHelper.saveBoolean(AppConstants.saveImageKey, WallpaperSettings.saveImage);
                            saveSwitch.setChecked(false);
                        }
                    });
                }

                // Stores the new state straight away, for on and off alike; the permission
                // callbacks above also write this flag.
                WallpaperSettings.saveImage = isChecked;
                PrefsHelper.saveBoolean(AppConstants.saveImageKey, WallpaperSettings.saveImage);
            }
        });

        notifySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                WallpaperSettings.getNotified = isChecked;
                PrefsHelper.saveBoolean(AppConstants.getNotifiedKey, isChecked);
            }
        });

        saveSwitch.setChecked(WallpaperSettings.saveImage);
        notifySwitch.setChecked(WallpaperSettings.getNotified);

        // Only OK saves the interval, since the switches already saved themselves in their
        // listeners.
        build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int j) {
                saveIntervals();
                Toast.makeText(MainActivity.this, "Settings saved", Toast.LENGTH_SHORT).show();
            }
        });
        build.show();
    }

    /**
     * Parses the checked button's text as the interval, so a button labelled 10 gives interval 10,
     * and rebuilds the one-hot array from the button states. With no button checked, the stored
     * interval is left unchanged.
     */
    private void saveIntervals() {
        for (int i = 0; i < intervalButtons.length; i++) {
            if (intervalButtons[i].isChecked() == true) {
                intervalSelection[i] = true;
                WallpaperSettings.interval = Integer.parseInt(intervalButtons[i].getText().toString());
                PrefsHelper.saveInt(AppConstants.savedIntervalKey, WallpaperSettings.interval);
            } else {
                intervalSelection[i] = false;
            }
        }

        AppUtils.saveBooleanArray(intervalSelection, AppConstants.radioIntervalBoolsKey, MainActivity.this);
    }

    /**
     * Takes a View as a click handler does; it only opens the settings dialog.
     */
    public void settingsButton(View view) {
        showSettingsDialog();
    }

    private void showRemoveAds() {
        WallpaperHelper.showUnderDevelopmentDialog(this);
    }

    /**
     * Reads the remaining count from saveTimesKey, or 7 when nothing is stored, giving Next 7
     * image(s) will be saved automatically. Accent color while above zero, red at zero or below.
     */
    private void updateNextImagesText() {
        int leftRewards = PrefsHelper.getInt(AppConstants.saveTimesKey, 7);
        leftRewardsText.setText("Next " + leftRewards + " image(s) will be saved automatically");
        leftRewardsText.setTextColor(leftRewards > 0 ? getResources().getColor(R.color.colorAccent) : getResources().getColor(R.color.figma_red));
    }

    /**
     * Error path: closes the loading dialog, shows the message with a retry hint and unchecks the
     * status switch.
     */
    @Override
    public void onResult(String message) {
        loadingDialog.dismiss();
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red_background)
                .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                .setTitle("Error")
                .setMessage(message + "\nPlease retry again later...")
                .setPositiveButton("OK", null)
                .show();
        statusSwitch.setChecked(false);
    }

    /**
     * Logs the current settings, then acts only while the feature is on. It sets reportToActivity
     * and, with a network, shows the loading dialog and starts WallpaperHelper.fetchRandomPhotos;
     * onResult and onComplete both dismiss that dialog.
     */
    void refreshStatus() {
        WallpaperHelper.logAnalytics(this, "Status: " + WallpaperSettings.status
                + " Category: " + WallpaperSettings.category
                + " Orientation: " + WallpaperSettings.orientation
                + " Quality: " + WallpaperSettings.quality
                + " Save image: " + WallpaperSettings.saveImage
        );

        if (WallpaperSettings.status) {
            WallpaperSettings.reportToActivity = true;
            AppUtils.noOp(this);
            if (AppUtils.isNetworkConnected(this)) {
                // A failure to show the dialog is only printed, so the fetch still starts.
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WallpaperHelper.fetchRandomPhotos();
            } else {
                // Offline: after the 0.5 delay given to scheduleTask, shows the internet warning
                // and unchecks the status switch.
                AppUtils.scheduleTask(0.5, new Runnable() {
                    @Override
                    public void run() {
                        showInternetWarning();
                        statusSwitch.setChecked(false);
                    }
                });
            }
        }
    }

    /**
     * Success path: closes the loading dialog, and tapping OK asks for an exemption from battery
     * optimization.
     */
    @Override
    public void onComplete() {
        loadingDialog.dismiss();
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.teal_background)
                .setIcon(R.mipmap.ic_alert_decagram_white_24dp)
                .setTitle("New Images Loaded")
                .setMessage("Please lock your phone to see new wallpaper changes...")
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestBatteryOptimizationExemption();
                    }
                })
                .show();
    }

    /**
     * Builds a new PopupMenu anchored to the three-dots image on every call, whether from a tap on
     * that image or from the menu key.
     */
    void showPopupMenu() {
        popupMenu = new PopupMenu(MainActivity.this, dotsImage);
        popupMenu.getMenuInflater().inflate(R.menu.menus, popupMenu.getMenu());
        popupMenu.show();
    }

    void requestBatteryOptimizationExemption() {
        // The package: URI names this app as the one to exempt.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Below API 23, and on some devices, no activity handles this request.
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles request code 1: RESULT_OK shows the how-to dialog after a 0.25 delay through
     * scheduleTask, and any other result finishes this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.scheduleTask(0.25, new Runnable() {
                    @Override
                    public void run() {
                        showHowToUse();
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * The default back handling runs first, then AboutActivity is started.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * setContentView must come before setupViews, whose findViewById calls need the layout.
     * initSelections must also come before it, because setupViews restores the checks from the
     * arrays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PrefsHelper.getPrefs(this);

        appContext = this;
        try {
            // A NameNotFoundException here is only printed, so startup continues.
            AppUtils.listenForUpdates(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        welcome = new WelcomeHelper(this, MyWelcomeActivity.class);
        // The saved state is passed so the helper can take it into account when deciding whether
        // to show MyWelcomeActivity.
        welcome.show(savedInstanceState);

        AndroidNetworking.initialize(getApplicationContext());

        WallpaperHelper.initDatabase(this);

        initSelections();

        saveDisplayResolution();
        WallpaperHelper.loadSettings(this);

        setupViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        welcome.onSaveInstanceState(outState);
    }

    /**
     * The hardware menu key opens the popup and consumes the event; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showPopupMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Dispatches on the item's title text, so the menu resource titles must match these strings
     * exactly, and an unknown title does nothing. Only About and Loaded Images reach
     * startActivity, and Loaded Images only while the feature is on.
     */
    public void onMenuClick(MenuItem item) {
        Intent intent;

        switch (item.getTitle().toString()) {
            case "How to use":
                showHowToUse();
                return;

            case "Settings":
                showSettingsDialog();
                return;

            case "Remove Ads":
                showRemoveAds();
                return;

            case "Help us translate":
                sendTranslateEmail();
                return;

            case "Loaded Images":
                if (WallpaperSettings.status) {
                    intent = new Intent(this, NextImagesActivity.class);
                } else {
                    Toast.makeText(appContext, "Please turn on Desplash first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            case "About":
                intent = new Intent(this, AboutActivity.class);
                break;

            default:
                return;
        }

        startActivity(intent);
    }

    /**
     * Update listening is set up again on every resume as well as in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            AppUtils.listenForUpdates(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
