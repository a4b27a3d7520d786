package com.welriria.apis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welriria.FALLSCREEK.R;

import java.util.Date;

import app.core.GeoUtils;
import model.Dictionary;
import model.ListModel;

/**
 * The onboarding slides, shown full screen after a first install ("slides" of the bundled "Onboarding"
 * settings) or after an upgrade ("upgradeSlides").
 */
public class OnboardingHost extends DialogFragment {
    public Date onboardingDate;
    /** Run when the slides are closed; set when they are shown on request rather than at start. */
    public Runnable callback;
    public ListModel slides;

    /** Null when there is nothing to show for this start. */
    public static OnboardingHost create(boolean upgrade) {
        Dictionary onboarding = (Dictionary) GeoUtils.loadPlist(null, "Onboarding");
        ListModel slides = onboarding != null ? onboarding.getArray(upgrade ? "upgradeSlides" : "slides") : null;
        if (slides == null || slides.items.isEmpty())
            return null;
        OnboardingHost host = new OnboardingHost();
        host.slides = slides;
        host.onboardingDate = new Date();
        host.setArguments(new Bundle());
        host.getArguments().putString("pageTitle", "");
        return host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogUpDownTheme);
        // Without its slides (recreated by the system) there is nothing to show.
        if (slides == null)
            dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragview_onboarding, container, false);
        ViewPager2 pager = view.findViewById(R.id.pager);
        pager.setAdapter(new OnboardingAdapter(this, slides));
        view.findViewById(R.id.doneButton).setOnClickListener(v -> {
            // "Next" until the last slide, then "Done" closes.
            if (pager.getCurrentItem() < slides.items.size() - 1)
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            else
                dismiss();
        });
        return view;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null)
            callback.run();
    }
}
