/*
 * Shows the result screen after an image is saved. It loads the saved image from the launching
 * intent's data URI, plays a confetti burst sized from timing values in FontUtils, and offers
 * share, competition, home and back-to-studio actions. Along the way it updates counters in the
 * ActPreference preferences that drive an upgrade warning for non-pro users and an occasional
 * message button. It also requests the notification permission or schedules reminders, and shows a
 * rating prompt. onDestroy drops the image, bitmap and helper references that onCreate and the
 * load callback set up.
 */
package app.ui.events;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;
import app.colorpick.AppHolder;
import app.colorpick.AppRater;
import app.colorpick.BillingPreferences;
import app.colorpick.IdeaStore;
import app.colorpick.ReminderScheduler;
import app.colorpick.StudioUtils;
import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CompetitionActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import nl.dionsegijn.konfetti.xml.KonfettiView;
import particles.Duration;
import particles.TimeSpan;
import particles2.Party;
import particles2.PartyPreset;
import particles2.ParticleSize;
import shapes.ParticleShape;
import shapes.Size;

public final class ShareDoneActivity extends BaseActivity {

    public static final int NONE = 0;

    /**
     * Starting with these flags clears the current task, so the started screen becomes its root
     * and back cannot return here.
     */
    private static final int DEFAULT_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    public AppRater promptHelper;
    public boolean warningVisible;
    public Resources resources;
    public ImageView resultImage;
    public Bitmap resultBitmap;
    public ImageButton showMsgButton;
    public ImageView circleMsj;
    public IdeaStore messageHelper;
    /**
     * Palette for the confetti; four entries are drawn at random for each burst, and repeats are
     * allowed.
     */
    public final int[] colors = {0xFFCC0000, 0xFF45FCBA, 0xFF63A600, 0xFFFFC000, 0xFFF36679, 0xFFFF5EBD, 0xFFF18423, 0xFF923CB5, 0xFFFEA482, 0xFF02E6FE};
    public String workspaceId;
    public Uri shareUri;
    /**
     * Set on the first share tap and cleared in onResume, so extra taps while the chooser is
     * showing are ignored.
     */
    public boolean shareInProgress;
    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the activity is started.
     */
    public final ActivityResultLauncher<String> permissionLauncher;
    public OnBackPressedCallback backCallback;

