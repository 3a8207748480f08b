/*
 * Builds the recover dialog shown over an ad screen. show and showOnFail differ in message and
 * buttons: only show adds "Continue" and a reward line. Both build the dialog through open. Only
 * one dialog exists at a time, held in current, which dismiss clears. Every user choice dismisses
 * first and then reports to the Listener.
 */
package com.fennora.sdk.sen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennora.sdk.R;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.ImageUtils;

import java.util.ArrayList;

/** The "leave now? try these" dialog of the ad screens, shown on an early close or when the ad fails. */
public class RecoverListDialog {
    /**
     * The one dialog on screen, or null; it is replaced by each open and cleared by dismiss.
     */
    private static Dialog current;

    public interface Listener {
        void onShown();

        /** The user goes back to the ad. */
        void onCancel();

        /** The ad resumes ("Continue" calls onCancel, then this). */
        void onResumeAd();

        /** The user leaves. */
        void onClose(Object... args);

        /** The ad shown in the dialog (its icon or name) was tapped. */
        void onItemClick(View view, int position);

        /** The dialog opened another offer. */
        void onJump();

        void onSceneChanged(int scene, boolean rewarded);
    }

    public static void show(Activity activity, int showType, String gameName, float score, String iconUrl, String clickUrl, String placementId,
                            String campaignId, String amount, String unit, ArrayList<OfferItem> recoverList, int scenes, int orientation,
                            Offer offer, Listener listener) {
        // A null amount or unit becomes an empty string in the reward text.
        String reward = activity.getString(R.string.sen_recover_reward, amount == null ? "" : amount, unit == null ? "" : unit);
        open(activity, gameName, score, iconUrl, reward, true, placementId, showType, recoverList, scenes, orientation, listener);
    }

    public static void showOnFail(Activity activity, String iconUrl, float score, String gameName, int showType, String placementId,
                                  String interruptType, ArrayList<OfferItem> recoverList, int orientation, int scenes, Offer offer,
                                  Listener listener) {
        open(activity, gameName, score, iconUrl, activity.getString(R.string.sen_recover_failed), false, placementId, showType,
                recoverList, scenes, orientation, listener);
    }

    public static boolean isShowing() {
        return current != null && current.isShowing();
    }

    /**
     * Errors from dismissing, such as a window already gone, are ignored, and current is cleared
     * in every case.
     */
    public static void dismiss() {
        if (current != null) {
            try {
                current.dismiss();
            } catch (Exception ignored) {
            }
        }
        current = null;
    }

    private static void open(final Activity activity, String gameName, float score, String iconUrl, String message, boolean canContinue,
                             final String placementId, final int showType, final ArrayList<OfferItem> recoverList, final int scenes,
                             final int orientation, final Listener listener) {
        // Nothing is shown and no listener method is called for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) return;
        // Any earlier dialog is closed first, so at most one is open.
        dismiss();
        final Dialog dialog = new Dialog(activity);
        // Not cancelable, so the back key and outside touches do nothing; only the buttons and
        // rows close the dialog.
        dialog.setCancelable(false);
        int pad = DimenUtils.dpToPx(12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(activity);
        root.addView(icon, new LinearLayout.LayoutParams(DimenUtils.dpToPx(56), DimenUtils.dpToPx(56)));
        if (!TextUtils.isEmpty(iconUrl)) ImageUtils.load(activity, iconUrl, icon);
        TextView name = text(activity, gameName + "  \u2605 " + score, 18);
        root.addView(name);
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad's own icon and name always report position 0.
                listener.onItemClick(view, 0);
            }
        };
        icon.setOnClickListener(adClick);
        name.setOnClickListener(adClick);
        root.addView(text(activity, message, 16));

        if (recoverList != null && !recoverList.isEmpty()) {
            root.addView(text(activity, activity.getString(R.string.sen_recover_try), 14));
            LinearLayout list = new LinearLayout(activity);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < recoverList.size(); i++) {
                final OfferItem item = recoverList.get(i);
                TextView row = text(activity, item.getOffer().getWallTitle(), 16);
                row.setPadding(pad, pad, pad, pad);
                row.setBackgroundColor(0xFFE8EEF8);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order is: report the scene, close the dialog, open the chosen offer,
                        // report the jump, then finish the ad screen. Closing the dialog before
                        // finish keeps it from outliving its activity.
                        listener.onSceneChanged(scenes, item.getOffer().isRewarded());
                        dismiss();
                        item.click(activity, placementId, false, "", 0, 0, orientation, showType, 2, null);
                        listener.onJump();
                        activity.finish();
                    }
                });
                list.addView(row);
            }
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(list);
            // Height 0 with weight 1 gives the list the space left after the other views.
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        if (canContinue) {
            buttons.addView(button(activity, R.string.sen_recover_continue, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing first means isShowing() is already false when the listener runs.
                    dismiss();
                    listener.onCancel();
                    listener.onResumeAd();
                }
            }));
        }
        buttons.addView(button(activity, R.string.sdk_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClose();
            }
        }));
        root.addView(buttons);
        dialog.setContentView(root);
        // current is set before show, so a listener reacting to onShown sees the dialog as
        // showing.
        current = dialog;
        dialog.show();
        listener.onShown();
    }

    private static TextView text(Activity activity, String text, int sp) {
        TextView view = new TextView(activity);
        view.setText(text == null ? "" : text);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        return view;
    }

    private static Button button(Activity activity, int text, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }
}
