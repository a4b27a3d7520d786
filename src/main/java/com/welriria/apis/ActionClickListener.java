/*
 * Routes clicks from several screens through one listener. The kind field picks the branch, and
 * the target field is cast to the class that branch expects, so the pair given to the constructor
 * must match. Kind 0 opens a centered date-range popup over a dimmed root view. Kind 1 rechecks
 * the access dialog and shows a toast when the check fails. Kind 2 switches a camera between its
 * still image and a video or web view, and it drives the ExoPlayerImpl fields directly to replace
 * the playlist with one clip. Kind 3 forwards the tap to a row's accessory, kind 4 closes the
 * image viewer, and any other kind goes to the map.
 */
package com.welriria.apis;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.media3.common.IllegalSeekPositionException;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;
import androidx.media3.exoplayer.MediaSourceList;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.PlaylistTimeline;
import androidx.media3.exoplayer.source.DefaultShuffleOrder;
import androidx.media3.exoplayer.source.MediaSource;

import app.core.ResortApp;

import com.google.common.collect.ImmutableList;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: kinds 0 to 4 have their own cases, and every other value
     * falls to the map long-click path.
     */
    public final int kind;
    /**
     * Cast to LeaderboardFragment, DialogShowListener, CamFragment, ContactRowHolder,
     * ImageViewerFragment or MapViewController according to kind, so a mismatched pair throws
     * ClassCastException on the first click.
     */
    public final Object target;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                LeaderboardFragment host = (LeaderboardFragment) target;

                // Only the first interval tab opens the picker; on any other tab the click does
                // nothing.
                if (host.intervalTabs.getSelectedTabPosition() != 0) return;

                PopupWindow popup = new PopupWindow(host.pickerPopupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Focusable, so the popup receives key events, including back, while it is shown.
                popup.setFocusable(true);
                popup.setElevation(5);
                // The dim foreground is put on the root view before the popup appears, and the
                // DateRangeDismissListener built from the same host runs when the popup closes.
                host.pa.findViewById(R.id.rootView)
                        .setForeground(ResortApp.instance.getDrawable(R.drawable.foreground_dim));
                popup.setOnDismissListener(new DateRangeDismissListener(host));
                popup.showAtLocation((View) host.pa.findViewById(R.id.fragmentContainer), Gravity.CENTER, 0, 0);
                return;
            }
            case 1: {
                DialogShowListener showListener = (DialogShowListener) target;

                // checkAccess returning false means the input was rejected; an accessMode of
                // "email" picks the address message, and any other mode picks the code message.
                if (!AccessDialogFragment.checkAccess((AccessDialogFragment) showListener.host)) {
                    boolean isEmail = ((AccessDialogFragment) showListener.host).addressDictionary.getString("accessMode").equals("email");

                    ResortApp.showToast(17, isEmail ? "The email address is invalid": "The access code is invalid");
                }
                return;
            }
            case 2: {
                CamFragment target = (CamFragment) this.target;

                View currentView;
                // videoView is tested before webView, so a fragment holding both only ever toggles
                // the video, and with neither present the click just returns.
                if ((currentView = target.videoView) != null) {
                    // Visible video is swapped for the still image, and the player is first called
                    // with updatePlayWhenReady(1, false) when isPlaying() is true.
                    if (currentView.getVisibility() == View.VISIBLE) {
                        if (target.player.isPlaying()) {
                            target.player.verifyApplicationThread();
                            target.player.updatePlayWhenReady(1, false);
                        }

                        target.videoView.setVisibility(View.GONE);
                        target.imageView.setVisibility(View.VISIBLE);
                    } else {
                        target.imageView.setVisibility(View.GONE);
                        target.videoView.setVisibility(View.VISIBLE);

                        // Replace the player's playlist with the camera clip, then prepare and start it
                        ExoPlayerImpl player = target.player;
                        MediaItem mediaItem = target.mediaItem;
                        // A one-element list, so after this step the player's playlist holds
                        // exactly the camera clip.
                        ImmutableList mediaItems = ImmutableList.of(mediaItem);
                        player.verifyApplicationThread();
                        ArrayList mediaSources = new ArrayList<>();
                        // Each media item is converted through player.mediaSourceFactory before any holder is
                        // built; the playlist is cleared only afterwards.
                        for (int i = 0; i < mediaItems.size(); i++) {
                            mediaSources.add(player.mediaSourceFactory.createMediaSource((MediaItem) mediaItems.get(i)));
                        }
                        player.verifyApplicationThread();
                        player.getCurrentWindowIndexInternal(player.playbackInfo);
                        player.getCurrentPosition();
                        player.pendingOperationAcks++;
                        // mediaSourceHolderSnapshots is the player's own list, so clearing it
                        // drops every earlier item before the new snapshot is added at index 0.
                        ArrayList playlist = player.mediaSourceHolderSnapshots;
                        playlist.clear();
                        ArrayList holders = new ArrayList<>();
                        for (int i = 0; i < mediaSources.size(); i++) {
                            // Each holder and its snapshot share one uid, which ties the timeline
                            // built from the snapshots to the holders sent to the internal player.
                            MediaSourceList.MediaSourceHolder holder = new MediaSourceList.MediaSourceHolder((MediaSource) mediaSources.get(i), player.useLazyPreparation);
                            holders.add(holder);
                            playlist.add(i, new ExoPlayerImpl.MediaSourceHolderSnapshot(holder.uid, holder.mediaSource));
                        }
                        DefaultShuffleOrder shuffleOrder = player.shuffleOrder;
                        int size = holders.size();
                        // A new shuffle order sized to the new playlist (length 1 here), seeded
                        // with a value drawn from the previous order's Random.
                        player.shuffleOrder = new DefaultShuffleOrder(new Random(shuffleOrder.random.nextLong())).withLength(size);
                        PlaylistTimeline timeline = new PlaylistTimeline(playlist, player.shuffleOrder);
                        boolean isEmpty = timeline.isEmpty();
                        int windowCount = timeline.windowCount;
                        if (!isEmpty && -1 >= windowCount) {
                            throw new IllegalSeekPositionException();
                        }
                        // With the single clip, startIndex is 0 whether or not shuffle is enabled.
                        int startIndex = timeline.getFirstWindowIndex(player.shuffleModeEnabled);
                        // The masked PlaybackInfo shows the new timeline and start position before
                        // the internal player has handled the change; the same sentinel position
                        // value is used here and for startPositionUs below.
                        PlaybackInfo playbackInfo = player.maskTimelineAndPosition(player.playbackInfo, timeline,
                                player.maskWindowPositionMsOrGetPeriodPositionUs(timeline, startIndex, -9223372036854775807L));
                        int state = playbackInfo.playbackState;
                        // State 1 is kept. An empty timeline gives 4. A non-empty one gives 2 when
                        // startIndex is below windowCount and 4 otherwise, and keeps
                        // playbackInfo.playbackState when startIndex is -1.
                        if (state == 1) {
                            state = 1;
                        } else if (!timeline.isEmpty()) {
                            if (startIndex != -1) {
                                if (startIndex < windowCount) {
                                    state = 2;
                                } else {
                                    state = 4;
                                }
                            }
                        } else {
                            state = 4;
                        }
                        PlaybackInfo newPlaybackInfo = ExoPlayerImpl.maskPlaybackState(playbackInfo, state);
                        ExoPlayerImplInternal internalPlayer = player.internalPlayer;
                        long startPositionUs = Util.msToUs(-9223372036854775807L);
                        DefaultShuffleOrder newShuffleOrder = player.shuffleOrder;
                        // Holders, shuffle order, start index and start position reach the
                        // internal player as one message on its handler, so the playback thread
                        // applies them after any messages already queued.
                        internalPlayer.handler.obtainMessage(17, new ExoPlayerImplInternal.MediaSourceListUpdateMessage(holders, newShuffleOrder, startIndex, startPositionUs)).sendToTarget();
                        // The third argument is true only when the period uid changes and the old
                        // timeline was not empty, so loading the first clip into an empty player
                        // does not count as a jump.
                        player.updatePlaybackInfo(newPlaybackInfo, 0,
                                !player.playbackInfo.periodId.periodUid.equals(newPlaybackInfo.periodId.periodUid) && !player.playbackInfo.timeline.isEmpty(), 4,
                                player.getCurrentPositionUsInternal(newPlaybackInfo), -1, false);
                        // prepare runs only after the new playlist is in place; playWhenReady is
                        // then set so playback starts once the clip is ready.
                        target.player.prepare();
                        target.player.verifyApplicationThread();
                        target.player.updatePlayWhenReady(1, true);
                    }
                    // The label is refreshed after either toggle, using the fragment's current
                    // camIndex.
                    target.updateCamLabel(target.camIndex);
                } else if ((currentView = target.webView) != null) {
                    // A visible web view is only hidden; the page is loaded again each time the
                    // view is shown.
                    if (currentView.getVisibility() == View.VISIBLE) {
                        currentView.setVisibility(View.GONE);
                    } else {
                        Map<String, String> headers = new HashMap<>();
                        String referer = "null";
                        switch(ResortApp.resortId) {
                            case 1: referer = "NO_RESORT"; break;
                            case 2: referer = "SITE02"; break;
                            case 3: referer = "SITE03"; break;
                            case 4: referer = "SITE04"; break;
                            case 5: referer = "SITE05"; break;
                            case 6: referer = "SITE06"; break;
                            case 7: referer = "SITE07"; break;
                            case 8: referer = "SITE08"; break;
                            case 9: referer = "SITE09"; break;
                            case 10: referer = "SITE10"; break;
                            case 11: referer = "SITE11"; break;
                            case 12: referer = "SITE12"; break;
                            case 13: referer = "SITE13"; break;
                            case 14: referer = "SITE14"; break;
                            case 15: referer = "SITE15"; break;
                            case 16: referer = "SITE16"; break;
                            case 17: referer = "SITE17"; break;
                            case 18: referer = "SITE18"; break;
                            case 19: referer = "SITE19"; break;
                            case 20: referer = "SITE20"; break;
                            case 21: referer = "SITE21"; break;
                            case 22: referer = "SITE22"; break;
                            case 23: referer = "SITE23"; break;
                            case 24: referer = "SITE24"; break;
                            case 25: referer = "SITE25"; break;
                            case 26: referer = "SITE26"; break;
                            case 27: referer = "SITE27"; break;
                            case 28: referer = "SITE28"; break;
                        }
                        headers.put("Referer", "https://".concat(referer));
                        currentView.setVisibility(View.VISIBLE);
                        // The camera entry's controlURL is loaded with the Referer header built
                        // above.
                        target.webView.loadUrl(target.camEntry.getString("controlURL"), headers);
                    }
                    target.updateCamLabel(target.camIndex);
                }
                return;
            }
            case 3: {
                ContactRowHolder target = (ContactRowHolder) this.target;
                // The click is passed on only when the accessory is visible, so rows without one
                // ignore the tap.
                if (target.accessory.getVisibility() == View.VISIBLE) {
                    target.accessory.performClick();
                }
                return;
            }
            case 4: {
                ImageViewerFragment target = (ImageViewerFragment) this.target;
                // The back stack is popped before the bars the viewer hid are shown again; the
                // back stack change brings the title in line with the screen underneath.
                target.listener.getSupportFragmentManager().popBackStack();
                target.listener.setBarsVisible(true);
                return;
            }
            default: {
                ((MapViewController) target).onLongClick(v);
            }
        }
    }
}
