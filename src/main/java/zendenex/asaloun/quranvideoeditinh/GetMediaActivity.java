/*
 * Start screen that lists the entries already in the app's external files directory and lets the
 * user start a new project from an image, video or audio file. onCreate either shows the list,
 * filled on a background thread by RecentFileLoader, or an empty-state layout, and wires the
 * buttons. The create button checks a read permission first; if it is missing it requests it with
 * code 1, and onRequestPermissionsResult opens the picker once the first result is granted.
 * openMediaPicker launches a content chooser through pickerLauncher and routes the chosen file by
 * its extension, either to CropActivity or to StudioActivity.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import activityutil.PermissionRequester;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fonts.FontUtils;

import contextutil.SelfPermissionCheck;

import contract.IntentResultContract;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TutorialProAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.File;

import app.studio.listeners.UnlockFeaturesListener;

import app.colorpick.AppHolder;
import app.colorpick.BillingPreferences;
import app.colorpick.ObjectFileStore;
import app.colorpick.ResultLauncher;
import app.colorpick.StudioUtils;

import app.adapter.WorkspaceAdapter;

public class GetMediaActivity extends base.BaseActivity
{

	public static final int DEFAULT_VALUE = 0;

	public final ResultLauncher<Intent, ActivityResult> pickerLauncher;

	{
		// Created in an instance initializer so the launcher exists as soon as the activity object
		// is constructed, before onCreate or any click can call openMediaPicker.
		IntentResultContract contract = new IntentResultContract();
		pickerLauncher = new ResultLauncher<>(this, contract);
	}

	/**
	 * Enabled from the start, so back presses always end up in finish() instead of the
	 * dispatcher's default handling.
	 */
	public OnBackPressedCallback backCallback = new OnBackPressedCallback(true)
	{
		@Override
		public final void handleOnBackPressed()
		{
			finish();
		}
	};

	public int selectedPosition = 0;
	public WorkspaceAdapter.WorkspaceItem itemListener = null;
	/**
	 * Handed to the adapter in onCreate and set to null in onDestroy.
	 */
	public WorkspaceAdapter.WorkspaceListener adapterListener = new WorkspaceClickListener(this);
	public WorkspaceAdapter adapter;
	public RecyclerView recyclerView;
	public Resources resources;


	@Override
    public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(zendenex.asaloun.quranvideoeditinh.R.layout.activity_get_media);

		initScreen();
		getOnBackPressedDispatcher().addCallback(this,	backCallback);

		// Kept in a field because later steps read strings through it: the button label, and the
		// toast in onRequestPermissionsResult.
		resources = AppHolder.getResourceContext(this.getApplicationContext()).getResources();

        String appLang = AppHolder.getLanguage(this.getApplicationContext());

		TextCustumFont tv = (TextCustumFont)findViewById(R.id.app_name_stroke);
		tv.setText("Krimaa");
		tv.getPaint().setStyle(Paint.Style.STROKE);
		tv.getPaint().setStrokeWidth(14);

		File appDir = null;
		// getExternalFilesDir can return null when shared storage is unavailable, and listFiles
		// returns null for a missing directory or an I/O error, so both steps are guarded and
		// either null leads to the empty state.
		if( getExternalFilesDir(null) != null){
			appDir = getExternalFilesDir(null);
		};
		File[] existingProjects = null;
		if(appDir != null){
			existingProjects = appDir.listFiles();
		};

		// Any entry at all in the directory, file or folder, counts as an existing project here.
		if (existingProjects != null && existingProjects.length > 0)
		{

			recyclerView = (RecyclerView) findViewById(R.id.rv_workspace);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setItemViewCacheSize(20);
			recyclerView.setDrawingCacheEnabled(true);
			recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

			// The scaled size is computed once and passed into the adapter.
			int size = StudioUtils.getScaledSize(this, 0.3f);
			adapter = new WorkspaceAdapter(resources, appLang, size, adapterListener);
			recyclerView.setAdapter(adapter);
			// The adapter is attached before loading starts, so the list is in place while
			// RecentFileLoader reads the project entries off the main thread.
			new Thread(new RecentFileLoader(this, existingProjects)).start();
		}
		else
		{
			// Empty state: the placeholder layout is shown, and both the list and its progress
			// view are hidden.
			findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.rv_workspace).setVisibility(View.GONE);
			findViewById(R.id.view_progress).setVisibility(View.GONE);
		}


		if (!BillingPreferences.isPurchased(this.getApplicationContext()))
        {
			// The unlock listener is attached to the app name only while no purchase is recorded.
			findViewById(R.id.app_name).setOnClickListener(new UnlockFeaturesListener(this));
		}

		AppCompatButton btnCreateNew = (AppCompatButton) findViewById(R.id.btn_new_project);
		btnCreateNew.setText(resources.getString( R.string.create_new_project));
		btnCreateNew.setTypeface(FontUtils.getTypeface( getApplicationContext(), resources));
        btnCreateNew.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
					// On API 33 (TIRAMISU) and later only READ_MEDIA_VIDEO is checked, and below
					// that READ_EXTERNAL_STORAGE. A missing permission triggers a request for the
					// whole group, and only an already granted one goes straight to the picker.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					{
						permission = Manifest.permission.READ_MEDIA_VIDEO;
					}
                    int check = SelfPermissionCheck.checkSelfPermission(GetMediaActivity.this, permission);
                    if (check != PackageManager.PERMISSION_GRANTED)
					{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
						{
                            // Request code 1 is the only code onRequestPermissionsResult acts on
                            // to reopen the picker.
                            PermissionRequester.requestPermissions(GetMediaActivity.this, new String[]{ Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO ,Manifest.permission.READ_MEDIA_IMAGES}, 1);
                        }
						else
						{
                            PermissionRequester.requestPermissions(GetMediaActivity.this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
					else
					{
                        openMediaPicker();
                    }		
				}
			});
		
		
		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{ 
					Intent intentedit = new Intent(getApplicationContext(), SettingActivity.class);
					// CLEAR_TASK together with NEW_TASK clears the existing task so the settings
					// screen starts as its root, and finish() removes this screen as well.
					intentedit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentedit);
					finish();  
                }
			});
		
		
		findViewById(R.id.btn_youtube).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{
					Intent intentedit = new Intent(getApplicationContext(), TutorialProAct.class);
					startActivity(intentedit);  
                }
			});
			
		findViewById(R.id.app_in_pro).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View p1)
				{ 
					Intent intentedit = new Intent(getApplicationContext(), FeaturesKarmousActivity.class);
					intentedit.putExtra("slashscreen", "slashscreen");
					intentedit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentedit);
					finish();  
                }
			});
			
			
        
    }

	/**
	 * Routes the base class's pick-media hook to the same picker the create button uses.
	 */
	@Override public final void onPickMediaRequested()
	{
		openMediaPicker();
	}

	public final void openMediaPicker()
	{
        // Stores null under the "current_work" key before a new pick, so the next project does not
        // start from the object saved there earlier.
        ObjectFileStore.writeObject(getApplicationContext(), null, "current_work");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "audio/*"});
        intent.setType("*/*");
		pickerLauncher.launch(intent, new ResultLauncher.ResultCallback() {
			@Override
			public final void onActivityResult(Object data) {
				ActivityResult result = (ActivityResult) data;
				Intent resultData = result.getData();
				// A cancelled pick or a result without data does nothing, and this screen stays
				// open.
				if (resultData != null && result.getResultCode() == Activity.RESULT_OK) {

					Uri selectedRes = resultData.getData();
					String imgType =
							StudioUtils.getImageExtension(getApplicationContext(),selectedRes);

					// For example "png" opens CropActivity with Type "png" and mimeType "image",
					// and this screen is not finished, so it stays under the crop screen.
					if(imgType.equals("jpeg") || imgType.equals("png") || imgType.equals("jpg")){

						Intent cropIntent = new Intent(GetMediaActivity.this, CropActivity.class);
						cropIntent.setData(resultData.getData());
						cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						cropIntent.putExtra("Type",""+imgType);
						cropIntent.putExtra("mimeType", "image");
						startActivity(cropIntent);
					}else{

						Intent intentedit = new Intent(GetMediaActivity.this, StudioActivity.class);
						intentedit.setData(resultData.getData());
						intentedit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// Map the file extension to the media kind the studio expects
						String mimeType;
						// Example: "mkv" gives "video", while "mpeg" is in the audio group and
						// gives "audio". Any other extension, such as "webp", sends the literal
						// string "null" as the mimeType.
						if (imgType.equals("mp4") ||
								imgType.equals("avi") ||
								imgType.equals("mov") ||
								imgType.equals("mpg") ||
								imgType.equals("3gp") ||
								imgType.equals("mkv")) {
							mimeType = "video";
						} else if (imgType.equals("mp3") ||
								imgType.equals("mpeg") ||
								imgType.equals("ogg") ||
								imgType.equals("aac") ||
								imgType.equals("wav")) {
							mimeType = "audio";
						} else {
							mimeType = "null";
						}
						intentedit.putExtra("mimeType", mimeType);
						startActivity(intentedit);
						// Unlike the crop branch, opening the studio finishes this screen.
						finish();
					}
				}
			}
		});
    }

	/** Hands the workspace list's clicks to this screen. */
	public static final class WorkspaceClickListener implements WorkspaceAdapter.WorkspaceListener
	{
		/**
		 * The static nested class carries no hidden reference to the activity, so this field is
		 * its only link back to the screen.
		 */
		public final GetMediaActivity owner;

		public WorkspaceClickListener(GetMediaActivity owner)
		{
			this.owner = owner;
		}
	}

	@Override
	public final void onDestroy()
	{
		// Dropping these references at destroy keeps the listener and the callback from holding on
		// to the finished activity.
		adapterListener = null;
		backCallback = null;
		super.onDestroy();
	}



	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only grantResults[0] is checked, which is the first permission in the requested array:
		// READ_MEDIA_VIDEO on API 33 and later, READ_EXTERNAL_STORAGE below. Any denial, whatever
		// the request code, shows the hint toast.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		{
			if (requestCode == 1) {   
				openMediaPicker();   
			} 
		} else { 
			Toast.makeText(this,resources.getString( R.string.hint_permision), Toast.LENGTH_LONG).show();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	


}
