/*
 * Shows a popup image in a dialog that uses a translucent, title-less theme. imagePath and
 * clickEvent are read in onCreateView, so they must be set through the setters before the view is
 * created. Tapping the image dismisses the dialog and then calls clickEvent if one is set; the
 * close button only dismisses.
 */
package com.app.qixin.qixinscreen.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

/**
 * The home start-up popup: a full-screen dimmed dialog with the popup image and a close button. A
 * tap on the image closes the dialog and reports the tap through ClickEvent.
 */
public class AdvertisementFragment extends DialogFragment {
    /**
     * Glide's load source. It is read once, when the view is created.
     */
    private String imagePath;
    /**
     * Optional. When it is null, an image tap only closes the dialog.
     */
    private ClickEvent clickEvent;

    public interface ClickEvent {
        void clickImageView();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_advertisement, container, false);
        ImageView advertImg = view.findViewById(R.id.advertImg);
        Glide.with(this).load(imagePath).into(advertImg);
        advertImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the callback runs, so the handler runs while the
                // dialog is already closing.
                dismiss();
                if (clickEvent != null) {
                    clickEvent.clickImageView();
                }
            }
        });
        view.findViewById(R.id.advertClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
