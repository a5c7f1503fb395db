/*
 * Runs a tabbed screen whose layout, colours and tabs all come from the configuration stream. On
 * each emission it inflates the layout, builds a bottom bar and a matching list of pager pages,
 * and then looks up the signed-in user. The stored tab indices (MyPlus, handicap, score, randa)
 * let bus events, back handling and notification extras reach the right pager position. MyPlusBus
 * carries sign-in and score events, and HomeNavigationBus carries drill-down and web-failure
 * events from the pages. The GPS button signs in anonymously to a secondary Firebase app, loads
 * course documents, and then opens the map for a single course or after the user picks one.
 */
package com.solrenor.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.solrenor.EncodingHelper;
import com.solrenor.Interfaces.Salir;
import com.solrenor.Modals.ModalSalir;
import com.solrenor.Modals.ModalWebFail;
import com.solrenor.Models.Configuration;
import com.solrenor.R;
import com.solrenor.SplashActivity;
import com.solrenor.data.DataManager;
import com.solrenor.data.ImageManager;
import com.solrenor.data.UserManager;
import com.solrenor.data.api.ApiFacade;
import com.solrenor.gps.ShotPlannerOverlayActivity;
import com.solrenor.ui.handicap.HandicapPagerFragment;
import com.solrenor.ui.myplus.MyPlusBottomNavigationItem;
import com.solrenor.ui.myplus.MyPlusBus;
import com.solrenor.ui.myplus.MyPlusFragment;
import com.solrenor.ui.myplus.score.ScorePagerFragment;
import com.solrenor.utils.FirebaseUtils;
import com.solrenor.utils.Utilities;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements Salir so the exit dialog can report back through onFinishSalir, and WebFailListener
 * so the web-failure dialog can report retry, cancel and dismiss.
 */
