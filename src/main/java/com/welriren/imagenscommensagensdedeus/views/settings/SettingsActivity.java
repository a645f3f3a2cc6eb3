/*
 * Shows the settings screen as a list of SettingsItem rows held by SettingsAdapter, and turns taps
 * and toggles on those rows into changes to user settings. For a logged-in user it fetches the
 * user's settings object from Parse in the background, keeps it in a static field and builds most
 * rows from it. A guest gets only three switches, read through static UserSettings getters. Switch
 * changes are written into the fetched object, or through static setters, and the object is saved
 * in the background when the activity pauses. Tapping the dialog row with id 100 loads the
 * languages, shows a picker, saves the chosen language on the current user and rebuilds the list
 * once the save succeeds.
 */
package com.welriren.imagenscommensagensdedeus.views.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.Language;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * Static, so all instances of this activity share it. It is set only in loadSettings' fetch
     * callback and read by switchListener and onPause. It stays null until a fetch succeeds.
     */
    private static UserSettings settings;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SettingsAdapter adapter;

    private ProgressBar progressBar;


    /**
     * Routes taps on DIALOG rows by item id. Only id 100 triggers an action.
     */
    private SettingsAdapter.DialogListener dialogListener = new SettingsAdapter.DialogListener() {
        @Override
        public void onDialogClicked(final RelativeLayout container, SettingsItem item) {

            // The tapped row's container is passed on so showLanguageDialog can block further taps
            // on it while the languages load.
            if (item.getId() == 100) {

                showLanguageDialog(container);

            } else if (item.getId() == 101) {

            }
        }
    };

    /**
     * Maps a switch row's id to the setting it changes. For a logged-in user, most ids write into
     * the fetched settings object, which is persisted later by onPause. Ids 105, 107 and 113 go
     * through static UserSettings setters instead.
     */
    private SettingsAdapter.SwitchListener switchListener = new SettingsAdapter.SwitchListener() {
        @Override
        public void onSwitchChanged(RelativeLayout container, SettingsItem item, boolean isChecked) {

            if (AppUser.isLoggedIn()) {

                // Until the fetch in loadSettings completes, settings is null and toggles by a
                // logged-in user are dropped.
                if (settings != null) {

                    if (item.getId() == 102) {
                        SettingsActivity.settings.setProfileVisited(isChecked);
                    } else if (item.getId() == 104) {
                        SettingsActivity.settings.setComments(isChecked);
                    } else if (item.getId() == 103) {
                        SettingsActivity.settings.setLikes(isChecked);
                    } else if (item.getId() == 112) {
                        SettingsActivity.settings.setShare(isChecked);
                    } else if (item.getId() == 106) {
                        SettingsActivity.settings.setMessages(isChecked);
                    } else if (item.getId() == 105) {
                        // Post of the day, like news (107) and new posts (113), is set through a
                        // static method and not on the fetched object, so it works the same
                        // whether or not anyone is logged in.
                        UserSettings.setPostOfTheDay(isChecked);
                    } else if (item.getId() == 107) {
                        UserSettings.setNews(isChecked);
                    } else if (item.getId() == 105) {
                        UserSettings.setPostOfTheDay(isChecked);
                    } else if (item.getId() == 108) {
                        SettingsActivity.settings.setNewFollowers(isChecked);
                    } else if (item.getId() == 109) {
                        SettingsActivity.settings.setFriendsPosts(isChecked);
                    } else if (item.getId() == 110) {
                        SettingsActivity.settings.setNotificationsEnabled(isChecked);
                    } else if (item.getId() == 111) {
                        SettingsActivity.settings.setDownloadVideosAutomatically(isChecked);
                    } else if (item.getId() == 113) {
                        UserSettings.setNewPosts(isChecked);
                    }
                }

            } else {

                // A guest is shown only the 105, 107 and 113 rows (see loadSettings), so only
                // those ids are handled here.
                if (item.getId() == 105) {
                    UserSettings.setPostOfTheDay(isChecked);
                } else if (item.getId() == 107) {
                    UserSettings.setNews(isChecked);
                } else if (item.getId() == 113) {
                    UserSettings.setNewPosts(isChecked);
                }

            }
        }
    };

    /**
     * Launches the screen with no extras; everything it shows is loaded by loadSettings.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Makes the toolbar's up arrow act like back, so leaving that way also runs onPause and
        // its save.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.content_settings_container_recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.content_settings_progress_bar);

        adapter = new SettingsAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both listeners are attached before any rows exist. The adapter checks them only when a
        // row is toggled or tapped.
        adapter.setDialogListener(dialogListener);
        adapter.setSwitchListener(switchListener);

        loadSettings();
    }

    /**
     * Saves every switch change made on the screen in one background save. If the fetch never
     * succeeded, settings is null and nothing is saved.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (settings != null) {
            settings.saveInBackground();
        }
    }

    /**
     * Rebuilds the whole row list. It runs from onCreate and again after a language save succeeds.
     * Row ids must match the branches in switchListener.
     */
    private void loadSettings() {

        // Removes the current rows so that a reload does not add a second copy of each one.
        adapter.clearItems();

        if (AppUser.isLoggedIn()) {

            // Load logged in user settings

            AppUser.getCurrent().getSettings().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {

                    // Hidden on success and on error alike. On error no rows are added and the
                    // list stays empty.
                    progressBar.setVisibility(View.INVISIBLE);

                    if (e == null) {

                        // Stored in the static field so that switchListener and onPause act on
                        // this same instance.
                        UserSettings settings = (UserSettings) object;
                        SettingsActivity.settings = settings;

                        // Headers get id -1 because they are neither toggled nor clicked, so no
                        // listener branches on their id.
                        SettingsItem headerItem = new SettingsItem(-1, SettingsItem.ItemType.HEADER, getString(R.string.notifications));
                        adapter.addItem(headerItem);

                        // The profile-visited row appears only for users for whom hasProfileVisits
                        // is true.
                        if (AppUser.getCurrent().hasProfileVisits()) {

                            // Each switch starts from the value in the fetched object; its id (102
                            // here) selects the matching setter in switchListener.
                            SettingsItem notifyWhenProfileVisited = new SettingsItem(102, SettingsItem.ItemType.SWITCH, settings.getProfileVisited(), getString(R.string.profile_visited));
                            adapter.addItem(notifyWhenProfileVisited);
                        }

                        SettingsItem notifyOnCommentsSetting = new SettingsItem(104, SettingsItem.ItemType.SWITCH, settings.getComments(), getString(R.string.comments));
                        adapter.addItem(notifyOnCommentsSetting);

                        SettingsItem notifyOnLikesSetting = new SettingsItem(103, SettingsItem.ItemType.SWITCH, settings.getLikes(), getString(R.string.likes));
                        adapter.addItem(notifyOnLikesSetting);

                        SettingsItem notifyOnShareSetting = new SettingsItem(112, SettingsItem.ItemType.SWITCH, settings.getShare(), getString(R.string.share));
                        adapter.addItem(notifyOnShareSetting);

                        SettingsItem notifyOnMessagesSetting = new SettingsItem(106, SettingsItem.ItemType.SWITCH, settings.getMessages(), getString(R.string.messages));
                        adapter.addItem(notifyOnMessagesSetting);

                        // These three rows read static getters, the same ones the guest path uses,
                        // so both paths show the same values.
                        SettingsItem notifyOnPostOfTheDay = new SettingsItem(105, SettingsItem.ItemType.SWITCH, UserSettings.getPostOfTheDay(), getString(R.string.post_of_the_day));
                        adapter.addItem(notifyOnPostOfTheDay);

                        SettingsItem notifyOnNewsAndUpdates = new SettingsItem(107, SettingsItem.ItemType.SWITCH, UserSettings.getNews(), getString(R.string.news));
                        adapter.addItem(notifyOnNewsAndUpdates);

                        SettingsItem notifyOnNewPosts = new SettingsItem(113, SettingsItem.ItemType.SWITCH, UserSettings.getNewPosts(), getString(R.string.new_posts));
                        adapter.addItem(notifyOnNewPosts);

                        SettingsItem notifyOnNewFollowers = new SettingsItem(108, SettingsItem.ItemType.SWITCH, settings.getNewFollowers(), getString(R.string.new_followers));
                        adapter.addItem(notifyOnNewFollowers);

                        SettingsItem notifyOnFriendsPosts = new SettingsItem(109, SettingsItem.ItemType.SWITCH, settings.getFriendsPosts(), getString(R.string.friends_posts));
                        adapter.addItem(notifyOnFriendsPosts);

                        // A second header separates the chat option from the notification
                        // switches.
                        SettingsItem headerItem2 = new SettingsItem(-1, SettingsItem.ItemType.HEADER, getString(R.string.chat));
                        adapter.addItem(headerItem2);

                        SettingsItem downloadVideosAutomaticallySetting = new SettingsItem(111, SettingsItem.ItemType.SWITCH, settings.getDownloadVideosAutomatically(), getString(R.string.download_videos_automatically));
                        adapter.addItem(downloadVideosAutomaticallySetting);
                    }
                }
            });

        } else {

            // No fetch is needed for a guest, so the bar is hidden at once and the rows are added
            // synchronously.
            progressBar.setVisibility(View.INVISIBLE);

            SettingsItem notifyOnPostOfTheDay = new SettingsItem(105, SettingsItem.ItemType.SWITCH, UserSettings.getPostOfTheDay(), getString(R.string.post_of_the_day));
            adapter.addItem(notifyOnPostOfTheDay);

            SettingsItem notifyOnNewsAndUpdates = new SettingsItem(107, SettingsItem.ItemType.SWITCH, UserSettings.getNews(), getString(R.string.news));
            adapter.addItem(notifyOnNewsAndUpdates);

            SettingsItem notifyOnNewPosts = new SettingsItem(113, SettingsItem.ItemType.SWITCH, UserSettings.getNewPosts(), getString(R.string.new_posts));
            adapter.addItem(notifyOnNewPosts);
        }

    }

    /**
     * Fetches the available languages asynchronously, then shows a one-tap list dialog. The
     * selected language is saved on the current user.
     */
    private void showLanguageDialog(final RelativeLayout container) {

        // Blocks repeat taps on the row until the language list arrives; the callback re-enables
        // it.
        container.setClickable(false);

        Language.LanguagesCallback callback = new Language.LanguagesCallback() {

            @Override
            public void done(final List<Language> languages, ParseException e) {

                container.setClickable(true);

                List<String> languagesList = new ArrayList<>();
                // Names are collected in the same order as languages, so the index of a tapped
                // dialog item is also its index in languages.
                for (Language l : languages) {
                    languagesList.add(l.getName());
                }

                CharSequence[] languagesArray = languagesList.toArray(new CharSequence[languagesList.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
                builder.setTitle(getString(R.string.settings_choose_a_language));
                builder.setItems(languagesArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int option) {

                        // For example, tapping the third name gives option 2, which is the
                        // Language at languages.get(2).
                        Language language = languages.get(option);

                        AppUser.getCurrent().setLanguage(language);
                        // The language is set locally first, then saved. A successful save reloads
                        // the list so the rows are rebuilt after the change.
                        AppUser.getCurrent().saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    loadSettings();
                                } else {
                                    // The unsaved language is dropped from the local user.
                                    AppUser.getCurrent().revert("language");
                                    showError();
                                }
                            }
                        });
                    }
                });

                builder.show();
            }
        };

        // Starts the request; the dialog appears only when the callback runs.
        Language.getLanguages(callback);
    }

}
