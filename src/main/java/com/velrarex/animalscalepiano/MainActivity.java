/*
 * Runs the piano screen: a PianoView whose key presses play samples from a shared SoundPool, a
 * ScoreView told of each successful play, and an overlay menu for choosing animal or instrument
 * sound sets and key skins. A sound set is loaded on a background thread that swaps the volatile
 * sound map and pool, while onPlay reads them on the UI thread. A lock mode hides the menu bar and
 * keeps pulling the app back to the front when the user leaves it. The first time the user locks,
 * a rewarded video is loaded and shown, and its callbacks and onResume finish the lock. A top
 * banner cycles between hidden and shown for as long as the activity lives.
 */
package com.velrarex.animalscalepiano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velrarex.animalscalepiano.utils.AnimalSoundUtil;
import com.velrarex.animalscalepiano.utils.KeySkinUtil;
import com.velrarex.animalscalepiano.utils.MidiFileUtil;
import com.velrarex.animalscalepiano.views.adapter.AnimalSoundListAdapter;
import com.velrarex.animalscalepiano.views.adapter.DefaultSoundListAdapter;
import com.velrarex.animalscalepiano.views.adapter.KeySkinListAdapter;
import com.velrarex.animalscalepiano.views.adapter.MenuListAdapter;
import com.velrarex.animalscalepiano.views.custom.ToastCustom;
import com.velrarex.animalscalepiano.views.dialog.LoadingDialog;
import com.velrarex.animalscalepiano.views.theme.keys.PianoView;
import com.velrarex.animalscalepiano.views.theme.screen.ScoreView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements RewardedVideoAdListener {

    private FrameLayout mParentView;

    private ImageView mBtnLock;

    // Menu 관련
    enum Menu {
        /**
         * Which overlay panel is open; NONE means no panel is shown and no menu button is
         * selected.
         */
        NONE, MENU, ANIMAL_SOUND, DEFAULT_SOUND, SKIN
    }

    private View mMenuView;
    private TextView mMenuTitle;
    private ImageView mBtnMenu;
    private ImageView mBtnAnimalSound;
    private ImageView mBtnDefaultSound;
    private ImageView mBtnSkin;
    private ImageView mBtnShare;
    private ListView mMenuListView;
    private MenuListAdapter mMenuListAdapter;
    private GridView mAnimalListView;
    private AnimalSoundListAdapter mAnimalListAdapter;
    private GridView mDefaultListView;
    private DefaultSoundListAdapter mDefaultListAdapter;
    private ListView mKeySkinListView;
    private KeySkinListAdapter mKeySkinListAdapter;
    private LinearLayout mLayoutMenuView;
    private LinearLayout mViewMenu;
    private LinearLayout mLayoutMenu;

    // Target Sound
    private volatile Map<String, Integer> mTargetSoundMap = new HashMap<>();
    private volatile SoundPool mTargetSoundPool = null;
    /**
     * Only setMenuBtn and closeMenuView change this, and onBackPressed reads it to decide between
     * closing a panel and asking to quit.
     */
    private Menu mCurrentMenu = Menu.NONE;

    // Theme View
    enum Theme {
        SCORE,
    }

    private PianoView mPianoView;
    private ScoreView mScoreView;
    private FrameLayout mThemeLayout;
    private Theme mTargetTheme = Theme.SCORE;

    /**
     * True while lock mode is on; the lock button's tap, long press, back key and onUserLeaveHint
     * all branch on it.
     */
    private boolean mIsLocked = false;
    /**
     * Stays true until a rewarded video grants its reward. While true, locking goes through the ad
     * instead of locking at once.
     */
    private boolean mIsFirstAccess = true;

    private AdView mTopAdView;
    private LinearLayout mTopAdLayout;

    private LoadingDialog mDialog;
    /**
     * Set when the rewarded video closes and cleared in onResume, which is where the lock is then
     * applied.
     */
    private boolean mNeedRewardAd = false;
    /**
     * Set by onRewarded. onResume reads it to decide whether later locks can skip the ad.
     */
    private boolean mRewarded = false;
    private RewardedVideoAd mVideoAd;
    private LinearLayout mAdLayout;

    /**
     * The order matters: the ads SDK and the rewarded-video listener are set up first, views are
     * found before listeners are attached to them, and then the first animal set (index 0) starts
     * loading. Calling setMenuView with NONE hides every panel at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is visible, so the piano does not dim during
        // play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity is the rewarded-video listener, so the on* ad callbacks at the end of the
        // class drive the first lock.
        mVideoAd.setRewardedVideoAdListener(this);

        initComponent();
        setListener();

        changeAnimalSoundPool(0);

        setMenuView(mCurrentMenu);
    }

    /**
     * Finds the views and gives each menu list its adapter. It adds the inflated menu layout over
     * the parent frame, builds both banners and starts their loads. The menu layout is inflated
     * separately and added last, so it is drawn above the piano and theme views.
     */
    private void initComponent() {
        mParentView = (FrameLayout) findViewById(R.id.view_parent);
        mMenuView = View.inflate(this, R.layout.layout_menu, null);
        mLayoutMenu = (LinearLayout) mMenuView.findViewById(R.id.layout_menu);
        mBtnMenu = (ImageView) mMenuView.findViewById(R.id.btn_menu);
        mBtnAnimalSound = (ImageView) mMenuView.findViewById(R.id.btn_animal_sound);
        mBtnDefaultSound = (ImageView) mMenuView.findViewById(R.id.btn_piano_sound);
        mBtnSkin = (ImageView) mMenuView.findViewById(R.id.btn_skin);
        mBtnShare = (ImageView) mMenuView.findViewById(R.id.btn_share);
        mBtnLock = (ImageView) findViewById(R.id.btn_lock);
        mMenuTitle = (TextView) mMenuView.findViewById(R.id.text_title);

        mLayoutMenuView = (LinearLayout) mMenuView.findViewById(R.id.layout_menu_view);
        mViewMenu = (LinearLayout) mMenuView.findViewById(R.id.view_menu);

        mMenuListView = (ListView) mMenuView.findViewById(R.id.list_menu);
        mMenuListAdapter = new MenuListAdapter(this);
        mMenuListView.setAdapter(mMenuListAdapter);

        mDefaultListView = (GridView) mMenuView.findViewById(R.id.list_default_sound);
        mDefaultListAdapter = new DefaultSoundListAdapter(this);
        mDefaultListView.setAdapter(mDefaultListAdapter);

        mAnimalListView = (GridView) mMenuView.findViewById(R.id.list_animal_sound);
        mAnimalListAdapter = new AnimalSoundListAdapter(this);
        mAnimalListView.setAdapter(mAnimalListAdapter);

        mKeySkinListView = (ListView) mMenuView.findViewById(R.id.list_skin);
        mKeySkinListAdapter = new KeySkinListAdapter(this);
        mKeySkinListView.setAdapter(mKeySkinListAdapter);

        mThemeLayout = (FrameLayout) findViewById(R.id.view_theme);

        mPianoView = (PianoView) findViewById(R.id.view_piano);
        mScoreView = (ScoreView) findViewById(R.id.view_score);

        mParentView.addView(mMenuView);

        mTopAdView = new AdView(this);
        mTopAdView.setAdUnitId("YOUR_TOP_BANNER_AD_UNIT_ID");
        mTopAdView.setAdSize(AdSize.BANNER);

        AdView bottomAdView = new AdView(this);
        bottomAdView.setAdUnitId("YOUR_BOTTOM_BANNER_AD_UNIT_ID");
        bottomAdView.setAdSize(AdSize.BANNER);

        mTopAdLayout = (LinearLayout) findViewById(R.id.layout_top_ad);
        mTopAdLayout.addView(mTopAdView);

        mAdLayout = (LinearLayout) findViewById(R.id.layout_ad);
        mAdLayout.addView(bottomAdView);

        // Starts the top banner's cycle: it is hidden now and, through hideTopAdView's delayed
        // call, shown for the first time a minute later.
        hideTopAdView();

        // Both banner requests are tagged for child-directed treatment.
        AdRequest adRequest = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        mTopAdView.loadAd(adRequest);
        bottomAdView.loadAd(new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build());
    }

    /**
     * The volume keys always adjust the music stream, which SoundPool plays on here, and show the
     * system volume UI. Returning true consumes the event so no other stream changes. Any other
     * key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, e);
        }
    }

    /**
     * Attaches every click handler: the four menu buttons toggle their panels through setMenuBtn,
     * and list picks load sounds or change skins. The lock button locks on tap and toggles on long
     * press, and PianoView key presses play the matching sample.
     */
    private void setListener() {

        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuBtn(Menu.MENU, mBtnMenu);
            }
        });

        mBtnAnimalSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuBtn(Menu.ANIMAL_SOUND, mBtnAnimalSound);
            }
        });

        mBtnDefaultSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuBtn(Menu.DEFAULT_SOUND, mBtnDefaultSound);
            }
        });

        mBtnSkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuBtn(Menu.SKIN, mBtnSkin);
            }
        });

        // Rows map to menu panels or actions by MenuListAdapter's index constants. Opening a panel
        // from here switches selection from the menu button to that panel's button.
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no MENU_INDEX_* row does nothing.
                switch (position) {
                    case MenuListAdapter.MENU_INDEX_ANIMAL_SOUND:
                        setMenuBtn(Menu.ANIMAL_SOUND, mBtnAnimalSound);
                        break;
                    case MenuListAdapter.MENU_INDEX_INSTRUMENT_SOUND:
                        setMenuBtn(Menu.DEFAULT_SOUND, mBtnDefaultSound);
                        break;
                    case MenuListAdapter.MENU_INDEX_KEY_SKIN:
                        setMenuBtn(Menu.SKIN, mBtnSkin);
                        break;
                    case MenuListAdapter.MENU_INDEX_SHARE:
                        share();
                        break;
                    case MenuListAdapter.MENU_INDEX_PRIVACY_POLICY:
                        goPrivacyPolicy();
                        break;
                    case MenuListAdapter.MENU_INDEX_EMAIL:
                        sendEmail();
                        break;
                }
            }
        });

        // Starts loading the chosen animal set, marks it current, then calls setMenuBtn for the
        // already selected animal button, which toggles the panel closed.
        mAnimalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeAnimalSoundPool(position);

                mAnimalListAdapter.setCurrentIndex(position);
                setMenuBtn(Menu.ANIMAL_SOUND, mBtnAnimalSound);
            }
        });

        // Same flow as the animal grid: load the instrument set, mark it, and close the panel by
        // toggling its selected button.
        mDefaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeSoundPool(position);

                mDefaultListAdapter.setCurrentIndex(position);
                setMenuBtn(Menu.DEFAULT_SOUND, mBtnDefaultSound);
            }
        });

        // The skin change is posted so it runs after this click returns and after closeMenuView.
        // Only rows 0 (no skin) and 1 (KEY_SKIN_1) change anything; any other row still pauses and
        // resumes the view.
        mKeySkinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mPianoView.pause();
                        if (position == 0) mPianoView.cleanKeySkin();
                        if (position == 1)mPianoView.setKeySkin(KeySkinUtil.KEY_SKIN_1);
                        mPianoView.resume();
                    }
                });
                closeMenuView();
            }
        });

        // A tap can lock but never unlock; while locked it only shows how to unlock, which is the
        // long press below.
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLocked) {
                    ToastCustom.makeToast(MainActivity.this, ToastCustom.Type.INFOMATION, R.string.app_unlock_description, Toast.LENGTH_SHORT).show();
                } else {
                    setLockMode(true);
                }
            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             share();
                                         }
                                     }
        );

        // A long press toggles the lock. Unlocking takes effect at once, while locking goes
        // through setLockMode's confirmation dialog. Returning true stops a tap from also firing
        // after the long press.
        mBtnLock.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mIsLocked) {
                    setLockMode(false);
                } else {
                    setLockMode(true);
                }
                return true;
            }
        });

        // The first check runs on whatever thread PianoView calls from. The post moves playback
        // onto the view's UI thread.
        mPianoView.setPlayListener(new PianoView.onPlayListener() {
            @Override
            public void onPlay(final String key) {
                if (mTargetSoundPool != null && mTargetSoundMap.get(key) != null) {
                    mPianoView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The set may have changed since the check above; a dropped sample
                            // is skipped too.
                            Integer soundId = mTargetSoundMap.get(key);
                            if (soundId == null) return;
                            // Both volumes are 0.99 and the rate is 0.99, so a sample plays just
                            // under normal speed. Priority is 1 and loop 0 plays it once.
                            int playId = mTargetSoundPool.play(soundId, 0.99f, 0.99f, 1, 0, 0.99f);
                            Log.i("FLOW_LOG", "playId : "+ playId);
                            // SoundPool.play returns 0 when playback failed
                            if(mScoreView != null && playId != 0) mScoreView.onKeysPlay();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fades the top banner in over 2 seconds, then schedules hideTopAdView after 5 seconds.
     * Together with hideTopAdView this makes an endless cycle: about 5 seconds visible, then 60
     * seconds hidden.
     */
    public void showTopAdView() {
        mTopAdView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTopAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(2000);

        mTopAdView.startAnimation(animation);

        mTopAdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTopAdView();
            }
        }, 5000);
    }

    /**
     * Fades the banner out over 2 seconds and sets it GONE when the fade ends, so it stops taking
     * layout space. It then schedules showTopAdView after 60 seconds. The first call comes from
     * initComponent, and each call schedules the next, so the cycle never stops.
     */
    public void hideTopAdView() {
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(2000);

        mTopAdView.startAnimation(animation);

        mTopAdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTopAdView();
            }
        }, 60000);
    }

    /**
     * Locking always asks for confirmation first; unlocking does not. On the first access,
     * confirming shows a loading dialog and requests a rewarded video, and the lock is finished by
     * onResume after the ad closes, or at once if the ad fails to load. Later, confirming locks
     * directly, closes any open panel and hides the menu bar.
     */
    private void setLockMode(final boolean isLock) {
        if (isLock) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (mIsFirstAccess) {
                builder.setMessage(R.string.ask_screen_lock_show_add);
            } else {
                builder.setMessage(R.string.ask_screen_lock);
            }
            builder.setPositiveButton(R.string.screen_lock, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mIsFirstAccess) {
                        // Any earlier loading dialog is dismissed before a new one is made, so
                        // only one stays referenced in mDialog. The ad callbacks dismiss it.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        mDialog = new LoadingDialog(MainActivity.this);
                        mDialog.show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
                            }
                        });
                    } else {
                        mBtnLock.setImageResource(R.drawable.ic_lock);
                        ToastCustom.makeToast(MainActivity.this, ToastCustom.Type.INFOMATION, R.string.app_lock_mode, Toast.LENGTH_SHORT).show();
                        mIsLocked = true;

                        closeMenuView();
                        mLayoutMenu.setVisibility(View.GONE);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.setCancelable(true);
            builder.create().show();
        } else {
            mBtnLock.setImageResource(R.drawable.ic_unlock);
            ToastCustom.makeToast(this, ToastCustom.Type.INFOMATION, R.string.app_unlock_mode, Toast.LENGTH_SHORT).show();
            mIsLocked = false;

            // Unlocking only brings back the menu bar; any panel stays closed until the user opens
            // it again.
            mLayoutMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no panel open, a locked screen only shows a hint. An unlocked screen asks to quit: the
     * neutral button opens the app's store page, the positive one closes the dialog, and the
     * negative one finishes the activity. With a panel open, back closes it.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentMenu == Menu.NONE) {
            if (mIsLocked) {
                ToastCustom.makeToast(this, ToastCustom.Type.INFOMATION, R.string.app_lock_mode_description, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.ask_app_quit);
                builder.setNeutralButton(R.string.review_write, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.velrarex.animalscalepiano"));
                        browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browseIntent);
                    }
                });
                builder.setPositiveButton(R.string.cancel, null);
                builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }
        } else if (mCurrentMenu != Menu.NONE) {
            closeMenuView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This is where a first lock completes: after the rewarded video closes, mNeedRewardAd makes
     * the activity lock here. The lock applies whether or not a reward was granted. Only a granted
     * reward clears mIsFirstAccess, so without one the next lock shows an ad again.
     */
    @Override
    protected void onResume() {
        // The rewarded-video instance follows the activity lifecycle: resumed here, paused in
        // onPause, destroyed in onDestroy.
        mVideoAd.resume(this);
        super.onResume();
        if (mIsLocked) {
            ToastCustom.makeToast(this, ToastCustom.Type.IMPORTANT, R.string.app_lock_mode_description_for_background, Toast.LENGTH_SHORT).show();
        }

        if (mNeedRewardAd) {
            mBtnLock.setImageResource(R.drawable.ic_lock);
            ToastCustom.makeToast(this, ToastCustom.Type.INFOMATION, R.string.app_lock_mode, Toast.LENGTH_SHORT).show();
            mIsLocked = true;
            mNeedRewardAd = false;

            if(mRewarded) mIsFirstAccess = false;
        }
    }

    @Override
    protected void onPause() {
        mVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Called when the user leaves with the home key or a similar action. While locked, it starts
     * the loop that brings the task back to the front.
     */
    @Override
    protected void onUserLeaveHint() {
        if (mIsLocked) {
            ToastCustom.makeToast(this, ToastCustom.Type.IMPORTANT, R.string.app_lock_mode_description, Toast.LENGTH_SHORT).show();
            foregroundApp(0);
        }
    }

    // While locked, keeps bringing this app's task back to the front until it regains focus
    private void foregroundApp(int delay) {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasWindowFocus()) return;

                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(5);
                if (!appTasks.isEmpty()) {
                    int taskCount = appTasks.size();
                    for (int i = 0; i < taskCount; i++) {
                        ActivityManager.RunningTaskInfo task = appTasks.get(i);
                        if (task.topActivity.getPackageName().equals("com.velrarex.animalscalepiano")) {
                            activityManager.moveTaskToFront(task.id, 0);
                        }
                    }
                }
                foregroundApp(500);
            }
        }, delay);
    }

    /**
     * Tapping the open panel's button closes it (mCurrentMenu becomes NONE). Tapping another
     * button deselects the button of the current panel and selects this one. For example, with
     * MENU open, tapping the skin button clears the menu button, selects the skin button, sets
     * SKIN and shows the skin list.
     */
    @SuppressLint("ResourceAsColor")
    private void setMenuBtn(Menu menu, View view) {
        if (view.isSelected()) {
            view.setSelected(false);
            view.setBackgroundColor(android.R.color.transparent);
            mCurrentMenu = Menu.NONE;
        } else {
            if (mCurrentMenu == Menu.MENU) {
                mBtnMenu.setSelected(false);
                mBtnMenu.setBackgroundColor(android.R.color.transparent);
            } else if (mCurrentMenu == Menu.ANIMAL_SOUND) {
                mBtnAnimalSound.setSelected(false);
                mBtnAnimalSound.setBackgroundColor(android.R.color.transparent);
            } else if (mCurrentMenu == Menu.DEFAULT_SOUND) {
                mBtnDefaultSound.setSelected(false);
                mBtnDefaultSound.setBackgroundColor(android.R.color.transparent);
            } else if (mCurrentMenu == Menu.SKIN) {
                mBtnSkin.setSelected(false);
                mBtnSkin.setBackgroundColor(android.R.color.transparent);
            }

            view.setSelected(true);
            view.setBackgroundResource(R.drawable.ic_menu_btn_bg);
            mCurrentMenu = menu;
        }

        setMenuView(mCurrentMenu);
    }

    /**
     * Hides the panel and all four lists first, so exactly one list is visible for a real menu and
     * none for NONE. Each branch sets the tab background and title for its list.
     */
    private void setMenuView(Menu menu) {
        mLayoutMenuView.setVisibility(View.GONE);

        mMenuListView.setVisibility(View.GONE);
        mAnimalListView.setVisibility(View.GONE);
        mDefaultListView.setVisibility(View.GONE);
        mKeySkinListView.setVisibility(View.GONE);

        if (menu == Menu.MENU) {
            mMenuListView.setVisibility(View.VISIBLE);
            mViewMenu.setBackgroundResource(R.drawable.bg_tab_menu_view);
            mLayoutMenuView.setVisibility(View.VISIBLE);
            mMenuTitle.setText(R.string.menu);
        } else if (menu == Menu.ANIMAL_SOUND) {
            mAnimalListView.setVisibility(View.VISIBLE);
            mViewMenu.setBackgroundResource(R.drawable.bg_tab_animal_view);
            mLayoutMenuView.setVisibility(View.VISIBLE);
            mMenuTitle.setText(R.string.animal_sound);
        } else if (menu == Menu.DEFAULT_SOUND) {
            mViewMenu.setBackgroundResource(R.drawable.bg_tab_default_view);
            // The instrument grid scrolls to the current set, so the choice is in view when the
            // panel opens.
            mDefaultListView.setSelection(mDefaultListAdapter.getCurrentIndex());
            mDefaultListView.setVisibility(View.VISIBLE);
            mLayoutMenuView.setVisibility(View.VISIBLE);
            mMenuTitle.setText(R.string.instrument_sound);
        } else if (menu == Menu.SKIN) {
            mViewMenu.setBackgroundResource(R.drawable.bg_tab_skin_view);
            mKeySkinListView.setVisibility(View.VISIBLE);
            mLayoutMenuView.setVisibility(View.VISIBLE);
            mMenuTitle.setText(R.string.key_skin);
        }
    }

    /**
     * Clears every button's selection instead of only the current one, so the panel can be closed
     * from any state, such as the lock dialog or ad callbacks.
     */
    @SuppressLint("ResourceAsColor")
    private void closeMenuView() {
        mCurrentMenu = Menu.NONE;
        mBtnMenu.setSelected(false);
        mBtnMenu.setBackgroundColor(android.R.color.transparent);
        mBtnAnimalSound.setSelected(false);
        mBtnAnimalSound.setBackgroundColor(android.R.color.transparent);
        mBtnDefaultSound.setSelected(false);
        mBtnDefaultSound.setBackgroundColor(android.R.color.transparent);
        mBtnSkin.setSelected(false);
        mBtnSkin.setBackgroundColor(android.R.color.transparent);

        mLayoutMenuView.setVisibility(View.GONE);
    }

    /**
     * Sends a plain-text message built from the share_description string with the store link in
     * it. The chooser lets the user pick any app that accepts text.
     */
    private void share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_description, "https://play.google.com/store/apps/details?id=com.velrarex.animalscalepiano"));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_sns)));
    }

    private void goPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")));
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the choice to email apps, and the subject is filled
     * from email_title.
     */
    private void sendEmail() {
        Uri emailUri = Uri.parse("mailto:contact@mail.example");
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));
        startActivity(emailIntent);
    }

    /**
     * Loads the fixed set of 17 raw cat samples on the calling thread and swaps them in. It does
     * not take the class lock the loaders use and shows no progress.
     */
    private void testPool() {
        mTargetSoundMap.clear();
        if (mTargetSoundPool != null) mTargetSoundPool.release();

        Map<String, Integer> target = new HashMap<String, Integer>();
        SoundPool pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        String[] soundNameArray = new String[]{"c", "cs", "d", "ds", "e",
                "f", "fs", "g", "gs", "a",
                "as", "b", "2c", "2cs", "2d",
                "2ds", "2e",};

        target.put(soundNameArray[0], pool.load(this, R.raw.cat_c, 1));
        target.put(soundNameArray[1], pool.load(this, R.raw.cat_cs, 1));
        target.put(soundNameArray[2], pool.load(this, R.raw.cat_d, 1));
        target.put(soundNameArray[3], pool.load(this, R.raw.cat_ds, 1));
        target.put(soundNameArray[4], pool.load(this, R.raw.cat_e, 1));
        target.put(soundNameArray[5], pool.load(this, R.raw.cat_f, 1));
        target.put(soundNameArray[6], pool.load(this, R.raw.cat_fs, 1));
        target.put(soundNameArray[7], pool.load(this, R.raw.cat_g, 1));
        target.put(soundNameArray[8], pool.load(this, R.raw.cat_gs, 1));
        target.put(soundNameArray[9], pool.load(this, R.raw.cat_a, 1));
        target.put(soundNameArray[10], pool.load(this, R.raw.cat_as, 1));
        target.put(soundNameArray[11], pool.load(this, R.raw.cat_b, 1));
        target.put(soundNameArray[12], pool.load(this, R.raw.cat_2c, 1));
        target.put(soundNameArray[13], pool.load(this, R.raw.cat_2cs, 1));
        target.put(soundNameArray[14], pool.load(this, R.raw.cat_2d, 1));
        target.put(soundNameArray[15], pool.load(this, R.raw.cat_2ds, 1));
        target.put(soundNameArray[16], pool.load(this, R.raw.cat_2e, 1));

        mTargetSoundMap = target;
        mTargetSoundPool = pool;
    }

    /**
     * The progress dialog is shown on the UI thread before the loader starts. It is dismissed from
     * the load-complete listener, which runs on a SoundPool callback thread, so the dismiss is
     * posted back with runOnUiThread.
     */
    private void changeAnimalSoundPool(final int index) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.loading_sound));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One loader at a time: each releases the pool of the one before it, and the
                // instrument loader writes from MidiFileUtil's shared template.
                synchronized (MainActivity.class) {
                    Map target = new HashMap<String, Integer>();
                    SoundPool pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

                    String[] keyNameArray = new String[]{"c", "cs", "d", "ds", "e",
                            "f", "fs", "g", "gs", "a",
                            "as", "b", "2c", "2cs", "2d",
                            "2ds", "2e"};

                    // Clearing the current map first makes onPlay skip every key while the old
                    // pool is released and the new samples load, instead of playing from a
                    // released pool.
                    mTargetSoundMap.clear();
                    if (mTargetSoundPool != null) mTargetSoundPool.release();

                    // The array must have at most 17 entries, one per key name and in the same
                    // order. Entry i is loaded under keyNameArray[i], so entry 1 becomes key "cs".
                    int[] soundResIdArray = AnimalSoundUtil.getSoundResIds(index);

                    for (int i = 0; i < soundResIdArray.length; i++) {
                        target.put(keyNameArray[i], pool.load(MainActivity.this, soundResIdArray[i], 1));
                    }

                    // The new map and pool are published only after every load has been queued, so
                    // a key press never sees a half-filled map.
                    mTargetSoundMap = target;
                    mTargetSoundPool = pool;

                    // The 17th sample is the last key; dismiss the progress once it has loaded
                    mTargetSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            if (sampleId == 17) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        progress.show();
        thread.start();
    }

    /**
     * Loads an instrument set the same way as changeAnimalSoundPool, but from MIDI files written
     * for the chosen index into the app cache. It runs on its own thread and shows a progress
     * dialog until the last sample loads.
     */
    private void changeSoundPool(final int index) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.loading_sound));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Same lock as changeAnimalSoundPool, so the two loaders never interleave.
                synchronized (MainActivity.class) {
                    Map target = new HashMap<String, Integer>();
                    SoundPool pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                    try {
                        mTargetSoundMap.clear();
                        if (mTargetSoundPool != null) mTargetSoundPool.release();

                        // This must run before the loads below, which read files under the cache
                        // directory at ChildPiano/child_<key>.mid. For example, key "cs" is loaded
                        // from <cacheDir>/ChildPiano/child_cs.mid.
                        MidiFileUtil.createChildMidiFiles(MainActivity.this, index);

                        String[] keyNameArray = new String[]{"c", "cs", "d", "ds", "e",
                                "f", "fs", "g", "gs", "a",
                                "as", "b", "2c", "2cs", "2d",
                                "2ds", "2e"};

                        target.put(keyNameArray[0], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[0] + ".mid", 1));
                        target.put(keyNameArray[1], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[1] + ".mid", 1));
                        target.put(keyNameArray[2], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[2] + ".mid", 1));
                        target.put(keyNameArray[3], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[3] + ".mid", 1));
                        target.put(keyNameArray[4], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[4] + ".mid", 1));
                        target.put(keyNameArray[5], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[5] + ".mid", 1));
                        target.put(keyNameArray[6], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[6] + ".mid", 1));
                        target.put(keyNameArray[7], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[7] + ".mid", 1));
                        target.put(keyNameArray[8], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[8] + ".mid", 1));
                        target.put(keyNameArray[9], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[9] + ".mid", 1));
                        target.put(keyNameArray[10], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[10] + ".mid", 1));
                        target.put(keyNameArray[11], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[11] + ".mid", 1));
                        target.put(keyNameArray[12], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[12] + ".mid", 1));
                        target.put(keyNameArray[13], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[13] + ".mid", 1));
                        target.put(keyNameArray[14], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[14] + ".mid", 1));
                        target.put(keyNameArray[15], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[15] + ".mid", 1));
                        target.put(keyNameArray[16], pool.load(getCacheDir().getAbsolutePath() + File.separator + "ChildPiano" + File.separator + "child_" + keyNameArray[16] + ".mid", 1));

                        mTargetSoundMap = target;
                        mTargetSoundPool = pool;

                        mTargetSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                if (sampleId == 17) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progress.show();
        thread.start();
    }

    /**
     * Runs after the lock dialog's request. It removes the loading dialog and shows the video only
     * if the instance reports it as loaded.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mVideoAd.isLoaded()) {
            mVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Closing the video hides the panel and menu bar at once, but the lock itself is applied in
     * onResume through mNeedRewardAd.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        closeMenuView();
        mLayoutMenu.setVisibility(View.GONE);

        mNeedRewardAd = true;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        mRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * If the ad cannot load, the screen locks at once without a reward. mIsFirstAccess stays true,
     * so the next lock tries the ad again.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        closeMenuView();
        mLayoutMenu.setVisibility(View.GONE);

        mBtnLock.setImageResource(R.drawable.ic_lock);
        ToastCustom.makeToast(this, ToastCustom.Type.INFOMATION, R.string.app_lock_mode, Toast.LENGTH_SHORT).show();
        mIsLocked = true;
    }
}