public class HomeActivity extends AppCompatActivity implements Salir, ModalWebFail.WebFailListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    @BindView(R.id.b_post_scores) Button bPostScores;
    @BindView(R.id.b_gps)         Button bGps;

    @BindView(R.id.toolbarSignOutActionIcon) ImageView signoutMenuItem;
    @BindView(R.id.toolbarBackActionIcon)    ImageView backActionIcon;
    @BindView(R.id.view_pager) AHBottomNavigationViewPager viewPager;
    @BindView(R.id.toolbar)           Toolbar               toolbar;
    @BindView(R.id.bottom_navigation) AHBottomNavigation    bottomNavigation;

    @BindView(R.id.homeCoordinatorLayout)
    View rootView;

    /**
     * Built in initBottomBar, with its page order matching the bar's item order. Hidden pages such
     * as the score pager come after the visible tabs.
     */
    HomeViewPagerAdapter adapter;
    /**
     * Set to true when checkSignedIn receives a user, and to false on that stream's error or after
     * sign-out. reloadSectionHome refreshes a MyPlusFragment only while this is true.
     */
    boolean signedIn;
    /**
     * Holds every Rx subscription made here, including nested ones, so that onDestroy can dispose
     * them all together.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Assigned from the configuration emission just before initViews runs. Click handlers read it
     * later, and onGpsClicked and sign-out check it for null.
     */
    Configuration                   configuration;
    /**
     * Created only when the configuration enables MyPlus. checkSignedIn and checkSignedOut skip
     * their updates while it is null.
     */
    MyPlusBottomNavigationItem      myPlusBottomNavigationItem;
    Fragment                        currentFragment;
    /**
     * A latch that lets a burst of web-failure events schedule only one dialog. onRetryWebClicked
     * and onDismissWebFail clear it.
     */
    boolean                         showingWebFail;
    /**
     * -1 means the tab is absent. Only the generic layout sets a handicap index, while both
     * layouts set the MyPlus index.
     */
    int                             handicapTabIndex = -1;
    int                             myPlusTabIndex   = -1;
    /**
     * True while the MyPlus tab is showing the hidden score pager instead of its own page.
     * Reselecting MyPlus then returns to the score pager.
     */
    private boolean mIsScoreActive;
    /**
     * Pager positions of the hidden score pages and the randa tab, or -1 when they were not added.
     * Only the generic layout sets them.
     */
    private int     scoreIndex = -1;
    private int     randaIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout itself is set inside initViews, so the activity has no content until the
        // configuration emits. Every emission rebuilds the views and checks sign-in again.
        subscriptions.add(
                DataManager.getConfiguration()
                           .subscribe(config -> {
                                          configuration = config;
                                          initViews(config);
                                          checkSignedIn();
                                      })
        );

        // Event 0 puts the screen into its signed-in state: the toolbar actions are shown, pager
        // positions 0 to 3 are reloaded and the user is fetched again. Event 5 moves the MyPlus
        // tab over to the hidden score pager.
        subscriptions.add(
                MyPlusBus.getEvents()
                         .subscribe(event -> {
                                        if (event == 0) {
                                            signoutMenuItem.setVisibility(View.VISIBLE);
                                            bPostScores.setVisibility(View.VISIBLE);
                                            bGps.setVisibility(configuration.isGpsActive() ? View.VISIBLE : View.GONE);
                                            reloadSectionHome(0);
                                            reloadSectionHome(1);
                                            reloadSectionHome(2);
                                            reloadSectionHome(3);
                                            checkSignedIn();
                                        } else if (event == 5) {
                                            // scoreIndex is -1 unless the generic layout added
                                            // score pages, so event 5 does nothing in the other
                                            // layout. Passing false moves the bar without calling
                                            // its tab listener. The pager is then moved directly,
                                            // because the score pager has no tab of its own.
                                            if (viewPager != null && scoreIndex != -1) {
                                                bottomNavigation.setCurrentItem(myPlusTabIndex, false);
                                                viewPager.setCurrentItem(scoreIndex);
                                                mIsScoreActive = true;
                                                backActionIcon.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                         )
        );
        // Uses adapter and bottomNavigation, which initViews creates.
        checkGoToFromNotification();
    }

    /**
     * The type extra selects the tab: NOT goes to 0, SCO to 1 and MY to the MyPlus index. Any
     * other value leaves the tab unchanged. Passing true makes the bar call its tab listener, and
     * that listener is what moves the pager.
     */
    private void checkGoToFromNotification() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("type") != null) {
            String type = getIntent().getStringExtra("type");
            String url  = getIntent().getStringExtra("landingURL");

            if (type != null) {

                if (url != null) {
                    // The URL is not loaded here. It goes to whichever fragment the adapter later
                    // passes to this listener, and only a WebFragment loads it.
                    adapter.setSingleEventListener(fragment -> {
                        if (fragment instanceof WebFragment) {
                            ((WebFragment) fragment).loadWeb(url);
                        }
                    });
                }
                switch (type) {
                    case "NOT":
                        bottomNavigation.setCurrentItem(0, true);
                        break;
                    case "SCO":
                        bottomNavigation.setCurrentItem(1, true);
                        break;
                    case "MY":
                        bottomNavigation.setCurrentItem(myPlusTabIndex, true);
                        break;
                }

            }
        }
    }

    /**
     * The messaging token is fetched only to log success or failure, and its value is not used
     * here. For a signed-in user, the method sets signedIn, passes the user's token to ApiFacade,
     * checks the group and downloads the profile picture for the MyPlus bar item. An error from
     * the user stream marks the screen as signed out.
     */
    private void checkSignedIn() {

        FirebaseMessaging.getInstance().getToken()
                         .addOnCompleteListener(task -> {
                             if (!task.isSuccessful()) {
                                 Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                 return;
                             }

                             Log.d(TAG, "firebaseToken received");

                         });
        subscriptions.add(
                UserManager.getSignedInUser()
                           .subscribe(user -> {
                                          signedIn = true;
                                          ApiFacade.sendFireTokenIfNeeded(this, user.getToken());
                                          DataManager.checkMyGroup(this);
                                          // The nested download subscription also goes into the
                                          // composite, so onDestroy disposes it as well.
                                          subscriptions.add(
                                                  ImageManager.downloadUserPicture(user)
                                                              .subscribe(userWithImage -> {
                                                                             // The item exists only when MyPlus is enabled, so
                                                                             // without it the downloaded picture is dropped.
                                                                             if (myPlusBottomNavigationItem != null) {
                                                                                 myPlusBottomNavigationItem.setUser(getApplicationContext(), user, userWithImage);
                                                                             }
                                                                         },
                                                                         error -> {
                                                                             // On a download failure the user sees a short toast
                                                                             // and the error is logged. Sign-in state is not
                                                                             // changed.
                                                                             Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
                                                                             Log.e("error", "error downloading user picture", error);
                                                                         }));

                                      },
                                      error -> signedIn = false)
        );
    }

    /**
     * Only resets the MyPlus bar item. The toolbar buttons and signedIn are handled by the
     * sign-out callback.
     */
    private void checkSignedOut() {
        if (myPlusBottomNavigationItem != null) {
            myPlusBottomNavigationItem.setSignedOut();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the subscriptions it holds and leaves the composite usable. The guard
        // only skips the call if the composite itself was disposed.
        if (!subscriptions.isDisposed()) {
            subscriptions.clear();
        }
    }

    /**
     * Must run before anything touches the bound views. It sets the layout, binds the views,
     * handles insets, wires both buttons, applies the configured colour and builds the bar and
     * pager. The toolbar actions start hidden and are shown once a signed-in user is emitted.
     */
    private void initViews(Configuration configuration) {

        // Color.parseColor accepts forms such as "#1A2B3C" or "#FF1A2B3C" and throws
        // IllegalArgumentException on anything it cannot parse.
        int color = Color.parseColor(configuration.getColor());

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        
        // Handle edge-to-edge properly
        View rootLayout = findViewById(R.id.homeCoordinatorLayout);
        // On API 30 and later the platform inset types are used, and older versions go through
        // ViewCompat. In both cases the top and bottom system-bar sizes become padding on the
        // root, and the insets are consumed so that children do not pad for them again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            rootLayout.setOnApplyWindowInsetsListener((v, insets) -> {
                android.graphics.Insets systemBars = insets.getInsets(android.view.WindowInsets.Type.systemBars());
                v.setPadding(0, systemBars.top, 0, systemBars.bottom);
                return android.view.WindowInsets.CONSUMED;
            });
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) -> {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
                return insets.consumeSystemWindowInsets();
            });
        }
        
        // When score posting is enabled, this publishes event 5, and this activity's own MyPlusBus
        // subscriber then opens the score pager. Otherwise it selects the MyPlus tab and, if that
        // page is a WebFragment, loads the score-posting page with the device language as a query
        // parameter.
        bPostScores.setOnClickListener(v -> {
            if (configuration.isPostScore()) {
                MyPlusBus.publish(5);
            } else {
                bottomNavigation.setCurrentItem(myPlusTabIndex, true);
                currentFragment = adapter.getCurrentFragment();
                if (currentFragment instanceof WebFragment) {
                    ((WebFragment) currentFragment).loadWeb(String.format("https://scores.example/postscore?lang=%s", Locale.getDefault().getLanguage()));
                }
            }
        });

        bGps.setOnClickListener(v -> onGpsClicked());

        backActionIcon.setColorFilter(color);
        bPostScores.setBackgroundTintList(ColorStateList.valueOf(color));
        bGps.setBackgroundTintList(ColorStateList.valueOf(color));
        signoutMenuItem.setColorFilter(color);

        // Turns off the action bar's title text, so the toolbar shows only its bound icons.
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // INVISIBLE keeps the icon's layout space, while GONE removes it.
        backActionIcon.setVisibility(View.INVISIBLE);

        Typeface tfb = Typeface.createFromAsset(getAssets(), "fonts/century.ttf");
        initBottomBar(configuration, tfb);

        // Everything starts in the signed-out state, and the subscription below switches to
        // signed-in when a user exists. GPS visibility depends only on the configuration in both
        // branches.
        signoutMenuItem.setVisibility(View.GONE);
        bPostScores.setVisibility(View.GONE);
        bGps.setVisibility(configuration.isGpsActive() ? View.VISIBLE : View.GONE);

        subscriptions.add(
                UserManager.getSignedInUser()
                           .subscribe(user -> {
                               signoutMenuItem.setVisibility(View.VISIBLE);
                               bPostScores.setVisibility(View.VISIBLE);
                               bGps.setVisibility(configuration.isGpsActive() ? View.VISIBLE : View.GONE);
                           }, error -> {
                               signoutMenuItem.setVisibility(View.GONE);
                               bPostScores.setVisibility(View.GONE);
                               bGps.setVisibility(configuration.isGpsActive() ? View.VISIBLE : View.GONE);
                           })
        );

        // When a page reports navigating deeper, the back icon appears only if that page's section
        // is the selected tab, so a page in the background cannot show it. Handicap shows it
        // whatever tab is selected. Other sections, such as Calendar or Ranking, leave the icon
        // unchanged.
        subscriptions.add(
                HomeNavigationBus
                        .getNavigateDown()
                        .subscribe(sectionAndUrl -> {
                            switch (sectionAndUrl.first) {
                                case Home:
                                    if (bottomNavigation.getCurrentItem() == 0) {
                                        backActionIcon.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case Scoring:
                                    if (bottomNavigation.getCurrentItem() == 1) {
                                        backActionIcon.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case MyPlus:
                                    if (bottomNavigation.getCurrentItem() == myPlusTabIndex) {
                                        backActionIcon.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case Handicap:
                                    backActionIcon.setVisibility(View.VISIBLE);
                                    break;
                            }
                        })
        );

        subscriptions.add(
                HomeNavigationBus
                        .getWebFail()
                        .subscribe(success -> {
                            // Only the first failure while the latch is clear schedules a dialog.
                            // Later failures are ignored until retry or dismiss clears the latch.
                            // commitAllowingStateLoss lets the add go ahead even after the state
                            // has been saved.
                            if (!showingWebFail) {
                                showingWebFail = true;

                                (new Handler()).postDelayed(() -> {
                                    // The dialog appears 1200 ms after the first failure report,
                                    // or when the user comes back if the screen was left by then.
                                    getSupportFragmentManager().beginTransaction().add(ModalWebFail.newInstance(), "web_fail_dialog").commitAllowingStateLoss();
                                }, 1200);
                            }
                        })
        );
    }

    /**
     * Runs each time the activity becomes visible. If permissions are denied, it returns to the
     * splash screen and finishes this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        Utilities.checkUserPermissions(granted -> {
            if (!granted) {
                goToSplash();
            }
        });
    }

    /**
     * The latch is cleared before the retry is published, so a failure during the retry can
     * schedule a new dialog.
     */
    @Override
    public void onRetryWebClicked() {
        showingWebFail = false;
        HomeNavigationBus.publishWebRetry();
    }

    @Override
    public void onCancelWebClicked() {

    }

    @Override
    public void onDismissWebFail() {
        showingWebFail = false;
    }

    /**
     * Fills the item list and the page list in the same order, so bar position i and pager
     * position i are the same tab. A configuration code equal to "mxpgt" selects the fixed layout,
     * and every other code gets the generic one.
     */
    private void initBottomBar(Configuration configuration, Typeface tfb) {
        List<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
        ArrayList<Fragment>          fragmentList          = new ArrayList<>();
        if (configuration.getCodigo().equals("mxpgt")) {
            initMxpgtBottomBar(bottomNavigationItems, fragmentList);
        } else {
            initGenericBottomBar(bottomNavigationItems, fragmentList);
        }

        bottomNavigation.addItems(bottomNavigationItems);

        // Force to tint the drawable (useful for font with icon for example)
        bottomNavigation.setForceTint(true);

        bottomNavigation.setAccentColor(Color.parseColor(configuration.getColor()));
        bottomNavigation.setTitleTypeface(tfb);


        // A resource flag switches to a filled bar: the background takes the configured colour,
        // inactive items are light grey and the accent is white, overriding the accent set above.
        if (getResources().getBoolean(R.bool.change_bottom_navigation_bg)) {
            bottomNavigation.setDefaultBackgroundColor(Color.parseColor(configuration.getColor()));
            bottomNavigation.setInactiveColor(Color.parseColor("#CCCCCC"));
            bottomNavigation.setAccentColor(Color.parseColor("#FFFFFF"));
        }

        adapter = new HomeViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(adapter);
        // The offscreen limit equals the item count. For example, five items and six pages
        // (including the hidden score page) still keep all six pages alive, because no page is
        // more than five positions away.
        viewPager.setOffscreenPageLimit(bottomNavigationItems.size());

        currentFragment = adapter.getCurrentFragment();

    }

    /**
     * Builds home, scoring, calendar, ranking and entry web pages, plus MyPlus when it is enabled.
     * English titles are used only when the device language is exactly "en". Only the home,
     * scoring and MyPlus titles pass through the HTML-code decoding. No score pager is added, so
     * scoreIndex stays -1 and event 5 is ignored in this layout.
     */
    private void initMxpgtBottomBar(List<AHBottomNavigationItem> bottomNavigationItems, List<Fragment> fragmentList) {
        String lang   = Locale.getDefault().getLanguage();
        boolean isEnglish = lang.equals("en");

        String homeTitle = isEnglish ? configuration.getHome_tit_en() : configuration.getHome_tit();
        String scoringTitle = isEnglish ? configuration.getScoring_tit_en() : configuration.getScoring_tit();
        String calendarTitle  = isEnglish ? configuration.getScoring_calendar_tit_en() : configuration.getScoring_calendar_tit();
        String scoringEntryTitle  = isEnglish ? configuration.getScoring_entry_tit_en() : configuration.getScoring_entry_tit();
        String rankingTitle  = isEnglish ? configuration.getScoring_ranking_tit_en() : configuration.getScoring_ranking_tit();
        String myPlusTitle = isEnglish ? configuration.getMyplus_tit_en() : configuration.getMyplus_tit();
        String homeTitleDecoded = EncodingHelper.fromHtmlCodes(homeTitle);
        String scoringTitleDecoded = EncodingHelper.fromHtmlCodes(scoringTitle);
        String myPlusTitleDecoded = EncodingHelper.fromHtmlCodes(myPlusTitle);


        bottomNavigationItems.add(new AHBottomNavigationItem(homeTitleDecoded, R.drawable.ic_home4));
        // Each WebFragment receives its address, its title and the section it reports on
        // HomeNavigationBus, which the drill-down handler compares against the selected tab.
        fragmentList.add(WebFragment.newInstance(configuration.getHome(), homeTitleDecoded, HomeNavigationBus.Section.Home));
        bottomNavigationItems.add(new AHBottomNavigationItem(scoringTitleDecoded, R.drawable.ic_scoring4));
        fragmentList.add(WebFragment.newInstance(configuration.getScoring(),scoringTitleDecoded, HomeNavigationBus.Section.Scoring));
        bottomNavigationItems.add(new AHBottomNavigationItem(calendarTitle, R.drawable.ic_calendar3));
        fragmentList.add(WebFragment.newInstance(configuration.getScoring_calendar(), calendarTitle, HomeNavigationBus.Section.Calendar));
        bottomNavigationItems.add(new AHBottomNavigationItem(rankingTitle, R.drawable.ic_ranking3));
        fragmentList.add(WebFragment.newInstance(configuration.getScoring_ranking(), rankingTitle, HomeNavigationBus.Section.Ranking));
        bottomNavigationItems.add(new AHBottomNavigationItem(scoringEntryTitle, R.drawable.ic_entry3));
        fragmentList.add(WebFragment.newInstance(configuration.getScoring_entry(), scoringEntryTitle, HomeNavigationBus.Section.Entry));

        if ("si".equals(configuration.getHay_myplus())) {
            bottomNavigationItems.add(myPlusBottomNavigationItem = new MyPlusBottomNavigationItem(myPlusTitleDecoded, R.drawable.ic_myplus3, bottomNavigation));
            fragmentList.add(WebFragment.newInstance(configuration.getMyplus_url(), myPlusTitleDecoded, HomeNavigationBus.Section.MyPlus));
            // With the five fixed pages before it, MyPlus lands at index 5. reloadSectionHome
            // therefore never reloads it in this layout, because its cases look only at positions
            // 0 to 3.
            myPlusTabIndex = fragmentList.size()-1;
        } else {
            myPlusTabIndex = -1;
        }

        // Every tab simply moves the pager without animation, and returning true lets the bar mark
        // the tab as selected.
        bottomNavigation.setOnTabSelectedListener(
                (position, wasSelected) -> {
                    viewPager.setCurrentItem(position, false);
                    return true;
                }
        );        
    }

    /**
     * Always adds home and scoring. It then adds handicap, MyPlus and randa when they are enabled,
     * and finally the hidden score pages after the visible ones. Indices shift with the optional
     * tabs: with handicap on, it sits at 2 and MyPlus at 3; with handicap off, MyPlus sits at 2.
     */
    private void initGenericBottomBar(List<AHBottomNavigationItem> bottomNavigationItems, List<Fragment> fragmentList) {
        String lang   = Locale.getDefault().getLanguage();
        boolean isEnglish = lang.equals("en");

        String homeTitle = isEnglish ? configuration.getHome_tit_en() : configuration.getHome_tit();
        String scoringTitle = isEnglish ? configuration.getScoring_tit_en() : configuration.getScoring_tit();
        String myplusTitle  = isEnglish ? configuration.getMyplus_tit_en() : configuration.getMyplus_tit();
        String handicapTitle = isEnglish ? configuration.getHandicap_tit_en() : configuration.getHandicap_tit();

        String homeTitleDecoded = EncodingHelper.fromHtmlCodes(homeTitle);
        String scoringTitleDecoded = EncodingHelper.fromHtmlCodes(scoringTitle);
        String handicapTitleDecoded = EncodingHelper.fromHtmlCodes(handicapTitle);
        String myPlusTitleDecoded = EncodingHelper.fromHtmlCodes(myplusTitle);

        bottomNavigationItems.add(new AHBottomNavigationItem(homeTitleDecoded, R.drawable.ic_home3));
        fragmentList.add(WebFragment.newInstance(configuration.getHome(), homeTitleDecoded, HomeNavigationBus.Section.Home));
        bottomNavigationItems.add(new AHBottomNavigationItem(scoringTitleDecoded, R.drawable.ic_scoring3));
        fragmentList.add(WebFragment.newInstance(configuration.getScoring(), scoringTitleDecoded, HomeNavigationBus.Section.Scoring));
        if ("si".equals(configuration.getHay_handicap())) {
            bottomNavigationItems.add(new AHBottomNavigationItem(handicapTitleDecoded, R.drawable.ic_handicap));
            // Fixed at 2 because handicap is always added right after home and scoring.
            handicapTabIndex = 2;
            fragmentList.add(new HandicapPagerFragment());
        } else {
            handicapTabIndex = -1;
        }


        if ("si".equals(configuration.getHay_myplus())) {
            bottomNavigationItems.add(myPlusBottomNavigationItem = new MyPlusBottomNavigationItem(myPlusTitleDecoded, R.drawable.ic_myplus3, bottomNavigation));
            fragmentList.add(WebFragment.newInstance(configuration.getMyplus_url(), myPlusTitleDecoded, HomeNavigationBus.Section.MyPlus));
            // For example, with handicap present the order is home 0, scoring 1, handicap 2 and
            // MyPlus 3.
            myPlusTabIndex = handicapTabIndex == 2 ? 3 : 2; //index = bottomnavigation addition order index
        } else {
            myPlusTabIndex = -1;
        }

        // Unlike the other flags this one is a boolean, and the randa title is not decoded. With
        // home, scoring, handicap and MyPlus present, randa lands at index 4.
        if (configuration.getHay_randa()) {
            String randaTitle = isEnglish ? configuration.getRanda_tit_en() : configuration.getRanda_tit();
            bottomNavigationItems.add(new RandaNavigationItem(randaTitle, R.drawable.ic_randa3, bottomNavigation));
            fragmentList.add(WebFragment.newInstance(Configuration.RANDA_URL, randaTitle, HomeNavigationBus.Section.Randa));
            randaIndex = fragmentList.size() - 1;
        }

        // Score pages live behind the visible tabs, without a navigation item of their own
        if ("si".equals(configuration.getHay_myplus())) {
            fragmentList.add(
                    ScorePagerFragment.newInstance()
            );
            // Added only with MyPlus, so it is always the last page. With every optional tab on it
            // sits at 5: home, scoring, handicap, MyPlus, randa and then the score pages.
            scoreIndex = fragmentList.size() - 1;
        }

        // Positions up to 3 are treated as ordinary tabs and accepted. Higher positions return
        // false, so the bar does not select them, and there a randa tab at 4 only opens the
        // external app or the prompt. When randa sits at 3 or lower because handicap or MyPlus is
        // off, its page is shown and the app is opened as well.
        bottomNavigation.setOnTabSelectedListener(
                (position, wasSelected) -> {
                    if (position <= 3) {
                        // Reselecting MyPlus while the score pager is active goes back to the
                        // score pager instead of MyPlus's own page.
                        if ((position == myPlusTabIndex) && mIsScoreActive) {
                            viewPager.setCurrentItem(scoreIndex, false);
                            mIsScoreActive = true;
                        } else {
                            viewPager.setCurrentItem(position, false);
                            if (position == myPlusTabIndex) {
                                // Choosing MyPlus normally leaves score mode, so the next
                                // reselection shows MyPlus's own page.
                                mIsScoreActive = false;
                            } else if (position == randaIndex) {
                                openRanda();
                            }
                        }
                        return true;
                    } else {

                        if (position == randaIndex) {
                            openRanda();
                        }

                        return false;
                    }
                }
        );
    }

    /**
     * Launches the package when it is installed and has a launch intent. Otherwise it asks the
     * user whether to open the configured randa URL full-screen.
     */
    private void openRanda() {
        if (Utilities.isPackageInstalled("com.randa.android", getPackageManager())) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.randa.android");
            if (launchIntent != null) {
                startActivity(launchIntent);
            } else {
                showRandaDialog();
            }
        } else {
            showRandaDialog();
        }
    }

    /**
     * "Yes" opens the configured URL through Utilities.openFullScreenURL, and "no" only closes the
     * dialog.
     */
    private void showRandaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.randa_conditions);

        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            Utilities.openFullScreenURL(configuration.getRanda_android(), HomeActivity.this);
        });

        builder.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Indices are fixed pager positions. Each branch checks the fragment type, so a slot holding
     * another kind of page is left alone; index 3 takes the MyPlus address only when it is the
     * MyPlus tab. Index 2 falls to default and acts only when it is the
     * MyPlus tab, the user is signed in, and the page is a MyPlusFragment.
     */
    private void reloadSectionHome(int index) {
        // For example, with handicap on, MyPlus at 3 is reloaded through case 3. With handicap
        // off, MyPlus at 2 goes to default and also needs signedIn. In the fixed layout, positions
        // 2 and 3 are calendar and ranking and do not match myPlusTabIndex 5.
        switch (index) {
            case 0:
                if (adapter.getItem(index) instanceof WebFragment) {
                    ((WebFragment) adapter.getItem(index))
                            .clearHistoryAndLoad(configuration.getHome());
                }
                break;
            case 1:
                if (adapter.getItem(index) instanceof WebFragment) {
                    ((WebFragment) adapter.getItem(index)).clearHistoryAndLoad(configuration.getScoring());
                }
                break;
            case 3:
                if (index == myPlusTabIndex && adapter.getItem(index) instanceof WebFragment) {
                    ((WebFragment) adapter.getItem(index)).clearHistoryAndLoad(configuration.getMyplus_url());
                }
                break;
            default:
                if (index == myPlusTabIndex && signedIn && adapter.getItem(index) instanceof MyPlusFragment) {
                    ((MyPlusFragment) adapter.getItem(index)).showMyPlusHome();
                }
                break;
        }
    }

    /**
     * Casts the page at the given position to INavigableHomeFragment, so any page the pager holds
     * must implement that interface or this throws. If the page can still go back, the icon stays
     * visible. A score pager on its first or card page also sends the pager back to the MyPlus tab
     * and ends score mode. If the page cannot go back, the icon is hidden after 200 ms.
     */
    private void checkIfShowBack(int position) {
        Log.d(TAG, String.format("checkIfShowBack: position: %d - adapter item is ScorePagerFragment: %s",  position,(adapter.getItem(position) instanceof ScorePagerFragment)));
        boolean canGoBack = ((INavigableHomeFragment) adapter.getItem(position)).canGoBack();
        if (canGoBack) {
            backActionIcon.setVisibility(View.VISIBLE);

            if (position == scoreIndex && adapter.getItem(position) instanceof ScorePagerFragment) {
                boolean isFirstPage = ((ScorePagerFragment) adapter.getItem(position)).isFirstPage();
                boolean isCardPage = ((ScorePagerFragment) adapter.getItem(position)).isCardPage();

                Log.d(TAG, "checkIfShowBack: isFirstPage: " + isFirstPage);
                if (isFirstPage || isCardPage) {
                    viewPager.setCurrentItem(myPlusTabIndex);
                    mIsScoreActive = false;
                }

                // Only the card page has its bus cleared, and a first page keeps it.
                if (isCardPage ) {
                    ((ScorePagerFragment) adapter.getItem(position)).clearBus();
                }
            }

        } else {
            new Handler().postDelayed(() -> backActionIcon.setVisibility(View.INVISIBLE), 200);
        }
    }


    /**
     * The toolbar back icon goes through the same logic as the system back button.
     */
    @OnClick(R.id.toolbarBackActionIcon)
    public void onBackActionIconClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The current page handles back first. Only when it reports nothing handled does the exit
        // dialog appear, and its answer comes back through onFinishSalir. A handled back re-checks
        // the back icon for the pager's current position, which may be the hidden score page.
        INavigableHomeFragment currFragment = (INavigableHomeFragment) adapter.getCurrentFragment();
        boolean handled = currFragment.handleBack();
        if (!handled) {
            ModalSalir.newInstance().show(getSupportFragmentManager(), "salir_dialog");
        } else {
            checkIfShowBack(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onFinishSalir(boolean salir) {
        // true finishes the activity, and false leaves it open.
        if (salir) {
            finish();
        }
    }

    /**
     * On success it resets the screen to its signed-out state: it publishes MyPlusBus event 1,
     * hides the signed-in actions, reloads positions 0 to 3, wipes the "variables" preferences and
     * resets the bar item. If the configuration requires login, it then returns to the splash
     * screen. Errors are only logged.
     */
    @OnClick(R.id.toolbarSignOutActionIcon)
    public void onOptionsItemSelected() {
        subscriptions.add(
                UserManager.signOut(HomeActivity.this)
                           .subscribe(user -> {
                                          signedIn = false;
                                          MyPlusBus.publish(1);
                                          signoutMenuItem.setVisibility(View.GONE);
                                          bPostScores.setVisibility(View.GONE);
                                          reloadSectionHome(0);
                                          reloadSectionHome(1);
                                          reloadSectionHome(2);
                                          reloadSectionHome(3);
                                          // apply updates the in-memory preferences at once and
                                          // writes them to disk in the background.
                                          this.getSharedPreferences("variables", MODE_PRIVATE).edit().clear().apply();
                                          checkSignedOut();
                                          // Login is treated as required when the value equals
                                          // "si" in any letter case.
                                          if (configuration != null && configuration.getLogin_required().equalsIgnoreCase("si")) {
                                              goToSplash();
                                          }
                                      },
                                      error -> Log.e("auth signout", "error saliendo", error)
                           )
        );
    }

    /**
     * CLEAR_TOP together with finish makes sure this activity does not stay behind the splash
     * screen.
     */
    private void goToSplash() {
        Intent i = new Intent(HomeActivity.this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Does nothing without a configuration, a client code and the GPS flag. The course queries use
     * the secondary Firestore from FirebaseUtils and the auth of that same app. That auth needs a
     * user, so an anonymous sign-in is made first when there is none, and courses are loaded only
     * if it succeeds.
     */
    private void onGpsClicked() {
        if (configuration == null || configuration.getCodigo() == null || !configuration.isGpsActive()) {
            return;
        }

        FirebaseFirestore secondaryFirestore = FirebaseUtils.getCourseFirestore(this);
        FirebaseAuth secondaryAuth = FirebaseAuth.getInstance(secondaryFirestore.getApp());

        if (secondaryAuth.getCurrentUser() == null) {
            Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
            secondaryAuth.signInAnonymously()
                    .addOnSuccessListener(authResult -> loadCourses(secondaryFirestore))
                    .addOnFailureListener(e -> {
                        Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Error signing in anonymously to secondary app", e);
                    });
        } else {
            loadCourses(secondaryFirestore);
        }
    }

    private void loadCourses(FirebaseFirestore secondaryFirestore) {
        String coursesConfig = configuration.getCourses();

        if ("@all".equalsIgnoreCase(coursesConfig)) {
            secondaryFirestore.collection("courses")
                    .get()
                    .addOnSuccessListener(querySnapshot -> handleCoursesFound(querySnapshot.getDocuments()))
                    .addOnFailureListener(e -> {
                        Toast.makeText(this, getString(R.string.error_loading_courses), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Error loading all courses", e);
                    });
        } else if (coursesConfig != null && !coursesConfig.isEmpty()) {
            // Entries are trimmed and blanks are dropped, so " a, b ,,c" becomes [a, b, c].
            String[] courseIds = coursesConfig.split(",");
            List<String> cleanCourseIds = new ArrayList<>();
            for (String id : courseIds) {
                if (!id.trim().isEmpty()) {
                    cleanCourseIds.add(id.trim());
                }
            }

            if (!cleanCourseIds.isEmpty()) {
                List<Task<QuerySnapshot>> tasks = new ArrayList<>();
                // Query the client codes in chunks of 10
                for (int i = 0; i < cleanCourseIds.size(); i += 10) {
                    // For example, 23 codes give the chunks 0–9, 10–19 and 20–22, which is three
                    // queries.
                    List<String> chunk = cleanCourseIds.subList(i, Math.min(i + 10, cleanCourseIds.size()));
                    tasks.add(secondaryFirestore.collection("courses")
                            .whereIn("clientCode", chunk)
                            .get());
                }

                // whenAllSuccess returns the results in task order and fails as a whole if any
                // single query fails, which shows the error toast.
                Tasks.whenAllSuccess(tasks)
                        .addOnSuccessListener(results -> {
                            List<DocumentSnapshot> allDocs = new ArrayList<>();
                            for (Object result : results) {
                                QuerySnapshot qs = (QuerySnapshot) result;
                                allDocs.addAll(qs.getDocuments());
                            }
                            handleCoursesFound(allDocs);
                        })
                        .addOnFailureListener(e -> {
                            Toast.makeText(this, getString(R.string.error_loading_courses), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "Error loading courses", e);
                        });
            } else {
                // Fallback to default if list is empty after parsing
                 secondaryFirestore.collection("courses")
                    .whereEqualTo("clientCode", configuration.getCodigo())
                    .get()
                    .addOnSuccessListener(querySnapshot -> handleCoursesFound(querySnapshot.getDocuments()))
                    .addOnFailureListener(e -> {
                        Toast.makeText(this, getString(R.string.error_loading_courses), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Error loading courses", e);
                    });
            }
        } else {
             // Default: use clientCode from config
            secondaryFirestore.collection("courses")
                    .whereEqualTo("clientCode", configuration.getCodigo())
                    .get()
                    .addOnSuccessListener(querySnapshot -> handleCoursesFound(querySnapshot.getDocuments()))
                    .addOnFailureListener(e -> {
                        Toast.makeText(this, getString(R.string.error_loading_courses), Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Error loading courses", e);
                    });
        }
    }

    /**
     * No documents shows a toast and one document opens the map directly. More than one opens a
     * picker. The map always receives the configured client code, not a code taken from the course
     * document.
     */
    private void handleCoursesFound(List<DocumentSnapshot> documents) {
        if (documents.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_courses_found), Toast.LENGTH_SHORT).show();
        } else if (documents.size() == 1) {
            launchMap(documents.get(0).getId(), configuration.getCodigo());
        } else {
            showCourseSelectionDialog(documents);
        }
    }

    /**
     * ShotPlannerOverlayActivity receives the course id, the client code and the GPS flag as
     * extras.
     */
    private void launchMap(String courseId, String clientCode) {
        Intent intent = new Intent(HomeActivity.this, ShotPlannerOverlayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("clientCode", clientCode);
        intent.putExtra("gpsActive", configuration.isGpsActive());
        startActivity(intent);
    }

    /**
     * Sorts the list in place by name, ignoring case, with missing or null names compared as empty
     * so they come first. The names array and the ids array share indices, so a tapped row maps to
     * its id. Documents without a name field get a numbered default label from their sorted
     * position (i + 1).
     */
    private void showCourseSelectionDialog(List<DocumentSnapshot> documents) {
        Collections.sort(documents, (d1, d2) -> {
            String name1 = d1.contains("name") ? d1.getString("name") : "";
            String name2 = d2.contains("name") ? d2.getString("name") : "";
            if (name1 == null) name1 = "";
            if (name2 == null) name2 = "";
            return name1.compareToIgnoreCase(name2);
        });

        String[] courseNames = new String[documents.size()];
        String[] courseIds = new String[documents.size()];
        for (int i = 0; i < documents.size(); i++) {
            DocumentSnapshot doc = documents.get(i);
            String name = doc.contains("name") ? doc.getString("name") : getString(R.string.course_default_name, i + 1);
            courseNames[i] = name;
            courseIds[i] = doc.getId();
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.select_course))
                .setItems(courseNames, (dialog, which) -> {
                    launchMap(courseIds[which], configuration.getCodigo());
                })
                .show();
    }
}
