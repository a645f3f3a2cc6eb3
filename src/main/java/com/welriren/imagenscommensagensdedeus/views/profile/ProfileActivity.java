/*
 * Shows one user's profile: the username as title, a preview photo, a three-column photo grid,
 * follower and photo counts, last-seen status, follow and send-message actions, a paged list of
 * that user's feed posts and a native ad. The user comes either as an object stored in a static
 * field before the activity starts, or as an id in the intent that onCreate fetches first. In both
 * cases refreshFollowStatus, bindProfile and loadFeedPosts then run in that order, all reading the
 * static profileUser. Later feed pages arrive through the feed adapter's load-more listener, and
 * every server result updates views from its own callback.
 */
package com.welriren.imagenscommensagensdedeus.views.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.Conversation;
import com.welriren.imagenscommensagensdedeus.models.FeedPost;
import com.welriren.imagenscommensagensdedeus.models.Photo;
import com.welriren.imagenscommensagensdedeus.base.Application;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.welriren.imagenscommensagensdedeus.base.ConnectionStatus;
import com.welriren.imagenscommensagensdedeus.libs.DateFormatter;
import com.welriren.imagenscommensagensdedeus.libs.HtmlUtils;
import com.welriren.imagenscommensagensdedeus.libs.LoadMoreListener;
import com.welriren.imagenscommensagensdedeus.libs.callbacks.FollowStateListener;
import com.welriren.imagenscommensagensdedeus.views.ads.nativead.NativeAdLoader;
import com.welriren.imagenscommensagensdedeus.views.chat.ChatActivity;
import com.welriren.imagenscommensagensdedeus.views.newsfeed.NewsFeedAdapter;
import com.welriren.imagenscommensagensdedeus.views.viewer.ViewerActivity;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseActivity {

    /**
     * Static, so every instance of this screen reads and writes the same value, and it stays set
     * after the screen closes. open(activity, user) writes it before startActivity; the id path
     * writes it once its fetch succeeds.
     */
    private static AppUser profileUser;

    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout sendMessageLayout;
    private RelativeLayout followLayout;
    private RelativeLayout actionContainer;
    private ImageView sendMessageIcon;
    private ImageView followIcon;
    private ProgressBar progressBar;
    private TextView followText;
    private RecyclerView photosRecyclerView;
    private RecyclerView feedRecyclerView;
    private LinearLayout feedTitleContainer;
    private RelativeLayout onlineCircle;


    private GridLayoutManager photosLayoutManager;
    private PhotoAdapter photosAdapter;
    private NewsFeedAdapter feedAdapter;
    private LinearLayoutManager feedLayoutManager;

    private ImageView profilePreviewImage;
    private TextView followersCountText;
    private TextView photosCountText;
    private TextView lastConnectionText;
    private LinearLayout showAllPhotosLayout;

    /**
     * Defaults to false; onCreate sets it from the intent, and true hides the send-message button.
     */
    private boolean cameFromChat = false;
    private CardView photosCard;

    /**
     * Hands the user over through the static field instead of the intent, so the intent carries at
     * most the cameFromChat flag, which is added only when the caller is a ChatActivity.
     */
    public static void open(BaseActivity activity, AppUser user) {
        Intent i = new Intent(activity, ProfileActivity.class);

        // Must happen before startActivity so the new screen's onCreate finds the user already
        // set.
        setProfileUser(user);
        if (activity instanceof ChatActivity) {
            i.putExtra("cameFromChat", true);
        }

        activity.startActivity(i);
    }

    /**
     * Only the id travels in the intent. onCreate fetches the user and then binds, so the screen
     * stays blank until that fetch succeeds; if it fails, the user is told.
     */
    public static void open(BaseActivity activity, String userId) {
        Intent i = new Intent(activity, ProfileActivity.class);
        i.putExtra("userId", userId);

        if (activity instanceof ChatActivity) {
            i.putExtra("cameFromChat", true);
        }

        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Configures the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception is swallowed, and onBackPressed is skipped once the activity is
                // finishing, so a tap during exit does nothing.
                try {
                    if (! ProfileActivity.this.isFinishing()) {
                        onBackPressed();
                    }
                }
                catch (Exception e) {}
            }
        });
        // Stays blank until bindProfile sets the username as the title.
        setTitle("");

        // Finds the references for class's properties
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        profilePreviewImage = (ImageView) findViewById(R.id.profile_preview_image_view);
        photosRecyclerView = (RecyclerView) findViewById(R.id.content_profile_photos_recycler_view);
        showAllPhotosLayout = (LinearLayout) findViewById(R.id.content_profile_show_all_photos_linear_layout);
        sendMessageLayout = (RelativeLayout) findViewById(R.id.content_profile_send_message_relative_layout);
        followLayout = (RelativeLayout) findViewById(R.id.content_profile_follow_relative_layout);
        sendMessageIcon = (ImageView) findViewById(R.id.content_profile_send_message_icon_image_view);
        followIcon = (ImageView) findViewById(R.id.content_profile_follow_icon_image_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        actionContainer = (RelativeLayout) findViewById(R.id.profile_action_container_relative_layout);
        followText = (TextView) findViewById(R.id.content_profile_follow_text_view);
        feedRecyclerView = (RecyclerView) findViewById(R.id.content_profile_feed_posts_recycler_view);
        feedTitleContainer = (LinearLayout) findViewById(R.id.content_profile_feed_posts_title_container_linear_layout);
        followersCountText = (TextView) findViewById(R.id.content_profile_followers_count_text_view);
        photosCountText = (TextView) findViewById(R.id.content_profile_photos_count_text_view);
        lastConnectionText = (TextView) findViewById(R.id.content_profile_last_connection_status_text_view);
        onlineCircle = (RelativeLayout) findViewById(R.id.content_profile_online_circle_relative_layout);
        photosCard = (CardView) findViewById(R.id.content_profile_photos_container_card_view);

        final LinearLayout nativeAdLayout = (LinearLayout) findViewById(R.id.content_profile_native_ad);
        final CardView nativeAdCard = (CardView) findViewById(R.id.content_profile_native_ad_container_card_view);

        // Three columns per row for the photo thumbnails.
        photosLayoutManager = new GridLayoutManager(ProfileActivity.this, 3);
        photosAdapter = new PhotoAdapter(ProfileActivity.this);

        photosRecyclerView.setLayoutManager(photosLayoutManager);
        photosRecyclerView.setAdapter(photosAdapter);

        feedLayoutManager = new LinearLayoutManager(getContext());
        feedRecyclerView.setLayoutManager(feedLayoutManager);
        feedAdapter = new NewsFeedAdapter(getContext(), feedRecyclerView, coordinatorLayout);
        feedRecyclerView.setAdapter(feedAdapter);

        // With nested scrolling off, neither list coordinates its scrolling with a
        // nested-scrolling parent such as the CoordinatorLayout.
        photosRecyclerView.setNestedScrollingEnabled(false);
        feedRecyclerView.setNestedScrollingEnabled(false);

        // Both listener fields are initialised when the activity object is constructed, before
        // onCreate runs, so neither is null here.
        feedAdapter.setFeedItemListener(feedItemListener);
        feedAdapter.getLoadMoreListener().setRefreshListener(feedRefreshListener);

        // Hides the send message button when opened from a chat
        if (getIntent().getExtras() != null) {
            // getBoolean returns false when the extra is absent, which is the case whenever open
            // was called from anything but a ChatActivity.
            cameFromChat = getIntent().getExtras().getBoolean("cameFromChat");
        }

        if (cameFromChat) {
            sendMessageLayout.setVisibility(View.INVISIBLE);
        }

        // Loads the information for the profile user; the follow state is refreshed once it is set
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("userId") != null) {
            // On this path the three loading steps run only inside the callback, after the fetch
            // returns.
            AppUser.fetchById(getIntent().getExtras().getString("userId"), new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    onUserFetched((AppUser) object, e);
                }

                public void onUserFetched(AppUser user, ParseException e) {
                    if (e == null) {
                        // Stored in the static field because refreshFollowStatus, bindProfile and
                        // loadFeedPosts read it from there instead of taking a parameter.
                        profileUser = user;
                        refreshFollowStatus();
                        bindProfile();
                        loadFeedPosts();
                    } else {
                        showError();
                    }
                }
            });
        } else if (profileUser != null) {
            refreshFollowStatus();
            bindProfile();
            loadFeedPosts();
        }

        photosAdapter.setPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(Photo photo) {
                // Only the photo's object id is passed to the viewer.
                ViewerActivity.open(ProfileActivity.this.getContext(), photo.getObjectId());
            }
        });

        sendMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // profileUser is still null while the id fetch is pending or after it failed; in
                // that case the tap is handled the same as for a logged-out viewer.
                if (!AppUser.isLoggedIn() || profileUser == null) {
                    requireLogin();
                    return;
                }

                // The spinner shows and the button stops taking clicks until the callback runs, so
                // a second tap cannot start another findOrCreate. Both are restored whether the
                // lookup succeeds or fails.
                ProfileActivity.this.progressBar.setVisibility(View.VISIBLE);
                view.setClickable(false);

                Conversation.findOrCreate(AppUser.current(), profileUser, new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject object, ParseException e) {
                        onConversationFetched((Conversation) object, e);
                    }

                    public void onConversationFetched(Conversation conversation, ParseException e) {
                        ProfileActivity.this.progressBar.setVisibility(View.GONE);
                        view.setClickable(true);

                        if (e == null) {
                            ChatActivity.open(ProfileActivity.this.getContext(), conversation.getObjectId());
                        } else {
                            showError();
                        }
                    }
                });
            }
        });

        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUser.isLoggedIn()) {
                    requireLogin();
                    return;
                }

                // The tag holds the current state: "follow" means already following, so the tap
                // unfollows. The UI flips before the server call returns. On error it flips back
                // and the user is told.
                if (followLayout.getTag().equals("follow")) {
                    setFollowState(false);

                    AppUser.current().unfollow(profileUser, new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // After a successful call the state is read back from the server,
                                // so the button ends up matching what checkFollowState reports
                                // rather than the optimistic flip.
                                refreshFollowStatus();
                                Application.analytics().trackEvent("Profile", "Unfollow");
                            } else {
                                setFollowState(true);
                                showError();
                            }
                        }
                    });
                } else if (followLayout.getTag().equals("unfollow")) {
                    setFollowState(true);

                    AppUser.current().follow(profileUser, new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                refreshFollowStatus();
                                Application.analytics().trackEvent("Profile", "Follow");
                            } else {
                                setFollowState(false);
                                showError();
                            }
                        }
                    });
                }
            }
        });

        // Native Ad
        NativeAdLoader adLoader = new NativeAdLoader(ProfileActivity.this, NativeAdLoader.NativeAdType.CLEAR);
        // A load error logs the message and removes the whole ad card; onAdLoaded does nothing, so
        // the card's visibility only changes on error.
        adLoader.setListener(new NativeAdLoader.NativeAdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdError(AdError adError) {
                Application.log(adError.getErrorMessage());
                nativeAdCard.setVisibility(View.GONE);
            }
        });
        adLoader.loadInto(nativeAdLayout);

        // Hides the profile action container
        if (AppUser.isLoggedIn() && profileUser != null && profileUser.isFollowedBy(AppUser.current())) {
            // Reached when the viewer is logged in and profileUser.isFollowedBy accepts the
            // current user. The action container is hidden, then the current user is refreshed and
            // bindProfile runs again, which repeats every profile fetch and records another visit.
            actionContainer.setVisibility(View.GONE);

            AppUser.current().fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                     if (e == null) {
                        bindProfile();
                    }
                }
            });
        }
    }

    /**
     * Only open(activity, user) calls this.
     */
    private static void setProfileUser(AppUser user) {
        profileUser = user;
    }

    /**
     * Fills the header and photo section from profileUser, which must be non-null. Each part loads
     * on its own and updates only its own views when its callback returns, so the parts can finish
     * in any order and a failure leaves just that part unfilled.
     */
    private void bindProfile() {
        setTitle(profileUser.getUsername());

        // Profile Preview Image
        profileUser.getProfilePhoto(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                onProfilePhoto((Photo) object, e);
            }

            public void onProfilePhoto(final Photo photo, ParseException e) {
                // On error nothing is set, so the preview image and its click behaviour stay as
                // they were.
                if (e == null) {
                    try {
                        Glide.with(getContext())
                                .load(photo.getImageUrl())
                                .into(profilePreviewImage);
                    } catch (Exception e2) {}

                    // Attached even when Glide threw, so the full image can still be opened by id.
                    profilePreviewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewerActivity.openImage(ProfileActivity.this.getContext(), photo.getObjectId());
                        }
                    });
                }
            }
        });

        // Gets the photos for profile user
        profileUser.fetchPhotos(0, 3, new FindCallback<Photo>() {
            @Override
            public void done(List<Photo> objects, ParseException e) {
                if (e == null) {
                    // Success replaces the grid's contents with the returned photos; a failure
                    // leaves the earlier contents in place.
                    photosAdapter.setPhotos(objects);
                }
            }
        });

        // Sets followers count
        String followersCountFormat = getString(R.string.profile_followers_count).replace("{count}", "<b>" + String.valueOf(profileUser.getFollowersCount()) + "</b>");
        // The localized string holds a {count} placeholder. The count is wrapped in <b> tags and
        // the whole string is parsed as HTML, so with 12 followers the placeholder becomes a bold
        // 12.
        followersCountText.setText(HtmlUtils.fromHtml(followersCountFormat));

        Application.log("Profile: " + profileUser.getObjectId());

        if (profileUser.getPhotosCount() > 0) {
            // The card is only ever made visible here, never hidden, so with a count of 0 it keeps
            // whatever visibility the layout gave it.
            photosCard.setVisibility(View.VISIBLE);
        }

        if (profileUser.getPhotosCount() > 3) {

        }

        // Sets photos count
        photosCountText.setText(String.valueOf(profileUser.getPhotosCount()));

        // Sets the last connection status
        if (profileUser.getLastSeen() != null) {
            // With a null last-seen date this whole block is skipped, and the status text and
            // online circle stay untouched. Otherwise, once the formatter loads, an offline user
            // gets the active label followed by the formatted time with the circle hidden. An
            // online user gets the online label alone with the circle shown.
            ConnectionStatus.load(new ConnectionStatus.StatusListener() {
                @Override
                public void onStatusLoaded(DateFormatter formatter, ParseException e) {
                    if (e == null) {
                        String lastSeenText = formatter.format(profileUser.getLastSeen());
                        String connectionStatus;

                        if (! profileUser.isOnline()) {
                            connectionStatus = getString(R.string.active) + " " + lastSeenText;
                            onlineCircle.setVisibility(View.GONE);
                        } else {
                            connectionStatus = getString(R.string.online);
                            onlineCircle.setVisibility(View.VISIBLE);
                        }

                        lastConnectionText.setText(connectionStatus);
                    }
                }
            });
        }

        // Only a logged-in viewer records a visit, and the analytics event fires only after that
        // save succeeds; each run of bindProfile records one more visit.
        if (AppUser.isLoggedIn()) {
            AppUser.current().recordVisit(profileUser, new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Application.analytics().trackEvent("Discovery", "ProfileVisited");
                    }
                }
            });
        }

    }

    /**
     * A logged-out viewer gets the not-following state without a server call. For a logged-in
     * viewer a failed check leaves the button untouched. Since only setFollowState makes it
     * visible, the button keeps the layout's visibility until a check succeeds.
     */
    private void refreshFollowStatus() {
        if (! AppUser.isLoggedIn()) {
            setFollowState(false);
            return;
        }

        AppUser.current().checkFollowState(profileUser, new FollowStateListener() {
            @Override
            public void onFollowState(boolean isFollowing, ParseException e) {
                if (e == null) {
                    setFollowState(isFollowing);
                }
            }
        });
    }

    /**
     * The tag and the label are opposites. Tag follow means the viewer already follows, so the
     * button reads unfollow, uses the selected background with white text and hides its icon. Tag
     * unfollow shows follow in the accent colour with the tinted icon. The follow click handler
     * reads this tag to pick the server call.
     */
    private void setFollowState(boolean isFollowing) {
        int colorAccent = ContextCompat.getColor(ProfileActivity.this.getContext(), R.color.colorAccent);
        int colorWhite = ContextCompat.getColor(ProfileActivity.this.getContext(), R.color.colorWhite);

        // Each call shows the button, whichever state it sets.
        followLayout.setVisibility(View.VISIBLE);

        if (isFollowing) {
            followLayout.setTag("follow");
            followLayout.setBackgroundResource(R.drawable.style_default_action_selected_button);
            followText.setText(R.string.unfollow);
            followText.setTextColor(ContextCompat.getColor(ProfileActivity.this.getContext(), R.color.colorWhite));
            followIcon.setColorFilter(colorWhite, android.graphics.PorterDuff.Mode.MULTIPLY);
            followIcon.setVisibility(View.GONE);
        } else {
            followLayout.setTag("unfollow");
            followLayout.setBackgroundResource(R.drawable.style_default_action_button);
            followText.setText(R.string.follow);
            followText.setTextColor(ContextCompat.getColor(ProfileActivity.this.getContext(), R.color.colorAccent));
            followIcon.setColorFilter(colorAccent, android.graphics.PorterDuff.Mode.MULTIPLY);
            followIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts at 0, the position the refresh listener later fills from the load-more skip. The
     * section title appears only when at least one post came back, and the posts are appended
     * after whatever the adapter already holds.
     */
    private void loadFeedPosts() {
        profileUser.fetchFeedPosts(0, new FindCallback<FeedPost>() {
            @Override
            public void done(List<FeedPost> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        feedTitleContainer.setVisibility(View.VISIBLE);
                    }

                    ArrayList<NewsFeedAdapter.FeedPostItem> items = new ArrayList<>();

                    for (FeedPost post : objects) {
                        items.add(new NewsFeedAdapter.FeedPostItem(post));
                    }

                    feedAdapter.appendPosts(items);
                }
            }
        });
    }

    /**
     * Both callbacks are empty, so tapping a feed item's photo or user does nothing on this
     * screen.
     */
    private NewsFeedAdapter.FeedItemListener feedItemListener = new NewsFeedAdapter.FeedItemListener() {
        @Override
        public void onPhotoClick(Photo photo) {

        }

        @Override
        public void onUserClick(AppUser user) {

        }
    };

    /**
     * Loads the page at the adapter's current skip and appends it after the posts already shown.
     */
    private LoadMoreListener.FeedRefreshListener feedRefreshListener = new LoadMoreListener.FeedRefreshListener() {
        @Override
        public void onRefresh() {
            // A failed page appends nothing. Unlike loadFeedPosts, this never touches the feed
            // title container.
            profileUser.fetchFeedPosts(feedAdapter.getLoadMoreListener().getSkip(), new FindCallback<FeedPost>() {
                @Override
                public void done(List<FeedPost> objects, ParseException e) {
                    if (e == null) {
                        ArrayList<NewsFeedAdapter.FeedPostItem> items = new ArrayList<>();

                        for (FeedPost post : objects) {
                            items.add(new NewsFeedAdapter.FeedPostItem(post));
                        }

                        feedAdapter.appendPosts(items);
                    }
                }
            });
        }
    };
}