    public ShareDoneActivity() {
        // The instance is created and discarded; ShareDoneFallback has no members.
        new ShareDoneFallback();
        ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
        // On a grant, only the next-day reminder is rescheduled; the weekly scheduling in onCreate
        // happens only on the path that skips the request.
        permissionLauncher = registerForActivityResult(permissionContract, granted -> {
            if (granted) {
                ReminderScheduler.rescheduleTomorrow(getApplicationContext());
            }
        });
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                launchStudio(ShareDoneActivity.this);
            }
        };
    }

    /**
     * Returns to the studio for the current workspace, replacing the task. workspaceId is filled
     * only once the posted image-load runnable has run, so an earlier call passes null.
     */
    public static void launchStudio(ShareDoneActivity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), (Class<?>) StudioActivity.class);
        intent.setFlags(DEFAULT_FLAG);
        intent.putExtra("id_workspace", activity.workspaceId);
        intent.putExtra("duplicate", false);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 29 the window draws behind the system bars, and the insets listener below pads
        // the layout so content stays clear of them.
        if (Build.VERSION.SDK_INT >= 29) WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_share);
        setupActivity();
       getOnBackPressedDispatcher().addCallback(this,backCallback);
        // The views, listeners, counters and the image load are set up only when the screen is on;
        // otherwise the layout is shown without them.
        if (StudioUtils.isScreenOn(this.getApplicationContext())) {
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_share);
                // The layout keeps its side padding and takes the system bars' top and bottom.
                ViewCompat.setOnApplyWindowInsetsListener(frameLayout, (v, insets) -> {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(v.getPaddingLeft(), bars.top, v.getPaddingRight(), bars.bottom);
                    return WindowInsetsCompat.CONSUMED;
                });
                RelativeLayout toolbar = findViewById(R.id.toolbar);
                // Posted so the toolbar adjustment runs later on the UI thread, after onCreate
                // returns.
                toolbar.post(new ToolbarInsetsRunnable(this, toolbar));
            }

            this.overridePendingTransition(0, 0);//hide animation activity
            // Strings come from a context localized to the app's chosen language rather than from
            // the activity's own resources.
            this.resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();
            if(!BillingPreferences.isProUnlocked(getApplicationContext())) {
                // Non-pro users advance count_warning_ on each visit. With the flag off, the
                // progress view shows from count 8 and the flag turns on at 21. On the next visit
                // the count is 22, so the warning shows once; because 22 > 18, the flag is then
                // cleared and the count reset to 0, starting the cycle again.
                int int_count = 1 + getApplicationContext().getSharedPreferences("ActPreference", 0)
                        .getInt("count_warning_", 0);

                // The incremented count is saved before the flag is read, so the thresholds below
                // compare against this visit's value.
                getApplicationContext().getSharedPreferences("ActPreference", 0).edit().putInt("count_warning_", int_count).apply();
                if(getApplicationContext().getSharedPreferences("ActPreference", 0).getBoolean("PREF_WARNING_",false)){
                    // The Arabic and English warnings are separate layouts, each wired to its own
                    // upgrade listener.
                    if(AppHolder.getLanguage(getApplicationContext()).equals("ar")) {
                        findViewById(R.id.layout_warning).setVisibility(View.VISIBLE);
                        FButton btn_upgrade = (FButton) findViewById(R.id.btn_upgrade);
                        btn_upgrade.setTypeface(FontUtils.getTypeface(getApplicationContext(),resources));
                        btn_upgrade.setOnClickListener(new FeaturesLaunchClickListener(this));
                    }else {

                        findViewById(R.id.layout_warning_en).setVisibility(View.VISIBLE);
                        FButton btn_upgrade = (FButton) findViewById(R.id.btn_upgrade_en);
                        btn_upgrade.setTypeface(FontUtils.getTypeface(getApplicationContext(),resources));
                        btn_upgrade.setOnClickListener(new FeaturesOpenClickListener(this));
                    }
                    if(int_count > 18 ){
                        SharedPreferences.Editor spe = this.getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
                        spe.putBoolean("PREF_WARNING_", false);
                        spe.apply();
                        getApplicationContext().getSharedPreferences("ActPreference", 0).edit().putInt("count_warning_", 0).apply();
                    }
                }else{
                    if(int_count > 20 ){
                        SharedPreferences.Editor spe = this.getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
                        spe.putBoolean("PREF_WARNING_", true);
                        spe.apply();
                    }
                    // Only the progress view for the current language is shown; the other is
                    // hidden.
                    if(int_count > 7){
                        if(AppHolder.getLanguage(getApplicationContext()).equals("ar")) {
                            findViewById(R.id.progress_en).setVisibility(View.GONE);
                            findViewById(R.id.progress_ar).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.progress_ar).setVisibility(View.GONE);
                            findViewById(R.id.progress_en).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            LinearLayout layout_done_img = (LinearLayout) findViewById(R.id.layout_done_img);
            Animation animationMoveInLeft = AnimationUtils.loadAnimation(this, R.anim.right_to_left);
            Animation anim_fade_in  = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            // The fade is delayed 1.5 seconds from its own start.
            anim_fade_in.setStartOffset(1500);

            ((TextView) findViewById(R.id.tv_done_save)).setText(resources.getString(R.string.saved_successfully));
            animationMoveInLeft.setAnimationListener(new SlideInAnimationListener(layout_done_img,anim_fade_in));
            anim_fade_in.setAnimationListener(new FadeInAnimationListener(layout_done_img));
            layout_done_img.startAnimation(animationMoveInLeft);

            ((TextView) findViewById(R.id.tv_share)).setText(resources.getString(R.string.share_btn));
            ((TextView) findViewById(R.id.tv_instagram)).setText(resources.getString(R.string.hachtag_comptetion));

            try {
                // The rating prompt and the share-text typeface are optional: any failure, such as
                // a missing font asset, is printed and the screen carries on.
                this.promptHelper = new AppRater(this, this.resources);
                promptHelper.showRatePrompt();

                Typeface arabic_Face = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/ديما.ttf");
                ((TextView) findViewById(R.id.share_app)).setTypeface(arabic_Face);
            }catch (Exception e){
                e.printStackTrace();
            }

            ////***************** android 33 notification
            if (Build.VERSION.SDK_INT >= 33 &&
                    ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // On API 33 and above without the permission, scheduling waits for the result
                // callback registered in the constructor.
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                try {
                    ReminderScheduler.rescheduleTomorrow(getApplicationContext());
                    // The weekly reminder is scheduled once; the PREF_Alarm_competetion flag keeps
                    // later visits from scheduling it again.
                    if (!getApplicationContext().getSharedPreferences("ActPreference", 0).getBoolean("PREF_Alarm_competetion", false)) {
                        ReminderScheduler.scheduleWeekly(getApplicationContext());
                        SharedPreferences.Editor spe = this.getApplicationContext().getSharedPreferences("ActPreference", 0).edit();
                        spe.putBoolean("PREF_Alarm_competetion", true);
                        spe.apply();
                    }
                }catch (Exception e_2){
                    e_2.printStackTrace();
                }
            }
            /////*****************koran messages
            this.circleMsj = (ImageView) findViewById(R.id.circle_msj);
            this.showMsgButton = (ImageButton) findViewById(R.id.show_msj);
            this.messageHelper = new IdeaStore(this, getResources());
            // Each visit increments count; the message button appears once count passes 5 while
            // first_show is true (its default), or 10 otherwise.
            messageHelper.prefs.edit().putInt("count", messageHelper.prefs.getInt("count", 0) + 1).apply();
            if ((messageHelper.prefs.getBoolean("first_show", true) ? messageHelper.prefs.getInt("count", 0) > 5 : messageHelper.prefs.getInt("count", 0) > 10)) {
                IdeaStore ideaStore = this.messageHelper;
                String newHashIndex = "";
                int index;
                try {
                    // The stored index string holds recently used indices appended together. A
                    // candidate is rejected when its digits appear anywhere in that string: with
                    // "1234", index 23 is rejected, as are 1 and 4.
                    String oldHashIndex = ideaStore.prefs.getString("index", "");
                    int length = ideaStore.resources.getStringArray(R.array.quran_msj).length;
                    index = ideaStore.random.nextInt(length);
                    // After the first draw, up to seven redraws are tried, and the last one is
                    // kept even if it was seen before.
                    int i_count = 0;
                    // Try a few times to pick a message that was not shown recently
                    while (oldHashIndex.contains(index + "")) {
                        index = ideaStore.random.nextInt(length);
                        i_count = i_count + 1;
                        if(i_count > 6) {
                            break;
                        }
                    }
                    String hashIndex = oldHashIndex + index;
                    // Once the history would pass 42 characters it is reset to empty rather than
                    // trimmed.
                    if (hashIndex.length() <= 42)
                        newHashIndex = hashIndex;
                    if (index >= length)
                        index = 0;
                    ideaStore.prefs.edit().putString("index", newHashIndex).apply();
                } catch (Exception e_2) {
                    // Any failure during selection falls back to the first message.
                    index = 0;
                }
                String msj = this.messageHelper.resources.getStringArray(R.array.quran_msj)[index];
                // quran_adress is read at the same index, so it needs at least as many entries as
                // quran_msj.
                String adresse = this.messageHelper.resources.getStringArray(R.array.quran_adress)[index];
                this.circleMsj.setVisibility(View.VISIBLE);
                this.showMsgButton.setVisibility(View.VISIBLE);
                final String msj_value = msj;
                final String adresse_value = adresse;
                this.showMsgButton.setOnClickListener(new RateAppClickListener(this, msj_value, adresse_value));
            }

            SharedPreferences.Editor sharedPreferences = getApplicationContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
            // Marks that the result was saved; the back button checks this flag before clearing
            // the stored uri.
            sharedPreferences.putBoolean("PREF_is_save_gallery", true);
            sharedPreferences.apply();

            findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Home replaces the task with the media screen, so back from there does not
                    // return here.
                    Intent intentgallry = new Intent(getApplicationContext(), GetMediaActivity.class);
                    intentgallry.setFlags(DEFAULT_FLAG);
                    startActivity(intentgallry);
                    finish();
                }
            });

            findViewById(R.id.share_instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started on top of this screen, so back returns here.
                    Intent int_competition = new Intent(getApplicationContext(), CompetitionActivity.class);
                    startActivity(int_competition);
                }
            });
            this.resultImage = (ImageView) findViewById(R.id.image_result);
            if (getIntent() != null) {
                // Posted so the ImageView has been laid out and getWidth returns its real width
                // for the load size.
                this.resultImage.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareDoneActivity.this.resultImage == null) return;
                        // The intent's data URI is both the displayed image and the stream handed
                        // to the share chooser.
                        ShareDoneActivity.this.shareUri = ShareDoneActivity.this.getIntent().getData();
                        Uri imageUriMax = null;
                        String uriMax = getIntent().getStringExtra("uri_file");
                        if (uriMax != null) {
                            imageUriMax = Uri.parse(uriMax);
                        }
                        workspaceId = getIntent().getStringExtra("id_workspace");
                        int width = ShareDoneActivity.this.resultImage.getWidth();
                        int maxHeight = StudioUtils.getScreenHeightFraction(ShareDoneActivity.this, 2.0f);
                        Context applicationContext = getApplicationContext();
                        // The disk cache is skipped, so the bitmap is decoded from the URI on each
                        // load and cropped to fill the view's width and the height limit.
                        com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = Glide.with(applicationContext)
                                .asBitmap()
                                .load(ShareDoneActivity.this.shareUri)
                                .override(width, maxHeight)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .dontAnimate()
                                .placeholder(R.drawable.place_holder);
                        requestBuilder.into(new CustomTarget<Bitmap>() {
                                       @Override
                                       public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                           Bitmap bitmap = resource;
                                           // onDestroy nulls the view reference, so a load that
                                           // finishes after destroy is ignored.
                                           if (ShareDoneActivity.this.resultImage != null) {
                                               ShareDoneActivity.this.resultImage.setImageBitmap(bitmap);
                                               //****** confetti
                                               ShareDoneActivity.this.resultBitmap = bitmap;
                                               try {
                                                   Drawable dr = ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_favorite_font_select);
                                                   ParticleShape.DrawableShape icon = new ParticleShape.DrawableShape(dr,true,true);
                                                   Random rand = new Random();
                                                   // x runs from 0 to 0.6 and y from 0 to 0.4 in steps
                                                   // of 0.1. The emitter position below adds them to
                                                   // 0.3 and 0.2, placing it between 0.3 and 0.9 across
                                                   // and between 0.2 and 0.6 down.
                                                   float x = rand.nextInt(7) / 10f;
                                                   float y = rand.nextInt(5) / 10f;
                                                   int parties;
                                                   long emitterDuration;
                                                   // The gap between now and FontUtils.lastFontId picks
                                                   // the burst size; in every branch the particle count
                                                   // equals the duration in milliseconds.
                                                   int time_since_click = (int) Math.abs(System.currentTimeMillis() - FontUtils.lastFontId);

                                                   // Worked case: lastFontIndex 5 with a gap of 150000
                                                   // ms fails the first three tests, then matches under
                                                   // 180000, giving 700 particles over 700 ms. An index
                                                   // of 0 or 1 always gives the smallest burst of 50.
                                                   if(FontUtils.lastFontIndex == 0 || FontUtils.lastFontIndex == 1){
                                                       parties = 50;
                                                       emitterDuration = 50L;
                                                   }else if(time_since_click <  60000 || FontUtils.lastFontIndex < 3){
                                                       parties = 100;
                                                       emitterDuration = 100L;
                                                   }else if(time_since_click <120000){
                                                       parties = 400;
                                                       emitterDuration = 400L;
                                                   }
                                                   else if(time_since_click <180000){
                                                       parties = 700;
                                                       emitterDuration = 700L;
                                                   }
                                                   else if(time_since_click <240000){
                                                       parties = 2800;
                                                       emitterDuration = 2800L;
                                                   }
                                                   else if(time_since_click<300000){
                                                       parties = 5500;
                                                       emitterDuration = 5500L;
                                                   }
                                                   else if(time_since_click<420000){
                                                       parties = 10000;
                                                       emitterDuration = 10000L;
                                                   }
                                                   else {
                                                       parties = 20000;
                                                       emitterDuration = 20000L;
                                                   }
                                                   // After this reset, the next visit falls into the
                                                   // index 0 branch and gets the 50-particle burst,
                                                   // unless the values are set again first.
                                                   FontUtils.lastFontId = 0L;
                                                   FontUtils.lastFontIndex = 0;
                                                   FontUtils.lastFontTimestamp = 0L;
                                                   int color1 = colors[rand.nextInt(colors.length)];
                                                   int color2 = colors[rand.nextInt(colors.length)];
                                                   int color3 = colors[rand.nextInt(colors.length)];
                                                   int color4 = colors[rand.nextInt(colors.length)];


                                                   ArrayList<Size> Emittersizes = new ArrayList<Size> ();
                                                   Emittersizes.add(new Size(15, 8f, 0.2f));
                                                   Emittersizes.add(Size.LARGE);
                                                   Emittersizes.add(Size.MEDIUM);
                                                   Emittersizes.add(Size.MEDIUM);

                                                   KonfettiView psarticleSystem = findViewById(R.id.konfettiView);

                                                   // The emitter runs for emitterDuration milliseconds.
                                                   Duration e = new Duration(emitterDuration, TimeUnit.MILLISECONDS);
                                                   TimeSpan d = new TimeSpan(e);
                                                   d.elapsed =  d.millis / parties /1000f;
                                                   PartyPreset c = new PartyPreset(d);

                                                   // Each Party.copy call derives a new configuration
                                                   // from the previous one, adding one setting per
                                                   // step: the 360 value, the shapes, the colour list,
                                                   // the sizes, the 30f value, then the position. The
                                                   // trailing int is passed as given.
                                                   Party config = Party.copy(c.party, 360, 0f,null , null, null, null, 16381);

                                                   // The list repeats the one drawable shape three
                                                   // times.
                                                   List<ParticleShape.DrawableShape> s = Arrays.asList(icon,icon,icon);
                                                   Party bbb = Party.copy(config, 0, 0f,null , null, s, null, 16255);

                                                   List<Integer> list = Arrays.asList(color1, color2, color3, color4);
                                                   Party ccc = Party.copy(bbb, 0, 0f,null , list, null, null, 16319);
                                                   Party eee = Party.copy(ccc, 0, 0f, Emittersizes, null, null, null, 16351);
                                                   config = Party.copy(eee, 0, 30f, null, null, null, null, 16371);

                                                   ParticleSize.RelativePosition ddd = new ParticleSize.RelativePosition(0.3f + x, 0.2f + y);

                                                   config=Party.copy(config, 0, 0f, null, null, null, ddd, 15359);

                                                   psarticleSystem.start(config);
                                                   psarticleSystem.invalidate();
                                                   /////**************** end confetti
                                               }catch (Exception e_){
                                               }
                                           }
                                       }

                                       @Override
                                       public void onLoadCleared(Drawable drawable) {
                                       }
                                   });

                    }
                });

            }
            findViewById(R.id.share_btn_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ShareDoneActivity.this.shareInProgress) {
                        return;
                    }
                    ShareDoneActivity.this.shareInProgress = true;
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("act", "act_share");
                    shareIntent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.send_to));
                    shareIntent.putExtra("android.intent.extra.STREAM", ShareDoneActivity.this.shareUri);
                    shareIntent.setType("image/*");
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the chosen app
                    // read shareUri.
                    shareIntent.setFlags(1);
                    ShareDoneActivity shareDoneActivity = ShareDoneActivity.this;
                    shareDoneActivity.startActivity(Intent.createChooser(shareIntent, shareDoneActivity.getResources().getText(R.string.send_to)));
                }
            });

            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the stored uri preference when the save flag is set, which onCreate
                    // always sets on this path, then returns to the studio.
                    if (getApplicationContext().getSharedPreferences("ActPreference", 0).getBoolean("PREF_is_save_gallery", false)) {
                        getApplicationContext().getSharedPreferences("uri", 0).edit().putString("uri", null).apply();
                    }
                    launchStudio(ShareDoneActivity.this);
                }
            });

        }
    }



    ///**************************
    public void toGooglePlay(View view) {
        try {
            // Opens the app's store listing through the market scheme, and falls back to the web
            // page when no app handles that scheme.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning from the share chooser re-enables the share button.
        this.shareInProgress = false;
        // When the warning flag is set and pro has since been unlocked, the warning is replaced by
        // the subscribed layout.
        if (this.warningVisible && BillingPreferences.isProUnlocked(getApplicationContext())) {
            findViewById(R.id.layout_warning).setVisibility(View.GONE);
            findViewById(R.id.layout_done_subscribe).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the references set during onCreate and the image load before the superclass
        // teardown.
        backCallback = null;
        if (this.promptHelper != null) {
            this.promptHelper.context = null;
            this.promptHelper = null;
        }
        if (this.resultBitmap != null) {
            if (!this.resultBitmap.isRecycled()) this.resultBitmap.recycle();
            this.resultBitmap = null;
        }
        if (this.resultImage != null) {
            this.resultImage.setImageBitmap(null);
            this.resultImage = null;
        }
        this.shareUri = null;
        // Glide's in-memory cache is cleared as well.
        Glide.get(getApplicationContext()).clearMemory();
        super.onDestroy();
    }


}
