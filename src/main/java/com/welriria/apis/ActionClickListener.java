package com.welriria.apis;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.core.ResortApp;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Dispatches one click to a different target type chosen by kind; the cast in each case must match
 * the object passed to the constructor, or the click throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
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

                // The date-range picker opens only while the first interval tab is selected; taps
                // on other tabs are ignored.
                if (host.intervalTabs.getSelectedTabPosition() != 0) return;

                PopupWindow popup = new PopupWindow(host.pickerPopupView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                popup.setFocusable(true);
                popup.setElevation(5);
                // The root view is dimmed before the popup appears; the dismiss listener receives
                // the fragment so the dimming can be removed when the popup closes.
                host.pa.findViewById(R.id.rootView)
                        .setForeground(ResortApp.instance.getDrawable(R.drawable.foreground_dim));
                popup.setOnDismissListener(new DateRangeDismissListener(host));
                popup.showAtLocation((View) host.pa.findViewById(R.id.fragmentContainer), Gravity.CENTER, 0, 0);
                return;
            }
            case 1: {
                DialogShowListener showListener = (DialogShowListener) target;

                // A toast appears only when the access check fails, and its wording follows the
                // stored accessMode: "email" gives the address message, and any other mode gives
                // the access-code message.
                if (!AccessDialogFragment.checkAccess((AccessDialogFragment) showListener.host)) {
                    boolean isEmail = ((AccessDialogFragment) showListener.host).addressDictionary.getString("accessMode").equals("email");

                    ResortApp.showToast(17, isEmail ? "The email address is invalid": "The access code is invalid");
                }
                return;
            }
            case 2: {
                CamFragment target = (CamFragment) this.target;

                // A camera has either a video view or a web view; videoView is checked first, so
                // webView is used only when videoView is null.
                View currentView;
                if ((currentView = target.videoView) != null) {
                    // Visible video is swapped for the still image, and the player is first called
                    // with f0(1, false) when m() is true.
                    if (currentView.getVisibility() == View.VISIBLE) {
                        if (target.player.m()) {
                            target.player.i0();
                            target.player.f0(1, false);
                        }

                        target.videoView.setVisibility(View.GONE);
                        target.imageView.setVisibility(View.VISIBLE);
                    } else {
                        target.imageView.setVisibility(View.GONE);
                        target.videoView.setVisibility(View.VISIBLE);

                        // Replace the player's playlist with the camera clip, then prepare and start it
                        i2.c0_2 player = target.player;
                        b2.c0_2 mediaItem = target.mediaSource;
                        ma.x0_2 mediaItems = ma.h0_2.s(mediaItem);
                        player.i0();
                        ArrayList mediaSources = new ArrayList<>();
                        // Each media item is converted through player.s before any holder is
                        // built; the playlist is cleared only afterwards.
                        for (int i = 0; i < mediaItems.d; i++) {
                            mediaSources.add(player.s.a((b2.c0_2) mediaItems.get(i)));
                        }
                        player.i0();
                        player.J(player.p0);
                        player.F();
                        player.K++;
                        ArrayList playlist = player.q;
                        playlist.clear();
                        ArrayList holders = new ArrayList<>();
                        for (int i = 0; i < mediaSources.size(); i++) {
                            i2.z0_2 holder = new i2.z0_2((s2.a_2) mediaSources.get(i), player.r);
                            holders.add(holder);
                            playlist.add(i, new i2.z_2(holder.b, holder.a));
                        }
                        s2.f1_2 shuffleOrder = player.R;
                        int size = holders.size();
                        // The new shuffle order is seeded from the old order's random source and
                        // sized to the new holder count, so it always matches the rebuilt playlist
                        // length.
                        player.R = new s2.f1_2(new Random(shuffleOrder.a.nextLong())).a(size);
                        i2.g1 timeline = new i2.g1(playlist, player.R);
                        boolean isEmpty = timeline.p();
                        int windowCount = timeline.d;
                        // Reached only for a non-empty timeline whose window count is -1 or lower.
                        if (!isEmpty && -1 >= windowCount) {
                            throw new b2.t_2();
                        }
                        int startIndex = timeline.a(player.J);
                        i2.b1_2 playbackInfo = player.S(player.p0, timeline,
                                player.T(timeline, startIndex, -9223372036854775807L));
                        int state = playbackInfo.e;
                        // State 1 is kept. An empty timeline gives 4. A non-empty one gives 2 when
                        // startIndex is below windowCount and 4 otherwise, and keeps
                        // playbackInfo.e when startIndex is -1.
                        if (state == 1) {
                            state = 1;
                        } else if (!timeline.p()) {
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
                        i2.b1_2 newPlaybackInfo = i2.c0_2.R(playbackInfo, state);
                        i2.i0_2 internalPlayer = player.m;
                        long startPositionUs = e2.h0_2.J(-9223372036854775807L);
                        s2.f1_2 newShuffleOrder = player.R;
                        // Message 17 carries the same holders, shuffle order and start index that
                        // built the timeline above, so both sides agree on the new playlist.
                        internalPlayer.h.a(17, new i2.f0_2(holders, newShuffleOrder, startIndex, startPositionUs)).b();
                        player.g0(newPlaybackInfo, 0,
                                !player.p0.b.a.equals(newPlaybackInfo.b.a) && !player.p0.a.p(), 4,
                                player.G(newPlaybackInfo), -1, false);
                        target.player.V();
                        target.player.i0();
                        target.player.f0(1, true);
                    }
                    // The label is refreshed after either direction of the toggle.
                    target.updateCamLabel(target.camIndex);
                } else if ((currentView = target.webView) != null) {
                    if (currentView.getVisibility() == View.VISIBLE) {
                        // Hiding only changes visibility; the loaded page is kept.
                        currentView.setVisibility(View.GONE);
                    } else {
                        Map<String, String> headers = new HashMap<>();
                        String referer = "null";
                        switch(ResortApp.playServicesStatus) {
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
                        // The Referer header is sent with this one load only, so it is rebuilt on
                        // each reveal.
                        headers.put("Referer", "https://".concat(referer));
                        currentView.setVisibility(View.VISIBLE);
                        target.webView.loadUrl(target.camEntry.getString("controlURL"), headers);
                    }
                    target.updateCamLabel(target.camIndex);
                }
                return;
            }
            case 3: {
                ContactRowHolder target = (ContactRowHolder) this.target;
                if (target.accessory.getVisibility() == View.VISIBLE) {
                    // A tap on the row is forwarded to the accessory, but only while the accessory
                    // is visible.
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
